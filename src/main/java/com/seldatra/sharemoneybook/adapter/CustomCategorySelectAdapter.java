/*
 * Shows custom categories by name, each with a select button that reports the entry's id and name
 * to an OnCustomCategorySelectClick listener. It holds the list and binds rows the same way as
 * CustomCategoryListAdapter, but its row layout offers only the select action.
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

public class CustomCategorySelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Public and held by reference; a null value shows as an empty list through getItemCount.
     */
    public ArrayList<CustomCategoryList> customCategoryLists;
    private OnCustomCategorySelectClick onCustomCategorySelectClick;

    public CustomCategorySelectAdapter(ArrayList<CustomCategoryList> customEntities, OnCustomCategorySelectClick onCustomCategorySelectClick) {
        this.customCategoryLists = customEntities;
        this.onCustomCategorySelectClick = onCustomCategorySelectClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_category_select_row, parent, false);

        return new CustomCategoryListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CustomCategoryListViewHolder customCategoryListViewHolder = (CustomCategoryListViewHolder)holder;

        final CustomCategoryList customCategoryList = customCategoryLists.get(position);
        customCategoryListViewHolder.tv_custom_category_name.setText(customCategoryList.customCategoryName);

        // Only the select button is given a listener, so tapping elsewhere on the row triggers
        // nothing from this adapter. The listener captures the entry bound at this time.
        customCategoryListViewHolder.btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.gonggaLog("CustomCategorySelectAdapter : onClick() : customCategoryName = " + customCategoryList.customCategoryName + ", customCategoryId = " + customCategoryList.customCategoryId);
                onCustomCategorySelectClick.onClick(customCategoryList.customCategoryId, customCategoryList.customCategoryName);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A count of 0 for a null list keeps onBindViewHolder from calling get on null.
        if (customCategoryLists != null) {
            return customCategoryLists.size();
        } else {
            return 0;
        }
    }

    /**
     * A separate nested class from CustomCategoryListAdapter's holder of the same name; binding
     * uses only the name text and select button.
     */
    public static class CustomCategoryListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_custom_category_name;
        Button btn_select;
        RelativeLayout rl_content_row;
        CardView cv_select;

        CustomCategoryListViewHolder(View itemView) {
            super(itemView);

            tv_custom_category_name = itemView.findViewById(R.id.tv_custom_category_name);
            btn_select = itemView.findViewById(R.id.btn_select);
            cv_select = itemView.findViewById(R.id.cv_select);
            rl_content_row = itemView.findViewById(R.id.rl_content_row);
        }
    }
}
