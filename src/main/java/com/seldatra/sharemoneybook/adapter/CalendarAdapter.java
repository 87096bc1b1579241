/*
 * Backs a seven-column calendar grid of DayInfo cells, one per position, drawing each day number
 * and a marker for the selected date. Colours are resolved once in the constructor from the
 * application context and reused on every getView call. Each cell's text colour depends on whether
 * the day lies in the shown month, whether it matches selectedDate, and the weekday column derived
 * from its position. selectedDate is public and read on every getView call, so the marker follows
 * whatever value it holds when cells are drawn.
 */
package com.seldatra.sharemoneybook.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.data.Calendar.DayInfo;

import java.util.ArrayList;
import java.util.Date;

public class CalendarAdapter extends BaseAdapter {
    /**
     * Colour ints resolved from resources once, so getView does no resource lookups.
     */
    int gonggaLabelBlack, gonggaRed, gonggaLightRed, gonggaBlue, gonggaLightBlue, gonggaOpaqueSeparate;

    private ArrayList<DayInfo> arrayListDayInfo;
    public Date selectedDate;

    public CalendarAdapter(ArrayList<DayInfo> arrayLIstDayInfo, Date date) {
        this.arrayListDayInfo = arrayLIstDayInfo;
        this.selectedDate = date;

        gonggaLabelBlack = GlobalApplication.getGlobalApplicationContext().getResources().getColor(R.color.gonggaLabelBlack);
        gonggaRed = GlobalApplication.getGlobalApplicationContext().getResources().getColor(R.color.gonggaRed);
        gonggaLightRed = GlobalApplication.getGlobalApplicationContext().getResources().getColor(R.color.gonggaLightRed);
        gonggaBlue = GlobalApplication.getGlobalApplicationContext().getResources().getColor(R.color.gonggaBlue);
        gonggaLightBlue = GlobalApplication.getGlobalApplicationContext().getResources().getColor(R.color.gonggaLightBlue);
        gonggaOpaqueSeparate = GlobalApplication.getGlobalApplicationContext().getResources().getColor(R.color.gonggaOpaqueSeparate);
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
        // Every cell reports id 0, so item ids do not distinguish days.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayInfo day = arrayListDayInfo.get(position);
        // Reuses a recycled cell when one is given and inflates a new one only otherwise, so every
        // branch below must reset visibility and colour.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_view_cell_day, parent, false);
        }
        // A null entry leaves the cell's contents as they were but still tags it with null below.
        if (day != null) {
            TextView tvDay = convertView.findViewById(R.id.day_cell_tv_day);
            tvDay.setText(day.getDay());

            ImageView iv_selected = convertView.findViewById(R.id.iv_selected);

            if (day.isInMonth()) {
                // A selected day shows the marker with white text, which overrides the weekend
                // colours.
                if (day.isSameDay(selectedDate)) {
                    // 이번달에 있는 날자이고 선택된 날이면
                    iv_selected.setVisibility(View.VISIBLE);
                    tvDay.setTextColor(Color.WHITE);
                } else {
                    iv_selected.setVisibility(View.INVISIBLE);
                    // 날자색상 구별- 일요일:빨간색, 토요일:파란색, 그외:무색
                    // position + 1 은 (일요일이 0 부터 시작됨으로) 일요일이 1 로 시작하도록 맞춰 줌
                    int dayOfWeek = (position % 7) + 1;
                    if (dayOfWeek == 1) {
                        tvDay.setTextColor(gonggaRed);
                    } else if (dayOfWeek == 7) {
                        tvDay.setTextColor(gonggaBlue);
                    } else {
                        tvDay.setTextColor(gonggaLabelBlack);
                    }
                }
            } else {
                if (day.isSameDay(selectedDate)) {
                    // 이번달 밖의 날자이고 선택된 날이면
                    iv_selected.setVisibility(View.VISIBLE);
                    tvDay.setTextColor(Color.WHITE);
                } else {
                    iv_selected.setVisibility(View.INVISIBLE);
                    // Unselected days outside the month are all greyed, whatever their weekday.
                    tvDay.setTextColor(gonggaOpaqueSeparate);
                }
            }
        }
        // The tag lets code holding only the cell view recover its DayInfo.
        convertView.setTag(day);
        return convertView;
    }

}
