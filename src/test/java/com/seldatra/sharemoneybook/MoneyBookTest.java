/*
 * Runs the money book's main screen: browsing a month as a list and as a calendar, moving a year
 * back and twelve months forward, and deleting several items at once. It also renames the room
 * from the members tab and checks the calendar grid's day cells. Item counts come from
 * ItemWriteTest.shownCount, which reads the loaded month data rather than the views.
 */
package com.seldatra.sharemoneybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.seldatra.sharemoneybook.common.dialog.GonggaEditTextDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaMonthYearPickerDialog;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;

public class MoneyBookTest extends AppTestBase {

    @Test
    public void aMonthIsBrowsedAsListAndCalendarAndItemsAreDeletedTogether() {
        MoneyBookActivity book = openNewBook("Household");
        FragmentItemList list = book.fragmentItemList;
        ItemWriteTest.writeItem(book, false, "1000", "Bread");
        ItemWriteTest.writeItem(book, false, "500", "Milk");
        waitUntil("expense", () -> "1,500".equals(list.tvMonthExpense.getText().toString()));

        click(list.btnViewCalendar);
        waitUntil("calendar", () -> list.fragmentViewCalendar.isResumed());
        // Today's cell is tapped through the fragment's handler. The day's list must hold both
        // items, with a 1,500 expense total.
        list.fragmentViewCalendar.onClick(new Date());
        FilteredItemListActivity day = next(book, FilteredItemListActivity.class);
        assertEquals(2, day.filteredItemList.itemBaseInfoArray.size());
        assertEquals("1,500", day.tvMonthExpense.getText().toString());

        click(list.ll_month_year);
        GonggaMonthYearPickerDialog picker = waitForFragment(book, "MonthYearPickerDialog");
        waitUntil("picker", () -> picker.getDialog() != null && picker.getDialog().findViewById(R.id.np_year) != null);
        Calendar lastYear = Calendar.getInstance();
        // Only the year picker is changed. The expected title takes the month from dfMonth of
        // today, so a shown March moves to March of the year before.
        lastYear.add(Calendar.YEAR, -1);
        ((NumberPicker) picker.getDialog().findViewById(R.id.np_year)).setValue(lastYear.get(Calendar.YEAR));
        click(picker.getDialog().findViewById(R.id.btn_confirm));
        String lastYearMonth = lastYear.get(Calendar.YEAR) + "-" + GonggaDateUtil.dfMonth.format(new Date());
        waitUntil("last year's month", () -> list.tv_month_year.getText().toString().equals(lastYearMonth)
                && ItemWriteTest.shownCount() == 0);

        // Twelve steps forward bring the book back to this month. Each click is followed by
        // waitForServer before the next one.
        for (int i = 0; i < 12; i++) {
            click(list.rightArrow);
            waitForServer();
        }
        waitUntil("this month again", () -> ItemWriteTest.shownCount() == 2);
        click(list.btnViewList);
        click(list.btnMultipleSelection);
        FragmentViewList rows = list.fragmentViewList;
        // Only item rows have a cb_select view, so header rows are skipped and just the two items
        // get ticked.
        for (int position = 0; position < rows.mAdapter.getItemCount(); position++) {
            rows.mRecyclerView.scrollToPosition(position);
            final int shown = position;
            waitUntil("row", () -> rows.mRecyclerView.findViewHolderForAdapterPosition(shown) != null);
            View checkbox = rows.mRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cb_select);
            if (checkbox != null) {
                click(checkbox);
            }
        }
        assertEquals("2", list.tv_selected_item_count.getText().toString());
        click(list.btn_item_multiple_delete);
        confirm(book, "multiple_item_delete_dialog");
        waitUntil("deleted", () -> ItemWriteTest.shownCount() == 0);
    }

    @Test
    public void theRoomIsRenamedFromTheMembersTab() {
        MoneyBookActivity book = openNewBook("Household");
        selectTab(book, 2);
        waitUntil("rename button", () -> book.btnNameChange.getVisibility() == View.VISIBLE);
        click(book.btnNameChange);
        GonggaEditTextDialog dialog = waitForFragment(book, "EDITTEXT_DIALOG");
        waitUntil("dialog", () -> dialog.et != null);
        dialog.et.setText("Home");
        click(dialog.btnConfirm);
        waitUntil("new title", () -> "Home".equals(book.tvTitle.getText().toString()));
    }

    /**
     * The qualifiers give a 411 by 891 dp screen, on which the grid lays out its cells. 35 is five
     * rows of seven cells, and each cell must be shown with a non-empty day number.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void everyCalendarCellShowsItsDayNumber() {
        MoneyBookActivity book = openNewBook("Household");
        FragmentItemList list = book.fragmentItemList;
        click(list.btnViewCalendar);
        waitUntil("calendar", () -> list.fragmentViewCalendar.isResumed());
        GridView grid = book.findViewById(R.id.gv_calendar);
        waitUntil("five weeks", () -> grid.getChildCount() >= 35);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView day = grid.getChildAt(i).findViewById(R.id.day_cell_tv_day);
            assertTrue("cell " + i, day.isShown() && day.getText().length() > 0);
        }
    }
}
