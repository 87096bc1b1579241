/*
 * Shows a number picker limited to 1..31 and seeded from roomOwnerBaseDay. On confirm it sends the
 * picked day through GonggaRequestUtil.updateRoomSettings and closes the dialog without waiting
 * for the reply. The reply reaches updateRoomSettingsCallback later, and that callback hands it to
 * fragmentRoomSettings, so that field must be set before confirm is pressed.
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
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.seldatra.sharemoneybook.FragmentRoomSettings;
import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Picks the room's base day (1..31), the day each book month starts on, and sends it to the
 * server. The reply goes to fragmentRoomSettings, which the caller sets with roomId and the
 * current roomOwnerBaseDay before show().
 */
public class GonggaDayPickerDialog extends DialogFragment {

    public String roomId = null;
    public int roomOwnerBaseDay = 1;
    public FragmentRoomSettings fragmentRoomSettings;

    NumberPicker np_day;
    Button btnConfirm;
    Button btnCancel;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.day_picker, null);

        np_day = view.findViewById(R.id.np_day);
        np_day.setMinValue(1);
        np_day.setMaxValue(31);
        // The stored day is clamped before seeding, so a roomOwnerBaseDay of 0 opens on 1 and 40
        // opens on 31; the picker is never handed a value outside its range.
        np_day.setValue(Math.max(1, Math.min(31, roomOwnerBaseDay)));

        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnCancel = view.findViewById(R.id.btn_cancel);

        btnCancel.setOnClickListener(v -> getDialog().cancel());
        btnConfirm.setOnClickListener(v -> {
            Utils.gonggaLog("GonggaDayPickerDialog : confirm : day = " + np_day.getValue());
            // Only the first argument carries a value; "" leaves the other settings as they are.
            GonggaRequestUtil.updateRoomSettings(String.valueOf(np_day.getValue()), "", "", "", "", "",
                    updateRoomSettingsCallback);
            // The dialog closes as soon as the request is handed off, so no result is shown here.
            // The reply later reaches the callback, which reports only to fragmentRoomSettings and
            // never touches this dialog's views.
            getDialog().cancel();
        });

        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * Both branches forward to fragmentRoomSettings: a failed call goes with its exception to
     * handleFailure, and any response reaches handleRoomSettingsData with its whole body read as
     * one string.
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
