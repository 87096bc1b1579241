/*
 * Lists either the income or the expense sources of a SourceFullInfo so one can be picked. The
 * isIncome flag given to the constructor decides which list both getItemCount and onBindViewHolder
 * read. Each row shows the source text, and a tap hands isIncome, the source id and the text to
 * OnAutoSmsSourceListClick. The edit and delete buttons are set to GONE when each holder is built,
 * and binding never makes them visible, so they stay hidden.
 */
package com.seldatra.sharemoneybook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.data.SourceData.SourceFullInfo;
import com.seldatra.sharemoneybook.data.SourceData.SourceInfo;
import com.seldatra.sharemoneybook.util.Utils;

public class AutoSmsRuleSourceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnAutoSmsSourceListClick onSourceClick;
    /**
     * Public, so callers can read or replace it; binding reads it fresh on every call.
     */
    public SourceFullInfo sourceFullInfo;
    /**
     * Read only when binding rows after the first; false disables their edit and delete buttons.
     */
    private boolean isOwner = false;
    /**
     * Fixed at construction and used by both counting and binding, so they always refer to the
     * same list.
     */
    private boolean isIncome = false;

    String selectedSourceId;

    public AutoSmsRuleSourceListAdapter(SourceFullInfo sourceFullInfo, String selectedSourceId,
                                        boolean isIncome, boolean isOwner,
                                        OnAutoSmsSourceListClick onSourceClick) {
        this.sourceFullInfo = sourceFullInfo;
        this.onSourceClick = onSourceClick;
        this.selectedSourceId = selectedSourceId;
        this.isIncome = isIncome;
        this.isOwner = isOwner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.source_row, parent, false);
        return new SourceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click listener below can capture the source bound to this row.
        final SourceInfo sourceInfo;
        if (isIncome) {
            sourceInfo = sourceFullInfo.sourceInfoIncome.get(position);
        } else {
            sourceInfo = sourceFullInfo.sourceInfoExpense.get(position);
        }

        ((SourceViewHolder) holder).tv_source.setText(sourceInfo.sourceString);
        if (position == 0) {
            // 첫 항목은 수정, 삭제 버튼을 숨깁니다.
            ((SourceViewHolder) holder).btn_delete.setVisibility(View.GONE);
            ((SourceViewHolder) holder).btn_edit.setVisibility(View.GONE);
        } else {
            if (!isOwner) {
                // 등록자가 아니면 삭제 x, 수정 불가
                ((SourceViewHolder) holder).btn_delete.setEnabled(false);
                ((SourceViewHolder) holder).btn_edit.setEnabled(false);
            }
        }

        ((SourceViewHolder) holder).rl_content_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("SourceAdapter : onClick() : sourceId = " + sourceInfo.sourceId + ", sourceString = " + sourceInfo.sourceString);
                // The captured sourceInfo makes the callback report the source this holder was
                // last bound to.
                onSourceClick.onClick(isIncome, sourceInfo.sourceId, sourceInfo.sourceString);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null sourceFullInfo gives an empty list. Otherwise the count is the size of the list
        // chosen by isIncome.
        if (sourceFullInfo != null) {
            if(isIncome){
                return sourceFullInfo.sourceInfoIncome.size();
            } else {
                return sourceFullInfo.sourceInfoExpense.size();
            }
        } else {
            return 0;
        }
    }

    /**
     * Public holder for the shared source row layout. Its constructor hides the edit and delete
     * buttons on every inflated row.
     */
    public static class SourceViewHolder extends RecyclerView.ViewHolder {
        TextView tv_source;
        Button btn_edit;
        Button btn_delete;
        RelativeLayout rl_content_row;

        SourceViewHolder(View view) {
            super(view);
            tv_source = view.findViewById(R.id.tv_source);
            btn_edit = view.findViewById(R.id.btn_edit);
            btn_delete = view.findViewById(R.id.btn_delete);
            rl_content_row = view.findViewById(R.id.rl_content_row);

            // btn_edit, btn_delete 버튼은 보이면 안됨으로 GONE 처리해 줍니다.
            btn_edit.setVisibility(View.GONE);
            btn_delete.setVisibility(View.GONE);
        }
    }
}
