/*
 * Shows one card per room from an AutoSmsRoomFullInfo, with the room's nickname and a switch set
 * from its auto-SMS status. Taps, long presses and switch changes go to an OnAutoSmsRoomListClick,
 * together with that room's id, number and nickname. Data arrives only through setRoomFullInfo,
 * which replaces the whole set and redraws. Until it is called the list shows no rows.
 */
package com.seldatra.sharemoneybook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.data.AutoSms.AutoSmsRoomFullInfo;

public class AutoSmsRoomListAdapter extends RecyclerView.Adapter<AutoSmsRoomListAdapter.RoomListViewHolder> {

    /**
     * Null until setRoomFullInfo is called. Rows are read from its roomBaseInfo list by position,
     * while the row count comes from its roomUsersInfo list.
     */
    private AutoSmsRoomFullInfo autoSmsRoomFullInfo;
    private OnAutoSmsRoomListClick onAutoSmsRoomListClick;

    public AutoSmsRoomListAdapter(final OnAutoSmsRoomListClick onAutoSmsRoomListClick) {
        this.onAutoSmsRoomListClick = onAutoSmsRoomListClick;
    }

    public void setRoomFullInfo(AutoSmsRoomFullInfo autoSmsRoomFullInfo) {
        this.autoSmsRoomFullInfo = autoSmsRoomFullInfo;
        // Signals a whole-set change, so every visible row is rebound rather than only the rows
        // that differ.
        notifyDataSetChanged();
    }

    @Override
    public RoomListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_sms_room_row, parent, false);
        RoomListViewHolder viewHolder = new RoomListViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RoomListViewHolder holder, final int position) {
        holder.roomNickName.setText(autoSmsRoomFullInfo.roomBaseInfo.get(position).roomNickName);
        // A recycled holder still carries the listener from its previous row. Clearing it first
        // stops the setChecked calls below from firing onEnableClick for a state change made
        // during binding.
        holder.switchAutoSms.setOnCheckedChangeListener(null);
        // Only the exact string "1" turns the switch on; any other value shows it off.
        if (autoSmsRoomFullInfo.roomBaseInfo.get(position).autoSmsStatus.equals("1")) {
            holder.switchAutoSms.setChecked(true);
        } else {
            holder.switchAutoSms.setChecked(false);
        }

        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAutoSmsRoomListClick.onClick(autoSmsRoomFullInfo.roomBaseInfo.get(position).roomId,
                        autoSmsRoomFullInfo.roomBaseInfo.get(position).roomNo,
                        autoSmsRoomFullInfo.roomBaseInfo.get(position).roomNickName
                );
            }
        });

        holder.cv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onAutoSmsRoomListClick.onLongClick(autoSmsRoomFullInfo.roomBaseInfo.get(position).roomId,
                        autoSmsRoomFullInfo.roomBaseInfo.get(position).roomNo,
                        autoSmsRoomFullInfo.roomBaseInfo.get(position).roomNickName
                );
                // Returning true consumes the long press, so the ordinary click listener does not
                // also run for the same gesture.
                return true;
            }
        });

        // Attached only after setChecked, so onEnableClick receives user toggles and their new
        // checked state.
        holder.switchAutoSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onAutoSmsRoomListClick.onEnableClick(autoSmsRoomFullInfo.roomBaseInfo.get(position).roomId,
                        autoSmsRoomFullInfo.roomBaseInfo.get(position).roomNo,
                        isChecked,
                        autoSmsRoomFullInfo.roomBaseInfo.get(position).roomNickName
                );
            }
        });
    }

    @Override
    public int getItemCount() {
        if (this.autoSmsRoomFullInfo != null) {
            // With no data set yet, the count is 0 and no row is bound.
            return this.autoSmsRoomFullInfo.roomUsersInfo.size();
        } else {
            return 0;
        }

    }

    /**
     * Holds the card, nickname text and switch, each looked up once when a row is inflated.
     */
    static class RoomListViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView roomNickName;
        Switch switchAutoSms;

        RoomListViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            roomNickName = itemView.findViewById(R.id.room_nick_name);
            switchAutoSms = itemView.findViewById(R.id.switch_auto_sms);
        }
    }
}
