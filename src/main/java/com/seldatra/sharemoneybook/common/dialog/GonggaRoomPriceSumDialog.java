/*
 * Lets the user choose among three room price sum settings, named off, this month and all in the
 * field comment, using check boxes that act as a single choice. On confirm it sends the choice as
 * a room-settings request through GonggaRequestUtil. roomPriceSum holds the current choice: each
 * box's click sets it, and updateCheckBoxes redraws all three boxes from it. The caller sets
 * roomPriceSum and fragmentRoomSettings before the dialog is created, and the request callback
 * hands the reply or the failure to that fragment.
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

public class GonggaRoomPriceSumDialog extends DialogFragment {//fragment to SETTINGS fragment

    public String roomId = null;

    //0 == off
    //1 == this month
    //2 == all
    public int roomPriceSum = 0;
    /////////////////////////////////////////////
    Button btnConfirm;
    Button btnCancel;
    CheckBox cb_room_price_sum_off;
    CheckBox cb_room_price_sum_on_this_month;
    CheckBox cb_room_price_sum_on_all;
    /**
     * Must be set before confirm is pressed, because both callback methods call into it.
     */
    public FragmentRoomSettings fragmentRoomSettings;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.room_price_sum_picker, null);

        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnCancel = view.findViewById(R.id.btn_cancel);
        cb_room_price_sum_off = view.findViewById(R.id.cb_room_price_sum_off);
        cb_room_price_sum_on_this_month = view.findViewById(R.id.cb_room_price_sum_on_this_month);
        cb_room_price_sum_on_all = view.findViewById(R.id.cb_room_price_sum_on_all);

        //////////////////////////
        //set click event
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("GonggaRoomPriceSumDialog : btnCancel.setOnClickListener()");
                getDialog().cancel();
            }
        });
        //////////////////////////
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("GonggaRoomPriceSumDialog : btnConfirm.setOnClickListener()");


                // The value comes from the boxes in order: off checked gives "0", otherwise this
                // month checked gives "1", otherwise "2". Because updateCheckBoxes keeps exactly
                // one box checked, this matches roomPriceSum. It goes in the fourth argument, with
                // empty strings for the rest.
                GonggaRequestUtil.updateRoomSettings("", "", "",
                        cb_room_price_sum_off.isChecked() ? "0" : cb_room_price_sum_on_this_month.isChecked() ? "1" : "2",
                        "", "",
                        updateRoomSettingsCallback);


                //update RoomSettings
                getDialog().cancel();
            }
        });

        // A CheckBox toggles itself before its click listener runs, so tapping the box that is
        // already checked first unchecks it. Setting roomPriceSum and calling updateCheckBoxes
        // checks it again, and tapping a different box clears the old one.
        cb_room_price_sum_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("GonggaRoomPriceSumDialog: cb_room_price_sum_off: onClick");
                roomPriceSum = 0;

                updateCheckBoxes();
            }
        });
        cb_room_price_sum_on_this_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("GonggaRoomPriceSumDialog: cb_room_price_sum_on_this_month: onClick");
                roomPriceSum = 1;

                updateCheckBoxes();
            }
        });
        cb_room_price_sum_on_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("GonggaRoomPriceSumDialog: cb_room_price_sum_on_all: onClick");
                roomPriceSum = 2;

                updateCheckBoxes();
            }
        });
        // Draws the starting state from the roomPriceSum value the caller set.
        updateCheckBoxes();



        // Create the AlertDialog
        builder.setView(view);

        Dialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;

    }

    /**
     * Makes the three boxes mirror roomPriceSum, with exactly one checked. Any value other than 0
     * or 1, such as 3 or -1, takes the last branch and checks the all box, which confirm then
     * sends as "2".
     */
    private void updateCheckBoxes(){
        Utils.gonggaLog("GonggaRoomPriceSumDialog: updateCheckBoxes: roomPriceSum = " + roomPriceSum );

        if(roomPriceSum == 0){

            cb_room_price_sum_off.setChecked(true);
            cb_room_price_sum_on_this_month.setChecked(false);
            cb_room_price_sum_on_all.setChecked(false);
        }else if(roomPriceSum == 1){

            cb_room_price_sum_off.setChecked(false);
            cb_room_price_sum_on_this_month.setChecked(true);
            cb_room_price_sum_on_all.setChecked(false);
        }else{

            cb_room_price_sum_off.setChecked(false);
            cb_room_price_sum_on_this_month.setChecked(false);
            cb_room_price_sum_on_all.setChecked(true);
        }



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
            // Reads the whole body once and passes it unchanged to handleRoomSettingsData.
            String responseString = response.body().string();
            fragmentRoomSettings.handleRoomSettingsData(responseString);
        }
    };
}
