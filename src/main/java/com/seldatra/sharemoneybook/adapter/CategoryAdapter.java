/*
 * Shows the income or expense categories of a CategoryFullInfo as one flat RecyclerView list,
 * where each run of entries sharing a major id is preceded by a header row. The constructor builds
 * two parallel, position-indexed lists once: one of view types and one of indices into the chosen
 * category list. getItemCount, getItemViewType and onBindViewHolder all read these lists.
 * onCreateViewHolder picks the header or content layout by view type, and binding fills a header
 * with the major icon and name or a content row with the sub name. The remaining overrides only
 * log and then call the superclass.
 */
package com.seldatra.sharemoneybook.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.data.Category.CategoryBaseInfo;
import com.seldatra.sharemoneybook.data.Category.CategoryFullInfo;
import com.seldatra.sharemoneybook.util.GonggaCustomCategoryImageUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Source of both category lists; the adapter reads it when building positions and again on
     * every bind.
     */
    private CategoryFullInfo categoryFullInfo;
    /**
     * Chooses the income or expense list; both calculateCategoryTypeArrayList and onBindViewHolder
     * branch on it, so the indices stay valid only because it is set once in the constructor.
     */
    private boolean isIncome = false;
    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder to choose a layout.
     */
    private final static int CATEGORY_TYPE_NORMAL = 0;
    private final static int CATEGORY_TYPE_HEADER = 1;

    /**
     * View type per adapter position; it always has the same length as categoryIndexArrayList.
     */
    private ArrayList<Integer> categoryTypeArrayList = new ArrayList<Integer>();
    /**
     * Per adapter position, the index into the selected base info list; its size is the item
     * count.
     */
    private ArrayList<Integer> categoryIndexArrayList = new ArrayList<Integer>();

    public CategoryAdapter(CategoryFullInfo categoryFullInfo, boolean isIncome) {
        this.categoryFullInfo = categoryFullInfo;
        this.isIncome = isIncome;

        // This is the only call that fills the position lists, so later changes to
        // categoryFullInfo do not change the rows shown.
        calculateCategoryTypeArrayList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than the header value gets a content row.
        if (viewType == CATEGORY_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_header_row, parent, false);
            return new CategoryHeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_content_row, parent, false);
            return new CategoryContentViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int majorCategoryId = 0;

        int categoryViewType = getItemViewType(position);
        // A header and its group's first content row hold the same index, so the header shows
        // majorString of the group's first entry.
        int categoryIndex = categoryIndexArrayList.get(position).intValue();
        Utils.gonggaLog("CategoryAdapter : onBindViewHolder() index = " + categoryIndex + ", position = " + position);

        CategoryBaseInfo categoryBaseInfo = null;
        if (isIncome == true) {
            categoryBaseInfo =  categoryFullInfo.categoryBaseInfoIncome.get(categoryIndex);
        } else {
            categoryBaseInfo = categoryFullInfo.categoryBaseInfoExpense.get(categoryIndex);
        }

        // majorId is kept as a String and must parse as an int, or Integer.parseInt throws
        // NumberFormatException during binding.
        majorCategoryId = Integer.parseInt(categoryBaseInfo.majorId);

        if (categoryViewType == CATEGORY_TYPE_HEADER) {
            Drawable categoryDrawable = ContextCompat.getDrawable(GlobalApplication.getGlobalApplicationContext(),
                    GonggaCustomCategoryImageUtil.getMajorCategoryImageDrawableId(majorCategoryId));

            CategoryHeaderViewHolder categoryHeaderViewHolder = (CategoryHeaderViewHolder)holder;

            categoryHeaderViewHolder.ivCategory.setImageDrawable(categoryDrawable);

            // The expand icon is always the same plus drawable; nothing in this adapter changes
            // it.
            Drawable expandDrawable = ContextCompat.getDrawable(GlobalApplication.getGlobalApplicationContext(),
                    R.drawable.circle_plus75);

            categoryHeaderViewHolder.ivExpand.setImageDrawable(expandDrawable);

            categoryHeaderViewHolder.tvMajorCategory.setText(categoryBaseInfo.majorString);
        } else {
            CategoryContentViewHolder categoryContentViewHolder = (CategoryContentViewHolder)holder;

            categoryContentViewHolder.tvSubCategory.setText(categoryBaseInfo.subString);

        }

    }

    @Override
    public int getItemCount() {
        Utils.gonggaLog("CategoryAdapter : getItemCount() = " + categoryIndexArrayList.size());
        return categoryIndexArrayList.size();
    }

    public static class CategoryHeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCategory;
        ImageView ivExpand;
        TextView tvMajorCategory;

        CategoryHeaderViewHolder(View itemView) {
            super(itemView);

            ivCategory = itemView.findViewById(R.id.iv_category);
            ivExpand = itemView.findViewById(R.id.iv_expand);
            tvMajorCategory = itemView.findViewById(R.id.tv_major_category);
        }
    }

    public static class CategoryContentViewHolder extends RecyclerView.ViewHolder {
        TextView tvSubCategory;

        CategoryContentViewHolder(View itemView) {
            super(itemView);

            tvSubCategory = itemView.findViewById(R.id.tv_sub_category);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView passes this value to onCreateViewHolder as viewType.
        return categoryTypeArrayList.get(position).intValue();
    }

    // Each major category gets a header row followed by its sub category rows;
    // the first sub category of a group shares its index with the header.
    private void calculateCategoryTypeArrayList() {
        categoryTypeArrayList.clear();
        categoryIndexArrayList.clear();

        ArrayList<CategoryBaseInfo> tmpCategoryBaseInfoArrayList;

        if (isIncome == true) {
            tmpCategoryBaseInfoArrayList = categoryFullInfo.categoryBaseInfoIncome;
        } else {
            tmpCategoryBaseInfoArrayList = categoryFullInfo.categoryBaseInfoExpense;
        }

        // Element 0 is read unconditionally, so the selected list must contain at least one entry.
        String previousMajorId = tmpCategoryBaseInfoArrayList.get(0).majorId;
        int index = 0;

        // The first entry always opens a group, so the list starts with a header and a content
        // row, both at index 0.
        categoryTypeArrayList.add(Integer.valueOf(CATEGORY_TYPE_HEADER));
        categoryIndexArrayList.add(Integer.valueOf(index));

        categoryTypeArrayList.add(Integer.valueOf(CATEGORY_TYPE_NORMAL));
        categoryIndexArrayList.add(Integer.valueOf(index));

        // After each step, index equals i. Every entry therefore gets exactly one content row at
        // its own index, plus a header when its major id differs from the entry before it.
        // Example: major ids A, A, B give types H,N,N,H,N and indices 0,0,1,2,2, which is five
        // rows for three entries.
        for (int i = 1;i < tmpCategoryBaseInfoArrayList.size(); i++) {
            CategoryBaseInfo categoryBaseInfo = tmpCategoryBaseInfoArrayList.get(i);

            // Only neighbouring entries are compared, so entries of one major must be consecutive;
            // a major that appears again later gets a second header.
            if (previousMajorId.equals(categoryBaseInfo.majorId)) {
                categoryTypeArrayList.add(Integer.valueOf(CATEGORY_TYPE_NORMAL));
                categoryIndexArrayList.add(Integer.valueOf(++index));
            } else {
                previousMajorId = categoryBaseInfo.majorId;
                categoryTypeArrayList.add(Integer.valueOf(CATEGORY_TYPE_HEADER));
                categoryIndexArrayList.add(Integer.valueOf(++index));

                categoryTypeArrayList.add(Integer.valueOf(CATEGORY_TYPE_NORMAL));
                categoryIndexArrayList.add(Integer.valueOf(index));
            }
        }
    }

    /**
     * These overrides only add logging and keep the superclass behaviour.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Utils.gonggaLog("CategoryAdapter : onAttachedToRecyclerView()");
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        Utils.gonggaLog("CategoryAdapter : onViewRecycled()");
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        Utils.gonggaLog("CategoryAdapter : onBindViewHolder()");
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        Utils.gonggaLog("CategoryAdapter : registerAdapterDataObserver()");
        super.registerAdapterDataObserver(observer);
    }
}
