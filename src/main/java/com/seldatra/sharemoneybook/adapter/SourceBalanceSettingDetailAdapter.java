/*
 * Shows the four source slots of one balance setting, each either filled with a source name or
 * empty with a select button. getItemViewType decides per slot from the unit's sourceId array,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts to the matching
 * holder. Filled slots look up their label in GlobalApplication.sourceFullInfo on the side that
 * the unit's isIncome array gives. Delete and select clicks report only the slot position, and
 * changing the unit is left to the OnSourceBalanceSettingDetailClick receiver.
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
import com.seldatra.sharemoneybook.data.SourceBalance.SourceBalanceSettingUnit;
import com.seldatra.sharemoneybook.data.SourceData.SourceInfo;

import java.util.ArrayList;

public class SourceBalanceSettingDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnSourceBalanceSettingDetailClick onSourceBalanceSettingDetailClick;
    /**
     * Must be set before the list is laid out, because getItemViewType and binding read its arrays
     * without a null check.
     */
    private SourceBalanceSettingUnit sourceBalanceSettingUnit;
    private boolean isOwner=false;

    /**
     * Filled and empty slots use different layouts, so the view type keeps recycled holders from
     * being bound as the wrong class.
     */
    private static final int HEADER = 0;
    private static final int HEADER_EMPTY = 2;

    public void setSourceBalanceSettingUnit(SourceBalanceSettingUnit sourceBalanceSettingUnit) {
        this.sourceBalanceSettingUnit = sourceBalanceSettingUnit;
    }

    public SourceBalanceSettingDetailAdapter(boolean isOwner, OnSourceBalanceSettingDetailClick onSourceBalanceSettingDetailClick) {
        this.onSourceBalanceSettingDetailClick = onSourceBalanceSettingDetailClick;
        this.isOwner = isOwner;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View rootView;
        // Any view type other than HEADER gets the empty layout, which matches getItemViewType's
        // two possible results.
        if (viewType == HEADER) {
            rootView = LayoutInflater.from(context).inflate(R.layout.source_balance_setting_detail_row, parent, false);
            return new SourceBalanceSettingDetailViewHolder(rootView);
        }
        else {
            rootView = LayoutInflater.from(context).inflate(R.layout.source_balance_setting_detail_empty_row, parent, false);
            return new SourceBalanceSettingDetailEmptyViewHolder(rootView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == HEADER) {
            SourceBalanceSettingDetailViewHolder sourceBalanceSettingDetailViewHolder = (SourceBalanceSettingDetailViewHolder) holder;
            ArrayList<SourceInfo> sourceInfoList;
            String prefix = "";
            boolean isFounded = false;
            // "1" means income, and any other value, null included, falls to expense because
            // "1".equals(null) is false.
            if ("1".equals(sourceBalanceSettingUnit.isIncome[position])) {
                sourceInfoList = GlobalApplication.sourceFullInfo.sourceInfoIncome;
                // The prefix is bracketed localized text, so an income source shows as the
                // text_for_income string in brackets followed by the source name.
                prefix =  "[" + GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_income) + "] ";
            }
            else {
                sourceInfoList = GlobalApplication.sourceFullInfo.sourceInfoExpense;
                prefix =  "[" + GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_expense) + "] ";
            }

            // Linear search through the shared list; the first entry with a matching non-null id
            // wins and stops the loop.
            for(int i=0; i<sourceInfoList.size(); i++) {
                SourceInfo loopSourceInfo = sourceInfoList.get(i);
                if(loopSourceInfo.sourceId != null && loopSourceInfo.sourceId.equals(sourceBalanceSettingUnit.sourceId[position]) ) {
                    sourceBalanceSettingDetailViewHolder.tv_source_name.setText(prefix + loopSourceInfo.sourceString);
                    isFounded = true;
                    break;
                }
            }

            // If the slot's id is missing from the current shared list, the row shows the
            // text_for_unknown string instead of the last name this holder displayed.
            if(isFounded==false) {
                sourceBalanceSettingDetailViewHolder.tv_source_name.setText(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_unknown));
            }

            sourceBalanceSettingDetailViewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the slot index is passed, so the receiver must map it back into the
                    // unit's arrays.
                    onSourceBalanceSettingDetailClick.onDeleteClick(position);
                }
            });

            if(isOwner) {
                sourceBalanceSettingDetailViewHolder.btn_delete.setEnabled(true);
            }
            else{
                sourceBalanceSettingDetailViewHolder.btn_delete.setEnabled(false);
            }
        }
        else { //HEADER_EMPTY
            // An empty slot has no name to show, only a button that asks the receiver to fill that
            // slot index.
            SourceBalanceSettingDetailEmptyViewHolder sourceBalanceSettingDetailEmptyViewHolder = (SourceBalanceSettingDetailEmptyViewHolder) holder;
            sourceBalanceSettingDetailEmptyViewHolder.btn_select_source.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSourceBalanceSettingDetailClick.onSelectClick(position);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Both a real null and the literal text "null" count as an empty slot; for example,
        // sourceId {"12","null",null,"5"} gives HEADER, HEADER_EMPTY, HEADER_EMPTY, HEADER.
        if(sourceBalanceSettingUnit.sourceId[position] == null || sourceBalanceSettingUnit.sourceId[position].equals("null") == true) {
            return HEADER_EMPTY;
        }
        else {
            return HEADER;
        }

    }

    @Override
    public int getItemCount() {
        // Always four slots, so the unit's sourceId and isIncome arrays need at least four
        // entries, or indexing them throws ArrayIndexOutOfBoundsException.
        return 4; //fixed
    }


    /**
     * Holder for a filled slot, created only for HEADER rows.
     */
    public static class SourceBalanceSettingDetailViewHolder extends RecyclerView.ViewHolder {
        TextView tv_source_name;
        Button btn_delete;
        RelativeLayout rl_content_row;


        SourceBalanceSettingDetailViewHolder(View itemView) {
            super(itemView);
            tv_source_name = itemView.findViewById(R.id.tv_source_name);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            rl_content_row = itemView.findViewById(R.id.rl_content_row);
        }
    }

    /**
     * Holder for an empty slot, created for every view type other than HEADER.
     */
    public static class SourceBalanceSettingDetailEmptyViewHolder extends RecyclerView.ViewHolder {
        Button btn_select_source;
        RelativeLayout rl_content_row;


        SourceBalanceSettingDetailEmptyViewHolder(View itemView) {
            super(itemView);
            btn_select_source = itemView.findViewById(R.id.btn_select_source);
            rl_content_row = itemView.findViewById(R.id.rl_content_row);
        }
    }
}
