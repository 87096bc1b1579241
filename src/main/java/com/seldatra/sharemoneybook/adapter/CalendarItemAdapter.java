/*
 * Backs a calendar grid of DayItemInfo cells. Each filled cell shows a month.day label, its income
 * and expense totals, and a marker for today, and a tap passes its date to OnCalendarItemClick.
 * Empty cells get a separate blank layout with no listener or tag. Colours are resolved once from
 * the constructor's context, and today is fixed when the adapter is built. Each getView call
 * inflates a new view whatever convertView holds, then binds it through a short-lived ViewHolder.
 */
package com.seldatra.sharemoneybook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.dialog.OnCalendarItemClick;
import com.seldatra.sharemoneybook.data.CalendarItem.DayItemInfo;
import com.seldatra.sharemoneybook.util.GonggaCurrencyUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.util.ArrayList;
import java.util.Date;

public class CalendarItemAdapter extends BaseAdapter {
    /**
     * Used only in the constructor to resolve colours.
     */
    Context mContext;
    /**
     * Receives the date of a tapped filled cell.
     */
    OnCalendarItemClick onCalendarItemClick;

    /**
     * With a null context these all stay 0, which is the fully transparent colour int.
     */
    int gonggaLabelBlack, gonggaRed, gonggaLightRed, gonggaBlue, gonggaLightBlue, gonggaOpaqueSeparate;

    private ArrayList<DayItemInfo> arrayListDayInfo;
    /**
     * Set once at construction; every cell's today test compares against this instant.
     */
    Date today = new Date();

    public CalendarItemAdapter(ArrayList<DayItemInfo> arrayLIstDayInfo, OnCalendarItemClick onCalendarItemClick, Context context) {
        this.arrayListDayInfo = arrayLIstDayInfo;
        this.onCalendarItemClick = onCalendarItemClick;
        this.mContext = context;

        if (context != null) {
            gonggaLabelBlack = mContext.getResources().getColor(R.color.gonggaLabelBlack);
            gonggaRed = mContext.getResources().getColor(R.color.gonggaRed);
            gonggaLightRed = mContext.getResources().getColor(R.color.gonggaLightRed);
            gonggaBlue = mContext.getResources().getColor(R.color.gonggaBlue);
            gonggaLightBlue = mContext.getResources().getColor(R.color.gonggaLightBlue);
            gonggaOpaqueSeparate = mContext.getResources().getColor(R.color.gonggaOpaqueSeparate);
        }
    }

    @Override
    public int getCount() {
        return arrayListDayInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayListDayInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DayItemInfo day = arrayListDayInfo.get(position);
        // A null entry skips binding and returns the convertView that was passed in.
        if (day != null) {
            Utils.gonggaLog("getView: day.isEmptyCell() = " + day.isEmptyCell());

            // Empty cells use a blank layout and get no click listener, so tapping them does
            // nothing.
            if (day.isEmptyCell()) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_view_cell_day_item_empty, parent, false);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_view_cell_day_item, parent, false);
                // The holder is rebuilt for each new view and never stored on it, because the
                // view's tag holds the DayItemInfo instead.
                ViewHolder holder = new ViewHolder(convertView);

                // If the month is 3 and the day is 7, the label reads "3.7".
                String stringMonthDay = day.getMonth() + "." + day.getDay();
                holder.tvDay.setText(stringMonthDay);

                Utils.gonggaLog("stringMonthDay = " + stringMonthDay + ", day.isInMonth() = " + day.isInMonth());

                // Each sum is turned into a double string before formatting. Income is always
                // prefixed "+" and expense "-", so for example an expense of 5000 shows as "-"
                // plus the formatted 5000.
                String rowStringIncome = "+" + GonggaCurrencyUtil.getGonggaCurrencyFormat(Double.toString(day.getIncomeSum().doubleValue()));
                String rowStringExpense = "-" + GonggaCurrencyUtil.getGonggaCurrencyFormat(Double.toString(day.getExpenseSum().doubleValue()));
                holder.day_cell_tv_income.setText(rowStringIncome);
                holder.day_cell_tv_expense.setText(rowStringExpense);

                // A zero total hides its line, so a day with no entries shows only its label.
                if (day.getIncomeSum().doubleValue() == 0) {
                    holder.day_cell_tv_income.setVisibility(View.GONE);
                } else {
                    holder.day_cell_tv_income.setVisibility(View.VISIBLE);
                }
                if (day.getExpenseSum().doubleValue() == 0) {
                    holder.day_cell_tv_expense.setVisibility(View.GONE);

                } else {
                    holder.day_cell_tv_expense.setVisibility(View.VISIBLE);
                }


                if (day.isInMonth()) {

                    // Today gets the marker with black text instead of its weekend colour.
                    if (day.isSameDay(today)) {
                        // 이번달에 있는 날자이고 today 이면
                        holder.cv_today.setVisibility(View.VISIBLE);
                        holder.tvDay.setTextColor(gonggaLabelBlack);
                    } else {
                        holder.cv_today.setVisibility(View.GONE);
                        // 날자색상 구별- 일요일:빨간색, 토요일:파란색, 그외:무색
                        // position + 1 은 (일요일이 0 부터 시작됨으로) 일요일이 1 로 시작하도록 맞춰 줌
                        int dayOfWeek = (position % 7) + 1;
                        if (dayOfWeek == 1) {
                            holder.tvDay.setTextColor(gonggaRed);
                        } else if (dayOfWeek == 7) {
                            holder.tvDay.setTextColor(gonggaBlue);
                        } else {
                            holder.tvDay.setTextColor(gonggaLabelBlack);
                        }
                    }
                } else {
                    if (day.isSameDay(today)) {
                        // 이번달 밖의 날자이고 today 이면
                        holder.cv_today.setVisibility(View.VISIBLE);
                        holder.tvDay.setTextColor(gonggaLabelBlack);
                    } else {
                        holder.cv_today.setVisibility(View.GONE);
                        // Days outside the month that are not today are all greyed, whatever their
                        // weekday.
                        holder.tvDay.setTextColor(gonggaOpaqueSeparate);
                    }
                }
                // The tag lets code holding only the cell view recover its DayItemInfo.
                convertView.setTag(day);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.gonggaLog("day.getDay() = " + day.getDay());
                        Utils.gonggaLog("day.getDate() = " + day.getDate());
                        // Only the date is passed on; the totals stay with the adapter.
                        onCalendarItemClick.onClick(day.getDate());
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Looks up the label, the income and expense texts and the today marker of a filled cell.
     */
    private class ViewHolder {
        TextView tvDay, day_cell_tv_income, day_cell_tv_expense;
        CardView cv_today;

        public ViewHolder(View view) {
            tvDay = view.findViewById(R.id.day_cell_tv_day);
            day_cell_tv_income = view.findViewById(R.id.day_cell_tv_income);
            day_cell_tv_expense = view.findViewById(R.id.day_cell_tv_expense);
            cv_today = view.findViewById(R.id.cv_today);
        }
    }

}
