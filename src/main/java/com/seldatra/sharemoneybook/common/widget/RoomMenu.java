/*
 * A dialog fragment that shows a room's nickname and one move-to-top button. Its click reports
 * roomId and roomNo to the OnRoomListClick listener and then closes the dialog. Callers assign the
 * public fields before showing it. Nothing writes them to the saved state, so they live only in
 * this instance.
 */
package com.seldatra.sharemoneybook.common.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.adapter.OnRoomListClick;
import com.seldatra.sharemoneybook.util.Utils;

public class RoomMenu  extends DialogFragment {
    /**
     * Optional; when null, the button only closes the dialog.
     */
    public OnRoomListClick onRoomListClick;
    public String room_nick_name;
    TextView tv_room_nick_name;
    Button btn_move_to_top;
    public String roomId;
    public String roomNo;
    public RoomMenu(){}



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Utils.gonggaLog("RoomMenu : onCreateDialog : 1");

        // set dialog view
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with no parent because the AlertDialog supplies the container once setView is
        // called.
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_auto_sms_room_menu, null, false);
        tv_room_nick_name = view.findViewById(R.id.tv_room_nick_name);
        tv_room_nick_name.setText(room_nick_name);

        btn_move_to_top = view.findViewById(R.id.btn_move_to_top);
        btn_move_to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.gonggaLog("RoomMenu : btn_move_to_top : onClick");
                if (onRoomListClick != null) {
                    onRoomListClick.onMoveToTopClick(roomId, roomNo, "0");
                }
                // Cancelled after the callback whether or not a listener was set.
                getDialog().cancel();
            }
        });

        builder.setView(view);
        Dialog dialog = builder.create();
        // A transparent window background lets the layout's own drawing show instead of the
        // dialog's default background.
        dialog.getWindow().setBackgroundDrawable((new ColorDrawable(Color.TRANSPARENT)));

        Utils.gonggaLog("RoomMenu : onCreateDialog : 2");
        return dialog;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
