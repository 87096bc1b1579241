/*
 * Lists source balance settings by name, each with edit and delete buttons that only an owner can
 * press. The list is set from outside and read directly for both the count and binding, while
 * ownership is fixed in the constructor. Every action passes the whole SourceBalanceSettingUnit to
 * OnSourceBalanceSettingClick, which leaves what an edit, delete or open means to the caller.
 */
package com.seldatra.sharemoneybook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.data.SourceBalance.SourceBalanceSettingUnit;
import com.seldatra.sharemoneybook.util.Utils;

import java.util.ArrayList;

public class SourceBalanceSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnSourceBalanceSettingClick onSourceBalanceSettingClick;
    /**
     * Replaced through the setter without notifying the RecyclerView; a null list gives zero rows.
     */
    ArrayList<SourceBalanceSettingUnit> sourceBalanceSettingUnitArrayList;
    /**
     * Fixed for the adapter's lifetime, so a change of ownership needs a new adapter.
     */
    private boolean isOwner=false;

    public void setSourceBalanceSettingUnitArrayList(ArrayList<SourceBalanceSettingUnit> sourceBalanceSettingUnitArrayList) {
        this.sourceBalanceSettingUnitArrayList = sourceBalanceSettingUnitArrayList;
    }

    public SourceBalanceSettingAdapter(boolean isOwner, OnSourceBalanceSettingClick onSourceBalanceSettingClick) {
        this.onSourceBalanceSettingClick = onSourceBalanceSettingClick;
        this.isOwner = isOwner;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.source_balance_setting_row, parent, false);
        return new SourceBalanceSettingViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SourceBalanceSettingViewHolder sourceBalanceSettingViewHolder = (SourceBalanceSettingViewHolder) holder;
        final SourceBalanceSettingUnit sourceBalanceSettingUnit = sourceBalanceSettingUnitArrayList.get(position);

        sourceBalanceSettingViewHolder.tv_source.setText(sourceBalanceSettingUnit.sbName);

        // Callbacks get the whole unit rather than an id, so the receiver can act on all of its
        // fields without looking them up again.
        sourceBalanceSettingViewHolder.btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSourceBalanceSettingClick.onEditClick(sourceBalanceSettingUnit);
            }
        });

        sourceBalanceSettingViewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSourceBalanceSettingClick.onDeleteClick(sourceBalanceSettingUnit);
            }
        });

        // Unlike SourceAdapter, every row, the first one included, shows both buttons, and only
        // their enabled state depends on ownership.
        if(isOwner) {
            sourceBalanceSettingViewHolder.btn_delete.setEnabled(true);
            sourceBalanceSettingViewHolder.btn_edit.setEnabled(true);
        }
        else{
            sourceBalanceSettingViewHolder.btn_delete.setEnabled(false);
            sourceBalanceSettingViewHolder.btn_edit.setEnabled(false);
        }

        // The row click logs first and then forwards the unit, so opening a setting works for
        // owners and non-owners alike.
        sourceBalanceSettingViewHolder.rl_content_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("SourceBalanceSettingAdapter: rl_content_row: onClick: sbId = " + sourceBalanceSettingUnit.sbId + ", sbName = " + sourceBalanceSettingUnit.sbName);
                onSourceBalanceSettingClick.onClick(sourceBalanceSettingUnit);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Without a list set yet, no rows are shown.
        if(sourceBalanceSettingUnitArrayList != null) {
            return sourceBalanceSettingUnitArrayList.size();
        }

        return 0;
    }


    /**
     * Caches the label, both buttons and the clickable row container for one inflated row.
     */
    public static class SourceBalanceSettingViewHolder extends RecyclerView.ViewHolder {
        TextView tv_source;
        Button btn_edit;
        Button btn_delete;
        RelativeLayout rl_content_row;


        SourceBalanceSettingViewHolder(View itemView) {
            super(itemView);
            tv_source = itemView.findViewById(R.id.tv_source);
            btn_edit = itemView.findViewById(R.id.btn_edit);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            rl_content_row = itemView.findViewById(R.id.rl_content_row);
        }
    }

}
