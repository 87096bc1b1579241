/*
 * Exports a room's items over a chosen range of book months to an .xls file and then offers it in
 * GonggaExcelDialog. On first creation the start month defaults to this month and is then moved
 * back to the month of the room's first item once the server answers. The start month lives in the
 * ViewModel and reaches tvStartDate through an observer. The end month lives only in tvEndDate and
 * is reset to this month in every onCreate. onExportClick turns the two months into an end date
 * plus a month count and requests the items. The file is written on the OkHttp thread, and only
 * the result dialog goes through runOnUiThread.
 */
package com.seldatra.sharemoneybook;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.seldatra.sharemoneybook.common.BaseActivity;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaExcelDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaMonthYearPickerDialog;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemMonthInfo;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;
import com.seldatra.sharemoneybook.viewmodel.ExcelExportViewModel;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Exports the room's items of the book months from a start month to an end month as an Excel
 * (.xls) file in the app's files, then offers to share or open it. The start month lives in
 * ExcelExportViewModel so it survives a rotation.
 */
public class ExcelExportActivity extends BaseActivity {

    ExcelExportViewModel viewModel;
    String roomId;
    String roomNickname;

    TextView tvStartDate;
    TextView tvEndDate;
    Button btnExcelExport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_excel_export);

        Bundle extras = getIntent().getExtras();
        // Without extras the room falls back to GlobalApplication.getRoomId() and the nickname
        // stays null, so writeExcelFile names the file "book…".
        roomId = extras != null ? extras.getString("roomId") : GlobalApplication.getRoomId();
        roomNickname = extras != null ? extras.getString("roomNickname") : null;

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.excel_export);

        tvStartDate = findViewById(R.id.tv_start_date);
        tvEndDate = findViewById(R.id.tv_end_date);
        btnExcelExport = findViewById(R.id.btn_excel_export);

        // The period starts as the current book month alone.
        String thisMonth = GonggaDateUtil.dfYearMonth.format(GonggaDateUtil.getBelongingDate(new Date()));
        tvEndDate.setText(thisMonth);
        viewModel = new ViewModelProvider(this).get(ExcelExportViewModel.class);
        // The observer keeps tvStartDate in step with the ViewModel, including the value posted
        // later from firstItemCallback and the value set by the picker.
        viewModel.getStartQueryDate().observe(this, startMonth -> tvStartDate.setText(startMonth));
        // The ViewModel value is null only on first creation. After a rotation the kept start
        // month is shown and the first item is not requested again.
        if (viewModel.getStartQueryDate().getValue() == null) {
            viewModel.getStartQueryDate().setValue(thisMonth);
            GonggaRequestUtil.getFirstItem(roomId, firstItemCallback);
        }

        tvStartDate.setOnClickListener(v -> pickMonth(tvStartDate.getText().toString(), true));
        tvEndDate.setOnClickListener(v -> pickMonth(tvEndDate.getText().toString(), false));
        btnExcelExport.setOnClickListener(v -> onExportClick());
    }

    /** By default the period starts at the book month of the room's first item. */
    private final Callback firstItemCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("ExcelExportActivity: firstItemCallback: " + e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String responseData = response.body().string();
            try {
                ItemBaseInfo[] first = new Gson().fromJson(responseData, ItemBaseInfo[].class);
                // Only the first ten characters of the first item's date (the day part) are
                // parsed. An empty array throws ArrayIndexOutOfBoundsException, which the
                // RuntimeException catch below absorbs.
                Date date = GonggaDateUtil.dfYearMonthDay.parse(first[0].date.substring(0, 10));
                // postValue is used because this runs on the OkHttp thread; LiveData.setValue must
                // be called on the main thread.
                viewModel.getStartQueryDate().postValue(GonggaDateUtil.dfYearMonth.format(GonggaDateUtil.getBelongingDate(date)));
            } catch (RuntimeException | ParseException e) {
                // "0": the room has no item yet, and the period stays this month.
            }
        }
    };

    private void pickMonth(String shownMonth, boolean start) {
        GonggaMonthYearPickerDialog dialog = new GonggaMonthYearPickerDialog();
        try {
            // Text that does not parse as a year-month opens the picker at today.
            dialog.cal.setTime(GonggaDateUtil.dfYearMonth.parse(shownMonth));
        } catch (ParseException e) {
            dialog.cal.setTime(new Date());
        }
        dialog.setListener((view, year, month, day) -> {
            // The listener's month is written unchanged, e.g. year 2024 and month 3 give
            // "2024-03".
            String picked = String.format("%04d-%02d", year, month);
            if (start) {
                // The start month goes through the ViewModel, whose observer updates the text; the
                // end month is written straight into the view.
                viewModel.getStartQueryDate().setValue(picked);
            } else {
                tvEndDate.setText(picked);
            }
        });
        dialog.show(getSupportFragmentManager(), "MONTH_PICKER_DIALOG");
    }

    /** Asks for every book month of the period, ending with the end month. */
    void onExportClick() {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        try {
            start.setTime(GonggaDateUtil.dfYearMonth.parse(tvStartDate.getText().toString()));
            end.setTime(GonggaDateUtil.dfYearMonth.parse(tvEndDate.getText().toString()));
        } catch (ParseException e) {
            // A month text that cannot be parsed silently cancels the export.
            return;
        }
        // Calendar.MONTH counts from 0. For start 2023-11 and end 2024-02: (2024-2023)*12 + 1 - 10
        // + 1 = 4 months.
        int monthCount = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12
                + end.get(Calendar.MONTH) - start.get(Calendar.MONTH) + 1;
        // An end month before the start month gives 0 or less.
        if (monthCount < 1) {
            showMessage(getString(R.string.excel_export_period_error));
            return;
        }
        // The request names the period by its last book month's base day, e.g. end 2024-02 with
        // base day 25 sends 2024-02-25 with count 4.
        end.set(Calendar.DATE, GlobalApplication.roomOwnerBaseDay);
        showWaitingDialog();
        GonggaRequestUtil.getPeriodItemListAndCount(roomId, GonggaDateUtil.dfYearMonthDay.format(end.getTime()),
                Integer.toString(monthCount), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        cancelWaitingDialog();
                        showMessage(getString(R.string.dialog_message_for_error));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseData = response.body().string();
                        File file;
                        try {
                            // Parsing and writing share one try, so malformed JSON or a
                            // non-numeric price ends in the same error dialog as a write failure.
                            file = writeExcelFile(GonggaJsonParserUtil.parsePeriodItemListandCountJson(responseData));
                        } catch (RuntimeException | WriteException | IOException e) {
                            cancelWaitingDialog();
                            showMessage(getString(R.string.dialog_message_for_error));
                            return;
                        }
                        // The waiting dialog stays up until the file is fully written.
                        cancelWaitingDialog();
                        runOnUiThread(() -> showExcelDialog(file));
                    }
                });
    }

    /** One row per item, oldest month first, under a header row. */
    File writeExcelFile(ArrayList<ItemMonthInfo> months) throws IOException, WriteException {
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // directory is used instead.
        File directory = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
        // Every character other than ASCII digits, ASCII letters and Hangul syllables becomes an
        // underscore, e.g. "Our home!" becomes "Our_home_".
        String name = (roomNickname != null ? roomNickname : "book").replaceAll("[^0-9A-Za-z가-힣]", "_");
        // The name carries both months as shown, e.g. book_2024-01_2024-03.xls.
        File file = new File(directory, name + "_" + tvStartDate.getText() + "_" + tvEndDate.getText() + ".xls");

        WritableWorkbook workbook = Workbook.createWorkbook(file);
        try {
            WritableSheet sheet = workbook.createSheet(getString(R.string.excel_sheet_name), 0);
            // The header labels go in row 0 from a string array; the item rows below fill columns
            // 0 to 6.
            String[] headers = getResources().getStringArray(R.array.excel_headers);
            for (int column = 0; column < headers.length; column++) {
                sheet.addCell(new Label(column, 0, headers[column]));
            }
            // Rows follow the order of the parsed months and of the items within each month.
            int row = 1;
            for (ItemMonthInfo month : months) {
                for (ItemBaseInfo item : month.itemBaseInfoArray) {
                    // Dates of ten or more characters are cut to their day part; shorter ones,
                    // including null, are written as they are.
                    String date = item.date != null && item.date.length() >= 10 ? item.date.substring(0, 10) : item.date;
                    sheet.addCell(new Label(0, row, date));
                    // An isIncome of "1" is labelled income and "0" expense; any other value is
                    // labelled a transfer.
                    sheet.addCell(new Label(1, row, getString("1".equals(item.isIncome) ? R.string.text_for_income
                            : "0".equals(item.isIncome) ? R.string.text_for_expense : R.string.transfer)));
                    sheet.addCell(new Label(2, row, item.majorString + " > " + item.subString));
                    sheet.addCell(new Label(3, row, item.item));
                    // The price is written as a number cell so spreadsheets can sum it. A
                    // non-numeric price throws NumberFormatException, which is caught in
                    // onExportClick.
                    sheet.addCell(new Number(4, row, Double.parseDouble(item.price)));
                    sheet.addCell(new Label(5, row, item.comment));
                    // Active items leave this column blank; all others are marked as excluded from
                    // totals.
                    sheet.addCell(new Label(6, row, "1".equals(item.isActive) ? "" : getString(R.string.excluded_from_totals)));
                    row++;
                }
            }
            workbook.write();
        } finally {
            // close runs even when adding a cell throws, so the workbook's file is released either
            // way.
            workbook.close();
        }
        return file;
    }

    private void showExcelDialog(File file) {
        GonggaExcelDialog dialog = new GonggaExcelDialog();
        dialog.dialogTitle = getString(R.string.excel_export);
        dialog.dialogMessage = getString(R.string.excel_export_done);
        dialog.excelPath = file.getAbsolutePath();
        dialog.excelFile = file;
        dialog.show(getSupportFragmentManager(), "EXCEL_DIALOG");
    }

    private void showMessage(String message) {
        // Posted to the UI thread so that the network callbacks can call it directly.
        runOnUiThread(() -> {
            GonggaCommonDialog dialog = new GonggaCommonDialog();
            dialog.dialogTitle = getString(R.string.excel_export);
            dialog.dialogMessage = message;
            dialog.cancelButtonEnabled = false;
            dialog.onClickListener = v -> dialog.getDialog().cancel();
            dialog.show(getSupportFragmentManager(), "MESSAGE_DIALOG");
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
