/*
 * Offers two checkboxes for one setting. roomOwnerDecimalPoint holds the current choice, and each
 * box's click sets it before updateCheckBoxes derives both boxes from it again. On confirm, the
 * state of the "on" box is sent as the second argument of updateRoomSettings and the dialog
 * closes. The server reply is passed on to fragmentRoomSettings by updateRoomSettingsCallback.
 */
package com.seldatra.sharemoneybook.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.seldatra.sharemoneybook.FragmentRoomSettings;
import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Turns the room's decimal point display off (0: prices show whole numbers) or on (1) and sends
 * it to the server. The two boxes act as one choice. The reply goes to fragmentRoomSettings.
 */
public class GonggaDecimalPointDialog extends DialogFragment {

    public String roomId = null;
    public int roomOwnerDecimalPoint = 0;
    public FragmentRoomSettings fragmentRoomSettings;

    Button btnConfirm;
    Button btnCancel;
    CheckBox cb_decimal_point_off;
    CheckBox cb_decimal_point_on;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.decimal_point_picker, null);

        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnCancel = view.findViewById(R.id.btn_cancel);
        cb_decimal_point_off = view.findViewById(R.id.cb_decimal_point_off);
        cb_decimal_point_on = view.findViewById(R.id.cb_decimal_point_on);

        btnCancel.setOnClickListener(v -> getDialog().cancel());
        // The sent value is read from the "on" box, not from the field. The two always agree,
        // because every click on a box ends in updateCheckBoxes.
        btnConfirm.setOnClickListener(v -> {
            // Only the second argument carries a value.
            GonggaRequestUtil.updateRoomSettings("", cb_decimal_point_on.isChecked() ? "1" : "0", "", "", "", "",
                    updateRoomSettingsCallback);
            getDialog().cancel();
        });

        // Clicking a box that is already ticked would untick it on its own. Setting the field
        // again and running updateCheckBoxes ticks it back, so the pair never ends up with both
        // boxes or neither box checked.
        cb_decimal_point_off.setOnClickListener(v -> {
            roomOwnerDecimalPoint = 0;
            updateCheckBoxes();
        });
        cb_decimal_point_on.setOnClickListener(v -> {
            roomOwnerDecimalPoint = 1;
            updateCheckBoxes();
        });
        // Seeds the boxes from the value the caller set; any nonzero value, 2 for example, shows
        // as "on".
        updateCheckBoxes();

        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * Both boxes are derived from the one field: 0 ticks only the "off" box, and any other value
     * ticks only the "on" box.
     */
    private void updateCheckBoxes() {
        cb_decimal_point_off.setChecked(roomOwnerDecimalPoint == 0);
        cb_decimal_point_on.setChecked(roomOwnerDecimalPoint != 0);
    }

    /**
     * Failures go with their exception to handleFailure; any response body is read whole as a
     * string and passed to handleRoomSettingsData.
     */
    private final Callback updateRoomSettingsCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            fragmentRoomSettings.handleFailure(call, e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            fragmentRoomSettings.handleRoomSettingsData(response.body().string());
        }
    };
}
