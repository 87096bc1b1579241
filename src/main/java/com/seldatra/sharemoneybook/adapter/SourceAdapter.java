/*
 * Shows one side of a source list, income or expense, as rows with a label, edit and delete
 * buttons, and click and long-click handling on the row. The side is fixed when the adapter is
 * built, and getItemCount and onBindViewHolder both read the matching list from the shared
 * sourceFullInfo, so they always agree on the row count. Each user action is handed to the
 * OnSourceClick callback with the bound source's id and string. The adapter never changes the data
 * itself, so reacting to an edit or delete is left to the callback's owner.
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
import com.seldatra.sharemoneybook.data.SourceData.SourceFullInfo;
import com.seldatra.sharemoneybook.data.SourceData.SourceInfo;
import com.seldatra.sharemoneybook.util.Utils;

public class SourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnSourceClick onSourceClick;
    /**
     * Public and read on every bind and count, so replacing it or changing its lists only shows
     * after the RecyclerView rebinds.
     */
    public SourceFullInfo sourceFullInfo;
    String selectedSourceId;
    private boolean isOwner=false;
    /**
     * Set only in the constructor, so one adapter instance always shows the same side; a second
     * adapter is needed for the other list.
     */
    private boolean isIncome=false;

    public SourceAdapter(SourceFullInfo sourceFullInfo, String selectedSourceId, boolean isIncome, boolean isOwner, OnSourceClick onSourceClick) {
        this.sourceFullInfo = sourceFullInfo;
        this.onSourceClick = onSourceClick;
        this.selectedSourceId = selectedSourceId;

        this.isIncome = isIncome;
        this.isOwner = isOwner;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.source_row, parent, false);
        return new SourceViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SourceViewHolder sourceViewHolder = (SourceViewHolder) holder;
        final SourceInfo sourceInfo;
        // This must pick the same list as getItemCount, or position could run past the end of the
        // list it indexes.
        if(isIncome) {
            sourceInfo = sourceFullInfo.sourceInfoIncome.get(position);
        }
        else{
            sourceInfo = sourceFullInfo.sourceInfoExpense.get(position);
        }

        sourceViewHolder.tv_source.setText(sourceInfo.sourceString);
        // Listeners are set again on every bind because holders are recycled, so each closure
        // captures the source bound now, not a row shown earlier.
        sourceViewHolder.btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSourceClick.onEditClick(sourceInfo.sourceId, sourceInfo.sourceString, isIncome);
            }
        });

        sourceViewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSourceClick.onDeleteClick(sourceInfo.sourceId, sourceInfo.sourceString);
            }
        });

        // The first entry of either list never gets edit or delete buttons; for example, position
        // 0 stays GONE while position 1 shows both buttons.
        if(position == 0) {
            sourceViewHolder.btn_delete.setVisibility(View.GONE);
            sourceViewHolder.btn_edit.setVisibility(View.GONE);
        }
        else{
            // Visibility is restored here because a recycled holder may come from position 0 with
            // its buttons still GONE.
            sourceViewHolder.btn_delete.setVisibility(View.VISIBLE);
            sourceViewHolder.btn_edit.setVisibility(View.VISIBLE);
            // Non-owners still see the buttons but cannot press them, since setEnabled(false)
            // blocks their click listeners.
            if(isOwner) {
                sourceViewHolder.btn_delete.setEnabled(true);
                sourceViewHolder.btn_edit.setEnabled(true);
            }
            else{
                sourceViewHolder.btn_delete.setEnabled(false);
                sourceViewHolder.btn_edit.setEnabled(false);
            }
        }

        sourceViewHolder.rl_content_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("SourceAdapter : onClick() : sourceId = " + sourceInfo.sourceId
                        + ", sourceString = " + sourceInfo.sourceString);

                onSourceClick.onClick(isIncome, sourceInfo.sourceId, sourceInfo.sourceString);
            }
        });

        sourceViewHolder.rl_content_row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Utils.gonggaLog("SourceAdapter : onLongClick() : sourceId = " + sourceInfo.sourceId
                        + ", sourceString = " + sourceInfo.sourceString);

                // Returning true tells Android the long press was consumed, so the row's normal
                // click listener does not also fire after it.
                boolean returnValue = false;
                onSourceClick.onLongClick(sourceInfo.sourceId, sourceInfo.sourceString);
                returnValue = true;
                return returnValue;
            }
        });

    }

    @Override
    public int getItemCount() {
        // With no data yet the list is empty rather than failing, which lets the adapter be
        // attached before loading finishes.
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
     * Caches the row's views once per inflated layout so binding only sets text, listeners and
     * button state.
     */
    public static class SourceViewHolder extends RecyclerView.ViewHolder {
        TextView tv_source;
        Button btn_edit;
        Button btn_delete;
        RelativeLayout rl_content_row;


        SourceViewHolder(View itemView) {
            super(itemView);
            tv_source = itemView.findViewById(R.id.tv_source);
            btn_edit = itemView.findViewById(R.id.btn_edit);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            rl_content_row = itemView.findViewById(R.id.rl_content_row);
        }
    }

}
