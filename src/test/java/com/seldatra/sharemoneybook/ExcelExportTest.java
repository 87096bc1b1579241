/*
 * Checks the Excel export from start to finish. Items are written in the shown month and the month
 * before it, and the export screen's start month is read and then moved. The workbook the export
 * produces is opened with jxl to check its rows. Sharing and opening the file then start
 * activities whose intents must carry the same content Uri from the app's file provider.
 */
package com.seldatra.sharemoneybook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.NumberPicker;

import com.seldatra.sharemoneybook.common.dialog.GonggaExcelDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaGridViewCalendar;
import com.seldatra.sharemoneybook.common.dialog.GonggaMonthYearPickerDialog;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import jxl.Sheet;
import jxl.Workbook;

public class ExcelExportTest extends AppTestBase {

    @Test
    public void aPeriodIsExportedToAFileThatIsSharedThroughTheProvider() throws Exception {
        MoneyBookActivity book = openNewBook("Household");
        ItemWriteTest.writeItem(book, false, "1500", "Lunch");
        ItemWriteTest.writeItem(book, false, "1200", "Bus");
        // lastMonth is the 10th of the month before the shown one. For example, a shown March
        // gives February 10.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.setTime(MoneyBookActivity.currentDate);
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.DATE, 10);
        click(book.fragmentItemList.btn_item_write);
        ItemWriteActivity write = next(book, ItemWriteActivity.class);
        click(write.tvDate);
        GonggaGridViewCalendar calendar = waitForFragment(write, "CALENDAR_DIALOG");
        // The calendar's confirm callback is called directly instead of tapping a grid cell, which
        // dates the Dinner item in lastMonth.
        calendar.onCalendarClick.onConfirmClick(lastMonth.getTime());
        write.etPrice.setText("9000");
        write.etItemName.setText("Dinner");
        click(write.btnSave);
        returnResult(book, write);

        CategoryPackTest.clickSettingsRow(RoomSettingsTest.openSettings(book).mRecyclerView, book.getString(R.string.excel_export));
        ExcelExportActivity export = next(book, ExcelExportActivity.class);
        // The period starts at the month of the room's first item.
        waitUntil("first item's month", () -> GonggaDateUtil.dfYearMonth.format(lastMonth.getTime())
                .equals(export.tvStartDate.getText().toString()));
        click(export.tvStartDate);
        GonggaMonthYearPickerDialog picker = waitForFragment(export, "MONTH_PICKER_DIALOG");
        waitUntil("picker", () -> picker.getDialog() != null);
        // The start is moved up to the shown month, so Dinner falls outside the exported period.
        // The picker's months run from 1 and Calendar's from 0, hence the +1.
        Calendar thisMonth = Calendar.getInstance();
        thisMonth.setTime(MoneyBookActivity.currentDate);
        ((NumberPicker) picker.getDialog().findViewById(R.id.np_year)).setValue(thisMonth.get(Calendar.YEAR));
        ((NumberPicker) picker.getDialog().findViewById(R.id.np_month)).setValue(thisMonth.get(Calendar.MONTH) + 1);
        click(picker.getDialog().findViewById(R.id.btn_confirm));
        click(export.btnExcelExport);

        GonggaExcelDialog done = waitForFragment(export, "EXCEL_DIALOG");
        waitUntil("dialog", () -> done.btnExcelShare != null);
        Workbook workbook = Workbook.getWorkbook(done.excelFile);
        Sheet sheet = workbook.getSheet(0);
        // Three rows are expected: row 0 plus one row for each of this month's two items, with
        // Dinner left out.
        assertEquals(3, sheet.getRows());
        // Column 3 holds the item names. They are compared as sets so that the order of the two
        // rows does not matter.
        assertEquals(new HashSet<>(Arrays.asList("Lunch", "Bus")),
                new HashSet<>(Arrays.asList(sheet.getCell(3, 1).getContents(), sheet.getCell(3, 2).getContents())));
        workbook.close();

        click(done.btnExcelShare);
        // The share intent wraps the real intent in EXTRA_INTENT, and the file Uri travels in that
        // inner intent's EXTRA_STREAM.
        Intent share = shadowOf(export.getApplication()).getNextStartedActivity();
        Uri shared = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.seldatra.sharemoneybook.provider", shared.getAuthority());
        click(done.btnExcelOpen);
        Intent open = shadowOf(export).getNextStartedActivity();
        // Opening the file must point at the same provider Uri that sharing used.
        assertEquals(shared, open.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData());
    }
}
