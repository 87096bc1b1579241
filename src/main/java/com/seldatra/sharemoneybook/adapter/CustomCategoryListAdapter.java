/*
 * Lists custom categories by name and forwards taps to an OnCustomCategoryListClick listener. The
 * edit button, the delete button and the row itself each report the entry's id and name through a
 * separate callback. The list is held by reference in a public field, and getItemCount treats null
 * as empty. Each bind installs new click listeners that capture that position's entry, replacing
 * any set by an earlier bind of a recycled holder.
 */
package com.seldatra.sharemoneybook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.data.CustomCategory.CustomCategoryList;
import com.seldatra.sharemoneybook.util.Utils;

import java.util.ArrayList;

public class CustomCategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Public and held by reference, so callers can change it, but the adapter does not notify
     * itself of changes.
     */
    public ArrayList<CustomCategoryList> customCategoryLists;
    private OnCustomCategoryListClick onCustomCategoryListClick;

    public CustomCategoryListAdapter(ArrayList<CustomCategoryList> customEntities, OnCustomCategoryListClick onCustomCategoryListClick) {
        this.customCategoryLists = customEntities;
        this.onCustomCategoryListClick = onCustomCategoryListClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_category_list_row, parent, false);

        return new CustomCategoryListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CustomCategoryListViewHolder customCategoryListViewHolder = (CustomCategoryListViewHolder)holder;

        final CustomCategoryList customCategoryList = customCategoryLists.get(position);
        customCategoryListViewHolder.tv_custom_category_name.setText(customCategoryList.customCategoryName);

        // The listener captures the entry object at bind time, so a tap reports the entry that was
        // bound, not whatever sits at that position now.
        customCategoryListViewHolder.btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.gonggaLog("CustomCategoryListAdapter : onEditClick() : customCategoryName = " + customCategoryList.customCategoryName + ", customCategoryId = " + customCategoryList.customCategoryId);
                onCustomCategoryListClick.onEditClick(customCategoryList.customCategoryId, customCategoryList.customCategoryName);
            }
        });

        customCategoryListViewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.gonggaLog("CustomCategoryListAdapter : onDeleteClick() : customCategoryName = " + customCategoryList.customCategoryName + ", customCategoryId = " + customCategoryList.customCategoryId);
                onCustomCategoryListClick.onDeleteClick(customCategoryList.customCategoryId, customCategoryList.customCategoryName);
            }
        });

        // A tap on the row body goes to onClick, separate from the edit and delete callbacks.
        customCategoryListViewHolder.rl_content_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.gonggaLog("CustomCategoryListAdapter : onClick() : customCategoryName = " + customCategoryList.customCategoryName + ", customCategoryId = " + customCategoryList.customCategoryId);
                onCustomCategoryListClick.onClick(customCategoryList.customCategoryId, customCategoryList.customCategoryName);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With a null list the count is 0, so RecyclerView never calls onBindViewHolder and its
        // unguarded get is never reached.
        if (customCategoryLists != null) {
            return customCategoryLists.size();
        } else {
            return 0;
        }
    }

    public static class CustomCategoryListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_custom_category_name;
        Button btn_edit;
        Button btn_delete;
        RelativeLayout rl_content_row;
        CardView cv_edit;
        CardView cv_delete;

        /**
         * Views are looked up once per holder; binding dereferences the name text, both buttons
         * and the row, so the inflated layout must provide those ids.
         */
        CustomCategoryListViewHolder(View itemView) {
            super(itemView);

            tv_custom_category_name = itemView.findViewById(R.id.tv_custom_category_name);
            btn_edit = itemView.findViewById(R.id.btn_edit);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            cv_edit = itemView.findViewById(R.id.cv_edit);
            cv_delete = itemView.findViewById(R.id.cv_delete);
            rl_content_row = itemView.findViewById(R.id.rl_content_row);
        }
    }
}
