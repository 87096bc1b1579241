/*
 * Holds a settings row's title and value text, which can be set by the constructor or directly.
 */
package com.seldatra.sharemoneybook.data.RoomSettingsData;

public class RoomSettingsTextContentInfo {
    public String contentTitle;
    public String contentValue;

    public RoomSettingsTextContentInfo(){}

    public RoomSettingsTextContentInfo(String title, String value){
        contentTitle = title;
        contentValue = value;
    }
}
