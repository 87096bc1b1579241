/*
 * A dialog fragment that shows a source's name and a move-to-top button, which reports sourceId
 * and sourceString to an OnSourceClick listener. sourceId, sourceString and roomId are written to
 * the saved state in onSaveInstanceState and read back in onCreateDialog, so a recreated dialog
 * still shows the name. The listener is not saved, so after recreation it stays null until
 * reassigned.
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
import com.seldatra.sharemoneybook.adapter.OnSourceClick;
import com.seldatra.sharemoneybook.util.Utils;

public class SourceMenu extends DialogFragment {
    public OnSourceClick onSourceClick;
    public String sourceString;
    TextView tv_source_name;
    Button btn_move_to_top;
    public String roomId;
    public String sourceId;
    public SourceMenu(){}



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Utils.gonggaLog("SourceMenu : onCreateDialog : 1");
        // A non-null bundle means the fragment is being recreated, and the restored values replace
        // whatever the fields held. The keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            sourceId = savedInstanceState.getString("sourceId");
            sourceString = savedInstanceState.getString("sourceString");
            roomId = savedInstanceState.getString("roomId");
        }

        // set dialog view
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_source_menu, null, false);
        tv_source_name = view.findViewById(R.id.tv_source_name);
        tv_source_name.setText(sourceString);

        btn_move_to_top = view.findViewById(R.id.btn_move_to_top);
        btn_move_to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.gonggaLog("SourceMenu : btn_move_to_top : onClick");
                // With no listener, as after recreation, the click only cancels the dialog.
                if (onSourceClick != null) {
                    onSourceClick.onMoveToTopClick(sourceId, sourceString, "0");
                }
                getDialog().cancel();
            }
        });

        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable((new ColorDrawable(Color.TRANSPARENT)));

        Utils.gonggaLog("SourceMenu : onCreateDialog : 2");
        return dialog;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sourceId", sourceId);
        outState.putString("sourceString", sourceString);
        outState.putString("roomId", roomId);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
