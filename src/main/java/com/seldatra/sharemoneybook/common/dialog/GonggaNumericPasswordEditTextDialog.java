/*
 * Displays a dialog with a title, a message, a numeric password EditText and confirm and cancel
 * buttons, configured through public fields that the caller sets before showing it. onCreateDialog
 * copies those fields into the inflated views. The confirm behaviour comes entirely from the
 * caller's onClickListener, which can read the entered text through the public et field. Cancel
 * closes the dialog itself, and onDetach hides the soft keyboard when the fragment leaves its
 * activity.
 */
package com.seldatra.sharemoneybook.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.util.Utils;

/**********************************************************/
//Title: GonggaNumericPasswordEditTextDialog
//Description: Gongga dialog for one TextView, one Numeric EditView, two buttons
/**********************************************************/
public class GonggaNumericPasswordEditTextDialog extends DialogFragment {

    public String dialogTitle;
    public String dialogMessage;
    /**
     * Null keeps whatever text the layout defines for the confirm button.
     */
    public String confirmButtonText = null;
    /**
     * Attached unchanged to the confirm button. The dialog does not dismiss itself on confirm, so
     * this listener has to do that when it is wanted.
     */
    public View.OnClickListener onClickListener = null;
    /**
     * When false, the cancel button is hidden with GONE and takes no space in the layout.
     */
    public boolean cancelButtonEnabled = true;

    /////////////////////////////////////////////
    public Button btnConfirm;
    public Button btnCancel;
    public TextView tvDialogTitle;
    public TextView tvDialogMessage;
    /**
     * Set only in onCreateDialog and null before then, so callers read it from the confirm
     * listener or later.
     */
    public EditText et;




    /////////////////////////////////////////////
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Utils.gonggaLog("GonggaNumericPasswordEditTextDialog: onSaveInstanceState: 1");
        super.onSaveInstanceState(outState);
        Utils.gonggaLog("GonggaNumericPasswordEditTextDialog: onSaveInstanceState: 2");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Utils.gonggaLog("GonggaNumericPasswordEditTextDialog : onCreateDialog : 1");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.gongga_numeric_password_edittext_dialog, null, false);

        tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        tvDialogMessage = view.findViewById(R.id.tv_dialog_message);
        et = view.findViewById(R.id.et);

        // The configuration fields are read only here, so changing dialogTitle or dialogMessage
        // after the dialog is created does not change the shown text.
        tvDialogTitle.setText(dialogTitle);
        tvDialogMessage.setText(dialogMessage);

        btnCancel = view.findViewById(R.id.btn_cancel);
        btnConfirm = view.findViewById(R.id.btn_confirm);

        if(confirmButtonText != null){
            btnConfirm.setText(confirmButtonText);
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
        btnConfirm.setOnClickListener(onClickListener);

        if(cancelButtonEnabled == false){
            btnCancel.setVisibility(View.GONE);
        }



        // Create the AlertDialog
        builder.setView(view);

        Dialog dialog = builder.create();

        // Transparent window background, so only the inflated layout's own background is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Utils.gonggaLog("GonggaNumericPasswordEditTextDialog : onCreateDialog : 2");

        return dialog;

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Utils.gonggaLog("GonggaNumericPasswordEditTextDialog : onDetach()");

        // Hides the soft keyboard using the activity's decor view token, so a keyboard opened for
        // et does not stay on screen after the dialog goes away.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Only adds log lines around the standard DialogFragment.show.
        Utils.gonggaLog("GonggaNumericPasswordEditTextDialog: show: 1");
        super.show(manager, tag);
        Utils.gonggaLog("GonggaNumericPasswordEditTextDialog: show: 2");
    }

    /////////////////////////////////////////////
}
