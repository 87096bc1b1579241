/*
 * One settings row: a contentType int, one slot each for header, text and image content, and a
 * click listener for the row.
 */
package com.seldatra.sharemoneybook.data.CommonSettingsData;

import android.view.View;

public class CommonData {
    public int contentType;
    public CommonSettingsHeaderInfo commonSettingsHeaderInfo;
    public CommonSettingsTextContentInfo commonSettingsTextContentInfo;
    public CommonSettingsImageContentInfo commonSettingsImageContentInfo;
    public View.OnClickListener onClickListener;

}
