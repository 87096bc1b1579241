/*
 * Single-method callback interface passing the selected SourceInfo object to its implementer.
 */
package com.seldatra.sharemoneybook.common.dialog;

import com.seldatra.sharemoneybook.data.SourceData.SourceInfo;

public interface OnSourcePickerClick {
    public void onSelectClick(SourceInfo selectedSourceInfo);
}
