/*
 * Renders a legend grid for a pie chart. Each row pairs a major category, which supplies the
 * color, with the pie entry at the same index, which supplies the label, and draws a border on the
 * selected row. Clicking a row highlights the matching slice in the chart. Callers pass the
 * categories, entries, selected index, income flag and chart through setData, then move the border
 * with selectLegend or deselectLegend; each of these calls rebinds every row.
 */
package com.seldatra.sharemoneybook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.data.ChartData.MajorCategoryItem;
import com.seldatra.sharemoneybook.util.GonggaCategoryColorUtil;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;

public class PieChartLegendGridAdapter extends
        RecyclerView.Adapter<PieChartLegendGridAdapter.GridItemViewHolder> {

    /**
     * Null until setData runs, so getItemCount reports zero rows before then.
     */
    ArrayList<MajorCategoryItem> arrayListMajorCategoryItem = null;

    /**
     * Read in step with the category list: row n uses element n of both, so this list must be at
     * least as long as the categories or binding throws.
     */
    ArrayList<PieEntry> entries;

    /**
     * Row index that gets the border; -1 means no selection, since it matches no position.
     */
    int selectedMajorIndex;

    boolean isIncome;

    PieChart pieChart;

    // MUST-HAVE
    @Override
    public GridItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // NOTE: Do not pass "null" as a "root" parameter
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pie_chart_legend_row,
                        parent,
                        false);

        GridItemViewHolder gridItemViewHolder = new GridItemViewHolder(v);

        return gridItemViewHolder;
    }

    public class GridItemViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_major_color;

        TextView tv_major_string;

        ImageView iv_border;

        RelativeLayout rl_root;

        public GridItemViewHolder(View v) {
            super(v);

            iv_major_color = v.findViewById(R.id.iv_major_color);

            tv_major_string = v.findViewById(R.id.tv_major_string);

            iv_border = v.findViewById(R.id.iv_border);

            rl_root = v.findViewById(R.id.rl_root);

        }

    }

    // MUST-HAVE
    @Override
    public void onBindViewHolder(GridItemViewHolder gridItemViewHolder, final int position) {


        MajorCategoryItem majorCategoryItem = arrayListMajorCategoryItem.get(position);

        PieEntry pieEntry = entries.get(position);

        // The border is set in both branches because a recycled holder may still show the border
        // from an earlier row.
        if (position == selectedMajorIndex) {

            gridItemViewHolder.iv_border.setVisibility(View.VISIBLE);

        } else {

            gridItemViewHolder.iv_border.setVisibility(View.GONE);
        }

        // The swatch color is looked up from both the income flag and the category id, not from
        // the pie entry.
        gridItemViewHolder.iv_major_color.setBackgroundColor(
                GonggaCategoryColorUtil.getMajorCategoryColorId(isIncome,majorCategoryItem.majorId));

        gridItemViewHolder.tv_major_string.setText(pieEntry.getLabel());


        gridItemViewHolder.rl_root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Highlight the pie slice that matches this legend entry
                Highlight highlight = new Highlight(position, 0.0f, 0);

                // The highlight uses the row position as x and data set index 0, so row n must
                // correspond to slice n of the chart's single data set. Passing true also notifies
                // the chart's value-selected listener.
                pieChart.highlightValue(highlight, true);

            }

        });

    }

    // MUST-HAVE
    @Override
    public int getItemCount() {

        // Guards the first layout pass, which happens before setData has supplied a list.
        if(arrayListMajorCategoryItem == null){

            return 0;
        }

        return arrayListMajorCategoryItem.size();

    }

    public void setData(ArrayList<MajorCategoryItem> arrayListMajorCategoryItem, int selectedMajorIndex, boolean isIncome, ArrayList<PieEntry> entries, PieChart pieChart){

        this.arrayListMajorCategoryItem = arrayListMajorCategoryItem;

        this.selectedMajorIndex = selectedMajorIndex;

        this.isIncome = isIncome;

        this.entries = entries;

        this.pieChart = pieChart;

        // A full rebind is needed because the selection, colors and labels can all change at once.
        notifyDataSetChanged();
    }

    public void deselectLegend(){

        // -1 never equals a position, so after the rebind every border is hidden.
        selectedMajorIndex = -1;

        notifyDataSetChanged();
    }

    public void selectLegend(int selectedMajorIndex){

        this.selectedMajorIndex = selectedMajorIndex;

        notifyDataSetChanged();
    }

}
