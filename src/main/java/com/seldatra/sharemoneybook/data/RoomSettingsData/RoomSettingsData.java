/*
 * Holds one settings list row: a content type plus header data, text data and a click handler.
 */
package com.seldatra.sharemoneybook.data.RoomSettingsData;

import android.view.View;

public class RoomSettingsData {
    /**
     * Presumably tells which of the two info fields a row uses; nothing in this code sets or reads
     * it.
     */
    public int contentType;
    public RoomSettingsHeaderInfo roomSettingsHeaderInfo;
    public RoomSettingsTextContentInfo roomSettingsTextContentInfo;
    public View.OnClickListener onClickListener;
}
