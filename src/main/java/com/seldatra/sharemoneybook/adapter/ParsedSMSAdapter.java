/*
 * Lists parsed text messages and appends one extra row after the last message. setSMSs loads the
 * records of already written messages into two maps keyed by id and split by type.
 * onBindViewHolder ticks a row's checkbox when its message id is found in the map for its message
 * type. Row clicks and long presses pass the whole list and the row index to OnSMSClick.
 * getItemViewType and onCreateViewHolder pick the extra layout only for the position equal to the
 * list size.
 */
package com.seldatra.sharemoneybook.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.data.SMS.MessageType;
import com.seldatra.sharemoneybook.data.SMS.ParsedSMS;
import com.seldatra.sharemoneybook.data.SMS.WritedSMS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ParsedSMSAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Views of one message row; rl_content_row receives the click and long-click listeners.
     */
    public static class SMSViewHolder extends RecyclerView.ViewHolder {

        TextView tv_sms_date;
        TextView tv_sms_body;
        TextView tv_sms_number;
        TextView tv_number;
        CheckBox cb_writed;
        RelativeLayout rl_content_row;
        SMSViewHolder(View itemView) {
            super(itemView);
            rl_content_row = itemView.findViewById(R.id.rl_content_row);
            tv_sms_date = itemView.findViewById(R.id.tv_sms_date);
            tv_sms_body = itemView.findViewById(R.id.tv_sms_body);
            tv_sms_number = itemView.findViewById(R.id.tv_sms_number);
            tv_number = itemView.findViewById(R.id.tv_number);
            cb_writed = itemView.findViewById(R.id.cb_writed);
        }
    }

    /**
     * Holder for the trailing extra row, which contains up and down arrow cards.
     */
    public static class SMSExtraViewHolder extends RecyclerView.ViewHolder {

        public CardView cv_up_arrows;
        public CardView cv_down_arrows;
        SMSExtraViewHolder(View itemView) {
            super(itemView);
            cv_up_arrows = itemView.findViewById(R.id.cv_up_arrows);
            cv_down_arrows = itemView.findViewById(R.id.cv_down_arrows);
        }
    }

    public ArrayList<ParsedSMS> arrayParsedSMS;
    OnSMSClick onSMSClick;
    /**
     * Both maps are keyed by message id, one map per type, so the lookup in onBindViewHolder only
     * matches ids of the same type.
     */
    HashMap<String, WritedSMS> mapWritedSMS = new HashMap<>();
    HashMap<String, WritedSMS> mapWritedRCS = new HashMap<>();
    public ParsedSMSAdapter(ArrayList<ParsedSMS> arrayParsedSMS, OnSMSClick onSMSClick) {
        this.arrayParsedSMS = arrayParsedSMS;
        this.onSMSClick = onSMSClick;
    }

    /**
     * Replaces the contents of both maps. When an id repeats, the last record wins. Type 0 goes to
     * the SMS map and any other type goes to the RCS map. notifyDataSetChanged then redraws every
     * checkbox.
     */
    public void setSMSs(List<WritedSMS> writedSmsArrayList) {
        mapWritedSMS.clear();
        mapWritedRCS.clear();
        for (int i = 0; i < writedSmsArrayList.size(); i++) {
            WritedSMS writedSMS = writedSmsArrayList.get(i);
            // type: 0: sms, 1: rcs
            if (writedSMS.get_type() == 0) {
                mapWritedSMS.put(writedSMS.get_id(), writedSMS);
            } else {
                mapWritedRCS.put(writedSMS.get_id(), writedSMS);
            }
        }
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_EXTRA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_extra_row, parent, false);
            return new SMSExtraViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_row, parent, false);
            return new SMSViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The position one past the last message is the extra row, which binds no message data.
        if (position == arrayParsedSMS.size()) {
            SMSExtraViewHolder smsExtraViewHolder = (SMSExtraViewHolder) holder;
        } else {
            SMSViewHolder smsViewHolder = (SMSViewHolder) holder;
            ParsedSMS parsedSMS = arrayParsedSMS.get(position);
            // The SMS time string is read as epoch milliseconds; a non-numeric value throws
            // NumberFormatException.
            Date date = new Date(Long.parseLong(parsedSMS.getSms().getTime()));
            // The pattern shows the date, a short weekday, an AM/PM marker and 12-hour time in the
            // default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd(E) a h:mm");
            String string = simpleDateFormat.format(date);
            smsViewHolder.tv_sms_date.setText(string);
            smsViewHolder.tv_sms_body.setText(parsedSMS.getSms().getMsg());
            smsViewHolder.tv_sms_number.setText(parsedSMS.getSms().getAddress());
            // Numbering starts at 1, so position 0 shows "1".
            smsViewHolder.tv_number.setText(position+1 + "");

            String _ID = parsedSMS.getSms().getId();
            MessageType messageType = parsedSMS.getSms().getMessageType();
            // Each branch sets the checkbox explicitly because a recycled holder keeps the
            // previous row's state; a message of any other type is shown unchecked.
            if (messageType == MessageType.SMS && mapWritedSMS.containsKey(_ID)) {
                smsViewHolder.cb_writed.setChecked(true);
            } else if (messageType == MessageType.RCS && mapWritedRCS.containsKey(_ID)) {
                smsViewHolder.cb_writed.setChecked(true);
            } else {
                smsViewHolder.cb_writed.setChecked(false);
            }
            smsViewHolder.rl_content_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured when this row was bound.
                    onSMSClick.OnParsedSMSClick(arrayParsedSMS, position);
                }
            });
            smsViewHolder.rl_content_row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onSMSClick.OnParsedSMSLongClick(arrayParsedSMS, position);
                    // Returning true consumes the long press, so the row's click
                    // listener does not fire when the finger is lifted.
                    return true;
                }
            });
            smsViewHolder.tv_sms_body.requestLayout();
        }
    }
    
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_EXTRA = 2;

    /**
     * Only the index equal to the list size is the extra row, which matches the +1 in
     * getItemCount.
     */
    @Override public int getItemViewType(int position) {
        if (position == arrayParsedSMS.size()) {
            return ITEM_TYPE_EXTRA;
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }
    
    @Override
    public int getItemCount() {        
        // Returns one more than the message count to make room for the extra row; a null list
        // gives no rows at all, not even the extra one.
        if (arrayParsedSMS != null) {
            return arrayParsedSMS.size() + 1;
        }
        return 0;
    }
}
