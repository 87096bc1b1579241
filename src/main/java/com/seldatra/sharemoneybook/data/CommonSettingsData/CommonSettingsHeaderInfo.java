/*
 * Header row data with a title and an image resource id; the no-argument constructor leaves them
 * null and 0.
 */
package com.seldatra.sharemoneybook.data.CommonSettingsData;

public class CommonSettingsHeaderInfo {
    public String headerTitle;
    public int headerImageResource;

    public CommonSettingsHeaderInfo() {

    }

    public CommonSettingsHeaderInfo(String headerTitle, int headerImageResource) {
        this.headerTitle = headerTitle;
        this.headerImageResource = headerImageResource;
    }
}
