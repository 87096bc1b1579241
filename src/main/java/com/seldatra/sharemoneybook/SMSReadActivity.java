/*
 * Lists the device's received SMS and RCS messages from a chosen start day onward as parsed
 * payment records. It also turns a tapped record, or a payment notice pasted from the clipboard,
 * into a prefilled ItemWriteActivity launch. onCreate wires the views and loads the first list.
 * The calendar confirm, the switch and the refresh card each reload by passing a filter from
 * getDateFilterFromDate through getAllMessages into SMSParser.parse, then replacing the adapter's
 * arrayParsedSMS. The field sms_start_date is the shared start day, and building each filter also
 * rewrites tv_sms_start_date. Long-pressing a record opens a report menu; its choice uploads the
 * message text through GonggaRequestUtil, and insertSmsCallback handles the answer.
 */
package com.seldatra.sharemoneybook;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.OnReportSmsClick;
import com.seldatra.sharemoneybook.adapter.OnSMSClick;
import com.seldatra.sharemoneybook.adapter.ParsedSMSAdapter;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaGridViewCalendar;
import com.seldatra.sharemoneybook.common.dialog.GonggaHelpDialog;
import com.seldatra.sharemoneybook.common.dialog.OnCalendarClick;
import com.seldatra.sharemoneybook.common.widget.SmsReportMenu;
import com.seldatra.sharemoneybook.common.widget.WaitingDialog;
import com.seldatra.sharemoneybook.data.SMS.MessageType;
import com.seldatra.sharemoneybook.data.SMS.ParsedSMS;
import com.seldatra.sharemoneybook.data.SMS.SMS;
import com.seldatra.sharemoneybook.data.SMS.WritedSMS;
import com.seldatra.sharemoneybook.data.SMS.WritedSMSViewModel;
import com.seldatra.sharemoneybook.observer.RCSObserver;
import com.seldatra.sharemoneybook.util.GonggaButtonUtil;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.SMSParser;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The activity is its own listener for the adapter's item taps, the calendar dialog's confirm and
 * the report menu's choice, so those components call back into the methods below directly.
 */
public class SMSReadActivity extends AppCompatActivity implements OnSMSClick, OnCalendarClick, OnReportSmsClick {
    Toolbar mToolbar;
    TextView tvTitle;
    Button btn_up_arrows, btn_down_arrows;
    CardView cv_sms_start_date, cv_sms_refresh;
    Switch switch_show_all_sms;
    TextView tv_sms_start_date;
    WritedSMSViewModel mWritedSMSViewModel;

    RecyclerView mRecyclerView;
    ParsedSMSAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;

    /**
     * Start of the message query window, shared by the calendar dialog, the switch listener and
     * onConfirmClick. Only its calendar day counts, because getDateFilterFromDate cuts it to
     * midnight.
     */
    Date sms_start_date;

    Button btn_translate_kakao_pay, btn_kakao_pay_help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Utils.gonggaLog("SMSReadActivity : onCreate()");

        super.onCreate(savedInstanceState);

        // The ViewModel is scoped to this activity through ViewModelProvider, so it survives
        // configuration changes while the activity is being recreated.
        mWritedSMSViewModel = new ViewModelProvider(this).get(WritedSMSViewModel.class);

        // LiveData only delivers to an observer whose owner is at least started, which is after
        // onCreate returns, so mAdapter is already assigned further down when onChanged first
        // runs.
        mWritedSMSViewModel.getAllWritedSMSs().observe(this, new Observer<List<WritedSMS>>() {
            @Override
            public void onChanged(final List<WritedSMS> writedSMSList) {
                Utils.gonggaLog("SMSReadActivity : onCreate: mWritedSMSViewModel: onChanged");

                if (writedSMSList != null) {
                    mAdapter.setSMSs(writedSMSList);
                }
            }
        });


        // Default window: now minus seven days. For example, at any hour on day 10 of a month this
        // gives day 3, and the filter later rounds it down to midnight of day 3.
        sms_start_date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sms_start_date);
        calendar.add(Calendar.DATE, -7);
        sms_start_date = calendar.getTime();

        // setContentView must run before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.layout_sms_read);

        mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        // The built-in title is hidden, so the setTitle text below never shows; the visible title
        // is the custom tvTitle TextView.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Test Title");

        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(getResources().getString(R.string.sms_read));

        cv_sms_start_date = findViewById(R.id.cv_sms_start_date);
        cv_sms_refresh = findViewById(R.id.cv_sms_refresh);
        switch_show_all_sms = findViewById(R.id.switch_show_all_sms);
        tv_sms_start_date = findViewById(R.id.tv_sms_start_date);
        btn_up_arrows = findViewById(R.id.btn_up_arrows);
        btn_down_arrows = findViewById(R.id.btn_down_arrows);

        GonggaButtonUtil.buttonEffectPink(cv_sms_start_date);
        GonggaButtonUtil.buttonEffectPink(cv_sms_refresh);

        cv_sms_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GonggaGridViewCalendar gonggaGridViewCalendar = new GonggaGridViewCalendar();
                // The picker opens on the current start day, and the method reference sends the
                // chosen date to onConfirmClick, which reloads the list.
                gonggaGridViewCalendar.setSelectedDate(sms_start_date);
                gonggaGridViewCalendar.onCalendarClick = SMSReadActivity.this::onConfirmClick;
                gonggaGridViewCalendar.show(SMSReadActivity.this.getSupportFragmentManager(), "grid_view_calendar");
            }
        });

        cv_sms_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the switch fires its change listener, so this card reloads the list and
                // also toggles the show-all mode at the same time.
                switch_show_all_sms.setChecked(!switch_show_all_sms.isChecked());
            }
        });


        switch_show_all_sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.gonggaLog("SMSReadActivity : switch_show_all_sms: setOnCheckedChangeListener: isChecked = " + isChecked);
                // Re-queries from the current start day and hands the switch state to
                // SMSParser.parse as its flag, then swaps the adapter's list in place;
                // notifyDataSetChanged is needed because the list reference is replaced directly.
                ArrayList<ParsedSMS> arrayParsedSMS = SMSParser.parse(getAllMessages(getDateFilterFromDate(sms_start_date)), isChecked);
                mAdapter.arrayParsedSMS = arrayParsedSMS;
                mAdapter.notifyDataSetChanged();
            }
        });


        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // First load, with false as the parser flag; later loads take the flag from the switch
        // instead.
        ArrayList<ParsedSMS> arrayParsedSMS = SMSParser.parse(getAllMessages(getDateFilterFromDate(sms_start_date)), false);

        mAdapter = new ParsedSMSAdapter(arrayParsedSMS, this);
        mRecyclerView.setAdapter(mAdapter);

        // Queries return rows in ascending date order, so the list opens scrolled to its end,
        // where the later messages are.
        mRecyclerView.scrollToPosition(mAdapter.arrayParsedSMS.size() - 0);

        btn_up_arrows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRecyclerView != null) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        });

        btn_down_arrows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRecyclerView != null && mAdapter.arrayParsedSMS != null) {
                    // Jumps to the end of the current list; the null check on arrayParsedSMS
                    // guards the size call.
                    mRecyclerView.scrollToPosition(mAdapter.arrayParsedSMS.size() + 0);
                }
            }
        });


        btn_translate_kakao_pay = findViewById(R.id.btn_translate_kakao_pay);
        btn_kakao_pay_help = findViewById(R.id.btn_kakao_pay_help);


        btn_translate_kakao_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.gonggaLog("SMSReadActivity: btn_translate_kakao_pay: onClick");

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                // 클립보드가 비었거나 텍스트가 아니면 null
                ClipData clip = clipboard.getPrimaryClip();
                CharSequence clipText = (clip == null || clip.getItemCount() == 0) ? null : clip.getItemAt(0).getText();
                String pasteData = clipText == null ? null : clipText.toString();

                // Only text clips get here; anything else was turned into null above and is just
                // logged.
                if (pasteData != null) {
                    Utils.gonggaLog("SMSReadActivity: btn_translate_kakao_pay: pasteData = " + pasteData);
                    // The launch happens even when no label matched, in which case
                    // ItemWriteActivity receives a mostly empty record.
                    ParsedSMS parsedSMS = SMSReadActivity.this.parseKakaoPayMessage(pasteData);
                    SMSReadActivity.this.startItemWriteActivityFromParsedKakaoPayMessage(parsedSMS);
                } else {
                    Utils.gonggaLog("SMSReadActivity: btn_translate_kakao_pay: Clipboard contains an invalid data type");
                }
            }
        });


        btn_kakao_pay_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.gonggaLog("SMSReadActivity: btn_kakao_pay_help: onClick");


                GonggaHelpDialog gonggaHelpDialog = new GonggaHelpDialog();
                // The dialog needs its layout set before show, since it inflates help_layout when
                // displayed.
                gonggaHelpDialog.help_layout = R.layout.kakao_pay_help_dialog;
                gonggaHelpDialog.show(SMSReadActivity.this.getSupportFragmentManager(), "HELP_DIALOG");

            }
        });


    }


    private ParsedSMS parseKakaoPayMessage(String originalMessage) {
        // Pulls fields from a pasted payment notice one label at a time. Each pattern uses a
        // lookbehind on the label and ".+", which stops at a line break, so a field is the rest of
        // its label's line. For example, the line "구매처: ABC" gives the group " ABC" and the shop
        // name "ABC". After each match the matched text is removed from msg, so later patterns
        // search only what is left. Any label that is missing leaves its field unset.
        Utils.gonggaLog("SMSReadActivity: parseKakaoPayMessage: originalMessage = " + originalMessage);

        ParsedSMS parsedSMS = new ParsedSMS();

        String regex;
        Matcher matcher;

        String msg = originalMessage;

        Utils.gonggaLog("msg = " + msg);


        // 결제
        regex = "(?<=결제가 ).+(?=되었습니다.)";

        Utils.gonggaLog("regex = " + regex);
        // The approval pattern captures the text between the two fixed phrases, with no label and
        // colon.
        matcher = Pattern.compile(regex).matcher(msg);

        if (matcher.find()) {
            Utils.gonggaLog("형식이 맞습니다.");
            Utils.gonggaLog("start(): " + matcher.start() + ", end(): " + matcher.end());
            Utils.gonggaLog("group(): " + matcher.group());

            Utils.gonggaLog("group().trim(): " + matcher.group().trim());

            // The prefix is added back to the captured word. For example, "결제가 취소되었습니다." captures
            // "취소", giving "결제취소", which the launch step later treats as income.
            parsedSMS.setApproval("결제" + matcher.group().trim());

            // This first step replaces in originalMessage, which msg still equals at this point.
            msg = originalMessage.replace(matcher.group(), "");
        } else {
            Utils.gonggaLog("형식이 맞지 않습니다.");
        }


        Utils.gonggaLog("msg = " + msg);


        // 상호명 1
        regex = "(?<=구매처:).+";

        Utils.gonggaLog("regex = " + regex);
        matcher = Pattern.compile(regex).matcher(msg);

        if (matcher.find()) {
            Utils.gonggaLog("형식이 맞습니다.");
            Utils.gonggaLog("start(): " + matcher.start() + ", end(): " + matcher.end());
            Utils.gonggaLog("group(): " + matcher.group());

            Utils.gonggaLog("group().trim(): " + matcher.group().trim());

            parsedSMS.setShop_name(matcher.group().trim());

            // Only the captured value is removed; the label itself stays in msg.
            msg = msg.replace(matcher.group(), "");
        } else {
            Utils.gonggaLog("형식이 맞지 않습니다.");
        }


        Utils.gonggaLog("msg = " + msg);


        // 상호명 2
        regex = "(?<=상품명:).+";

        Utils.gonggaLog("regex = " + regex);
        matcher = Pattern.compile(regex).matcher(msg);

        if (matcher.find()) {
            Utils.gonggaLog("형식이 맞습니다.");
            Utils.gonggaLog("start(): " + matcher.start() + ", end(): " + matcher.end());
            Utils.gonggaLog("group(): " + matcher.group());

            Utils.gonggaLog("group().trim(): " + matcher.group().trim());

            // If both shop labels appear, their values are joined with one space, purchase place
            // first and then product name.
            if (parsedSMS.getShop_name() == null) {
                parsedSMS.setShop_name(matcher.group().trim());
            } else {
                parsedSMS.setShop_name(parsedSMS.getShop_name() + " " + matcher.group().trim());
            }

            msg = msg.replace(matcher.group(), "");
        } else {
            Utils.gonggaLog("형식이 맞지 않습니다.");
        }

        Utils.gonggaLog("msg = " + msg);

        // 결제 일시
        regex = "(?<=결제일시: )(\\d{4}\\.\\d{2}\\.\\d{2}) +(\\d{2}:\\d{2})";

        Utils.gonggaLog("regex = " + regex);
        // Group 1 is a four-two-two digit date with dots and group 2 an HH:mm time, separated by
        // one or more spaces. Together they rebuild the "yyyy.MM.dd HH:mm" text that
        // startItemWriteActivityFromParsedKakaoPayMessage parses.
        matcher = Pattern.compile(regex).matcher(msg);

        if (matcher.find()) {
            Utils.gonggaLog("형식이 맞습니다.");
            Utils.gonggaLog("start(): " + matcher.start() + ", end(): " + matcher.end());
            Utils.gonggaLog("group(): " + matcher.group());
            Utils.gonggaLog("group(0): " + matcher.group(0));
            Utils.gonggaLog("group(1): " + matcher.group(1));
            Utils.gonggaLog("group(2): " + matcher.group(2));

            Utils.gonggaLog("group().trim(): " + matcher.group().trim());


            if (matcher.group(1) != null) {
                parsedSMS.setDate(matcher.group(1).trim());
            }
            if (matcher.group(2) != null) {
                parsedSMS.setTime(matcher.group(2).trim());
            }

            msg = msg.replace(matcher.group(), "");
        } else {
            Utils.gonggaLog("형식이 맞지 않습니다.");
        }

        Utils.gonggaLog("msg = " + msg);


        // 금액
        regex = "(?<=결제금액:).+";

        Utils.gonggaLog("regex = " + regex);
        matcher = Pattern.compile(regex).matcher(msg);

        if (matcher.find()) {
            Utils.gonggaLog("형식이 맞습니다.");
            Utils.gonggaLog("start(): " + matcher.start() + ", end(): " + matcher.end());
            Utils.gonggaLog("group(): " + matcher.group());

            Utils.gonggaLog("group().trim(): " + matcher.group().trim());

            // The untrimmed capture goes to SMSParser.to_num, which turns the amount text into the
            // money value.
            parsedSMS.setMoney(SMSParser.to_num(matcher.group()));

            msg = msg.replace(matcher.group(), "");
        } else {
            Utils.gonggaLog("형식이 맞지 않습니다.");
        }

        Utils.gonggaLog("msg = " + msg);


        // 결제 수단
        regex = "(?<=결제수단:).+";

        Utils.gonggaLog("regex = " + regex);
        matcher = Pattern.compile(regex).matcher(msg);

        if (matcher.find()) {
            Utils.gonggaLog("형식이 맞습니다.");
            Utils.gonggaLog("start(): " + matcher.start() + ", end(): " + matcher.end());
            Utils.gonggaLog("group(): " + matcher.group());

            Utils.gonggaLog("group().trim(): " + matcher.group().trim());

            // The payment means is stored as the type, and the launch step reads it to choose
            // PAYMENT_METHOD.
            parsedSMS.setType(matcher.group().trim());

            msg = msg.replace(matcher.group(), "");
        } else {
            Utils.gonggaLog("형식이 맞지 않습니다.");
        }


        return parsedSMS;
    }

    /**
     * Turns a record from the pasted notice into ItemWriteActivity extras: a DATE from the notice
     * text, IS_INCOME, PRICE, ITEM_NAME, COMMENT and PAYMENT_METHOD, launched with request code 7.
     */
    private void startItemWriteActivityFromParsedKakaoPayMessage(ParsedSMS parsedSMS) {

        Utils.gonggaLog("SMSReadActivity: startItemWriteActivityFromParsedKakaoPayMessage");


        Utils.gonggaLog("getUser_name: " + parsedSMS.getUser_name());

        Utils.gonggaLog("getShop_name: " + parsedSMS.getShop_name());

        Utils.gonggaLog("getType: " + parsedSMS.getType());

        Utils.gonggaLog("getCard: " + parsedSMS.getCard());

        Utils.gonggaLog("getApproval: " + parsedSMS.getApproval());

        Utils.gonggaLog("getMoney: " + parsedSMS.getMoney());

        Utils.gonggaLog("getMoney_total: " + parsedSMS.getMoney_total());

        Utils.gonggaLog("getRemain_total: " + parsedSMS.getRemain_total());


        Date smsDate = null;
        // The pattern matches the date and time groups captured by the parser, joined with one
        // space.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());


        try {
            // When either part is missing, the text contains "null" and parsing fails, so smsDate
            // stays null.
            smsDate = dateFormat.parse(parsedSMS.getDate() + " " + parsedSMS.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            Utils.gonggaLog("SMSReadActivity: startItemWriteActivityFromParsedKakaoPayMessage: e.toString() = " + e.toString());
        }

        Intent intent = new Intent(getApplicationContext(), ItemWriteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ITEM_WRITE_MODE", 0);


        // 날짜 정보 (필수)
        try {
            // A null smsDate makes the format call fail inside this try, so the DATE extra is left
            // out instead of the launch being stopped.
            bundle.putString("DATE", GonggaDateUtil.dfYearMonthDay.format(smsDate));
        } catch (Exception e) {
            e.printStackTrace();
            Utils.gonggaLog("SMSReadActivity: startItemWriteActivityFromParsedKakaoPayMessage: ITEM_WRITE_MODE: e.toString() = " + e.toString());
        }


        // 구분 (필수)
        if (parsedSMS.getApproval() != null && parsedSMS.getApproval().contains("취소")) {
            // An approval containing the cancel word marks the entry as income ("1"); every other
            // case, including a null approval, is "0".
            bundle.putString("IS_INCOME", "1");
        } else {
            bundle.putString("IS_INCOME", "0");
        }

        // 수입 or 지출 (필수)
        if (parsedSMS.getMoney() != null) {
            // PRICE is only put when an amount was parsed.
            bundle.putString("PRICE", parsedSMS.getMoney().toString());
        }

        // 항목 (필수)
        bundle.putString("ITEM_NAME", parsedSMS.getShop_name());

        // 부가 설명


        StringBuilder stringBuilder = new StringBuilder();

        // COMMENT is card, bank, type plus a trailing space, and approval, joined in that order
        // with no other separators; missing parts are skipped.
        if (parsedSMS.getCard() != null) {
            stringBuilder.append(parsedSMS.getCard());
        }
        if (parsedSMS.getBank() != null) {
            stringBuilder.append(parsedSMS.getBank());
        }

        if (parsedSMS.getType() != null) {
            stringBuilder.append(parsedSMS.getType() + " ");
        }
        if (parsedSMS.getApproval() != null) {
            stringBuilder.append(parsedSMS.getApproval());
        }
        bundle.putString("COMMENT", stringBuilder.toString());


        String type = parsedSMS.getType();
        // A null type becomes empty so the contains check below can run; an empty type falls to
        // the default.
        type = type == null ? "" : type;


        // 결제 수단 (필수)
        // 일반 결제를 기본값으로 설정한다.
        if (type.contains("카카오페이머니")) {
            // The money-type wallet gives code "1", and everything else gives "3";
            // ItemWriteActivity interprets these codes.
            bundle.putString("PAYMENT_METHOD", "1");
        } else {
            bundle.putString("PAYMENT_METHOD", "3");
        }

        intent.putExtras(bundle);

        // Request code 7 is the one onActivityResult forwards to this activity's own caller.
        startActivityForResult(intent, 7);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.gonggaLog("SMSReadActivity : onOptionsItemSelected");

        switch (item.getItemId()) {
            // The toolbar's up arrow, turned on in onCreate, behaves as back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a SQL selection on the message "date" column, in epoch milliseconds, from local
     * midnight of the given day. Calendar months are zero-based, so month 2 becomes "3" in the
     * string, and the day is not zero-padded, for example "-3-5". The lenient SimpleDateFormat
     * parse still reads single digits. The result is then "date>=" followed by that midnight's
     * millisecond value.
     */
    private String getDateFilterFromDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        String selectedDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        Utils.gonggaLog("selectedDate = " + selectedDate);

        String filter = null;

        try {
            Date dateStart = simpleDateFormat.parse(selectedDate + "T" + "00:00:00");
            Utils.gonggaLog("dateStart = " + dateStart);
            Utils.gonggaLog("dateStart.getTime() = " + dateStart.getTime());

            // Refreshing the start-day label here keeps it in step with every query, since every
            // reload passes through this method.
            tv_sms_start_date.setText(String.format(getString(R.string.sms_query_date), GonggaDateUtil.dfYearMonthDay.format(dateStart)));

            filter = "date" + ">=" + dateStart.getTime();
            Utils.gonggaLog("filter = " + filter);
        } catch (ParseException e) {
            // On a parse failure the method returns null, and a null selection makes the content
            // queries below apply no date filter.
            e.printStackTrace();
        }


        return filter;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.gonggaLog("SMSReadActivity : onResume()");

    }

    // 안드로이드 시스템 기본 DB 사용
    public ArrayList<SMS> getAllSms(String dateFilter) {
        // Reads the platform SMS provider and returns only received messages as SMS objects tagged
        // MessageType.SMS. It keeps id, address, body, read flag and the date column as an
        // epoch-millisecond string.
        Utils.gonggaLog("SMSReadActivity : getAllSms");
        ArrayList<SMS> arrayListSMS = new ArrayList<>();
        SMS objSMS = new SMS();
        Uri message = Uri.parse("content://sms/");
        ContentResolver cr = getContentResolver();
        String selection = dateFilter;

        // Rows are sorted by ascending date, and dateFilter is used as the raw selection clause.
        Cursor c = cr.query(message, null, selection, null, "date ASC");
        int totalSMS = c.getCount();

        if (c.moveToFirst()) {
            // The loop runs getCount times after moveToFirst, advancing with moveToNext at the end
            // of each pass.
            for (int i = 0; i < totalSMS; i++) {
                objSMS = new SMS();
                objSMS.setMessageType(MessageType.SMS);
                objSMS.setId(c.getString(c.getColumnIndexOrThrow("_id")));
                objSMS.setAddress(c.getString(c
                        .getColumnIndexOrThrow("address")));
                objSMS.setMsg(c.getString(c.getColumnIndexOrThrow("body")));
                // getColumnIndex is used here instead of the throwing variant, so only this column
                // is looked up without the column check.
                objSMS.setReadState(c.getString(c.getColumnIndex("read")));
                objSMS.setTime(c.getString(c.getColumnIndexOrThrow("date")));
                // Only rows whose type text contains "1" are added, as inbox. Sent rows are
                // labelled but not added to the result.
                if (c.getString(c.getColumnIndexOrThrow("type")).contains("1")) {
                    objSMS.setFolderName("inbox");
                    arrayListSMS.add(objSMS);
                } else {
                    objSMS.setFolderName("sent");
                }

                c.moveToNext();
            }
        }
        c.close();

        return arrayListSMS;
    }

    public ArrayList<SMS> getAllMessages(String dateFilter) {
        // The SMS rows come first, with the RCS rows appended after them. Each part is date sorted
        // on its own, and this method does not merge or re-sort them.
        ArrayList<SMS> arrayListAllMessages = getAllSms(dateFilter);
        ArrayList<SMS> arrayListAllRcs = getAllRcs(dateFilter);

        arrayListAllMessages.addAll(arrayListAllRcs);
        return arrayListAllMessages;
    }

    public ArrayList<SMS> getAllRcs(String dateFilter) {

        Utils.gonggaLog("SMSReadActivity: getAllRcs");

        Cursor c = null;
        try {
            ArrayList<SMS> arrayListRcs = new ArrayList<>();
            SMS objSMS = new SMS();
            Uri message = Uri.parse("content://im/chat/");
            ContentResolver cr = getContentResolver();
            String selection = dateFilter;

            c = cr.query(message, null, selection, null, "date ASC");

            if (c == null) {
                return new ArrayList<>();
            }

            int totalSMS = c.getCount();

            Utils.gonggaLog("SMSReadActivity: getAllRcs: totalSMS = " + totalSMS);

            if (c.moveToFirst()) {
                for (int i = 0; i < totalSMS; i++) {
                    objSMS = new SMS();
                    objSMS.setMessageType(MessageType.RCS);
                    objSMS.setId(c.getString(c.getColumnIndexOrThrow("_id")));

                    String content_type = c.getString(c.getColumnIndexOrThrow("content_type"));
                    String body = c.getString(c.getColumnIndexOrThrow("body"));

                    Utils.gonggaLog("content_type = " + content_type);

                    // Plain-text rows keep their body. Other content types go through
                    // RCSObserver.getDisplayText, falling back to the raw body when that yields an
                    // empty string.
                    if (RCSObserver.isTextPlainMessage(content_type)) {
                        objSMS.setMsg(body);
                    } else {
                        String parsedBody = RCSObserver.getDisplayText(body);
                        Utils.gonggaLog("SMSReadActivity: getAllRcs: parsedBody = " + parsedBody);
                        if (parsedBody.isEmpty()) {
                            objSMS.setMsg(body);
                        } else {
                            objSMS.setMsg(parsedBody);
                        }
                    }

                    objSMS.setTime(c.getString(c.getColumnIndexOrThrow("date")));
                    // As in getAllSms, only type text containing "1" counts as received and is
                    // returned.
                    if (c.getString(c.getColumnIndexOrThrow("type")).contains("1")) {
                        objSMS.setFolderName("inbox");
                        arrayListRcs.add(objSMS);
                    } else {
                        objSMS.setFolderName("sent");
                    }

                    c.moveToNext();
                }
            }
            c.close();

            return arrayListRcs;
        } catch (Exception e) {
            Utils.gonggaLog("SMSReadActivity: getAllRcs: e = " + e.toString());
            // The cursor may already be closed if the failure came after the normal close, so it
            // is checked first.
            if (c != null && !c.isClosed()) {
                c.close();
            }
            return new ArrayList<>();
        }
    }

    @Override
    public void OnSMSClick(ArrayList<SMS> arraySMS, int position) {
        // Opens ItemWriteActivity with only a DATE taken from the message's millisecond timestamp.
        // Request code 5 is not forwarded by onActivityResult.
        Utils.gonggaLog("SMSReadActivity: OnSMsClick()");

        SMS sms = arraySMS.get(position);

        Date smsDate = new Date(Long.parseLong(sms.getTime()));
        Utils.gonggaLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(smsDate) + ": " + sms.getMsg());

        Intent intent = new Intent(getApplicationContext(), ItemWriteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ITEM_WRITE_MODE", 0);
        bundle.putString("DATE", GonggaDateUtil.dfYearMonthDay.format(smsDate));
        intent.putExtras(bundle);
        startActivityForResult(intent, 5);
    }


    @Override
    public void OnParsedSMSClick(ArrayList<ParsedSMS> arrayParsedSMS, int position) {
        // Turns a tapped parsed record into ItemWriteActivity extras. Unlike the clipboard path,
        // DATE comes from the underlying message's receive time, and the extras also carry SMS_ID
        // and MESSAGE_TYPE.
        Utils.gonggaLog("SMSReadActivity: OnParsedSMSClick()");

        ParsedSMS parsedSMS = arrayParsedSMS.get(position);

        Utils.gonggaLog("getUser_name: " + parsedSMS.getUser_name());
        Utils.gonggaLog("getShop_name: " + parsedSMS.getShop_name());
        Utils.gonggaLog("getType: " + parsedSMS.getType());
        Utils.gonggaLog("getCard: " + parsedSMS.getCard());
        Utils.gonggaLog("getApproval: " + parsedSMS.getApproval());
        Utils.gonggaLog("getMoney: " + parsedSMS.getMoney());
        Utils.gonggaLog("getMoney_total: " + parsedSMS.getMoney_total());
        Utils.gonggaLog("getRemain_total: " + parsedSMS.getRemain_total());


        // getTime holds epoch milliseconds as text, as stored by getAllSms and getAllRcs.
        Date smsDate = new Date(Long.parseLong(parsedSMS.getSms().getTime()));
        Utils.gonggaLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(smsDate) + ": " + parsedSMS.getSms().getMsg());

        Intent intent = new Intent(getApplicationContext(), ItemWriteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ITEM_WRITE_MODE", 0);


        // 날짜 정보 (필수)
        bundle.putString("DATE", GonggaDateUtil.dfYearMonthDay.format(smsDate));


        // 구분 (필수)
        if (parsedSMS.getApproval() != null && parsedSMS.getApproval().contains("취소")) {
            // Income is "1" for a cancelled approval or a deposit type, checked in that order;
            // otherwise "0".
            bundle.putString("IS_INCOME", "1");
        } else if (parsedSMS.getType() != null && parsedSMS.getType().contains("입금")) {
            bundle.putString("IS_INCOME", "1");
        } else {
            bundle.putString("IS_INCOME", "0");
        }

        // 수입 or 지출 (필수)
        if (parsedSMS.getMoney() != null) {
            bundle.putString("PRICE", parsedSMS.getMoney().toString());
        }

        // 항목 (필수)
        bundle.putString("ITEM_NAME", parsedSMS.getShop_name());

        // 부가 설명


        StringBuilder stringBuilder = new StringBuilder();

        // Here COMMENT is card, bank and approval only; the type is not included, unlike the
        // clipboard path.
        if (parsedSMS.getCard() != null) {
            stringBuilder.append(parsedSMS.getCard());
        }
        if (parsedSMS.getBank() != null) {
            stringBuilder.append(parsedSMS.getBank());
        }

        if (parsedSMS.getApproval() != null) {
            stringBuilder.append(parsedSMS.getApproval());
        }
        bundle.putString("COMMENT", stringBuilder.toString());


        String type = parsedSMS.getType();
        type = type == null ? "" : type;
        // Nulls become empty strings so the contains chain below can run on every record.
        String card = parsedSMS.getCard();
        card = card == null ? "" : card;


        // 결제 수단 (필수)
        // 일반 결제를 기본값으로 설정한다.
        if (type.contains("개월")) {
            // Instalments win first: every non-digit is removed and the rest parsed. For example,
            // a type of "3개월" gives 3, so PAYMENT_METHOD is "4" and PAYMENT_INSTALLMENT is "3".
            int installment = Integer.parseInt(type.replaceAll("\\D", ""));
            bundle.putString("PAYMENT_METHOD", "4");
            bundle.putString("PAYMENT_INSTALLMENT", Integer.toString(installment));
        } else if (type.contains("출금 예정입니다.") || type.contains("체크카드출금") || type.contains("체크") || parsedSMS.getRemain_total() != null || card.contains("체크")) {
            // Any check-card wording in type or card, or a known remaining balance, gives code
            // "2".
            bundle.putString("PAYMENT_METHOD", "2");
        } else if (type.contains("일시불") || type.contains("자동이체_KS") || parsedSMS.getMoney_total() != null) {
            // Lump-sum or automatic-transfer wording, or a known running total, gives "3". A
            // deposit then omits PAYMENT_METHOD, and anything else defaults to "3".
            bundle.putString("PAYMENT_METHOD", "3");
        } else if (type.contains("입금")) {
            // 입금은 결제 수단을 넘기지 않는다.
        } else {
            bundle.putString("PAYMENT_METHOD", "3");
        }

        // These let ItemWriteActivity link the entry back to its source message and to the right
        // provider.
        bundle.putString("SMS_ID", parsedSMS.getSms().getId());
        bundle.putString("MESSAGE_TYPE", parsedSMS.getSms().getMessageType().toString());

        intent.putExtras(bundle);
        startActivityForResult(intent, 7);
    }


    @Override
    public void OnParsedSMSLongClick(ArrayList<ParsedSMS> arrayParsedSMS, int position) {
        Utils.gonggaLog("SMSReadActivity: OnParsedSMSLongClick: index = " + position);

        // The menu receives this activity as its callback and the pressed record, so its choice
        // reaches onReportSmsClick with that record.
        SmsReportMenu smsReportMenu = new SmsReportMenu();
        smsReportMenu.onReportSmsClick = this;
        smsReportMenu.parsedSMS = arrayParsedSMS.get(position);
        smsReportMenu.show(getSupportFragmentManager(), "SMS_REPORT_MENU");
    }

    @Override
    public void onConfirmClick(Date date_value) {
        Utils.gonggaLog("SMSReadActivity: onConfirmClick(): date = " + date_value);

        // The new day is stored first so later switch toggles query from it. The reload then keeps
        // the current switch mode and scrolls to the end, like the first load.
        sms_start_date = date_value;

        ArrayList<ParsedSMS> arrayParsedSMS = SMSParser.parse(getAllMessages(getDateFilterFromDate(date_value)), switch_show_all_sms.isChecked());
        mAdapter.arrayParsedSMS = arrayParsedSMS;
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(mAdapter.arrayParsedSMS.size() + 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utils.gonggaLog("SMSReadActivity(): onActivityResult: requestCode = " + requestCode);
        Utils.gonggaLog("SMSReadActivity(): onActivityResult: resultCode = " + resultCode);

        // Only request 7 with result 1 is passed on, so this activity's own caller also sees
        // result 1 once a parsed entry has been saved.
        if (requestCode == 7 && resultCode == 1) {
            setResult(1);
        }
    }

    @Override
    public void onReportSmsClick(ParsedSMS parsedSMS) {
        Utils.gonggaLog("SMSReadActivity: onReportSmsClick");
        Utils.gonggaLog("SMSReadActivity: onReportSmsClick: getMsg = " + parsedSMS.getSms().getMsg());

        // The waiting dialog stays up until one of insertSmsCallback's branches cancels it.
        WaitingDialog.showWaitingDialog(SMSReadActivity.this);

        // Only the raw message text is sent, and the reply goes to insertSmsCallback.
        GonggaRequestUtil.insertSms(parsedSMS.getSms().getMsg(), insertSmsCallback);
    }



    /* ========================================================================================= */
    /*                   onClick(), callback and Listener Area                       */
    /* ========================================================================================= */


    private Callback insertSmsCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // OkHttp calls this callback off the main thread, so the dialog is shown through
            // runOnUiThread.
            WaitingDialog.cancelWaitingDialog();
            Utils.gonggaLog("ERROR Message : " + e.getMessage());


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = (getResources().getString(R.string.dialog_title_for_error));
                    gonggaCommonDialog.dialogMessage = (getResources().getString(R.string.dialog_message_for_error));
                    // The error dialog can't be dismissed or cancelled, so its only button closes
                    // this activity.
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    };
                    gonggaCommonDialog.show(SMSReadActivity.this.getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            WaitingDialog.cancelWaitingDialog();
            // The body is read once as a string, and that also consumes the response.
            String responseData = response.body().string();
            Utils.gonggaLog("SMSReadActivity: insertSmsCallback: onResponse(): responseData = " + responseData);

            // Only a body of exactly "1" counts as success; any other reply shows the failure
            // toast.
            if ("1".equals(responseData)) {
                runOnUiThread(() -> Toast.makeText(SMSReadActivity.this.getApplicationContext(), getResources().getString(R.string.sms_report_complete), Toast.LENGTH_SHORT).show());
            } else {
                runOnUiThread(() -> Toast.makeText(SMSReadActivity.this.getApplicationContext(), getResources().getString(R.string.sms_report_fail), Toast.LENGTH_SHORT).show());
            }
        }
    };
}
