/*
 * Draws one bar row per month entry. getItemCount rebuilds, from the list given to setData, each
 * month's total of active items of the chosen kind (income or expense) and the largest of those
 * totals. onBindViewHolder then reads those totals by position to set the amount text, the bar
 * colour and the bar's layout weight. Binding therefore relies on RecyclerView calling
 * getItemCount first, and because setData does not notify, a caller must call notifyDataSetChanged
 * after it. A row click hands the month, filtered by source and then by kind, to
 * OnMonthlySummaryClick.
 */
package com.seldatra.sharemoneybook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemMonthInfo;
import com.seldatra.sharemoneybook.util.GonggaCurrencyUtil;
import com.seldatra.sharemoneybook.util.GonggaFilterUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 월별 요약 어댑터
 */
public class MonthlySummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the views of one row; rl_root is the whole-row click target set up in
     * onBindViewHolder.
     */
    public static class MonthlySummaryViewHolder extends RecyclerView.ViewHolder {
        /**
         * 서브번호
         */
        TextView tv_sub_no;

        /**
         * 아이템 합계
         */
        TextView tv_item_price_sum;

        /**
         * CardView 를 이용한 막대그래프
         */
        CardView cv_item_price_sum_chart;
        /**
         * 막대그래프를 나타내는 LinearLayout
         */
        LinearLayout ll_item_price_sum_chart;

        RelativeLayout rl_root;

        MonthlySummaryViewHolder(View itemView) {
            super(itemView);
            tv_sub_no = itemView.findViewById(R.id.tv_sub_no);
            tv_item_price_sum = itemView.findViewById(R.id.tv_item_price_sum);
            cv_item_price_sum_chart = itemView.findViewById(R.id.cv_item_price_sum_chart);
            ll_item_price_sum_chart = itemView.findViewById(R.id.ll_item_price_sum_chart);
            rl_root = itemView.findViewById(R.id.rl_root);
        }
    }
    /**
     * Chooses which items are summed and which bar colour is used: true sums items whose isIncome
     * is "1", false sums all others.
     */
    boolean isIncome;
    /**
     * 요약 데이터를 모아놓은 리스트
     */
    ArrayList<ItemMonthInfo> itemMonthInfoArrayList;
    /**
     * 아이템 합계 어레이리스트
     */
    ArrayList<Double> priceSumArrayList;
    /**
     * 데이터로부터 추출한 아이템 최대합계
     */
    double maxPriceSum;
    /**
     * 요약 정보를 클릭할 때의 콜백 인터페이스
     */
    OnMonthlySummaryClick onMonthlySummaryClick;
    /**
     * Holds the source-filtered month for each entry, null for null months. It is rebuilt in
     * getItemCount and read by position in the click handler.
     */
    ArrayList<ItemMonthInfo> sourceFilteredItemMonthInfoArrayList = new ArrayList<>();
    /**
     * Until setData runs, the month list is null, so getItemCount reports no rows.
     */
    public MonthlySummaryAdapter(OnMonthlySummaryClick onMonthlySummaryClick) {
        priceSumArrayList = new ArrayList<>();
        this.onMonthlySummaryClick = onMonthlySummaryClick;
    }

    /**
     * Only stores the values; the totals are recomputed on the next getItemCount, which the caller
     * triggers with a notify call.
     */
    public void setData(boolean isIncome, ArrayList<ItemMonthInfo> itemMonthInfoArrayList) {
        this.isIncome = isIncome;
        this.itemMonthInfoArrayList = itemMonthInfoArrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.monthly_summary_row, parent, false);
        return new MonthlySummaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MonthlySummaryViewHolder monthlySummaryViewHolder = (MonthlySummaryViewHolder) holder;
        // priceSumArrayList lines up with the month list by index because getItemCount adds one
        // entry per month, and a null month gives 0.
        double priceSum = priceSumArrayList.get(position);

        // %f always writes six fractional digits using the default locale's separator, so in an
        // English locale 1500.0 becomes 1500.000000 before GonggaCurrencyUtil formats it for
        // display.
        String string = String.format(Locale.getDefault(),  "%f", priceSum);
        String formattedString = GonggaCurrencyUtil.getGonggaCurrencyFormat(string);
        monthlySummaryViewHolder.tv_item_price_sum.setText(formattedString);

        int color;
        if (isIncome) {
            color = GlobalApplication.getGlobalApplicationContext().getResources().getColor(R.color.gonggaBlue);
        } else {
            color = GlobalApplication.getGlobalApplicationContext().getResources().getColor(R.color.gonggaRed);
        }
        monthlySummaryViewHolder.cv_item_price_sum_chart.setCardBackgroundColor(color);

        ViewGroup.LayoutParams layoutParams = monthlySummaryViewHolder.cv_item_price_sum_chart.getLayoutParams();
        Utils.gonggaLog("containerWidthPixels = " + (float)layoutParams.width);

        View cv_item_price_sum_chart = monthlySummaryViewHolder.cv_item_price_sum_chart;
        // Each bar's share of the row is its total divided by the largest total: totals of 30000
        // and 60000 give weights 0.5 and 1.0. The zero check keeps the NaN from 0/0 out of the
        // layout when every month is empty. The cast requires the card's parent in
        // monthly_summary_row to be a LinearLayout.
        float weight = (float) (priceSum/maxPriceSum);
        if (priceSum == 0 || maxPriceSum == 0) {
            ((LinearLayout.LayoutParams)cv_item_price_sum_chart.getLayoutParams()).weight = 0f;
        } else {
            ((LinearLayout.LayoutParams)cv_item_price_sum_chart.getLayoutParams()).weight = weight;
        }

        // Rows are numbered from 1, so position 0 shows "1".
        String string_pos = Integer.toString(position+1);
        monthlySummaryViewHolder.tv_sub_no.setText(string_pos);

        monthlySummaryViewHolder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("MonthlySummaryAdapter: monthlySummaryViewHolder: onClick: position = " + position);
                // A null month was stored as a null entry, so clicking its row does nothing.
                ItemMonthInfo itemMonthInfo = sourceFilteredItemMonthInfoArrayList.get(position);
                if (itemMonthInfo == null) {
                    return;
                }
                // The month passed on keeps only items of this adapter's kind, on top of the
                // source filter applied in getItemCount.
                ItemMonthInfo isIncomeFilteredMonthInfo = Utils.getIsIncomeFilteredItemMonthInfo(itemMonthInfo.itemBaseInfoArray, isIncome);
                onMonthlySummaryClick.OnMonthlySummaryClick(isIncomeFilteredMonthInfo, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (itemMonthInfoArrayList == null) {
            return 0;
        }
        // Runs on every count query, so each layout pass filters and sums all months again; this
        // keeps priceSumArrayList and maxPriceSum current for binding.
        getMaxPriceSumAndSourceFilteredItemMonthInfoArrayList();
        return itemMonthInfoArrayList.size();
    }

    /**
     * Clears and refills both lists in month order; the maximum starts at 0, so a negative total
     * never becomes the maximum.
     */
    private void getMaxPriceSumAndSourceFilteredItemMonthInfoArrayList() {
        double tempPriceSum = 0;
        maxPriceSum = 0;
        sourceFilteredItemMonthInfoArrayList.clear();
        priceSumArrayList.clear();
        for (int i = 0; i < itemMonthInfoArrayList.size(); i++) {
            tempPriceSum = 0;
            ItemMonthInfo itemMonthInfo = itemMonthInfoArrayList.get(i);
            ItemMonthInfo sourceFilteredMonthInfo = null;
            if (itemMonthInfo != null) {
                sourceFilteredMonthInfo = GonggaFilterUtil.getFilteredItemMonthInfo(itemMonthInfo.itemBaseInfoArray);
            }
            sourceFilteredItemMonthInfoArrayList.add(sourceFilteredMonthInfo);
            if (sourceFilteredMonthInfo != null) {
                for (int k = 0; k < sourceFilteredMonthInfo.itemBaseInfoArray.size(); k++) {
                    ItemBaseInfo itemBaseInfo = sourceFilteredMonthInfo.itemBaseInfoArray.get(k);
                    // Items whose isActive is "0" are left out of the total; any other value
                    // counts.
                    if ("0".equals(itemBaseInfo.isActive)) {
                        continue;
                    }
                    boolean tempIsIncome;
                    if ("1".equals(itemBaseInfo.isIncome)) {
                        tempIsIncome = true;
                    } else {
                        tempIsIncome = false;
                    }
                    if (isIncome == tempIsIncome) {
                        // Double.parseDouble throws NumberFormatException when a price is not a
                        // number, which stops the whole recomputation.
                        tempPriceSum += Double.parseDouble(itemBaseInfo.price);
                    }
                }
            }
            priceSumArrayList.add(tempPriceSum);
            if (tempPriceSum > maxPriceSum) {
                maxPriceSum = tempPriceSum;
            }
        }
    }
}
