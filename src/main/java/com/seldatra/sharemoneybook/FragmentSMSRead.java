/*
 * Lists card and bank text messages from the device's SMS inbox, starting at a user-chosen day,
 * and turns a tapped message into a prefilled entry form. The start day lives in sms_start_date.
 * The calendar dialog, the refresh button and the first view build all read it, through
 * getDateFilterFromDate and getAllSms, to query the SMS provider. The results go to SMSParser, and
 * the parsed list replaces the adapter's list. A tap on a parsed message maps its fields into
 * Bundle extras and starts ItemWriteActivity with request code 5.
 */
package com.seldatra.sharemoneybook;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.OnSMSClick;
import com.seldatra.sharemoneybook.adapter.ParsedSMSAdapter;
import com.seldatra.sharemoneybook.common.dialog.GonggaGridViewCalendar;
import com.seldatra.sharemoneybook.common.dialog.OnCalendarClick;
import com.seldatra.sharemoneybook.data.SMS.ParsedSMS;
import com.seldatra.sharemoneybook.data.SMS.SMS;
import com.seldatra.sharemoneybook.util.GonggaButtonUtil;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;
import com.seldatra.sharemoneybook.util.SMSParser;
import com.seldatra.sharemoneybook.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as both the adapter's click listener and the calendar dialog's confirm listener, so taps
 * and date picks come back through the methods below.
 */
public class FragmentSMSRead extends Fragment implements OnSMSClick, OnCalendarClick {

    View v;
    RecyclerView mRecyclerView;
    ParsedSMSAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;

    CardView cv_sms_refresh;
    CardView cv_sms_start_date;
    TextView tv_sms_start_date;
    CardView cv_up_arrows;
    CardView cv_down_arrows;
    /**
     * Start of the query window. It is shared by the calendar dialog, the refresh button and
     * onConfirmClick, and only onCreate and onConfirmClick change it.
     */
    Date sms_start_date;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utils.gonggaLog("FragmentSMSRead : onCreate()");
        super.onCreate(savedInstanceState);
        // Defaults the window to exactly seven days before now, keeping the current time of day.
        // getDateFilterFromDate later truncates it to midnight.
        sms_start_date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sms_start_date);
        calendar.add(Calendar.DATE, -7);
        sms_start_date = calendar.getTime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.gonggaLog("FragmentSMSRead : onCreateView()");
        // Inflate the layout for this fragment

        v = inflater.inflate(R.layout.fragment_sms_read, container, false);

        cv_sms_start_date = v.findViewById(R.id.cv_sms_start_date);
        cv_sms_refresh = v.findViewById(R.id.cv_sms_refresh);
        tv_sms_start_date = v.findViewById(R.id.tv_sms_start_date);
        cv_up_arrows = v.findViewById(R.id.cv_up_arrows);
        cv_down_arrows = v.findViewById(R.id.cv_down_arrows);
        GonggaButtonUtil.buttonEffectPink(cv_sms_start_date);
        GonggaButtonUtil.buttonEffectPink(cv_sms_refresh);

        cv_sms_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GonggaGridViewCalendar dialog_calendar = new GonggaGridViewCalendar();
                dialog_calendar.setSelectedDate(sms_start_date);
                // Confirming a date in the dialog calls onConfirmClick, which stores the date and
                // reloads the list.
                dialog_calendar.onCalendarClick = FragmentSMSRead.this::onConfirmClick;
                dialog_calendar.show(getFragmentManager(), "grid_view_calendar");
            }
        });

        cv_sms_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-queries with the current start date and swaps the whole list, so messages
                // that arrived since the last load appear. Unlike onConfirmClick, the scroll
                // position is not changed.
                ArrayList<ParsedSMS> arrayParsedSMS = SMSParser.parse(getAllSms(getDateFilterFromDate(sms_start_date)), false);
                mAdapter.arrayParsedSMS = arrayParsedSMS;
                mAdapter.notifyDataSetChanged();
            }
        });

        mRecyclerView = v.findViewById(R.id.my_recycler_view);

        mRecyclerView.setHasFixedSize(true);

        // Layout Manager instance
        mLayoutManager = new LinearLayoutManager(getContext());

        // Set the layout manager for the recycler view
        mRecyclerView.setLayoutManager(mLayoutManager);


        // The first load must run after tv_sms_start_date is found, because getDateFilterFromDate
        // writes the date label into it.
        ArrayList<ParsedSMS> arrayParsedSMS = SMSParser.parse(getAllSms(getDateFilterFromDate(sms_start_date)), false);
        mAdapter = new ParsedSMSAdapter(arrayParsedSMS, this);
        mRecyclerView.setAdapter(mAdapter);
        // The provider query sorts by date ascending, so the last position holds the newest
        // message.
        mRecyclerView.scrollToPosition(mAdapter.arrayParsedSMS.size()-1);


        cv_up_arrows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mRecyclerView != null) {

                    mRecyclerView.scrollToPosition(0);

                }
            }
        });

        cv_down_arrows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mRecyclerView != null && mAdapter.arrayParsedSMS != null) {

                    // Jumps to the newest message, the last index of the current list.
                    mRecyclerView.scrollToPosition(mAdapter.arrayParsedSMS.size() + 0 -1);

                }
            }
        });

        return v;
    }

    /**
     * Builds the SQL selection for the SMS provider from local midnight of the given day, and
     * updates the on-screen date label as a side effect.
     */
    private String getDateFilterFromDate(Date sms_start_date) {

        String dateFilter = null;
        // Filter SMS by date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Construct user's calendar selected date
        Calendar cld = Calendar.getInstance();
        cld.setTime(sms_start_date);

        // Calendar.MONTH is zero-based, so month index 2 is written as "3". The parts are not
        // zero-padded, and the pattern's numeric fields still accept one-digit values.
        String selectedDate = cld.get(Calendar.YEAR)+"-"+(cld.get(Calendar.MONTH)+1)+"-"+(cld.get(Calendar.DAY_OF_MONTH)-0);

        Utils.gonggaLog("selectedDate = " + selectedDate);
        try {

            // Appending T00:00:00 drops the time of day, so the whole start day is included.
            Date dateStart = sdf.parse(selectedDate+"T00:00:00");

            Utils.gonggaLog("dateStart = " + dateStart);
            Utils.gonggaLog("dateStart.getTime() = " + dateStart.getTime());

            String selectedFullDate = String.format(getString(R.string.sms_query_date), GonggaDateUtil.dfYearMonthDay.format(dateStart));

            tv_sms_start_date.setText(selectedFullDate);

            // The provider's date column holds epoch milliseconds. A start of 1,000,000 ms gives
            // the selection "date>=1000000".
            dateFilter = "date>="+dateStart.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If parsing fails, the method returns null and the label is not updated. A null selection
        // passed to ContentResolver.query applies no filter.
        return dateFilter;
    }



    @Override
    public void onResume() {

        super.onResume();

        Utils.gonggaLog("FragmentSMSRead : onResume()");

    }

    /**
     * Reads each row matching the selection into an SMS object. Only rows whose type contains "1"
     * are returned.
     */
    public ArrayList<SMS> getAllSms(String dateFilter) {

        Utils.gonggaLog("FragmentSMSRead : getAllSms()");

        ArrayList<SMS> arraySMS = new ArrayList<SMS>();
        SMS objSMS = new SMS();
        Uri message = Uri.parse("content://sms/");
        ContentResolver cr = getActivity().getContentResolver();

        // A null projection returns every column. Ascending date order is what lets callers treat
        // the last index as the newest.
        Cursor c = cr.query(message, null, dateFilter, null, "date ASC");
        int totalSMS = c.getCount();

        if (c.moveToFirst()) {

            // Walks the cursor by count, advancing with moveToNext at the end of each pass after
            // moveToFirst succeeded.
            for (int i = 0; i < totalSMS; i++) {

                objSMS = new SMS();
                objSMS.setId((c.getString(c.getColumnIndexOrThrow("_id"))));
                objSMS.setAddress(c.getString(c
                        .getColumnIndexOrThrow("address")));
                objSMS.setMsg(c.getString(c.getColumnIndexOrThrow("body")));
                objSMS.setReadState((c.getString(c.getColumnIndex("read"))));
                objSMS.setTime(c.getString(c.getColumnIndexOrThrow("date")));
                // Rows whose type contains "1" are tagged inbox and kept. Any other row is tagged
                // sent and dropped.
                if (c.getString(c.getColumnIndexOrThrow("type")).contains("1")) {
                    objSMS.setFolderName("inbox");
                    arraySMS.add(objSMS);
                } else {
                    objSMS.setFolderName("sent");
                }

                c.moveToNext();
            }
        }

        // Releases the cursor once every row has been copied out.
        c.close();

        return arraySMS;
    }

    /**
     * Opens an empty entry form dated to the raw message's day, with no parsed fields filled in.
     */
    @Override
    public void OnSMSClick(ArrayList<SMS> arraySMS, int position) {

        Utils.gonggaLog("FragmentSMSRead: OnSMsClick()");
        SMS sms = arraySMS.get(position);

        // The stored time string is epoch milliseconds, taken from the provider's date column.
        Date smsDate = new Date(Long.parseLong(sms.getTime()));

        Utils.gonggaLog((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(smsDate)+": "+sms.getMsg());

        Intent intent = new Intent(getContext(), ItemWriteActivity.class);

        Bundle bundleItem = new Bundle();
        bundleItem.putInt("ITEM_WRITE_MODE", 0);
        bundleItem.putString("DATE", GonggaDateUtil.dfYearMonthDay.format(smsDate));


        intent.putExtras(bundleItem);

        // The result for request code 5 is only logged, in onActivityResult.
        startActivityForResult(intent, 5);
    }

    /**
     * Fills ItemWriteActivity's extras from the parsed message: date, income flag, price, item
     * name, comment and payment method.
     */
    @Override
    public void OnParsedSMSClick(ArrayList<ParsedSMS> arrayParsedSMS, int position) {

        Utils.gonggaLog("FragmentSMSRead: OnParsedSMSClick()");
        ParsedSMS parsedSMS = arrayParsedSMS.get(position);

        Utils.gonggaLog("getUser_name: "+parsedSMS.getUser_name());
        Utils.gonggaLog("getShop_name: "+parsedSMS.getShop_name());
        Utils.gonggaLog("getType: "+parsedSMS.getType());
        Utils.gonggaLog("getCard: "+parsedSMS.getCard());
        Utils.gonggaLog("getApproval: "+parsedSMS.getApproval());
        Utils.gonggaLog("getMoney: "+parsedSMS.getMoney());
        Utils.gonggaLog("getMoney_total: "+parsedSMS.getMoney_total());
        Utils.gonggaLog("getRemain_total: "+parsedSMS.getRemain_total());

        Date smsDate = new Date(Long.parseLong(parsedSMS.getSms().getTime()));

        Utils.gonggaLog((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(smsDate)+": "+parsedSMS.getSms().getMsg());

        Intent intent = new Intent(getContext(), ItemWriteActivity.class);

        Bundle bundleItem = new Bundle();
        bundleItem.putInt("ITEM_WRITE_MODE", 0);
        bundleItem.putString("DATE", GonggaDateUtil.dfYearMonthDay.format(smsDate));

        // A cancellation ("취소" in the approval) or a deposit ("입금" in the type) is recorded as
        // income. Everything else is an expense.
        if(parsedSMS.getApproval() != null && parsedSMS.getApproval().contains("취소")) {
            bundleItem.putString("IS_INCOME", "1");
        } else if(parsedSMS.getType() != null && parsedSMS.getType().contains("입금")) {
            bundleItem.putString("IS_INCOME", "1");
        } else {
            bundleItem.putString("IS_INCOME", "0");
        }

        // PRICE is left out when no amount was parsed, so the form gets no value for it.
        if(parsedSMS.getMoney() != null)
            bundleItem.putString("PRICE", parsedSMS.getMoney().toString());

        bundleItem.putString("ITEM_NAME", parsedSMS.getShop_name());

        // The comment joins card, bank and approval text in that order with no separator, skipping
        // null parts.
        StringBuilder comment = new StringBuilder();

        if(parsedSMS.getCard() != null)
            comment.append(parsedSMS.getCard());

        if(parsedSMS.getBank() != null)
            comment.append(parsedSMS.getBank());

        parsedSMS.getRemain_total();
        parsedSMS.getMoney_total();

        if(parsedSMS.getApproval() != null)
            comment.append(parsedSMS.getApproval());

        bundleItem.putString("COMMENT", comment.toString());




        String strType = parsedSMS.getType();
        String strCard = parsedSMS.getCard();

        if(strType == null) strType = "";
        if(strCard == null) strCard = "";

        // The installment check runs first, so a type containing "개월" wins even when a remaining
        // balance is also present.
        if(strType.contains("개월")) {

            // Removes every non-digit, so a type of "3개월" gives quota 3.
            String quotaRaw = strType.replaceAll("\\D", "");
            int quota = Integer.parseInt(quotaRaw);
            bundleItem.putString("PAYMENT_METHOD", "4");
            bundleItem.putString("PAYMENT_INSTALLMENT", Integer.toString(quota));

        } else if(strType.contains("출금 예정입니다.")
                || strType.contains("체크카드출금")
                || strType.contains("체크")
                || parsedSMS.getRemain_total() != null
                || strCard.contains("체크")) {

            // Method code "2" is chosen by check-style wording or by any parsed remaining balance.
            bundleItem.putString("PAYMENT_METHOD", "2");

        } else if(strType.contains("일시불")
                || strType.contains("자동이체_KS")
                || parsedSMS.getMoney_total() != null) {

            // Method code "3" covers lump-sum or auto-transfer wording, or any parsed total.
            bundleItem.putString("PAYMENT_METHOD", "3");

        } else if(strType.contains("입금")) {

            // Deposits get no payment method

        } else {

            // Any message matching none of the earlier checks also defaults to method code "3".
            bundleItem.putString("PAYMENT_METHOD", "3");

        }

        // apply ItemWriteActivity
        intent.putExtras(bundleItem);

        startActivityForResult(intent, 5);
    }

    /**
     * Long presses are received but do nothing.
     */
    @Override
    public void OnParsedSMSLongClick(ArrayList<ParsedSMS> arrayParsedSMS, int position) {

    }

    /**
     * Stores the picked day, reloads from it, and scrolls to the newest message. Storing the date
     * first keeps the dialog and the refresh button in step with the picked day.
     */
    @Override
    public void onConfirmClick(Date date) {

        Utils.gonggaLog("FragmentSMSRead: onConfirmClick(): date = "+date);

        sms_start_date = date;
        ArrayList<ParsedSMS> arrayParsedSMS = SMSParser.parse(getAllSms(getDateFilterFromDate(date)), false);
        mAdapter.arrayParsedSMS = arrayParsedSMS;
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(mAdapter.arrayParsedSMS.size()-1);

    }


    /**
     * Only logs the request and result codes. The list is not reloaded after the form closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Utils.gonggaLog("FragmentSMSRead(): onActivityResult: requestCode = " +requestCode);
        Utils.gonggaLog("FragmentSMSRead(): onActivityResult: resultCode = " +resultCode);

    }

}
