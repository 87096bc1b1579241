/*
 * Reports a written spreadsheet: it shows the file's path and offers to share or open it through
 * other apps, or to close. The caller sets `excelPath` for display and `excelFile` for the intents
 * before the dialog is created. Both intents hand out a FileProvider content URI built from
 * `excelFile`. `cancelable` defaults to false, so by default only the confirm button closes the
 * dialog.
 */
package com.seldatra.sharemoneybook.common.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.File;

public class GonggaExcelDialog extends DialogFragment {

    public String dialogTitle;
    public String dialogMessage;
    public String btnConfirmText = null;
    /**
     * Used only as display text. The intents use `excelFile`, so the two must describe the same
     * file for the shown path to be accurate.
     */
    public String excelPath = null;

    public TextView tvDialogTitle;
    public TextView tvDialogMessage;
    public TextView tvExcelPath;
    public Button btnConfirm;
    public Button btnCancel;
    public Button btnExcelShare;
    public Button btnExcelOpen;

    public View.OnClickListener onClickListener = null;
    public boolean cancelButtonEnabled = true;
    /**
     * False by default, unlike the other dialogs, so back press and outside touches do not close
     * this one.
     */
    public boolean cancelable = false;

    public File excelFile = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Utils.gonggaLog("GonggaExcelDialog : onCreateDialog : 1");
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.gongga_excel_dialog, null, false);

        tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        tvDialogMessage = view.findViewById(R.id.tv_dialog_message);
        tvExcelPath = view.findViewById(R.id.tv_excel_path);

        // Null keeps the path text from the layout.
        if (excelPath != null) {
            tvExcelPath.setText(excelPath);
        }

        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnExcelShare = view.findViewById(R.id.btn_excel_share);
        btnExcelOpen = view.findViewById(R.id.btn_excel_open);

        if (btnConfirmText != null) {
            btnConfirm.setText(btnConfirmText);
        }

        // Confirm only cancels the dialog here; no caller listener is attached to it.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().cancel();
            }
        });

        btnExcelShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_SEND);
                // With no file set, the share button does nothing.
                if(excelFile != null) {
                    // The authority string must match a FileProvider declared for the app.
                    // getUriForFile throws IllegalArgumentException for a file outside that
                    // provider's configured paths.
                    Uri uri = FileProvider.getUriForFile(getContext(), "com.seldatra.sharemoneybook.provider", excelFile);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("application/x-excel");

                    Intent chooser = Intent.createChooser(intent, "파일을 공유할 수단을 선택해주세요.");
                    // The chooser is started from the application context, which is not an
                    // activity, so NEW_TASK is required for startActivity to accept it.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    GlobalApplication.getGlobalApplicationContext().startActivity(chooser);
                }
            }
        });

        btnExcelOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                Uri uri = FileProvider.getUriForFile(getContext(), "com.seldatra.sharemoneybook.provider", excelFile);

                intent.setDataAndType(uri, "application/vnd.ms-excel");
                // Grants the chosen viewer read and write access to the content URI. NO_HISTORY
                // keeps that viewer out of the back stack once the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Started through the fragment, so the chooser opens from the hosting activity
                // rather than from the application context.
                startActivity(Intent.createChooser(intent, "엑셀 파일 열기"));
            }
        });

        setCancelable(cancelable);

        builder.setView(view);

        // Create the AlertDialog object and set transparent background
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Utils.gonggaLog("GonggaExcelDialog : onCreateDialog : 2");

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
