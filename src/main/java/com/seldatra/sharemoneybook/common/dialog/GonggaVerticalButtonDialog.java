/*
 * Shows a dialog with a title, a message and up to three buttons (confirm, an optional extra
 * option and cancel), configured through public fields that the caller sets before showing it.
 * onCreateDialog applies the texts, listeners and visibility from those fields. The confirm and
 * option actions come from the caller's listeners, while cancel closes the dialog itself. show
 * adds the fragment with a transaction that tolerates state loss, and it logs instead of throwing
 * when the FragmentManager rejects that transaction.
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

public class GonggaVerticalButtonDialog extends DialogFragment {

    public String dialogTitle;
    public String dialogMessage;
    public String btnConfirmText = null;
    public String btnOptionText = null;
    /**
     * Attached as is. The dialog does not dismiss itself on confirm, so this listener has to do
     * that when it is wanted.
     */
    public View.OnClickListener onClickListenerForConfirm = null;
    /**
     * Null hides the option button with GONE, so a button without an action never appears.
     */
    public View.OnClickListener onClickListenerForOption = null;
    public boolean cancelButtonEnabled = true;
    /**
     * Passed to setCancelable, which decides whether the user can cancel the dialog with back
     * presses or outside touches.
     */
    public boolean cancelable = true;

    /////////////////////////////////////////////
    public Button btnConfirm;
    public Button btnOption;
    public Button btnCancel;
    public TextView tvDialogTitle;
    public TextView tvDialogMessage;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Utils.gonggaLog(getClass().getName() + ": onCreateDialog : 1");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.gongga_three_button_dialog, null, false);

        tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        tvDialogMessage = view.findViewById(R.id.tv_dialog_message);

        tvDialogTitle.setText(dialogTitle);
        tvDialogMessage.setText(dialogMessage);

        btnCancel = view.findViewById(R.id.btn_cancel);
        btnOption = view.findViewById(R.id.btn_option);
        btnConfirm = view.findViewById(R.id.btn_confirm);

        if(btnConfirmText != null){
            btnConfirm.setText(btnConfirmText);

        }

        if(btnOptionText != null){
            btnOption.setText(btnOptionText);
        }

        //////////////////////////
        //set click event
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });
        //////////////////////////
        btnConfirm.setOnClickListener(onClickListenerForConfirm);

        btnOption.setOnClickListener(onClickListenerForOption);

        if(onClickListenerForOption == null){
            btnOption.setVisibility(View.GONE);
        }

        if(cancelButtonEnabled == false){
            btnCancel.setVisibility(View.GONE);
        }

        // Set while the dialog is being built, so the setting already holds the first time the
        // dialog shows.
        setCancelable(cancelable);



        // Create the AlertDialog
        builder.setView(view);

        Dialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Utils.gonggaLog(getClass().getName() + ": onCreateDialog : 2");

        return dialog;

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    // Need to catch IllegalStateException as the DialogFragment does not check the state of the FragmentManager before committing
    // the transaction (unlike FragmentTransaction.commit())
    @Override
    public void show(FragmentManager manager, String tag) {
        Utils.gonggaLog(getClass().getName() + ": show");
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, but then the dialog is not restored if the activity is recreated. An
            // exception is only logged, so in that case the dialog simply does not appear.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Utils.gonggaLog(getClass().getName() + ": show: Exception: " + e);
        }
    }

    /////////////////////////////////////////////
}
