/*
 * Prompts for text in a dialog with a title, a message, a prefilled EditText and an optional
 * numeric currency mode. All of these are set through public fields before onCreateDialog runs.
 * The caller's confirm listener reads the entry from `et`, and onDetach hides the soft keyboard
 * when the fragment leaves its activity.
 */
package com.seldatra.sharemoneybook.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.util.CurrencyTextWatcher;
import com.seldatra.sharemoneybook.util.Utils;

public class GonggaEditTextDialog extends DialogFragment {

    public String dialogTitle;
    public String dialogMessage;
    public String confirmButtonText = null;
    /**
     * Defaults to an empty string, so setText and the cursor placement below always get a non-null
     * value.
     */
    public String editTextDefaultMessage = "";

    public TextView tvDialogTitle;
    public TextView tvDialogMessage;
    public Button btnConfirm;
    public Button btnCancel;

    /**
     * Public so the confirm listener can read the typed value. It is null until onCreateDialog has
     * run.
     */
    public EditText et;

    public View.OnClickListener onClickListener = null;
    public boolean cancelButtonEnabled = true;
    public boolean isEditTextNumber = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Utils.gonggaLog("GonggaEditTextDialog : onCreateDialog : 1");
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.gongga_edittext_dialog, null, false);

        tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        tvDialogMessage = view.findViewById(R.id.tv_dialog_message);
        et = view.findViewById(R.id.et);

        tvDialogTitle.setText(dialogTitle);
        tvDialogMessage.setText(dialogMessage);

        et.setText(editTextDefaultMessage);
        // Moves the cursor to the end of the prefill. For example, a prefill of "1,000" puts the
        // cursor at index 5, so typing appends.
        et.setSelection(et.getText().length());

        btnCancel = view.findViewById(R.id.btn_cancel);
        btnConfirm = view.findViewById(R.id.btn_confirm);

        if(confirmButtonText != null) {
            btnConfirm.setText(confirmButtonText);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().cancel();

            }
        });

        // The caller's listener is attached unchanged, so confirm only closes the dialog if that
        // listener dismisses it.
        btnConfirm.setOnClickListener(onClickListener);

        if(cancelButtonEnabled == false) {
            btnCancel.setVisibility(View.GONE);
        }

        // Numeric mode allows digits and a decimal point. The CurrencyTextWatcher is added after
        // setText above, so the prefill is not passed through the watcher when it is set.
        if (isEditTextNumber) {
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            et.addTextChangedListener(new CurrencyTextWatcher(et));
        }

        builder.setView(view);

        // Create the AlertDialog object and set transparent background
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Utils.gonggaLog("GonggaEditTextDialog : onCreateDialog : 2");

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Utils.gonggaLog("GonggaEditTextDialog : onDetach()");

        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().
                getDecorView().getWindowToken(), 0);
    }

}
