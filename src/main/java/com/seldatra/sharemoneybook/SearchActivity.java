/*
 * Builds a search from ticked boxes, text fields and pickers, and opens FilteredItemListActivity
 * with it as a SearchCondition extra. The period is kept only as text in two TextViews in
 * dfYearMonthDay format; each calendar dialog reads that text to pick its starting day and writes
 * the chosen day back. Payment sources live in selectedItemSourceList, which the source picker
 * receives by reference along with this activity, and which the filter screen replaces through
 * onActivityResult. showSelectedSources redraws the source button after either change.
 */
package com.seldatra.sharemoneybook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.seldatra.sharemoneybook.common.dialog.GonggaGridViewCalendar;
import com.seldatra.sharemoneybook.common.dialog.SourcePickerDialog;
import com.seldatra.sharemoneybook.data.Search.SearchCondition;
import com.seldatra.sharemoneybook.data.SourceData.SourceInfo;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Searches the room's items by type, period, words in the name or memo, payment method and
 * payment sources. Each condition counts only while its box is ticked; the results open in
 * FilteredItemListActivity, which asks the server with the SearchCondition.
 */
public class SearchActivity extends AppCompatActivity {

    RadioGroup rgIsIncome, rgPaymentMethod;
    CheckBox cbDate, cbItemName, cbItemMemo, cbPaymentMethod, cbItemSource;
    TextView tvStartDate, tvEndDate;
    EditText etItemName, etItemMemo;
    Button btnItemSource, btnSearch, btnFilter;

    /**
     * onActivityResult changes this list in place with clear and addAll, so it stays the same
     * object the picker dialog was given.
     */
    ArrayList<SourceInfo> selectedItemSourceList = new ArrayList<>();

    /**
     * The request code checked in onActivityResult to recognise the filter screen's answer.
     */
    static final int REQUEST_FILTER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search);

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.search);

        rgIsIncome = findViewById(R.id.rg_is_income);
        rgPaymentMethod = findViewById(R.id.rg_payment_method);
        cbDate = findViewById(R.id.cb_date);
        cbItemName = findViewById(R.id.cb_item_name);
        cbItemMemo = findViewById(R.id.cb_item_memo);
        cbPaymentMethod = findViewById(R.id.cb_payment_method);
        cbItemSource = findViewById(R.id.cb_item_source);
        tvStartDate = findViewById(R.id.tv_start_date);
        tvEndDate = findViewById(R.id.tv_end_date);
        etItemName = findViewById(R.id.et_item_name);
        etItemMemo = findViewById(R.id.et_item_memo);
        btnItemSource = findViewById(R.id.btn_item_source);
        btnSearch = findViewById(R.id.btn_search);
        btnFilter = findViewById(R.id.btn_filter);

        // The period starts as the last month up to today.
        Calendar calendar = Calendar.getInstance();
        tvEndDate.setText(GonggaDateUtil.dfYearMonthDay.format(calendar.getTime()));
        // Calendar.add clamps the day to the shorter month, so from 31 March the start becomes the
        // last day of February.
        calendar.add(Calendar.MONTH, -1);
        tvStartDate.setText(GonggaDateUtil.dfYearMonthDay.format(calendar.getTime()));

        tvStartDate.setOnClickListener(v -> {
            GonggaGridViewCalendar dialog = newCalendar(tvStartDate);
            // The start dialog fills onCalendarStartClick and the end dialog fills
            // onCalendarEndClick, so each writes only its own TextView.
            dialog.onCalendarStartClick = date -> tvStartDate.setText(GonggaDateUtil.dfYearMonthDay.format(date));
            dialog.show(getSupportFragmentManager(), "START_DATE_DIALOG");
        });
        tvEndDate.setOnClickListener(v -> {
            GonggaGridViewCalendar dialog = newCalendar(tvEndDate);
            dialog.onCalendarEndClick = date -> tvEndDate.setText(GonggaDateUtil.dfYearMonthDay.format(date));
            dialog.show(getSupportFragmentManager(), "END_DATE_DIALOG");
        });
        btnItemSource.setOnClickListener(v -> {
            SourcePickerDialog dialog = new SourcePickerDialog();
            dialog.isOwner = true;
            dialog.selectedItemSourceList = selectedItemSourceList;
            dialog.searchActivity = this;
            dialog.show(getSupportFragmentManager(), "SOURCE_SELECT_DIALOG");
        });
        btnFilter.setOnClickListener(v -> startActivityForResult(new Intent(this, FilterActivity.class), REQUEST_FILTER));
        btnSearch.setOnClickListener(v -> onSearchClick());
        // Called once at start so the button shows the select label while no source is chosen.
        showSelectedSources();
    }

    private GonggaGridViewCalendar newCalendar(TextView shown) {
        GonggaGridViewCalendar dialog = new GonggaGridViewCalendar();
        // The dialog opens on the date now shown; text that does not parse falls back to today.
        try {
            dialog.setSelectedDate(GonggaDateUtil.dfYearMonthDay.parse(shown.getText().toString()));
        } catch (ParseException e) {
            dialog.setSelectedDate(new Date());
        }
        return dialog;
    }

    /** The chosen sources on the button; touching it again adds another. */
    public void showSelectedSources() {
        StringBuilder text = new StringBuilder();
        // For example, sources "Cash" and "Card" give "Cash, Card"; an empty list leaves the
        // select label.
        for (SourceInfo sourceInfo : selectedItemSourceList) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(sourceInfo.sourceString);
        }
        btnItemSource.setText(text.length() > 0 ? text.toString() : getString(R.string.select));
    }

    /** The ticked conditions as the server reads them: "1" on with its value, "0" off. */
    SearchCondition getSearchCondition() {
        SearchCondition condition = new SearchCondition();
        int type = rgIsIncome.getCheckedRadioButtonId();
        // Expense gives "0" and income "1"; with neither button checked the type is an empty
        // string.
        condition.setIsIncome(type == R.id.rb_expense ? "0" : type == R.id.rb_income ? "1" : "");
        condition.setcDate(cbDate.isChecked() ? "1" : "0");
        // An unticked condition sends flag "0" and an empty value, so text left in its field is
        // ignored.
        condition.setStartDate(cbDate.isChecked() ? tvStartDate.getText().toString() : "");
        condition.setEndDate(cbDate.isChecked() ? tvEndDate.getText().toString() : "");
        condition.setcItemName(cbItemName.isChecked() ? "1" : "0");
        condition.setItemName(cbItemName.isChecked() ? etItemName.getText().toString() : "");
        condition.setcItemMemo(cbItemMemo.isChecked() ? "1" : "0");
        condition.setItemMemo(cbItemMemo.isChecked() ? etItemMemo.getText().toString() : "");
        int method = rgPaymentMethod.getCheckedRadioButtonId();
        condition.setcPaymentMethod(cbPaymentMethod.isChecked() ? "1" : "0");
        // Check card gives "2", card "3" and installment "4"; any other checked button, or none,
        // gives "1".
        condition.setPaymentMethod(!cbPaymentMethod.isChecked() ? "" : method == R.id.rb_check_card ? "2"
                : method == R.id.rb_card ? "3" : method == R.id.rb_installment ? "4" : "1");
        condition.setcItemSource(cbItemSource.isChecked() ? "1" : "0");
        // Copied into a new list so the condition does not share the list the picker keeps
        // changing.
        condition.setSelectedItemSourceList(cbItemSource.isChecked() ? new ArrayList<>(selectedItemSourceList) : new ArrayList<>());
        return condition;
    }

    void onSearchClick() {
        Intent intent = new Intent(this, FilteredItemListActivity.class);
        intent.putExtra("SEARCH_CONDITION", getSearchCondition());
        // MoneyBookActivity.currentDate is used when set, otherwise now, and it is passed as epoch
        // milliseconds.
        Date currentDate = MoneyBookActivity.currentDate != null ? MoneyBookActivity.currentDate : new Date();
        intent.putExtra("CURRENT_DATE", currentDate.getTime());
        startActivity(intent);
    }

    /** The filter screen's sources become the source condition; none turns it off. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed answer from the filter screen with data is used; cancelling leaves the
        // current sources as they are.
        if (requestCode == REQUEST_FILTER && resultCode == RESULT_OK && data != null) {
            ArrayList<SourceInfo> sources = (ArrayList<SourceInfo>) data.getSerializableExtra("SELECTED_ITEM_SOURCE_LIST");
            selectedItemSourceList.clear();
            selectedItemSourceList.addAll(sources);
            // An empty list clears the sources and unticks the condition; a non-empty list ticks
            // it.
            cbItemSource.setChecked(!sources.isEmpty());
            showSelectedSources();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
