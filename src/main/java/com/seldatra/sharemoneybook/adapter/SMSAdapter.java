/*
 * Shows SMS messages in a RecyclerView, one sms_row per message with its formatted time, body and
 * sender address. Row taps go to an OnSMSClick callback, which receives the whole list and the
 * tapped index. The list is held as given to the constructor and may be null, which yields zero
 * rows.
 */
package com.seldatra.sharemoneybook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.data.SMS.SMS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SMSAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the constructor's list itself, not a copy. getItemCount treats a null list as empty.
     */
    public ArrayList<SMS> arraySMS;
    OnSMSClick onSMSClick;
    public SMSAdapter(ArrayList<SMS> arraySMS, OnSMSClick onSMSClick) {
        this.arraySMS = arraySMS;
        this.onSMSClick = onSMSClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_row, parent, false);
        SMSViewHolder smsViewHolder = new SMSViewHolder(view);
        return smsViewHolder;
    }

    public static class SMSViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_content_row;
        TextView tv_sms_date;
        TextView tv_sms_body;
        TextView tv_sms_number;
        CheckBox cb_writed;

        SMSViewHolder(View itemView) {
            super(itemView);

            this.rl_content_row = itemView.findViewById(R.id.rl_content_row);
            this.tv_sms_date = itemView.findViewById(R.id.tv_sms_date);
            this.tv_sms_body = itemView.findViewById(R.id.tv_sms_body);
            this.tv_sms_number = itemView.findViewById(R.id.tv_sms_number);
            this.cb_writed = itemView.findViewById(R.id.cb_writed);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SMSViewHolder smsViewHolder = (SMSViewHolder) holder;
        SMS sms = arraySMS.get(position);
        // getTime must be a decimal string of epoch milliseconds, or Long.parseLong throws. For
        // example, "0" formats as 1970-01-01 00:00:00 when the default time zone is UTC.
        Date date = new Date(Long.parseLong(sms.getTime()));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        smsViewHolder.tv_sms_date.setText(sdf.format(date));
        smsViewHolder.tv_sms_body.setText(sms.getMsg());
        smsViewHolder.tv_sms_number.setText(sms.getAddress());

        smsViewHolder.rl_content_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value from this bind, captured as final. The callback receives
                // the list and that index, not the SMS object.
                onSMSClick.OnSMSClick(arraySMS, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        if(arraySMS != null) {
            return  arraySMS.size();
        }
        else {
            return 0;
        }
    }
}
