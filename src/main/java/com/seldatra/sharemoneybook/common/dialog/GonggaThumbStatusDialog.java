/*
 * Lets the user choose between two thumb status settings, small ("0") and big ("1"), with two
 * check boxes kept as a single choice. On confirm it sends the choice as a room-settings request
 * through GonggaRequestUtil. The string field thumbStatus holds the choice: each box's click sets
 * it, and updateCheckBoxes redraws both boxes from it. The caller sets thumbStatus and
 * fragmentRoomSettings before the dialog is created, and the request callback forwards the reply
 * or the failure to that fragment.
 */
package com.seldatra.sharemoneybook.common.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.seldatra.sharemoneybook.FragmentRoomSettings;
import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GonggaThumbStatusDialog extends DialogFragment {//fragment to SETTINGS fragment

    public String roomId = null;

    //0 == small
    //1 == big
    public String thumbStatus = "0";
    /////////////////////////////////////////////
    Button btnConfirm;
    Button btnCancel;
    CheckBox cb_thumb_status_small;
    CheckBox cb_thumb_status_big;
    /**
     * Must be set before confirm is pressed, since both callback methods dereference it.
     */
    public FragmentRoomSettings fragmentRoomSettings;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.room_thumb_status_picker, null);

        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnCancel = view.findViewById(R.id.btn_cancel);
        cb_thumb_status_small = view.findViewById(R.id.cb_thumb_status_small);
        cb_thumb_status_big = view.findViewById(R.id.cb_thumb_status_big);

        //////////////////////////
        //set click event
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("GonggaThumbStatusDialog : btnCancel.setOnClickListener()");
                getDialog().cancel();
            }
        });
        //////////////////////////
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("GonggaThumbStatusDialog : btnConfirm.setOnClickListener()");


                // Sends "0" when the small box is checked and "1" otherwise, in the fifth
                // argument, with empty strings for the other settings. The dialog is then
                // cancelled without waiting for the reply.
                GonggaRequestUtil.updateRoomSettings("", "", "",
                        "",
                        cb_thumb_status_small.isChecked() ? "0" : "1",
                        "",
                        updateRoomSettingsCallback);


                //update RoomSettings
                getDialog().cancel();
            }
        });

        // CheckBox toggles on click, so clicking the box that is already checked first unchecks
        // it. updateCheckBoxes then checks it again from thumbStatus.
        cb_thumb_status_small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("GonggaThumbStatusDialog: cb_thumb_status_small: onClick");

                thumbStatus = "0";

                updateCheckBoxes();
            }
        });
        cb_thumb_status_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("GonggaThumbStatusDialog: cb_thumb_status_big: onClick");

                thumbStatus = "1";

                updateCheckBoxes();
            }
        });
        // Draws the starting state from the thumbStatus value the caller set.
        updateCheckBoxes();



        // Create the AlertDialog
        builder.setView(view);

        Dialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;

    }

    private void updateCheckBoxes(){
        Utils.gonggaLog("GonggaThumbStatusDialog: updateCheckBoxes: thumbStatus = " + thumbStatus );

        // Compared as a string, so any value other than "0", including null or "2", checks the big
        // box, and confirm then sends "1".
        if("0".equals(thumbStatus)){

            cb_thumb_status_small.setChecked(true);
            cb_thumb_status_big.setChecked(false);
        }else {

            cb_thumb_status_small.setChecked(false);
            cb_thumb_status_big.setChecked(true);
        }

        updateItemRow();

    }

    private void updateItemRow(){
        Utils.gonggaLog("GonggaThumbStatusDialog: updateItemRow: thumbStatus = " + thumbStatus );


        boolean isSmall = "0".equals(thumbStatus);



    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /////////////////////////////////////////////
    private Callback updateRoomSettingsCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            fragmentRoomSettings.handleFailure(call, e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read into a string once and passed on unchanged to
            // handleRoomSettingsData.
            String responseString = response.body().string();
            fragmentRoomSettings.handleRoomSettingsData(responseString);
        }
    };
}
