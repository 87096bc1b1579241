/*
 * A click listener holding one GonggaCommonDialog from its constructor, which cancels that
 * dialog's underlying Android dialog on each click.
 */
package com.seldatra.sharemoneybook;

import android.view.View;

import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;

// Closes the given dialog when clicked
class ItemWritePriceNoticeCancelListener implements View.OnClickListener{
    private final GonggaCommonDialog dialog;

    ItemWritePriceNoticeCancelListener(final ItemWritePriceNotice outer, final GonggaCommonDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(final View v) {
        // getDialog() is null before the dialog fragment creates its dialog, so clicks must arrive
        // only while it is shown.
        dialog.getDialog().cancel();
    }
}
