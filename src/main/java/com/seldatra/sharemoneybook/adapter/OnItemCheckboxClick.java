/*
 * Callback fired when an item checkbox is clicked; it carries no arguments.
 */
package com.seldatra.sharemoneybook.adapter;

public interface OnItemCheckboxClick {
    void onItemCheckboxClick();
}
