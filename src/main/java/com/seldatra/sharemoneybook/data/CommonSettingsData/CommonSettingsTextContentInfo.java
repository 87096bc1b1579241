/*
 * Text content row that pairs a title with a value string; the no-argument constructor leaves both
 * of them null.
 */
package com.seldatra.sharemoneybook.data.CommonSettingsData;

public class CommonSettingsTextContentInfo {
    public String contentTitle;
    public String contentValue;

    public CommonSettingsTextContentInfo() {

    }

    public CommonSettingsTextContentInfo(String contentTitle, String contentValue) {
        this.contentTitle = contentTitle;
        this.contentValue = contentValue;
    }
}
