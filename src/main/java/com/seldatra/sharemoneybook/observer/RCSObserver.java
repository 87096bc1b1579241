/*
 * Reacts to content change notifications by reading the changed rich message and, when SMSParser
 * returns a result that matches an auto-SMS rule, inserting a money-book item for it. onChange
 * takes the message id from the Uri and reads that row. It takes the text either directly or by
 * collecting the TextView texts of a JSON card layout through getDisplayText and
 * collectDisplayText, then passes it to SMSParser. insertItemFromSMS sends the item
 * asynchronously, and the callback from newInsertItemCallback shows a notification only when the
 * server answers with the JSON string "1". The lookup and parsing run inside one try block, so a
 * failure logs and drops that message.
 */
package com.seldatra.sharemoneybook.observer;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.widget.WaitingDialog;
import com.seldatra.sharemoneybook.data.AutoSms.AutoSmsRule;
import com.seldatra.sharemoneybook.data.AutoSms.AutoSmsRuleResult;
import com.seldatra.sharemoneybook.data.RoomListData.RoomBaseInfo;
import com.seldatra.sharemoneybook.data.SMS.ParsedSMS;
import com.seldatra.sharemoneybook.data.SMS.SMS;
import com.seldatra.sharemoneybook.receiver.SmsReceiver;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.SMSParser;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides TAG; each onChange call works only from its Uri and from
 * GlobalApplication.
 */
public class RCSObserver extends ContentObserver{

    /**
     * Evaluated per instance from the runtime class, so it reads RCSObserver unless the class is
     * subclassed.
     */
    final String TAG = getClass().getSimpleName();

    /**
     * The handler decides which thread onChange is delivered on; null lets it run on the thread
     * that sends the notification.
     */
    public RCSObserver(Handler handler) {
        super(handler);
    }

    /**
     * Only logs and defers to ContentObserver; the message handling lives in the overload that
     * receives the Uri.
     */
    public void onChange(boolean selfChange) {
        Utils.gonggaLog("RCSObserver: MyContentObserver.onChange("+selfChange+")");
        super.onChange(selfChange);
    }

    /**
     * uri must be non-null: it is dereferenced before the try block, so an exception there is not
     * caught below.
     */
    public void onChange(boolean selfChange, Uri uri) {

        Utils.gonggaLog("RCSObserver: MyContentObserver.onChange("+selfChange+"), uri = " + uri.toString());

        // Takes everything after the last slash, e.g. a Uri ending in /msg/42 gives "42"; with no
        // slash, lastIndexOf returns -1 and the whole string is used.
        String strMessageId = uri.toString().substring(uri.toString().lastIndexOf("/")+1);
        Utils.gonggaLog("RCSObserver: strMessageId = " + strMessageId);

        // The id is appended as it is, so a segment that matches no message just yields an empty
        // or null cursor, and nothing happens.
        Uri smsUri = Uri.parse("content://im/rcs_read_im_msgid/"+strMessageId);

        // Declared outside the try so the finally block can close it on every path, including
        // after an exception.
        Cursor cursor = null;
        try {
            ContentResolver cr = GlobalApplication.getGlobalApplicationContext().getContentResolver();
            cursor = cr.query(smsUri, null, null, null,
                    "date DESC");
            // moveToFirst is false on an empty result, so a missing message is skipped without a
            // log line.
            if (cursor != null && cursor.moveToFirst()) {
                // Runs exactly once, and because rows are sorted by date DESC, only the newest
                // returned row is handled.
                for (int i = 0; i < 1; i++) {
                    String _id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                    String body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
                    String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                    String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                    String content_type = cursor.getString(cursor.getColumnIndexOrThrow("content_type"));
                    Utils.gonggaLog("RCSObserver: _id = " + _id);
                    Utils.gonggaLog("RCSObserver: body = " + body);
                    Utils.gonggaLog("RCSObserver: date = " + date);
                    Utils.gonggaLog("RCSObserver: type = " + type);
                    Utils.gonggaLog("RCSObserver: content_type = " + content_type);

                    // Only rows whose type column is "1" are processed; a row of any other type is
                    // read, logged and ignored.
                    if (type.equals("1")) {
                        SMS sms = new SMS();
                        sms.setId(_id);
                        sms.setTime(date);

                        getDisplayText(body);
                        // Plain bodies are stored as they are; any other content type is treated
                        // as a rich card JSON.
                        if (isTextPlainMessage(content_type)) {
                            sms.setMsg(body);
                        } else {
                            // 일반 텍스트가 아닌 경우 JSON 레이아웃에서 표시 텍스트 추출
                            String parsedBody = getDisplayText(body);
                            // If the body is not JSON with a layout object, getDisplayText returns
                            // an empty string, and that becomes the message text.
                            Utils.gonggaLog("RCSObserver: parsedBody = " + parsedBody);

                            sms.setMsg(parsedBody);
                        }

                        // SMSParser.parse takes a list, so the single message is wrapped in a
                        // one-element list; the size check below therefore always passes.
                        ArrayList<SMS> smsList = new ArrayList<SMS>();
                        smsList.add(sms);

                        ArrayList<ParsedSMS> paymentSMS = null;
                        if (smsList.size() > 0) {
                            paymentSMS = SMSParser.parse(smsList, false);
                        }
                        // A null or empty parse result leads only to the No paymentSMS log.
                        if (paymentSMS != null && paymentSMS.size() > 0) {
                            Utils.gonggaLog("RCSObserver: onChange: paymentSMS detected > call checkAutoSmsRule()");

                            // The rules come from GlobalApplication; while getAutoSmsRoomFullInfo
                            // returns null, no message can be inserted.
                            if (GlobalApplication.getAutoSmsRoomFullInfo() != null) {
                                // 첫번째 ParsedSMS 추출하기
                                ParsedSMS parsedSms = paymentSMS.get(0);
                                // Only the first parsed entry is used, even if parse returned
                                // several.
                                parsedSms.showDebugMessage();

                                // The result carries the matched room and rule, and both are
                                // passed on to SmsReceiver.getItemBaseInfo to build the item;
                                // without a match the message is dropped.
                                AutoSmsRuleResult isMatched = SmsReceiver.isMatchingAutoSmsRule(parsedSms);
                                // 일치 정보가 있는 경우
                                if (isMatched.result) {
                                    // 가계부 아이템 생성하기
                                    insertItemFromSMS(parsedSms, isMatched.roomBaseInfo, isMatched.autoSmsRule);
                                }
                            } else {
                                Utils.gonggaLog("RCSObserver: onChange: GlobalApplication.autoSmsRoomFullInfo == null");
                            }
                        } else {
                            Utils.gonggaLog("RCSObserver: onChange: No paymentSMS");
                        }
                    }
                    cursor.moveToNext();
                }
            }
        } catch(Exception e) {
            // Any exception, such as the IllegalArgumentException that getColumnIndexOrThrow
            // throws for a missing column, ends the handling of this message with this log line
            // only.
            Utils.gonggaLog("SMSReadActivity : getAllSms: e.toString() = " + e.toString());
        } finally {
            if(cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns true only for an exact match with one of the listed content types. null and any
     * other value give false, including a longer string that merely starts with a listed one.
     */
    public static boolean isA2PMessage(String content_type) {
        boolean ret = false;

        if (content_type == null) {
            return ret;
        }

        /*
        A2P messages - RCS with content type 'application/vnd.gsma.botmessage.v1.0+json'
        P2P messages - RCS with content type 'text/plain'
        MMS messages - (content type 'application/smil', 'application/vnd.wap.multipart.related', 'text/html').
        SMS messages - have not content type defined
         */
        switch (content_type) {
            // A2P 여부 확인 위한 content_type 나열 및 확인 처리로직
            case "application/vnd.gsma.botmessage.v1.0+json":
            case "application/vnd.gsma.xbotmessage.v":
            case "application/vnd.gsma.botsharedclientdata.v1.0+json":
            case "application/vnd.gsma.botsuggestion.v1.0+json":
            case "application/vnd.gsma.openrichcard.v":
            case "application/vnd.gsma.botsuggestion.response.v1.0+json":
                ret = true;
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Unlike isA2PMessage this is a prefix test, so a type such as "text/plain; charset=utf-8"
     * still counts as plain text.
     */
    public static boolean isTextPlainMessage(String content_type) {
        boolean ret = false;

        if (content_type.startsWith("text/plain")) {
            ret = true;
        }

        return ret;
    }

    /**
     * Parses the body as a JSON object, requires a layout object at its root and collects every
     * non-empty TextView text beneath it in document order. For example, a layout LinearLayout
     * holding TextViews "A" and "B" gives "AB". On any JSON error the result is "", even if some
     * text had already been collected.
     */
    public static String getDisplayText(String jsonString) {
        String ret = "";

        StringBuilder collector = new StringBuilder();
        try {
            JSONObject root = new JSONObject(jsonString);
            // The separator passed in is empty, so texts from separate TextViews run together with
            // nothing between them.
            collectDisplayText(root.getJSONObject("layout"), collector, "");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        ret = collector.toString();

        return ret;
    }

    /**
     * Walks one widget node depth first. A LinearLayout recurses into each child in array order,
     * and a TextView appends the separator and then its text. Any other widget, such as an
     * ImageView, and a TextView with empty text add nothing and return false. The LinearLayout
     * branch ignores its children's results.
     */
    private static boolean collectDisplayText(JSONObject widgetObject, final StringBuilder collector, final String spliter) throws JSONException {
        // A node without a widget key, a LinearLayout without children or a TextView without text
        // throws JSONException, which ends the whole walk in getDisplayText.
        String widget = widgetObject.getString("widget");
        switch (widget) {
            case "LinearLayout":
                final JSONArray children = widgetObject.getJSONArray("children");
                final int childrenSize = children.length();
                for (int i = 0; i < childrenSize; i++) {
                    collectDisplayText(children.getJSONObject(i), collector, spliter);
                }

                return true;
            case "TextView":
                final String text = widgetObject.getString("text");
                // An empty text leaves the switch and returns false, the same as an unknown
                // widget.
                if (!TextUtils.isEmpty(text)) {
                    collector.append(spliter).append(text);
                    return true;
                }
        }

        return false;
    }

    /**
     * Turns the matched room, rule and parsed message into an insert request; the room nickname
     * and message id are captured only for the notification shown after a successful insert.
     */
    public void insertItemFromSMS(ParsedSMS parsedSMS, RoomBaseInfo roomBaseInfo, AutoSmsRule autoSmsRule) {
        Utils.gonggaLog(TAG + ": insertItemFromSMS");

        // 자동등록 규칙 그룹이 1개일 경우만 고려하도록 구현
        String roomId = roomBaseInfo.roomId;
        String roomNickName = roomBaseInfo.roomNickName;
        // This is the _id column value that onChange stored in the SMS object; it is passed
        // unchanged to showInsertNotification on success.
        String rcs_id = parsedSMS.getSms().getId();

        Utils.gonggaLog("SmsReceiver: insertItemFromSMS: roomId = " + roomId);
        Utils.gonggaLog("SmsReceiver: insertItemFromSMS: rcs_id = " + rcs_id);

        // Asynchronous; the outcome is handled in the callback from newInsertItemCallback.
        GonggaRequestUtil.insertItem(SmsReceiver.getItemBaseInfo(parsedSMS, roomBaseInfo, autoSmsRule), newInsertItemCallback(roomId, roomNickName, parsedSMS, rcs_id));
    }


    /**
     * OkHttp calls these methods on a background thread, not the main thread. Each request gets
     * its own callback, holding the room, message and id of the insert that started it.
     */
    private Callback newInsertItemCallback(final String roomId, final String roomNickName, final ParsedSMS parsedSMS, final String rcs_id) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The dialog is cancelled first in both outcomes, so a failed request also closes
                // it.
                WaitingDialog.cancelWaitingDialog();
                Utils.gonggaLog(TAG + ": insertItemCallback : ERROR Message = " + e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                WaitingDialog.cancelWaitingDialog();

                // body().string() consumes the response stream, so the body is read once here and
                // then reused; a missing body gives null, which fails the check below.
                String responseData = response.body() != null ? response.body().string() : null;
                Utils.gonggaLog(TAG + ": insertItemCallback : onResponse() responseData = " + responseData);
                // Success requires the body to be exactly the JSON string "1" with its quotes; an
                // unquoted 1, a quoted "0" or null all go to the OUT branch.
                if ("\"1\"".equals(responseData)) {
                    Utils.gonggaLog(TAG + ": insertItemCallback : onResponse() : IN");

                    // The application context is used because the observer holds no Context of its
                    // own and this code runs off the main thread.
                    SmsReceiver.showInsertNotification(GlobalApplication.getGlobalApplicationContext(), roomId, roomNickName, parsedSMS, rcs_id);
                } else {
                    Utils.gonggaLog(TAG + ": insertItemCallback : onResponse() : OUT");
                }
            }
        };
    }

    /**
     * Returns a fixed rich card JSON whose layout is a LinearLayout holding an ImageView and a
     * nested LinearLayout with one TextView, the shape getDisplayText reads; the ImageView
     * contributes no text.
     */
    private String getTestA2PJsonBody() {
        String str = "{\n" +
                "\t\"card\": \"open_rich_card\",\n" +
                "\t\"layout\":{\n" +
                "\t\t\"widget\":\"LinearLayout\",\n" +
                "\t\t\"width\":\"284dp\",\n" +
                "\t\t\"height\":\"content\",\n" +
                "\t\t\"orientation\":\"vertical\",\n" +
                "\t\t\"paddingLeft\":\"16dp\",\n" +
                "\t\t\"paddingRight\":\"16dp\",\n" +
                "\t\t\"background\":\"#ffffff\",\n" +
                "\t\t\"children\":[\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"widget\":\"ImageView\",\n" +
                "\t\t\t\t\"width\":\"content\",\n" +
                "\t\t\t\t\"height\":\"content\",\n" +
                "\t\t\t\t\"paddingTop\":\"16dp\",\n" +
                "\t\t\t\t\"paddingBottom\":\"8dp\",\n" +
                "\t\t\t\t\"mediaUrl\":\"maapfile://LT-200821105215211-DcYw\"\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"widget\":\"LinearLayout\",\n" +
                "\t\t\t\t\"width\":\"match\",\n" +
                "\t\t\t\t\"height\":\"content\",\n" +
                "\t\t\t\t\"paddingBottom\":\"8dp\",\n" +
                "\t\t\t\t\"orientation\":\"vertical\",\n" +
                "\t\t\t\t\"children\":[\n" +
                "\t\t\t\t\t{\n" +
                "\t\t\t\t\t\t\"widget\":\"TextView\",\n" +
                "\t\t\t\t\t\t\"width\":\"content\",\n" +
                "\t\t\t\t\t\t\"height\":\"content\",\n" +
                "\t\t\t\t\t\t\"paddingBottom\":\"8dp\",\n" +
                "\t\t\t\t\t\t\"textAlignment\":\"textStart\",\n" +
                "\t\t\t\t\t\t\"textColor\":\"#404040\",\n" +
                "\t\t\t\t\t\t\"textSize\":\"15dp\",\n" +
                "\t\t\t\t\t\t\"text\":\"롯데0*7* 승인\\n홍*동\\n61,000원 일시불\\n09/16 16:36\\n(주)이니시스\\n누적1,155,550원\"\n" +
                "\t\t\t\t\t}\n" +
                "\t\t\t\t]\n" +
                "\t\t\t}\n" +
                "\t\t]\n" +
                "\t}\n" +
                "}";

        return str;
    }
}
