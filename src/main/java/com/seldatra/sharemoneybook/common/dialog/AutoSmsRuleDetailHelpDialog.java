/*
 * Shows a help dialog whose layout is inflated as is, with one confirm button that cancels it. The
 * public `cancelable` field is read once in onCreateDialog, so it must be set before the fragment
 * creates its dialog.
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

public class AutoSmsRuleDetailHelpDialog extends DialogFragment {

    public String dialogTitle;
    public String dialogMessage;
    public String btnConfirmText = null;

    public TextView tvDialogTitle;
    public TextView tvDialogMessage;
    public Button btnConfirm;
    public Button btnCancel;

    public View.OnClickListener onClickListener = null;
    public boolean cancelButtonEnabled = true;
    public boolean cancelable = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Utils.gonggaLog("AutoSmsRuleDetailHelpDialog : onCreateDialog : 1");
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.auto_sms_rule_detail_help_dialog, null, false);

        // Only the confirm button is looked up. Its click cancels the dialog, which dismisses it
        // and runs any cancel handling the fragment has.
        btnConfirm = view.findViewById(R.id.btn_confirm);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().cancel();
            }
        });

        // setCancelable controls closing by back press or by a touch outside. It reads the field
        // at creation time, so changing `cancelable` afterwards does not affect a dialog already
        // built.
        setCancelable(cancelable);

        builder.setView(view);

        // Create the AlertDialog object and set transparent background
        Dialog dialog = builder.create();
        // A transparent window background hides the default AlertDialog frame, so only what the
        // inflated layout draws is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Utils.gonggaLog("AutoSmsRuleDetailHelpDialog : onCreateDialog : 2");

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
