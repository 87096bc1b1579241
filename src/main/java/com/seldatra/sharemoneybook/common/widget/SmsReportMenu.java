/*
 * A dialog fragment with one report button that hands the assigned ParsedSMS to an
 * OnReportSmsClick listener and then closes. The caller sets parsedSMS and the listener on the
 * public fields before showing it. These are held only in memory, since nothing here saves them to
 * the instance state.
 */
package com.seldatra.sharemoneybook.common.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.adapter.OnReportSmsClick;
import com.seldatra.sharemoneybook.data.SMS.ParsedSMS;
import com.seldatra.sharemoneybook.util.Utils;

public class SmsReportMenu extends DialogFragment {
    public OnReportSmsClick onReportSmsClick;
    public String room_nick_name;
    public String roomId;
    public String roomNo;
    public ParsedSMS parsedSMS;
    Button btn_report_sms;
    public SmsReportMenu(){}



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Utils.gonggaLog("SmeReportMenu: onCreateDialog: 1");

        // set dialog view
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // No parent here because the AlertDialog builder supplies the container through setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_sms_read_menu, null, false);
        btn_report_sms = view.findViewById(R.id.btn_report_sms);
        btn_report_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.gonggaLog("SmeReportMenu: btn_report_sms: onClick");
                // Both the listener and the message must be set for the report to be passed on.
                // Otherwise the click only closes the dialog.
                if (onReportSmsClick != null && parsedSMS != null) {
                    onReportSmsClick.onReportSmsClick(parsedSMS);
                }
                getDialog().cancel();
            }
        });

        builder.setView(view);
        Dialog dialog = builder.create();
        // Transparent so only the inflated layout's own background is visible around the button.
        dialog.getWindow().setBackgroundDrawable((new ColorDrawable(Color.TRANSPARENT)));

        Utils.gonggaLog("SmeReportMenu : onCreateDialog : 2");
        return dialog;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
