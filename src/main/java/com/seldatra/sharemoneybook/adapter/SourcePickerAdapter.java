/*
 * Lets the user pick sources from one side, income or expense, for a balance setting, marking
 * sources that are already chosen. The side comes from setIsIncome and drives both the row count
 * and which list each row reads. Already chosen sources come from the given
 * SourceBalanceSettingUnit when one exists, and otherwise from selectedItemSourceList. A chosen
 * row shows a disabled select button; other rows can be selected only by an owner, and a selection
 * goes to OnSourcePickerClick.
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
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.OnSourcePickerClick;
import com.seldatra.sharemoneybook.data.SourceBalance.SourceBalanceSettingUnit;
import com.seldatra.sharemoneybook.data.SourceData.SourceFullInfo;
import com.seldatra.sharemoneybook.data.SourceData.SourceInfo;
import com.seldatra.sharemoneybook.util.Utils;

import java.util.ArrayList;

public class SourcePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnSourcePickerClick onSourcePickerClick;
    public SourceFullInfo sourceFullInfo;
    /**
     * Consulted only when no SourceBalanceSettingUnit was given, and it must be set before binding
     * then, since the loop below reads it without a null check.
     */
    public ArrayList<SourceInfo> selectedItemSourceList;
    private boolean isOwner=false;
    private SourceBalanceSettingUnit sourceBalanceSettingUnit;
    /**
     * Starts as false, so the expense list shows until setIsIncome(true) is called.
     */
    private boolean isIncome=false;

    public SourcePickerAdapter(SourceFullInfo sourceFullInfo,  SourceBalanceSettingUnit sourceBalanceSettingUnit, boolean isOwner, OnSourcePickerClick onSourcePickerClick) {
        this.sourceFullInfo = sourceFullInfo;
        this.onSourcePickerClick = onSourcePickerClick;
        this.sourceBalanceSettingUnit = sourceBalanceSettingUnit;
        this.isOwner = isOwner;
    }

    /**
     * Switching sides changes which list the count and binding read, but the adapter does not
     * notify, so the caller must refresh the RecyclerView.
     */
    public void setIsIncome(boolean isIncome_) {
        isIncome = isIncome_;
    }

    public boolean getIsIncome() {
        return isIncome;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.source_picker_row, parent, false);
        return new SourceViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SourceViewHolder sourceViewHolder = (SourceViewHolder) holder;

        if(isOwner) {
            sourceViewHolder.btn_select.setEnabled(true);
        }
        else{
            sourceViewHolder.btn_select.setEnabled(false);
        }

        final SourceInfo sourceInfo;
        // The same flag picks the list in getItemCount, so position stays within this list's
        // bounds.
        if(isIncome) {
            sourceInfo = sourceFullInfo.sourceInfoIncome.get(position);
        }
        else{
            sourceInfo = sourceFullInfo.sourceInfoExpense.get(position);
        }

        boolean isSelected = false;

        // a source counts as selected when both its id and its income/expense side match
        if(sourceBalanceSettingUnit != null) {
            for(int i=0; i<sourceBalanceSettingUnit.sourceId.length; i++) {
                // The boxed Boolean is compared with a primitive, so it unboxes and compares
                // values; for example, on the income side a source with id "7" matches an entry
                // sourceId[i]="7" with isIncome[i]="1", but the same id on the expense side does
                // not.
                if( sourceInfo.sourceId.equals(sourceBalanceSettingUnit.sourceId[i]) && Boolean.valueOf(isIncome) == sourceBalanceSettingUnit.isIncome[i].equals("1") ) {
                    isSelected = true;
                    break;
                }
            }
        }
        else {
            for(int i=0; i<selectedItemSourceList.size(); i++) {
                SourceInfo selectedSourceInfo = selectedItemSourceList.get(i);
                // Same rule as above, but the side comes from the chosen SourceInfo's own isIncome
                // string rather than from a parallel array.
                if( sourceInfo.sourceId.equals(selectedSourceInfo.sourceId) && Boolean.valueOf(isIncome) == "1".equals(selectedSourceInfo.isIncome) ) {
                    isSelected = true;
                    break;
                }
            }
        }

        // An already chosen source is always disabled, even for owners, so it cannot be added
        // twice; other rows follow ownership.
        if(isSelected == true)
        {
            sourceViewHolder.btn_select.setEnabled(false);
            sourceViewHolder.btn_select.setText(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.selected));
        }
        else{
            sourceViewHolder.btn_select.setEnabled(isOwner);
            sourceViewHolder.btn_select.setText(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.select));
        }

        sourceViewHolder.tv_source.setText(sourceInfo.sourceString);
        // The picked SourceInfo goes to the callback, and its button shows "selected" only after
        // the chosen data is updated and the row rebinds.
        sourceViewHolder.btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSourcePickerClick.onSelectClick(sourceInfo);
            }
        });


        // A row click only logs, so selection happens through the button alone.
        sourceViewHolder.rl_content_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("SourcePickerAdapter: onClick: sourceId = " + sourceInfo.sourceId + ", sourceString = " + sourceInfo.sourceString);
            }
        });

    }

    @Override
    public int getItemCount() {
        // With no data, no rows are shown.
        if(sourceFullInfo != null)
        {
            if (isIncome) {
                return sourceFullInfo.sourceInfoIncome.size();
            }
            else{
                return sourceFullInfo.sourceInfoExpense.size();
            }

        }
        return 0;
    }


    /**
     * Caches the label, select button and row container for one inflated picker row.
     */
    public static class SourceViewHolder extends RecyclerView.ViewHolder {
        TextView tv_source;
        Button btn_select;
        RelativeLayout rl_content_row;


        SourceViewHolder(View itemView) {
            super(itemView);
            tv_source = itemView.findViewById(R.id.tv_source);
            btn_select = itemView.findViewById(R.id.btn_select);
            rl_content_row = itemView.findViewById(R.id.rl_content_row);
        }
    }

}
