/*
 * Holds a settings section header's title and the image resource id shown with it.
 */
package com.seldatra.sharemoneybook.data.RoomSettingsData;

public class RoomSettingsHeaderInfo {
    public String headerTitle;
    public int headerImageResource;

    /**
     * Leaves the title null and the image resource 0 until the caller fills them in.
     */
    public RoomSettingsHeaderInfo(){}

    public RoomSettingsHeaderInfo(String headerTitle, int headerImageResource){
        this.headerTitle = headerTitle;
        this.headerImageResource = headerImageResource;
    }
}
