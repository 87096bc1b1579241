/*
 * Turns an incoming SMS into a money book item. onReceive waits 1500 ms and then runs handleSMS.
 * handleSMS checks permissions and the action, reads the stored copy of the message with
 * getAllSms, parses it with SMSParser, and picks a room and rule with isMatchingAutoSmsRule from
 * the auto-SMS data held by GlobalApplication. insertItemFromSMS saves the room, the parsed SMS
 * and the SMS id in instance fields, then sends the item built by getItemBaseInfo through
 * GonggaRequestUtil.insertItem. insertItemCallback reads those fields when the reply arrives, so
 * they must be set before the request goes out. On success the SMS id is recorded through
 * checkSmsUsed and a notification is shown; other replies show a failure notification.
 */
package com.seldatra.sharemoneybook.receiver;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.seldatra.sharemoneybook.MoneyBookActivity;
import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.widget.WaitingDialog;
import com.seldatra.sharemoneybook.data.AutoSms.AutoSmsRule;
import com.seldatra.sharemoneybook.data.AutoSms.AutoSmsRuleResult;
import com.seldatra.sharemoneybook.data.Category.CategoryConstants;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;
import com.seldatra.sharemoneybook.data.RoomListData.RoomBaseInfo;
import com.seldatra.sharemoneybook.data.SMS.ParsedSMS;
import com.seldatra.sharemoneybook.data.SMS.SMS;
import com.seldatra.sharemoneybook.data.SMS.WritedSMS;
import com.seldatra.sharemoneybook.data.SMS.WritedSMSDAO;
import com.seldatra.sharemoneybook.data.SMS.WritedSMSDatabase;
import com.seldatra.sharemoneybook.data.SMS.WritedSMSRepository;
import com.seldatra.sharemoneybook.util.GonggaCurrencyUtil;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.PermissionUtil;
import com.seldatra.sharemoneybook.util.SMSParser;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Receives SMS broadcasts, looks up the broadcast's message in the SMS provider, and if it parses
 * as a payment that matches an enabled auto-SMS rule, uploads it as a money book item and posts a
 * notification with the result.
 */
public class SmsReceiver extends BroadcastReceiver {
    /**
     * handleSMS compares the intent's action with this string and ignores every other action.
     */
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * handleSMS checks these together with PermissionUtil.hasPermissions before it reads anything;
     * if the check fails, the message is dropped without being stored.
     */
    String[] PERMISSIONS = {
            Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS
    };

    /**
     * Set on every onReceive and read later by insertItemCallback, because the OkHttp Callback is
     * not given a Context.
     */
    Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.gonggaLog( "SmsReceiver: onReceive");
        mContext = context;

        // For TEST
        TokenRefreshReceiver.showTestNotification(context, "문자 수신", "공가 문자 수신함");
        // Handling runs on the main looper 1500 ms after the broadcast, giving the SMS app time to
        // store the message, and then reads the stored copy of the message this intent carries.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            handleSMS(context, intent);
        }, 1500);
    }

    /**
     * Each gate returns early without any notice: missing permissions, then a wrong or absent
     * action. After that, a missing rule set or an unparsable message only logs.
     */
    private void handleSMS(Context context, Intent intent) {
        if (!PermissionUtil.hasPermissions(context, PERMISSIONS)) {
            Utils.gonggaLog( "SmsReceiver: handleSMS: not all required permissions are granted! > ignore the SMS.");
            return;
        }

        if (intent == null || intent.getAction() == null || !intent.getAction().equals(SMS_RECEIVED)) {
            return;
        }

        // Diagnostic only. A null here does not stop handling; the second null check before rule
        // matching is the one that skips the upload.
        if (GlobalApplication.getAutoSmsRoomFullInfo() != null) {
            Utils.gonggaLog( "SmsReceiver: handleSMS: call showValues()");
            GlobalApplication.getAutoSmsRoomFullInfo().showValues();
        } else {        // When auto sms information is still not loaded
            Utils.gonggaLog( "SmsReceiver: handleSMS: still null. skip showValues()");
        }

        // Holds at most one message, this broadcast's, and is empty if it is not stored (yet) or
        // the query fails.
        ArrayList<SMS> smsList = getAllSms(Telephony.Sms.Intents.getMessagesFromIntent(intent));
        ArrayList<ParsedSMS> paymentSMSList = null;
        // The parser is only called when the provider lookup found the message, so an empty or
        // null list means nothing is uploaded.
        if (smsList != null && smsList.size() > 0) {
            paymentSMSList = SMSParser.parse(smsList, false);
        }

        if (paymentSMSList != null && paymentSMSList.size() > 0) {
            Utils.gonggaLog( "SmsReceiver: handleSMS: paymentSMS detected > call checkAutoSmsRule()");
            if (GlobalApplication.getAutoSmsRoomFullInfo() != null) {
                // Only the first parsed entry is used, which is enough because getAllSms returns
                // at most one message.
                AutoSmsRuleResult ruleResult = isMatchingAutoSmsRule(paymentSMSList.get(0));
                // If no enabled room has a matching rule, nothing is uploaded and no notification
                // is posted.
                if (ruleResult.result) {
                    insertItemFromSMS(paymentSMSList.get(0), ruleResult.roomBaseInfo, ruleResult.autoSmsRule);
                }
            } else {
                Utils.gonggaLog( "SmsReceiver: handleSMS: GlobalApplication.autoSmsRoomFullInfo == null");
            }
        } else {
            Utils.gonggaLog( "SmsReceiver: handleSMS: No paymentSMS");
        }
    }

    /**
     * Logs the message text and shows it in a Toast, using both getMessagesFromIntent and the raw
     * "pdus" extra.
     */
    private void showSMS(Intent intent, Context context) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        for (SmsMessage m : messages) {
            Utils.gonggaLog( "TEST: " + m.getMessageBody());
        }

        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs;
        if (bundle != null) {
            Object[] pdus = (Object[]) bundle.get("pdus");
            if (pdus.length == 0) {
                return;
            }
            msgs = new SmsMessage[pdus.length];
            StringBuilder msgBody = new StringBuilder();
            // A long message arrives as several PDUs. Appending their bodies in order rebuilds the
            // full text.
            for (int i = 0; i < pdus.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                msgBody.append(msgs[i].getMessageBody());
            }
            msgs[0].getOriginatingAddress();
            String msg = msgBody.toString();

            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            Utils.gonggaLog( "SmsReceiver: showSMS: " + msg);

            Utils.gonggaLog( "SmsReceiver: messages[0].getIndexOnIcc(): " + msgs[0].getIndexOnIcc());
            Utils.gonggaLog( "SmsReceiver: messages[0]: " + msgs[0]);
            Utils.gonggaLog( "SmsReceiver: messages[0].getProtocolIdentifier(): " + msgs[0].getProtocolIdentifier());

            Utils.gonggaLog( "SmsReceiver: bundle: " + bundle);
            Utils.gonggaLog( "SmsReceiver: intent: " + intent);
        }
    }

    /**
     * Scans the rooms in list order and considers only those whose autoSmsStatus is "1". Within a
     * room, rules are tried in order, and the first rule that matches ends both loops.
     * getAutoSmsRoomFullInfo() must be non-null; handleSMS checks this before calling. The
     * roomBaseInfo and autoSmsRule in the result are whichever were visited last, so they name the
     * matching pair only when result is true.
     */
    public static AutoSmsRuleResult isMatchingAutoSmsRule(ParsedSMS parsedSMS) {
        parsedSMS.showDebugMessage();
        AutoSmsRuleResult result = new AutoSmsRuleResult();
        boolean foundMatchingAutoSmsRule = false;

        RoomBaseInfo roomBaseInfo = null;
        AutoSmsRule autoSmsRule = null;
        for (int i = 0; i < GlobalApplication.getAutoSmsRoomFullInfo().roomBaseInfo.size(); i++) {   // Auto SMS Rule Room
            roomBaseInfo = GlobalApplication.getAutoSmsRoomFullInfo().roomBaseInfo.get(i);
            Utils.gonggaLog( "SmsReceiver: checkAutoSmsRule: [i=" + i + "] roomBaseInfo.autoSmsStatus = " + roomBaseInfo.autoSmsStatus);
            if ("1".equals(roomBaseInfo.autoSmsStatus)) {
                Utils.gonggaLog( "SmsReceiver: checkAutoSmsRule: [i=" + i + "] autoSmsStatus enabled detected!");
                // The rules for room i are read from autoSmeRulesInfo at the same index i, so the
                // two lists must stay parallel and equally long.
                ArrayList<AutoSmsRule> totalAutoSmsRuleList = GlobalApplication.getAutoSmsRoomFullInfo().autoSmeRulesInfo.get(i).autoSmsRuleList;
                foundMatchingAutoSmsRule = false;   // Should be false
                Utils.gonggaLog("=================");
                for (int j = 0; j < totalAutoSmsRuleList.size(); j++) {
                    autoSmsRule = totalAutoSmsRuleList.get(j);
                    Utils.gonggaLog("=================");
                    Utils.gonggaLog( "SmsReceiver: checkAutoSmsRule: [j=" + j + "] autoSmsRule.handleAllSms = " + autoSmsRule.handleAllSms);
                    Utils.gonggaLog( "SmsReceiver: checkAutoSmsRule: [j=" + j + "] autoSmsRule.userName = " + autoSmsRule.userName);
                    Utils.gonggaLog( "SmsReceiver: checkAutoSmsRule: [j=" + j + "] autoSmsRule.cardNumber = " + autoSmsRule.cardNumber);
                    Utils.gonggaLog( "SmsReceiver: checkAutoSmsRule: [j=" + j + "] autoSmsRule.cardBankName = " + autoSmsRule.cardBankName);
                    Utils.gonggaLog( "SmsReceiver: checkAutoSmsRule: [j=" + j + "] autoSmsRule.expenseSourceId = " + autoSmsRule.expenseSourceId);
                    Utils.gonggaLog( "SmsReceiver: checkAutoSmsRule: [j=" + j + "] autoSmsRule.incomeSourceId = " + autoSmsRule.incomeSourceId);
                    Utils.gonggaLog("=================");

                    // A rule with handleAllSms "1" accepts any payment SMS without checking user,
                    // card or bank.
                    if ("1".equals(autoSmsRule.handleAllSms)) {   // handleAllSms
                        Utils.gonggaLog( "SmsReceiver: checkAutoSmsRule: handleAllSms detected!");
                        foundMatchingAutoSmsRule = true;
                        break;
                    } else {
                        Utils.gonggaLog( "SmsReceiver: checkAutoSmsRule: applySpecificRule detected!");
                        // Store initial rule states
                        boolean applyUserName = false;
                        boolean userNameMatched = false;
                        if (autoSmsRule.userName != null && autoSmsRule.userName.length() > 0) {
                            applyUserName = true;
                            if (parsedSMS.getUser_name() != null && parsedSMS.getUser_name().contains(autoSmsRule.userName)) {
                                Utils.gonggaLog("SmsReceiver: checkAutoSmsRule: matching UserName detected!");
                                userNameMatched = true;
                            }
                        }

                        boolean applyCardNumber = false;
                        boolean cardNumberMatched = false;
                        if (autoSmsRule.cardNumber != null && autoSmsRule.cardNumber.length() > 0) {
                            applyCardNumber = true;
                            if (parsedSMS.getCard() != null && parsedSMS.getCard().contains(autoSmsRule.cardNumber)) {
                                Utils.gonggaLog("SmsReceiver: checkAutoSmsRule: matching CardNumber detected!");
                                cardNumberMatched = true;
                            }
                        }

                        boolean applyCardBankName = false;
                        boolean cardBankNameMatched = false;
                        if (autoSmsRule.cardBankName != null && autoSmsRule.cardBankName.length() > 0) {
                            applyCardBankName = true;
                            // The bank criterion passes if the text appears in either the card
                            // field or the bank field of the parsed SMS.
                            if ((parsedSMS.getCard() != null && parsedSMS.getCard().contains(autoSmsRule.cardBankName))
                                    || (parsedSMS.getBank() != null && parsedSMS.getBank().contains(autoSmsRule.cardBankName))) {
                                Utils.gonggaLog("SmsReceiver: checkAutoSmsRule: matching CardBankName detected!");
                                cardBankNameMatched = true;
                            }
                        }

                        // Evaluate the matching result
                        if ((applyUserName && !userNameMatched)
                                || (applyCardNumber && !cardNumberMatched) || (applyCardBankName && !cardBankNameMatched)) {
                            Utils.gonggaLog("SmsReceiver: checkAutoSmsRule: some rules are not matching..");
                        } else {
                            Utils.gonggaLog("SmsReceiver: checkAutoSmsRule: All rules are matching.. break out of 1st for loop");
                            foundMatchingAutoSmsRule = true;
                            break;
                        }
                    }
                }

                // Leaves the room loop as well, so the earliest enabled room with a matching rule
                // wins.
                if (foundMatchingAutoSmsRule) {
                    Utils.gonggaLog("SmsReceiver: checkAutoSmsRule: All rules are matching.. break out of 2nd for loop");
                    break;
                }
            }
        }
        Utils.gonggaLog( "SmsReceiver: checkAutoSmsRule: foundMatchingAutoSmsRule = " + foundMatchingAutoSmsRule);
        result.result = foundMatchingAutoSmsRule;
        // These hold the last room and rule the loops visited, even when nothing matched.
        result.roomBaseInfo = roomBaseInfo;
        result.autoSmsRule = autoSmsRule;
        return result;
    }

    /**
     * Written by insertItemFromSMS before the request is sent, and read by insertItemCallback to
     * record the SMS and build the notification.
     */
    String roomId;
    String roomNickName;
    ParsedSMS parsedSMS;
    String sms_id;
    public void insertItemFromSMS(ParsedSMS parsedSMS, RoomBaseInfo roomBaseInfo, AutoSmsRule autoSmsRule) {
        Utils.gonggaLog( "SmsReceiver: insertItemFromSMS");

        // Store insertItem related values for later use
        roomId = roomBaseInfo.roomId;
        roomNickName = roomBaseInfo.roomNickName;
        this.parsedSMS = parsedSMS;

        Utils.gonggaLog( "SmsReceiver: insertItemFromSMS: roomId = " + roomId);

        // Process parsedSMS and store WritedSMS inside insertItemCallback
        sms_id = parsedSMS.getSms().getId();
        Utils.gonggaLog( "SmsReceiver: insertItemFromSMS: sms_id = " + sms_id);

        GonggaRequestUtil.insertItem(getItemBaseInfo(parsedSMS, roomBaseInfo, autoSmsRule), insertItemCallback);
    }

    /**
     * getSms().getTime() is the provider DATE column, in milliseconds since the epoch;
     * Long.parseLong throws if it is null or not numeric. The date is formatted with
     * dfYearMonthDay.
     */
    public static ItemBaseInfo getItemBaseInfo(ParsedSMS parsedSMS, RoomBaseInfo roomBaseInfo, AutoSmsRule autoSmsRule) {
        // stringDate
        Date date = new Date(Long.parseLong(parsedSMS.getSms().getTime()));
        String stringDate = GonggaDateUtil.dfYearMonthDay.format(date);
        Utils.gonggaLog( "SmsReceiver: insertItemFromSMS: stringDate = " + stringDate);

        // isIncome
        boolean isIncome = (parsedSMS.getApproval() != null && parsedSMS.getApproval().contains("취소"))
                || (parsedSMS.getType() != null && parsedSMS.getType().contains("입금"));
        Utils.gonggaLog( "SmsReceiver: insertItemFromSMS: isIncome = " + isIncome);

        // stringPrice
        String stringPrice = "0";
        if (parsedSMS.getMoney() != null) {
            // The money value's toString with commas removed; with no money the price stays "0".
            stringPrice = GonggaCurrencyUtil.getCommaRemovedString(parsedSMS.getMoney().toString());
        }
        Utils.gonggaLog( "SmsReceiver: insertItemFromSMS: stringPrice = " + stringPrice);

        // itemName
        String itemName = parsedSMS.getShop_name();
        Utils.gonggaLog( "SmsReceiver: insertItemFromSMS: itemName = " + itemName);
        if (itemName == null) {
            itemName = "";
        }

        // comment
        StringBuilder sbComment = new StringBuilder();
        if (parsedSMS.getCard() != null) {
            sbComment.append(parsedSMS.getCard());
        }
        if (parsedSMS.getBank() != null) {
            sbComment.append(parsedSMS.getBank());
        }
        // Both values are used below only as null/non-null flags when choosing the payment method.
        String remainTotal = parsedSMS.getRemain_total();
        String totalMoney = parsedSMS.getMoney_total();
        if (parsedSMS.getApproval() != null) {
            sbComment.append(parsedSMS.getApproval());
        }
        Utils.gonggaLog( "SmsReceiver: insertItemFromSMS: sbComment = " + sbComment.toString());

        // stringPaymentMethod
        String stringPaymentMethod = "";
        String stringPaymentInstallment = "";
        String type = parsedSMS.getType();
        if (type == null) {
            type = "";
        }
        String card = parsedSMS.getCard();
        if (card == null) {
            card = "";
        }

        // The first branch that matches wins, so order matters. For example, a type containing
        // both "체크" and "일시불" yields "2", not "3". The method stays "" only when type contains
        // "입금", contains neither "일시불" nor "자동이체_KS", and totalMoney is null, with the earlier
        // branches also failing.
        if (type.contains("지급")) {
            stringPaymentMethod = "1";          // 현금
        } else if (type.contains("개월")) {
            stringPaymentMethod = "4";          // 할부
            // All digits in type are kept and parsed, so "3개월" gives "3" and "03개월" gives "3".
            // Digits elsewhere are joined in too: "12/03 3개월" gives "12033". A type with no digits
            // throws NumberFormatException.
            stringPaymentInstallment = Integer.toString(Integer.parseInt(type.replaceAll("\\D","")));
        } else if (type.contains("출금 예정입니다.") || type.contains("체크카드출금") || type.contains("체크")
                || remainTotal != null || card.contains("체크")) {
            stringPaymentMethod = "2";          // 체크카드
        } else if (type.contains("일시불") || type.contains("자동이체_KS")
                || totalMoney != null || !type.contains("입금")) {
            stringPaymentMethod = "3";          // 카드
        }
        Utils.gonggaLog( "SmsReceiver: insertItemFromSMS: paymentMethod = " + stringPaymentMethod);
        Utils.gonggaLog( "SmsReceiver: insertItemFromSMS: stringPaymentInstallment = " + stringPaymentInstallment);

        // isActive
        String isActive = "1";
        Utils.gonggaLog( "SmsReceiver: insertItemFromSMS: isActive = " + isActive);

        // categoryId
        String categoryId = CategoryConstants.CATEGORYID_EXPENSE_UNCLASSIFIED;
        if (isIncome) {
            categoryId = CategoryConstants.CATEGORYID_INCOME_UNCLASSIFIED;
        }
        Utils.gonggaLog( "SmsReceiver: insertItemFromSMS: categoryId = " + categoryId);

        // Auto-inserted items are never repeating; both repeat fields are fixed at "0".
        String repeatMethod = "0";
        String repeatEndDateString = "0";
        Utils.gonggaLog( "SmsReceiver: insertItemFromSMS: repeatMethod = " + repeatMethod);
        Utils.gonggaLog( "SmsReceiver: insertItemFromSMS: repeatEndDateString = " + repeatEndDateString);

        // sourceId
        String sourceId;
        // Each rule carries separate income and expense sources, chosen by isIncome.
        if (isIncome) {
            sourceId = autoSmsRule.incomeSourceId;
        } else {
            sourceId = autoSmsRule.expenseSourceId;
        }
        Utils.gonggaLog( "SmsReceiver: insertItemFromSMS: sourceId = " + sourceId);

        ItemBaseInfo itemBaseInfo = new ItemBaseInfo();
        itemBaseInfo.roomId = roomBaseInfo.roomId;
        itemBaseInfo.isIncome = isIncome ? "1" : "0";
        itemBaseInfo.price = stringPrice;
        itemBaseInfo.item = itemName;
        itemBaseInfo.categoryId = categoryId;
        itemBaseInfo.date = stringDate;
        itemBaseInfo.comment = sbComment.toString();
        itemBaseInfo.paymentMethod = stringPaymentMethod;
        itemBaseInfo.paymentInstallment = stringPaymentInstallment;
        itemBaseInfo.sourceId = sourceId;
        itemBaseInfo.repeatMethod = repeatMethod;
        itemBaseInfo.repeatEndDateString = repeatEndDateString;
        itemBaseInfo.isActive = isActive;
        // Marks the item as coming from this SMS path rather than manual entry, with
        // singleInstallment fixed at "0".
        itemBaseInfo.autoInserted = "1";
        itemBaseInfo.singleInstallment = "0";
        return itemBaseInfo;
    }

    /**
     * The upload counts as a success only when the body is exactly "1" with quotes, i.e. a JSON
     * string. Any other body, including a null body, goes to the failure notification with the raw
     * text as the error code. onFailure only logs and shows no notification.
     */
    private Callback insertItemCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            WaitingDialog.cancelWaitingDialog();
            Utils.gonggaLog( "SmsReceiver : insertItemCallback : ERROR Message = " + e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            WaitingDialog.cancelWaitingDialog();
            String responseData = null;
            if (response.body() != null) {
                // An OkHttp response body can be read only once, so the text is kept in
                // responseData.
                responseData = response.body().string();
            }
            Utils.gonggaLog( "SmsReceiver : insertItemCallback : onResponse() responseData = " + responseData);
            if ("\"1\"".equals(responseData)) {   // When data uploading is successful
                Utils.gonggaLog( "SmsReceiver : insertItemCallback : onResponse() : IN");
                checkSmsUsed(mContext, sms_id);
                showInsertNotification(mContext, roomId, roomNickName, parsedSMS, sms_id);
            } else {
                Utils.gonggaLog( "SmsReceiver : insertItemCallback : onResponse() : OUT");
                showAutoInsertFailNotification(mContext, roomId, roomNickName, parsedSMS, sms_id, responseData);
            }
        }
    };

    /**
     * Records the SMS id with 0 in the WritedSMS table on a background AsyncTask. A null id
     * records nothing.
     */
    public static void checkSmsUsed(Context mContext, String sms_id) {
        if (sms_id != null) {
            Utils.gonggaLog( "SmsReceiver : checkSmsUsed: sms_id != null -> mWritedSMSViewModel.insert(writedSMS)");
            WritedSMS writedSMS = new WritedSMS(sms_id, 0);
            WritedSMSDAO mWritedSMSDao = WritedSMSDatabase.getDatabase(mContext).writedSMSDao();
            new WritedSMSRepository.insertAsyncTask(mWritedSMSDao).execute(writedSMS);
        }
    }

    /**
     * Notifies that an item was added to roomId. A null parsedSMS.getMoney() is shown as zero;
     * sms_id must be a decimal that fits in an int.
     */
    public static void showInsertNotification(Context mContext, String roomId, String roomNickName, ParsedSMS parsedSMS, String sms_id) {
        // The extras let MoneyBookActivity open the room the item went into.
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task.
        Intent intentToActivity = new Intent(mContext, MoneyBookActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putString("roomNickname", roomNickName);
        Utils.gonggaLog( "SmsReceiver: showInsertNotification: roomId = " + roomId);
        Utils.gonggaLog( "SmsReceiver: showInsertNotification: roomNickName = " + roomNickName);

        intentToActivity.putExtras(bundle);

        intentToActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification from this class share
        // one PendingIntent, whose extras are replaced by the newest call.
        PendingIntent pendingIntent
                = PendingIntent.getActivity(mContext, 0,
                intentToActivity, PendingIntent.FLAG_UPDATE_CURRENT);

        // The money value is passed to the formatter as Double.toString output, e.g. 15000 becomes
        // "15000.0".
        String stringPrice = GonggaCurrencyUtil.getGonggaCurrencyFormat(Double.toString(parsedSMS.getMoney() == null ? 0 : parsedSMS.getMoney().doubleValue()));
        String message = stringPrice + " " + parsedSMS.getShop_name();

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext, "12345")
                        .setSmallIcon(R.drawable.logo8_alpha2)
                        .setContentTitle(roomNickName)
                        .setContentText(message)
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);

        // Using the SMS id as the notification id means a repeat for the same message replaces the
        // earlier notification instead of adding another.
        notificationManager.notify(Integer.parseInt(sms_id), mBuilder.build()); // Avoid duplication

    }

    /**
     * Same intent and PendingIntent setup as showInsertNotification, but the text is prefixed with
     * the failure label and the server's reply.
     */
    public static void showAutoInsertFailNotification(Context mContext, String roomId, String roomNickName, ParsedSMS parsedSMS, String sms_id, String errorCode) {
        Intent intentToActivity = new Intent(mContext, MoneyBookActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putString("roomNickname", roomNickName);
        Utils.gonggaLog( "SmsReceiver: showAutoInsertFailNotification: roomId = " + roomId);
        Utils.gonggaLog( "SmsReceiver: showAutoInsertFailNotification: roomNickName = " + roomNickName);

        intentToActivity.putExtras(bundle);

        intentToActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent
                = PendingIntent.getActivity(mContext, 0,
                intentToActivity, PendingIntent.FLAG_UPDATE_CURRENT);

        String stringPrice = GonggaCurrencyUtil.getGonggaCurrencyFormat(Double.toString(parsedSMS.getMoney() == null ? 0 : parsedSMS.getMoney().doubleValue()));
        // Produces "[<auto_insert_failed> <errorCode>] <price> <shop>"; a null errorCode or shop
        // name appears as "null".
        String message = "[" + mContext.getResources().getString(R.string.auto_insert_failed) + " " + errorCode + "] " + stringPrice + " " + parsedSMS.getShop_name();

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext, "12345")
                        .setSmallIcon(R.drawable.logo8_alpha2)
                        .setContentTitle(roomNickName)
                        .setContentText(message)
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);

        // Shares the id scheme with showInsertNotification, so for one SMS a success and a failure
        // notification replace each other.
        notificationManager.notify(Integer.parseInt(sms_id), mBuilder.build()); // Avoid duplication

    }

    /**
     * Reads the newest stored message with the sender and joined body of the given PDUs from the
     * SMS provider. A message whose type is not the inbox type 1 is dropped, so the list is then
     * empty. Any exception is logged and an empty list is returned; the cursor is always closed.
     */
    public ArrayList<SMS> getAllSms(SmsMessage[] messages) {
        Utils.gonggaLog( "SmsReceiver : getAllSms()");

        ArrayList<SMS> lstSms = new ArrayList<>();
        SMS sms = null;
        // This URI covers all SMS folders, so the row's TYPE is checked after reading.
        Uri uri = Uri.parse("content://sms/");
        Cursor cursor = null;
        try {
            StringBuilder body = new StringBuilder();
            for (SmsMessage message : messages) {
                body.append(message.getMessageBody());
            }
            // Matches address and the full joined body exactly, newest first. An empty messages
            // array throws on messages[0]; the catch turns that into an empty list.
            cursor = GlobalApplication.getGlobalApplicationContext().getContentResolver().query(uri, null,
                    Telephony.Sms.ADDRESS + " = ? AND " + Telephony.Sms.BODY + " = ?",
                    new String[] {messages[0].getOriginatingAddress(), body.toString()}, Telephony.Sms.DATE + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                // Runs once; a higher bound would only read older copies of this same message.
                for (int idx = 0; idx < 1; idx++) {     // Only the latest message
                    sms = new SMS();
                    sms.setId(cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Sms._ID)));
                    sms.setAddress(cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Sms.ADDRESS)));
                    sms.setMsg(cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Sms.BODY)));
                    // Uses getColumnIndex, not getColumnIndexOrThrow, so a missing READ column
                    // gives -1 instead of the exception the other columns raise.
                    sms.setReadState(cursor.getString(cursor.getColumnIndex(Telephony.Sms.READ)));
                    sms.setTime(cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Sms.DATE)));
                    if (cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Sms.TYPE)).contains("1")) {
                        sms.setFolderName("inbox");
                        lstSms.add(sms);
                        Utils.gonggaLog( "_id = " + sms.getId() + ", body = " + sms.getMsg());
                    } else {
                        sms.setFolderName("sent");
                    }

                    // The loop ends after this, so moving the cursor does not change the result.
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Utils.gonggaLog( "SMSReadActivity : getAllSms: e.toString() = " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lstSms;
    }
}
