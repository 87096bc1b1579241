/*
 * Shows per-source totals as a RecyclerView list, either the income set or the expense set, with a
 * checkbox and a tap action on each row. Both summary lists are held at once, and isIncome picks
 * which one getItemCount and onBindViewHolder read. It also picks which selection list in
 * GlobalApplication.sourceFullInfo the checkbox reads and writes. The row at a position is matched
 * by index to the entry at the same position in that selection list. Checkbox changes store the
 * selected flag and then call onCheckBoxClick, and row taps report the source id and label through
 * onClick.
 */
package com.seldatra.sharemoneybook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.data.SourceData.SourceInfo;
import com.seldatra.sharemoneybook.data.SourceData.SourceSummary;
import com.seldatra.sharemoneybook.util.GonggaCurrencyUtil;

import java.util.ArrayList;
import java.util.Locale;

import static com.seldatra.sharemoneybook.util.Utils.gonggaLog;

public class SourceSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<SourceSummary> arrayListSourceSummaryExpense;
    public ArrayList<SourceSummary> arrayListSourceSummaryIncome;
    OnSourceSummaryClick onSourceSummaryClick;
    /**
     * Selection list for the current mode, reassigned on every bind to the matching list in
     * GlobalApplication.sourceFullInfo; the checkbox listener writes through this shared field,
     * not through a per-row copy.
     */
    ArrayList<SourceInfo> arrayListSourceInfoTarget;
    /**
     * Public, and read fresh by getItemCount and every bind, so a change shows only on rows bound
     * after it.
     */
    public boolean isIncome;


    /**
     * Only swaps the list references; rows already on screen keep their content until the adapter
     * is notified of a change.
     */
    public void setArrayListSourceSummary(ArrayList<SourceSummary> arrayListSourceSummaryExpense, ArrayList<SourceSummary> arrayListSourceSummaryIncome) {
        this.arrayListSourceSummaryExpense = arrayListSourceSummaryExpense;
        this.arrayListSourceSummaryIncome = arrayListSourceSummaryIncome;
    }


    public SourceSummaryAdapter(ArrayList<SourceSummary> arrayListSourceSummaryExpense, ArrayList<SourceSummary> arrayListSourceSummaryIncome, boolean isIncome, OnSourceSummaryClick onSourceSummaryClick) {
        this.arrayListSourceSummaryExpense = arrayListSourceSummaryExpense;
        this.arrayListSourceSummaryIncome = arrayListSourceSummaryIncome;
        this.isIncome = isIncome;
        this.onSourceSummaryClick = onSourceSummaryClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.source_summary_row, parent, false);
        final SourceSummaryViewHolder holder = new SourceSummaryViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final SourceSummaryViewHolder sourceHolder = (SourceSummaryViewHolder) holder;

        ArrayList<SourceSummary> arrayListSourceSummary;

        // The mode decides three things together: the summary list, the amount colour (blue for
        // income, red for expense) and the selection list.
        if(isIncome){
            arrayListSourceSummary =arrayListSourceSummaryIncome;
            sourceHolder.tv_source_price_sum.setTextColor(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaBlue));
            arrayListSourceInfoTarget = GlobalApplication.sourceFullInfo.sourceInfoIncome;

        }else{
            arrayListSourceSummary =arrayListSourceSummaryExpense;
            sourceHolder.tv_source_price_sum.setTextColor(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaRed));
            arrayListSourceInfoTarget = GlobalApplication.sourceFullInfo.sourceInfoExpense;
        }

        // The sum is first rendered with %f, which gives six decimals in the device locale, so
        // 1500.0 becomes 1500.000000, and that string is then passed to GonggaCurrencyUtil for
        // display formatting.
        sourceHolder.tv_source_price_sum.setText(GonggaCurrencyUtil.getGonggaCurrencyFormat(String.format(Locale.getDefault(),"%f",arrayListSourceSummary.get(position).sourceSum)));
        sourceHolder.cb_select.setText(arrayListSourceSummary.get(position).sourceString);

        // Kept on the holder so the row click listener reports the id of whatever this recycled
        // holder currently shows.
        sourceHolder.sourceId = arrayListSourceSummary.get(position).sourceId;

        gonggaLog("SourceSummaryAdapter: position = "+position);
        if(isIncome){

            gonggaLog("SourceSummaryAdapter: cb_select: onCheckedChanged: GlobalApplication.sourceFullInfo.sourceInfoIncome = "+ GlobalApplication.sourceFullInfo.sourceInfoIncome);
        }else{
            gonggaLog("SourceSummaryAdapter: cb_select: onCheckedChanged: GlobalApplication.sourceFullInfo.sourceInfoExpense = "+ GlobalApplication.sourceFullInfo.sourceInfoExpense);

        }


        // The selection list is indexed with the summary position, so it needs at least as many
        // entries as the displayed summary list; otherwise this get throws.
        gonggaLog("SourceSummaryAdapter: selected = "+ arrayListSourceInfoTarget.get(position).selected);
        if(arrayListSourceInfoTarget.get(position).selected){
            // The listener is removed before setChecked because a recycled holder still carries
            // the listener from its earlier row. If it fired here, it would overwrite that other
            // row's selected flag and call onCheckBoxClick.
            sourceHolder.cb_select.setOnCheckedChangeListener(null);
            sourceHolder.cb_select.setChecked(true);

        }else{
            sourceHolder.cb_select.setOnCheckedChangeListener(null);
            sourceHolder.cb_select.setChecked(false);
        }

        // Installed only after the checked state is restored, so only user taps reach it; the
        // bind-time position picks the selection entry to update.
        sourceHolder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                gonggaLog("SourceSummaryAdapter: cb_select: onCheckedChanged: isChecked = "+ isChecked);
                if(isIncome){
                    gonggaLog("SourceSummaryAdapter: cb_select: onCheckedChanged: GlobalApplication.sourceFullInfo.sourceInfoIncome = "+ GlobalApplication.sourceFullInfo.sourceInfoIncome);
                    arrayListSourceInfoTarget.get(position).selected = isChecked;
                    gonggaLog("SourceSummaryAdapter: cb_select: onCheckedChanged: GlobalApplication.sourceFullInfo.sourceInfoIncome = "+ GlobalApplication.sourceFullInfo.sourceInfoIncome);
                }else{
                    gonggaLog("SourceSummaryAdapter: cb_select: onCheckedChanged: GlobalApplication.sourceFullInfo.sourceInfoExpense = "+ GlobalApplication.sourceFullInfo.sourceInfoExpense);
                    arrayListSourceInfoTarget.get(position).selected = isChecked;
                    gonggaLog("SourceSummaryAdapter: cb_select: onCheckedChanged: GlobalApplication.sourceFullInfo.sourceInfoExpense = "+ GlobalApplication.sourceFullInfo.sourceInfoExpense);
                }
                // Runs after the flag is stored, so the callback sees the updated selection.
                onSourceSummaryClick.onCheckBoxClick();
            }
        });


        sourceHolder.ll_source_summary_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Reads from the holder rather than the list, so the id and label match what the row
            // displays at tap time.
            String sourceId = ((SourceSummaryViewHolder)holder).sourceId;
            String sourceString = ((SourceSummaryViewHolder)holder).cb_select.getText().toString();
            onSourceSummaryClick.onClick(isIncome, sourceId, sourceString);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Uses the same flag as binding, so the count matches the list that bound rows read from.
        if(isIncome){
            return arrayListSourceSummaryIncome.size();
        }else{
            return arrayListSourceSummaryExpense.size();
        }
    }


    public static class SourceSummaryViewHolder extends RecyclerView.ViewHolder{
        TextView tv_source_string;
        TextView tv_source_price_sum;
        LinearLayout ll_source_summary_row;
        CheckBox cb_select;

        /**
         * Id of the summary this holder was last bound to; set in onBindViewHolder.
         */
        String sourceId;

        SourceSummaryViewHolder(View view){
            super(view);
            tv_source_string = view.findViewById(R.id.tv_source_string);
            tv_source_price_sum = view.findViewById(R.id.tv_source_price_sum);
            ll_source_summary_row = view.findViewById(R.id.ll_source_summary_row);
            cb_select = view.findViewById(R.id.cb_select);
        }

    }
}
