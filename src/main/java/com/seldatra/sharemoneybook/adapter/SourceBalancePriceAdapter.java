/*
 * Lists source balance entries with their name and a currency-formatted balance, colouring the
 * amount by its sign. The list comes in through the setter and is read directly by getItemCount
 * and onBindViewHolder. The setter does not notify the RecyclerView, so the caller must trigger a
 * refresh after setting the list. A row click only writes a log line and does not call back into
 * the app.
 */
package com.seldatra.sharemoneybook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.data.SourceBalance.SourceBalanceSettingUnit;
import com.seldatra.sharemoneybook.util.GonggaCurrencyUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.util.ArrayList;

public class SourceBalancePriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A null list means zero rows; its entries must carry a numeric sourceBalancePrice string or
     * binding fails.
     */
    ArrayList<SourceBalanceSettingUnit> sourceBalanceSettingUnitArrayList;

    /**
     * Only swaps the reference, so rows on screen change only after the caller notifies the
     * adapter.
     */
    public void setSourceBalanceSettingUnitArrayList(ArrayList<SourceBalanceSettingUnit> sourceBalanceSettingUnitArrayList) {
        this.sourceBalanceSettingUnitArrayList = sourceBalanceSettingUnitArrayList;
    }

    public SourceBalancePriceAdapter() {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.source_balance_price_row, parent, false);
        return new SourceBalancePriceViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SourceBalancePriceViewHolder sourceBalanceSettingViewHolder = (SourceBalancePriceViewHolder) holder;
        final SourceBalanceSettingUnit sourceBalanceSettingUnit = sourceBalanceSettingUnitArrayList.get(position);

        sourceBalanceSettingViewHolder.tv_source_balance_name.setText(sourceBalanceSettingUnit.sbName);

        String gonggaFormattedPriceString = sourceBalanceSettingUnit.sourceBalancePrice;
        // Double.parseDouble throws NumberFormatException for text that is not a number and
        // NullPointerException for null, so every unit needs a parseable price string.
        Double gonggaFormattedPriceValue = Double.parseDouble(gonggaFormattedPriceString);
        // The displayed text is formatted from the original string, and the parsed value is used
        // only to pick the colour below.
        String gonggaFormattedPriceWithCurrencyString = GonggaCurrencyUtil.getGonggaCurrencyFormat(gonggaFormattedPriceString);
        sourceBalanceSettingViewHolder.tv_source_balance_price.setText(gonggaFormattedPriceWithCurrencyString);

        // Sign decides the colour: "-1500" parses to -1500.0 and gets gonggaRed, "2000" gets
        // gonggaBlue, and "0" gets gonggaBrown.
        if(gonggaFormattedPriceValue > 0)
            sourceBalanceSettingViewHolder.tv_source_balance_price.setTextColor(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaBlue));
        else if(gonggaFormattedPriceValue < 0)
            sourceBalanceSettingViewHolder.tv_source_balance_price.setTextColor(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaRed));
        else
            sourceBalanceSettingViewHolder.tv_source_balance_price.setTextColor(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaBrown));


        // Clicking a row only logs its id and name, so tapping a balance here leads nowhere else.
        sourceBalanceSettingViewHolder.rl_content_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("SourceBalancePriceAdapter: rl_content_row: onClick: sbId = " + sourceBalanceSettingUnit.sbId + ", sbName = " + sourceBalanceSettingUnit.sbName);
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
     * Holds the name and price views found once when the row layout is inflated.
     */
    public static class SourceBalancePriceViewHolder extends RecyclerView.ViewHolder {
        TextView tv_source_balance_name;
        TextView tv_source_balance_price;
        RelativeLayout rl_content_row;


        SourceBalancePriceViewHolder(View itemView) {
            super(itemView);
            tv_source_balance_name = itemView.findViewById(R.id.tv_source_balance_name);
            tv_source_balance_price = itemView.findViewById(R.id.tv_source_balance_price);
            rl_content_row = itemView.findViewById(R.id.rl_content_row);
        }
    }

}
