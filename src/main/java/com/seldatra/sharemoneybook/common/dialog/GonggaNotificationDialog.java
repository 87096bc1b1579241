/*
 * Shows a dialog with a switch that turns a room notification setting on or off, and on confirm
 * sends the choice as a room-settings request through GonggaRequestUtil.updateRoomSettings. The
 * caller fills switchValue and fragmentRoomSettings before the dialog is created. onCreateDialog
 * inflates the layout, wires the buttons and the switch, then sets the starting state from
 * switchValue. The request callback forwards either the failure or the response body to
 * fragmentRoomSettings, so that fragment, not the dialog, handles the result.
 */
package com.seldatra.sharemoneybook.common.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.seldatra.sharemoneybook.FragmentRoomSettings;
import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GonggaNotificationDialog extends DialogFragment {//fragment to SETTINGS fragment

    public String roomId = null;
    /**
     * Read only once, in onCreateDialog, to pick the starting state: 0 shows off, and any other
     * value, such as 2, shows on.
     */
    public int switchValue = 0;                     //0 == note_off                   1 == note_on
    /////////////////////////////////////////////
    Button btnConfirm;
    Button btnCancel;
    Switch switchRoomSetting;
    ImageView iv_notification;
    /**
     * Receives the request result from updateRoomSettingsCallback. It must be set before the
     * confirm button is pressed, since both callback methods dereference it.
     */
    public FragmentRoomSettings fragmentRoomSettings;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.notification_picker, null);

        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnCancel = view.findViewById(R.id.btn_cancel);
        switchRoomSetting = view.findViewById(R.id.switch_room_setting);
        iv_notification = view.findViewById(R.id.iv_notification);

        //////////////////////////
        //set click event
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("GonggaNotificationDialog : btnCancel.setOnClickListener()");
                getDialog().cancel();
            }
        });
        //////////////////////////
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("GonggaNotificationDialog : btnConfirm.setOnClickListener()");


                // Sends "1" when the switch is on and "0" when it is off as the third argument,
                // with empty strings for the other setting arguments. The dialog is cancelled
                // right after without waiting for the reply, so the result only reaches the user
                // through fragmentRoomSettings.
                GonggaRequestUtil.updateRoomSettings("", "",
                        switchRoomSetting.isChecked() ? "1" : "0", "", "", "",
                        updateRoomSettingsCallback);


                //update RoomSettings
                getDialog().cancel();
            }
        });
        //////////////////////////
        switchRoomSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Keeps the switch label and the image in step with every change, whether it comes
                // from a tap or from the setChecked calls below.
                if(isChecked){
                    switchRoomSetting.setText( GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.notification_on));

                    iv_notification.setImageResource(R.drawable.notification_on80);
                }else{
                    switchRoomSetting.setText( GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.notification_off));

                    iv_notification.setImageResource(R.drawable.notification_off80);
                }
            }
        });
        //////////////////////////

        // set current state
        if(switchValue == 0){ //note off
            switchRoomSetting.setText( GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.notification_off));
            iv_notification.setImageResource(R.drawable.notification_off80);
            // The listener is already registered, so setChecked reruns it when the state actually
            // changes. The explicit setText and image calls above cover the case where the switch
            // already has this state and the listener does not fire.
            switchRoomSetting.setChecked(false);

        }else{
            switchRoomSetting.setText( GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.notification_on));
            iv_notification.setImageResource(R.drawable.notification_on80);
            switchRoomSetting.setChecked(true);
        }



        // Create the AlertDialog
        builder.setView(view);

        Dialog dialog = builder.create();

        // A transparent window background leaves only the inflated layout's own drawing visible,
        // without the default dialog window background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /////////////////////////////////////////////
    private Callback updateRoomSettingsCallback = new Callback() {
        // This Callback is built by a field initializer when the dialog object is constructed, so
        // it already exists when the confirm click in onCreateDialog passes it along.
        @Override
        public void onFailure(Call call, IOException e) {
            fragmentRoomSettings.handleFailure(call, e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The whole body is read into a string and handed to handleRoomSettingsData as is; the
            // body can only be consumed once.
            String responseString = response.body().string();
            fragmentRoomSettings.handleRoomSettingsData(responseString);
        }
    };
}
