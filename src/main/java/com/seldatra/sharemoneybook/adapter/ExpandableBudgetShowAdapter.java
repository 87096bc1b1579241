/*
 * Shows budgets in a RecyclerView as collapsible groups: one header row per run of consecutive
 * budgets sharing a major id, and, when the group is expanded, one row per budget in that run
 * after it. The constructor builds the flat row list with every group collapsed. It then attaches
 * spending records to headers by major id and to child budgets by category id. Binding reads those
 * sums to show spent/budget text, a percentage and a bar whose width is that percentage of 150dp.
 * Tapping a header moves its child rows between the flat list and the header's invisibleChildren,
 * while getBudgetSum and updateBudgetSum total the whole list for an outside summary view.
 */
package com.seldatra.sharemoneybook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.data.Budget.Budget;
import com.seldatra.sharemoneybook.data.Budget.BudgetFullInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;
import com.seldatra.sharemoneybook.util.GonggaCurrencyUtil;
import com.seldatra.sharemoneybook.util.GonggaCustomCategoryImageUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpandableBudgetShowAdapter extend to RecyclerView.Adapter
 *
 */
public class ExpandableBudgetShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows currently shown, in order. An expanded header is directly followed by its CHILD rows,
     * while a collapsed header keeps them in its invisibleChildren instead.
     */
    private ArrayList<Item> data = new ArrayList<Item>();
    public BudgetFullInfo budgetFullInfo;
    /**
     * Picks budgetIncome over budgetExpense when the rows are built.
     */
    private boolean isIncome = false;
    private boolean isRoomOwner = false;
    private OnBudgetSettingClick mCallback;

    /**
     * Spending records to distribute. addItemPriceInfo removes each record it assigns to a header,
     * so the list object the caller passed in shrinks.
     */
    private ArrayList<ItemBaseInfo> itemBaseInfoArray;

    public ExpandableBudgetShowAdapter(BudgetFullInfo mBudgetFullInfo, ArrayList<ItemBaseInfo> mItemBaseInfoArray, boolean isIncome, boolean isRoomOwner, OnBudgetSettingClick mCallback)
    {
        this.budgetFullInfo = mBudgetFullInfo;
        this.itemBaseInfoArray = mItemBaseInfoArray;
        this.isIncome = isIncome;
        this.mCallback = mCallback;
        this.isRoomOwner = isRoomOwner;
        // Must come after the assignments above, because it reads budgetFullInfo, isIncome and
        // itemBaseInfoArray.
        makeItemArrayList();
    }

    /**
     * View type codes, also stored in Item.type. getItemViewType passes Item.type straight
     * through, so onCreateViewHolder only sees these two values for rows built here.
     */
    public final static int HEADER = 0;
    public final static int CHILD = 1;

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflates with attachToRoot false because the RecyclerView attaches the row itself; any
        // other type falls through to the null return.
        switch (viewType) {
            case HEADER:
                View headerLayout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.budget_show_header_row, viewGroup, false);
                ExpandableBudgetHeaderViewHolder header = new ExpandableBudgetHeaderViewHolder(headerLayout);
                return header;
            case CHILD:
                View contentLayout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.budget_show_content_row, viewGroup, false);
                ExpandableBudgetContentViewHolder child = new ExpandableBudgetContentViewHolder(contentLayout);
                return child;
            default:
                break;
        }

        return null;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Rows are bound by their current place in data, which shifts as groups expand and
        // collapse.
        final Item item = data.get(position);

        switch (item.type) {
            case HEADER:
            {
                final ExpandableBudgetHeaderViewHolder expandableBudgetHeaderViewHolder = (ExpandableBudgetHeaderViewHolder) holder;
                expandableBudgetHeaderViewHolder.refferalItem = item;
                // majorImgId is text and must parse as an integer, or parseInt throws
                // NumberFormatException.
                expandableBudgetHeaderViewHolder.ivCategory.setImageResource(GonggaCustomCategoryImageUtil.getMajorCategoryImageDrawableId(Integer.parseInt(item.budget.majorImgId)));
                expandableBudgetHeaderViewHolder.tvMajorCategory.setText(item.budget.majorString);

                // Only null or the exact text "0.000" counts as no major budget; in that case the
                // header shows the sum of its children's budgets.
                if (item.budget.majorBudgetPrice == null || "0.000".equals(item.budget.majorBudgetPrice)) {
                    // no budget on the major category: sum up the budgets of its children
                    Double sumPrice = 0.0;
                    // With invisibleChildren null the group is expanded, so its children are the
                    // rows after this one, up to the next header or the end of data. Otherwise
                    // they are stored in invisibleChildren. Both paths give the same sum for the
                    // same group.
                    if (item.invisibleChildren == null) {
                        for (int i = position + 1; i < data.size(); i++) {
                            Item childItem = data.get(i);
                            if (childItem.type == HEADER) break;
                            // A subBudgetPrice that is null or not a number makes parseDouble
                            // throw; the child is logged and skipped, so it adds nothing.
                            try {
                                double d = Double.parseDouble(childItem.budget.subBudgetPrice);
                                sumPrice = sumPrice + d;
                            } catch (Exception e) {
                                Utils.gonggaLog(e.toString());
                            }
                        }
                    } else {
                        for (int i = 0; i < item.invisibleChildren.size(); i++) {
                            Item childItem = item.invisibleChildren.get(i);
                            try {
                                double d = Double.parseDouble(childItem.budget.subBudgetPrice);
                                sumPrice = sumPrice + d;
                            } catch (Exception e) {
                                Utils.gonggaLog(e.toString());
                            }
                        }
                    }

                    // No budget anywhere in the group: only the spent amount is shown, and the
                    // percentage and both bars are hidden.
                    if (sumPrice == 0) {
                        // hide donut chart

                        String moneyBudgetItemPrice = GonggaCurrencyUtil.getGonggaCurrencyFormat(Double.toString(item.budget.itemPriceSumForSameMajorId));
                        expandableBudgetHeaderViewHolder.tv_item_price_sum.setText(moneyBudgetItemPrice);
                        expandableBudgetHeaderViewHolder.tv_percentage.setVisibility(View.GONE);
                        expandableBudgetHeaderViewHolder.cv_item_price_sum_chart.setVisibility(View.GONE);
                        expandableBudgetHeaderViewHolder.cv_budget_chart.setVisibility(View.GONE);
                    } else {
                        String moneyBudgetPrice = GonggaCurrencyUtil.getGonggaCurrencyFormat(Double.toString(sumPrice));
                        String moneyBudgetItemPrice = GonggaCurrencyUtil.getGonggaCurrencyFormat(Double.toString(item.budget.itemPriceSumForSameMajorId));
                        // Example: 1500 spent against child budgets of 1200 and 800 gives sumPrice
                        // 2000 and percentValue 75.0.
                        double percentValue = item.budget.itemPriceSumForSameMajorId / sumPrice * 100;
                        // set text
                        String textMoneyString = moneyBudgetItemPrice + "/" + moneyBudgetPrice;
                        // String.format uses the default locale, so the decimal separator follows
                        // the device, giving for example "(75.0%)" or "(75,0%)".
                        String percentageString = "(" + String.format("%.1f", percentValue) + "%)";

                        float maxWidth = Utils.convertDpToPixel(150, GlobalApplication.getGlobalApplicationContext());
                        // The bar scales linearly against 150dp. Where 150dp is 300px, 75 percent
                        // gives 225px. Above 100 percent the bar is wider than 150dp, so 120
                        // percent gives 360px.
                        int chartWidth = (int) (maxWidth * percentValue / 100);

                        Utils.gonggaLog("maxWidth = " + String.valueOf(maxWidth));
                        Utils.gonggaLog("chartWidth = " + String.valueOf(chartWidth));

                        expandableBudgetHeaderViewHolder.cv_item_price_sum_chart.getLayoutParams().width = chartWidth;

                        expandableBudgetHeaderViewHolder.tv_percentage.setText(percentageString);

                        int percentageColor = GlobalApplication.getGlobalApplicationContext().getResources().getColor(R.color.gonggaLabelBlack);
                        // Spending above the budget shows the percentage in red; otherwise the
                        // label colour is used.
                        if (percentValue > 100) {
                            percentageColor = GlobalApplication.getGlobalApplicationContext().getResources().getColor(R.color.gonggaRed);
                        }
                        expandableBudgetHeaderViewHolder.tv_percentage.setTextColor(percentageColor);

                        expandableBudgetHeaderViewHolder.tv_item_price_sum.setText(textMoneyString);
                        expandableBudgetHeaderViewHolder.tv_percentage.setVisibility(View.VISIBLE);
                        expandableBudgetHeaderViewHolder.cv_item_price_sum_chart.setVisibility(View.VISIBLE);
                        expandableBudgetHeaderViewHolder.cv_budget_chart.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A major budget is set, so it is used directly and the children's budgets
                    // play no part in this header.
                    String moneyBudgetPrice = GonggaCurrencyUtil.getGonggaCurrencyFormat(item.budget.majorBudgetPrice);
                    String moneyBudgetItemPrice = GonggaCurrencyUtil.getGonggaCurrencyFormat(Double.toString(item.budget.itemPriceSumForSameMajorId));
                    // Example: 450 spent against a major budget of "600.000" gives 75.0 percent.
                    double percentValue = item.budget.itemPriceSumForSameMajorId / Double.parseDouble(item.budget.majorBudgetPrice) * 100;
                    // set text
                    String textMoneyString = moneyBudgetItemPrice + "/" + moneyBudgetPrice;
                    String percentageString = "(" + String.format("%.1f", percentValue) + "%)";

                    float maxWidth = Utils.convertDpToPixel(150, GlobalApplication.getGlobalApplicationContext());
                    int chartWidth = (int) (maxWidth * percentValue / 100);

                    Utils.gonggaLog("maxWidth = " + String.valueOf(maxWidth));
                    Utils.gonggaLog("chartWidth = " + String.valueOf(chartWidth));

                    expandableBudgetHeaderViewHolder.cv_item_price_sum_chart.getLayoutParams().width = chartWidth;

                    expandableBudgetHeaderViewHolder.tv_percentage.setText(percentageString);

                    int percentageColor = GlobalApplication.getGlobalApplicationContext().getResources().getColor(R.color.gonggaLabelBlack);
                    if (percentValue > 100) {
                        percentageColor = GlobalApplication.getGlobalApplicationContext().getResources().getColor(R.color.gonggaRed);
                    }
                    expandableBudgetHeaderViewHolder.tv_percentage.setTextColor(percentageColor);

                    expandableBudgetHeaderViewHolder.tv_item_price_sum.setText(textMoneyString);
                    expandableBudgetHeaderViewHolder.tv_percentage.setVisibility(View.VISIBLE);
                    expandableBudgetHeaderViewHolder.cv_item_price_sum_chart.setVisibility(View.VISIBLE);
                    expandableBudgetHeaderViewHolder.cv_budget_chart.setVisibility(View.VISIBLE);
                }

                expandableBudgetHeaderViewHolder.tvMajorNo.setText(item.budget.majorId);

                // The minus icon marks an expanded group and the plus icon a collapsed one,
                // matching the invisibleChildren state.
                if (item.invisibleChildren == null) {
                    expandableBudgetHeaderViewHolder.ivExpand.setImageResource(R.drawable.circle_minus75);
                } else {
                    expandableBudgetHeaderViewHolder.ivExpand.setImageResource(R.drawable.circle_plus75);
                }

                // The listener is replaced on every bind, so it always acts on the item bound last
                // to this holder.
                expandableBudgetHeaderViewHolder.rlMajorCategory.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // collapse/expand

                                if (item.invisibleChildren == null) {
                                    item.invisibleChildren = new ArrayList<>();
                                    int count = 0;
                                    // The position is looked up again at click time through
                                    // refferalItem, because the bind-time position is stale once
                                    // groups above have expanded or collapsed. indexOf compares by
                                    // identity here, since Item does not override equals.
                                    int pos = ExpandableBudgetShowAdapter.this.data.indexOf(expandableBudgetHeaderViewHolder.refferalItem);
                                    // Collapse: moves every consecutive CHILD row after the header
                                    // out of data into invisibleChildren, keeping their order, and
                                    // stops at the next header or the end of the list.
                                    while (ExpandableBudgetShowAdapter.this.data.size() > pos + 1 && ExpandableBudgetShowAdapter.this.data.get(pos + 1).type == CHILD) {
                                        item.invisibleChildren.add(ExpandableBudgetShowAdapter.this.data.remove(pos + 1));
                                        count++;
                                    }

                                    // Reports exactly which rows left so the RecyclerView can
                                    // animate the change; the header itself is not rebound.
                                    ExpandableBudgetShowAdapter.this.notifyItemRangeRemoved(pos + 1, count);
                                    expandableBudgetHeaderViewHolder.ivExpand.setImageResource(R.drawable.circle_plus75);
                                } else {
                                    // Expand: puts the stored children back right after the header
                                    // in their saved order. Example: a header at 3 with two
                                    // children inserts them at 4 and 5, index ends at 6, and 6 - 3
                                    // - 1 = 2 rows are reported inserted.
                                    int pos = ExpandableBudgetShowAdapter.this.data.indexOf(expandableBudgetHeaderViewHolder.refferalItem);
                                    int index = pos + 1;
                                    for (Item i : item.invisibleChildren) {
                                        ExpandableBudgetShowAdapter.this.data.add(index, i);
                                        index++;
                                    }
                                    ExpandableBudgetShowAdapter.this.notifyItemRangeInserted(pos + 1, index - pos - 1);
                                    expandableBudgetHeaderViewHolder.ivExpand.setImageResource(R.drawable.circle_minus75);
                                    // Clearing the list marks the group as expanded for binding,
                                    // for getBudgetSum and for the next click.
                                    item.invisibleChildren = null;
                                }
                            }
                        }
                );
            }
            break;
            case CHILD:
            {
                ExpandableBudgetContentViewHolder expandableBudgetContentViewHolder = (ExpandableBudgetContentViewHolder) holder;
                expandableBudgetContentViewHolder.refferalItem = item;
                String moneyBudgetPrice;
                String moneyBudgetItemPrice;
                expandableBudgetContentViewHolder.tvSubCategory.setText(item.budget.subString);
                expandableBudgetContentViewHolder.tvSubNo.setText(item.budget.subId);

                Utils.gonggaLog("item.budget.subBudgetPrice = " + item.budget.subBudgetPrice);
                Utils.gonggaLog("item.budget.itemPriceSumForSameCategoryId = " + item.budget.itemPriceSumForSameCategoryId);

                // Same no-budget rule as the header: null or "0.000" shows only the spent amount
                // and hides the percentage and bars.
                if(item.budget.subBudgetPrice == null || "0.000".equals(item.budget.subBudgetPrice)) {
                    moneyBudgetItemPrice = GonggaCurrencyUtil.getGonggaCurrencyFormat(Double.toString(item.budget.itemPriceSumForSameCategoryId));
                    expandableBudgetContentViewHolder.tv_item_price_sum.setText(moneyBudgetItemPrice);
                    expandableBudgetContentViewHolder.tv_percentage.setVisibility(View.GONE);
                    expandableBudgetContentViewHolder.cv_item_price_sum_chart.setVisibility(View.GONE);
                    expandableBudgetContentViewHolder.cv_budget_chart.setVisibility(View.GONE);
                } else {
                    moneyBudgetPrice = GonggaCurrencyUtil.getGonggaCurrencyFormat(item.budget.subBudgetPrice);
                    moneyBudgetItemPrice = GonggaCurrencyUtil.getGonggaCurrencyFormat(Double.toString(item.budget.itemPriceSumForSameCategoryId));
                    // Example: 90 spent against "120.000" gives 75.0 percent, drawn on the same
                    // 150dp scale as the header.
                    double percentValue = item.budget.itemPriceSumForSameCategoryId / Double.parseDouble(item.budget.subBudgetPrice) * 100;
                    // set text
                    String textMoneyString = moneyBudgetItemPrice + "/" + moneyBudgetPrice;
                    String percentageString = "(" + String.format("%.1f", percentValue) + "%)";

                    float maxWidth = Utils.convertDpToPixel(150, GlobalApplication.getGlobalApplicationContext());
                    int chartWidth = (int)(maxWidth * percentValue / 100);

                    expandableBudgetContentViewHolder.cv_item_price_sum_chart.getLayoutParams().width = chartWidth;

                    expandableBudgetContentViewHolder.tv_percentage.setText(percentageString);

                    int percentageColor = GlobalApplication.getGlobalApplicationContext().getResources().getColor(R.color.gonggaLabelBlack);
                    if(percentValue > 100) {
                        percentageColor = GlobalApplication.getGlobalApplicationContext().getResources().getColor(R.color.gonggaRed);
                    }
                    expandableBudgetContentViewHolder.tv_percentage.setTextColor(percentageColor);

                    expandableBudgetContentViewHolder.tv_item_price_sum.setText(textMoneyString);
                    expandableBudgetContentViewHolder.tv_percentage.setVisibility(View.VISIBLE);
                    expandableBudgetContentViewHolder.cv_item_price_sum_chart.setVisibility(View.VISIBLE);
                    expandableBudgetContentViewHolder.cv_budget_chart.setVisibility(View.VISIBLE);
                }

                // Child rows only log a click.
                expandableBudgetContentViewHolder.rlSubCategory.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.gonggaLog("ExpandableBudgetSettingyAdapter: onClick");
                        }
                    }
                );
            }
            break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).type;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * One row, either a header or a child of a group. For a header, a null invisibleChildren means
     * expanded, and a non-null list means collapsed and holds the child rows; child rows leave it
     * null.
     */
    public static class Item {
        public int type;
        /**
         * A header shares its Budget object with its group's first child, so sums written through
         * one are seen through the other.
         */
        public Budget budget;
        public List<Item> invisibleChildren;

        public Item() {
        }

        public Item(int type, Budget budget) {
            this.type = type;
            this.budget = budget;
        }
    }

    /**
     * Caches the header row's views once per inflated layout, so binding does not look them up
     * again.
     */
    public static class ExpandableBudgetHeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCategory;
        ImageView ivExpand;
        TextView tvMajorCategory;
        TextView tvMajorNo;
        TextView tv_item_price_sum;
        RelativeLayout rlMajorCategory;
        LinearLayout ll_sum_price;
        CardView cv_item_price_sum_chart;
        CardView cv_budget_chart;
        TextView tv_percentage;

        /**
         * Row this holder last showed; the click handler uses it to find the header's current
         * position.
         */
        Item refferalItem;

        ExpandableBudgetHeaderViewHolder(View itemView) {
            super(itemView);

            ivCategory = itemView.findViewById(R.id.iv_category);
            ivExpand = itemView.findViewById(R.id.iv_expand);
            tvMajorCategory = itemView.findViewById(R.id.tv_major_category);
            rlMajorCategory = itemView.findViewById(R.id.rl_major_category);
            tvMajorNo = itemView.findViewById(R.id.tv_major_no);

            ll_sum_price = itemView.findViewById(R.id.ll_sum_price);
            cv_item_price_sum_chart = itemView.findViewById(R.id.cv_item_price_sum_chart);
            cv_budget_chart = itemView.findViewById(R.id.cv_budget_chart);
            tv_item_price_sum = itemView.findViewById(R.id.tv_item_price_sum);
            tv_percentage = itemView.findViewById(R.id.tv_percentage);
        }
    }

    /**
     * Caches the child row's views, looked up once when the layout is inflated.
     */
    public static class ExpandableBudgetContentViewHolder extends RecyclerView.ViewHolder {
        TextView tvSubCategory;
        RelativeLayout rlSubCategory;
        ImageView ivCheckmark;
        TextView tvSubNo;
        TextView tv_item_price_sum;
        LinearLayout ll_sum_price;
        CardView cv_item_price_sum_chart;
        CardView cv_budget_chart;
        TextView tv_percentage;

        Item refferalItem;

        ExpandableBudgetContentViewHolder(View itemView) {
            super(itemView);
            tvSubCategory = itemView.findViewById(R.id.tv_sub_category);
            rlSubCategory = itemView.findViewById(R.id.rl_sub_category);
            ivCheckmark = itemView.findViewById(R.id.iv_checkmark);
            tvSubNo = itemView.findViewById(R.id.tv_sub_no);

            ll_sum_price = itemView.findViewById(R.id.ll_sum_price);
            cv_item_price_sum_chart = itemView.findViewById(R.id.cv_item_price_sum_chart);
            cv_budget_chart = itemView.findViewById(R.id.cv_budget_chart);
            tv_item_price_sum = itemView.findViewById(R.id.tv_item_price_sum);
            tv_percentage = itemView.findViewById(R.id.tv_percentage);
        }
    }

    /**
     * Rebuilds the rows from budgetFullInfo and keeps expanded each group that was expanded
     * before, pairing old and new rows by index. This needs the old and new lists to have the same
     * groups, in the same order, with the same child counts. Price sums are not recomputed here,
     * and no notify call is made.
     */
    public void refreshItemArrayList() {
        ArrayList<Item> newData = getItemArrayList();

        // newData grows as children are inserted, so the loop also visits the inserted CHILD rows.
        // Their old counterparts are CHILD rows too and are skipped, and the indexes stay aligned
        // because data has those same children at the same places.
        for (int i = 0; i<newData.size(); i++) {
            Item item = newData.get(i);
            Item oldItem = ExpandableBudgetShowAdapter.this.data.get(i);
            if (oldItem.type == HEADER && oldItem.invisibleChildren == null) {
                int index = i + 1;
                for (Item j : item.invisibleChildren) {
                    newData.add(index, j);
                    index++;
                }
                item.invisibleChildren = null;
            }
        }
        ExpandableBudgetShowAdapter.this.data = newData;
    }

    public ArrayList<Item> getItemArrayList() {
        ArrayList<Item> newData = new ArrayList<Item>();
        newData.clear();
        // Budgets are grouped in their given order. Only consecutive entries with the same majorId
        // share a header, and a majorId that appears again later starts a new group. The list must
        // hold at least one budget, because get(0) is read unconditionally.
        ArrayList<Budget> budgetArray = isIncome ? budgetFullInfo.budgetIncome : budgetFullInfo.budgetExpense;

        // one collapsed header per major id, its budgets as hidden children
        Budget budget = budgetArray.get(0);
        String majorNoString = budget.majorId;
        // The header takes the first budget of its run, and that same budget is also added as the
        // first child, so every group has at least one child.
        Item majorItem = new Item(HEADER, budget);
        newData.add(majorItem);
        majorItem.invisibleChildren = new ArrayList<>();
        majorItem.invisibleChildren.add(new Item(CHILD, budget));

        // Example: majorIds 1, 1, 2 give two headers, the first holding two children and the
        // second one. The returned list holds only the two headers, all collapsed.
        for (int i = 1; i < budgetArray.size(); i++) {
            budget = budgetArray.get(i);
            if (majorNoString.equals(budget.majorId)) {
                majorItem.invisibleChildren.add(new Item(CHILD, budget));
            } else {
                majorNoString = budget.majorId;
                majorItem = new Item(HEADER, budget);
                newData.add(majorItem);
                majorItem.invisibleChildren = new ArrayList<>();
                majorItem.invisibleChildren.add(new Item(CHILD, budget));
            }
        }
        return newData;
    }

    public void makeItemArrayList()
    {
        // Starts with every group collapsed, which addItemPriceInfo relies on because it walks
        // each row's invisibleChildren.
        ExpandableBudgetShowAdapter.this.data = getItemArrayList();
        addItemPriceInfo();
    }

    /**
     * Attaches spending records in two passes: first to headers by major id, then from each
     * header's records to its children by category id. Sums are added with +=, so they build on
     * whatever the Budget objects already hold.
     */
    private void addItemPriceInfo() {
        for (int i = 0; i < data.size(); i++) {
            Item item = data.get(i);
            // Ids are compared as integers, so "01" and "1" match; a non-numeric id makes parseInt
            // throw.
            int majorId = Integer.parseInt(item.budget.majorId);
            if (itemBaseInfoArray != null) {
                for (int j = 0; j < itemBaseInfoArray.size(); j++) {
                    ItemBaseInfo itemBaseInfo = itemBaseInfoArray.get(j);
                    // Records whose isActive is exactly "0" are skipped and stay in
                    // itemBaseInfoArray.
                    if (!"0".equals(itemBaseInfo.isActive)) {
                        int majorIdTemp = Integer.parseInt(itemBaseInfo.majorId);
                        if (item.type == HEADER && majorId == majorIdTemp) {
                            item.budget.arrayListItemBaseInfoForSameMajorId.add(itemBaseInfo);
                            item.budget.itemPriceSumForSameMajorId += Double.parseDouble(itemBaseInfo.price);
                            // A matched record is removed, so it counts under the first matching
                            // header only; a majorId split over two groups gives all its records
                            // to the earlier group. j-- keeps the loop from skipping the element
                            // that slides into slot j.
                            itemBaseInfoArray.remove(j);
                            j--;
                        }
                    }
                }
            }
        }

        for(int i=0; i<data.size(); i++) {
            Item item = data.get(i);
            ArrayList<ItemBaseInfo> arrayList = item.budget.arrayListItemBaseInfoForSameMajorId;
            // invisibleChildren is non-null here because this runs right after the collapsed list
            // is built.
            for(int j=0;j<item.invisibleChildren.size();j++) {
                Item item2 = item.invisibleChildren.get(j);
                int categoryId = Integer.parseInt(item2.budget.categoryId);
                // Children only see records already matched to their own header, so a category sum
                // never includes spending from another major. Records are not removed in this
                // pass, so two children with the same categoryId both count the same record.
                for(int k=0;k<arrayList.size();k++) {
                    ItemBaseInfo itemBaseInfo = arrayList.get(k);
                    int categoryIdTemp = Integer.parseInt(itemBaseInfo.categoryId);
                    if(categoryId == categoryIdTemp) {
                        item2.budget.arrayListItemBaseInfoForSameCategoryId.add(itemBaseInfo);
                        item2.budget.itemPriceSumForSameCategoryId += Double.parseDouble(itemBaseInfo.price);
                    }
                }
            }
        }
        Utils.gonggaLog("end of method");
    }

    /**
     * Totals the budgets of all groups, whether expanded or collapsed. Example: major A budgeted
     * 1000 with children 300 and 400, plus major B unbudgeted with children 200 and "0.000", gives
     * 1000 + 200 = 1200.
     */
    public double getBudgetSum() {
        Utils.gonggaLog("ExpandableBudgetShowAdapter: getBudgetSum");

        Double budgetSumPrice = 0.0;
        Utils.gonggaLog("ExpandableBudgetShowAdapter: getBudgetSum: data.size() = " + data.size());

        // a major budget replaces the budgets of its children
        boolean isHideChild = false;

        for (int i = 0; i < data.size(); i++) {
            Utils.gonggaLog("ExpandableBudgetShowAdapter: getBudgetSum: i = " + i);
            Item item = data.get(i);
            if (item.type == HEADER) {
                Utils.gonggaLog("ExpandableBudgetShowAdapter: getBudgetSum: HEADER");
                // Each header resets the flag, so a major budget hides only the children of its
                // own group.
                isHideChild = false;
                if(item.budget.majorBudgetPrice == null || "0.000".equals(item.budget.majorBudgetPrice)) {

                } else {
                    Utils.gonggaLog("ExpandableBudgetShowAdapter: updateBudgetSum: item.budget.majorBudgetPrice = " + item.budget.majorBudgetPrice);
                    Double priceInString = Double.parseDouble(item.budget.majorBudgetPrice);
                    budgetSumPrice += priceInString;
                    isHideChild = true;
                }

                // A collapsed group's children are counted here. An expanded group has
                // invisibleChildren null, and its children are counted as CHILD rows below, so
                // each child is counted once.
                if(item.invisibleChildren != null) {
                    for (int j = 0; j < item.invisibleChildren.size(); j++) {
                        Item childItem = item.invisibleChildren.get(j);
                        if (childItem.budget.subBudgetPrice == null || "0.000".equals(childItem.budget.subBudgetPrice)) {

                        } else {
                            Utils.gonggaLog("ExpandableBudgetShowAdapter: getBudgetSum: childItem.budget.subBudgetPrice = " + childItem.budget.subBudgetPrice);
                            if (!isHideChild) {
                                Double priceInString = Double.parseDouble(childItem.budget.subBudgetPrice);
                                budgetSumPrice += priceInString;
                            }
                        }
                    }
                }

            } else {
                Utils.gonggaLog("ExpandableBudgetShowAdapter: getBudgetSum: CHILD");
                if (item.budget.subBudgetPrice == null || "0.000".equals(item.budget.subBudgetPrice)) {

                } else {
                    Utils.gonggaLog("ExpandableBudgetShowAdapter: getBudgetSum: item.budget.subBudgetPrice = " + item.budget.subBudgetPrice);
                    // isHideChild still holds the value set by this row's header, because the
                    // CHILD rows of an expanded group follow it directly.
                    if (!isHideChild) {
                        Double priceInString = Double.parseDouble(item.budget.subBudgetPrice);
                        budgetSumPrice += priceInString;
                    }
                }
            }
        }
        return budgetSumPrice;
    }

    /**
     * Fills an outside summary view with total spent over total budget, using the same text,
     * colour and bar rules as a header row.
     */
    public void updateBudgetSum(TextView tv_percentage, TextView tv_item_price_sum, CardView cv_budget_chart, CardView cv_item_price_sum_chart) {

        Utils.gonggaLog("ExpandableBudgetShowAdapter: updateBudgetSum");

        Double budgetSumPrice = getBudgetSum();
        Double sumPrice = 0.0;

        // The spent total comes from header sums only, and each record was counted under at most
        // one header, so nothing is counted twice. Example: 900 spent against a total budget of
        // 1200 gives 75.0 percent.
        for (int i = 0; i<data.size();i++) {
            Item item = data.get(i);
            if (item.type == HEADER) {
                sumPrice += item.budget.itemPriceSumForSameMajorId;
            }
        }

        // With a budget total of 0 this division gives Infinity or NaN. The text is still set, but
        // the percentage and bars are hidden below.
        double percentValue = sumPrice / budgetSumPrice * 100;

        String moneyBudgetItemPrice = GonggaCurrencyUtil.getGonggaCurrencyFormat(Double.toString(sumPrice));
        String moneyBudgetPrice = GonggaCurrencyUtil.getGonggaCurrencyFormat(Double.toString(budgetSumPrice));

        // set text
        String textMoneyString = moneyBudgetItemPrice + "/" + moneyBudgetPrice;
        String percentageString = "(" + String.format("%.1f", percentValue) + "%)";

        float maxWidth = Utils.convertDpToPixel(150, GlobalApplication.getGlobalApplicationContext());
        int chartWidth = (int)(maxWidth * percentValue / 100);

        Utils.gonggaLog("ExpandableBudgetShowAdapter: updateBudgetSum: maxWidth = " + maxWidth);
        Utils.gonggaLog("ExpandableBudgetShowAdapter: updateBudgetSum: percentValue = " + percentValue);
        Utils.gonggaLog("ExpandableBudgetShowAdapter: updateBudgetSum: chartWidth = " + chartWidth);

        ViewGroup.LayoutParams layoutParams = cv_item_price_sum_chart.getLayoutParams();
        layoutParams.width = chartWidth;
        // Assigning the params back requests a new layout, so the bar width also changes on a view
        // that is already on screen.
        cv_item_price_sum_chart.setLayoutParams(layoutParams);

        tv_percentage.setText(percentageString);

        int percentageColor = GlobalApplication.getGlobalApplicationContext().getResources().getColor(R.color.gonggaLabelBlack);
        if(percentValue > 100) {
            percentageColor = GlobalApplication.getGlobalApplicationContext().getResources().getColor(R.color.gonggaRed);
        }
        tv_percentage.setTextColor(percentageColor);

        tv_item_price_sum.setText(textMoneyString);

        // in case of no budget
        if (budgetSumPrice != 0) {
            tv_percentage.setVisibility(View.VISIBLE);
            cv_item_price_sum_chart.setVisibility(View.VISIBLE);
            cv_budget_chart.setVisibility(View.VISIBLE);
        } else {
            tv_percentage.setVisibility(View.GONE);
            cv_item_price_sum_chart.setVisibility(View.GONE);
            cv_budget_chart.setVisibility(View.GONE);
        }
    }
}
