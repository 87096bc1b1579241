/*
 * Image content row with a title and an image resource id for its value; the no-argument
 * constructor leaves them null and 0 until set.
 */
package com.seldatra.sharemoneybook.data.CommonSettingsData;

public class CommonSettingsImageContentInfo {
    public String contentTitle;
    public int contentValueImageResource;

    public CommonSettingsImageContentInfo() {

    }

    public CommonSettingsImageContentInfo(String contentTitle, int contentValueImageResource) {
        this.contentTitle = contentTitle;
        this.contentValueImageResource = contentValueImageResource;
    }
}
