/*
 * Shows a dialog whose content is the layout resource named by help_layout, with a confirm button
 * that closes it. The layout id is written to the saved instance state and read back in
 * onCreateDialog, so a recreated fragment inflates the same layout.
 */
package com.seldatra.sharemoneybook.common.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.util.Utils;

public class GonggaHelpDialog extends DialogFragment {
    public TextView tvDialogTitle, tvDialogMessage;
    public Button btnConfirm, btnCancel;
    public String dialogTitle, dialogMessage;
    public String btnConfirmText = null;

    public View.OnClickListener onClickListener = null;
    public boolean cancelButtonEnabled = true;
    public boolean cancelable = true;
    /**
     * Layout resource id inflated by onCreateDialog. Callers set it before showing, and the layout
     * must contain a view with id btn_confirm, because onCreateDialog looks that view up and
     * attaches a listener to it.
     */
    public int help_layout;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Utils.gonggaLog("GonggaHelpDialog : onCreateDialog : 1");
        // A recreated fragment starts with help_layout at 0, so the value saved by
        // onSaveInstanceState takes over here. The current field is only the fallback when the key
        // is absent.
        if (savedInstanceState != null) {
            help_layout = savedInstanceState.getInt("help_layout", help_layout);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog builder provides the container through
        // setView.
        View view = inflater.inflate(help_layout, null, false);

        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel rather than dismiss, so any cancel listener on the dialog runs before it
                // is dismissed.
                getDialog().cancel();
            }
        });
        // Applies the cancelable field to the fragment, which decides whether back or an outside
        // touch can close the dialog.
        setCancelable(cancelable);

        builder.setView(view);

        Dialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Utils.gonggaLog("GonggaHelpDialog : onCreateDialog : 2");

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore at the top of onCreateDialog under the same key.
        outState.putInt("help_layout", help_layout);
    }


}
