/*
 * Shows a message dialog with a title, a message, a confirm button and an optional cancel button.
 * Callers configure it through public fields that onCreateDialog reads once, so they must be set
 * before the dialog is created. The confirm action is the caller's listener, and only cancel
 * closes the dialog by itself. show is overridden to add the fragment with a state-loss-tolerant
 * commit instead of the default show.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.util.Utils;

public class GonggaCommonDialog extends DialogFragment {

    public String dialogTitle;
    public String dialogMessage;
    public String btnConfirmText = null;

    public TextView tvDialogTitle;
    public TextView tvDialogMessage;
    public Button btnConfirm;
    public Button btnCancel;

    /**
     * Attached to the confirm button as given. When it is null the button has no click action, and
     * a non-null listener must dismiss the dialog itself if it should close.
     */
    public View.OnClickListener onClickListener = null;
    public boolean cancelButtonEnabled = true;
    public boolean cancelable = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Utils.gonggaLog("GonggaCommonDialog : onCreateDialog : 1");
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.gongga_dialog, null, false);

        tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        tvDialogMessage = view.findViewById(R.id.tv_dialog_message);

        // A null title or message shows as empty text, because TextView treats a null text as
        // empty.
        tvDialogTitle.setText(dialogTitle);
        tvDialogMessage.setText(dialogMessage);

        btnCancel = view.findViewById(R.id.btn_cancel);
        btnConfirm = view.findViewById(R.id.btn_confirm);

        // Null keeps the confirm label defined in the layout.
        if (btnConfirmText != null) {
            btnConfirm.setText(btnConfirmText);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().cancel();
            }
        });

        btnConfirm.setOnClickListener(onClickListener);

        // GONE rather than INVISIBLE, so the hidden cancel button takes no room in the layout.
        if (cancelButtonEnabled == false) {
            btnCancel.setVisibility(View.GONE);
        }

        // Applied at creation. With `cancelable` false, back press and outside touches do not
        // close the dialog, and only the buttons can.
        setCancelable(cancelable);

        builder.setView(view);

        // Create the AlertDialog object and set transparent background
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Utils.gonggaLog("GonggaCommonDialog : onCreateDialog : 2");

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Utils.gonggaLog("GonggaCommonDialog: show");
        // Commit allowing state loss so showing after onSaveInstanceState doesn't crash
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Utils.gonggaLog("GonggaCommonDialog: show: Exception: " + e);
        }
    }

}
