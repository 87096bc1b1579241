/*
 * End-to-end Robolectric tests of automatic entry from card payment messages. A book is opened,
 * automatic entry is switched on and a rule is made naming one card company. Messages then arrive
 * either as an SMS broadcast backed by a phone message provider or as a change on a chat provider
 * seen by the background service. Success is judged by notifications on one channel, by the items
 * the book shows and by the rules cached in GlobalApplication. The static helpers are also called
 * from other tests.
 */
package com.seldatra.sharemoneybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.widget.TextView;

import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.data.AutoSms.AutoSmsRule;
import com.seldatra.sharemoneybook.service.GongGaService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AutoEntryTest extends AppTestBase {

    /**
     * HYUNDAI carries the card name the tests give their first rule and should be written. KB
     * names a different card and should be ignored until a rule names it.
     */
    static final String HYUNDAI = "[Web발신]\n[현대카드]-승인\n홍길*님\n1,500원(일시불)\n마노핀익스프레스신림\n누적:354,220원";
    static final String KB = "[Web발신]\nKB국민카드 2*5*\n이*수님\n03/25 09:30\n2,200원\n미니스톱판교점\n누적 97,440원";

    /**
     * Only notifications on channel "12345" are counted, so other notifications the app posts do
     * not disturb the counts the tests wait for.
     */
    static List<Notification> autoEntryNotifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> found = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if ("12345".equals(notification.getChannelId())) {
                found.add(notification);
            }
        }
        return found;
    }

    /**
     * RecyclerView only binds holders for positions it has laid out, so the list is scrolled first
     * and the holder is polled until it exists.
     */
    static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The first room's rules as the app cached them after the server answered. Tests poll this to
     * know a saved change really made the round trip.
     */
    static List<AutoSmsRule> cachedRules() {
        return GlobalApplication.getAutoSmsRoomFullInfo().autoSmeRulesInfo.get(0).autoSmsRuleList;
    }

    /** A new message arrives on the phone and the system announces it. */
    static void receiveSms(String id, String body) {
        // Two seconds of main looper time let delayed work the receiver posted run before the
        // caller checks the result.
        announceSms(id, body);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The phone stores a message from 15881688 and the system broadcasts it as a 3GPP deliver PDU. */
    static void announceSms(String id, String body) {
        // The row is stored first so that a later read of the message store can find it by id. The
        // PDU is an 18-byte header followed by the body in UTF-16BE. The header's last byte is the
        // body's length in bytes, so bodies must encode to at most 255 bytes.
        SmsWriteTest.PhoneMessages.receive(id, body, System.currentTimeMillis());
        byte[] text = body.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(new byte[] {0x00, 0x04, 0x08, (byte) 0x81, 0x51, (byte) 0x88, 0x61, (byte) 0x88, 0x00, 0x08,
                0x62, 0x21, (byte) 0x81, 0x00, 0x00, 0x00, 0x00, (byte) text.length}, 0, 18);
        pdu.write(text, 0, text.length);
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The "pdus" and "format" extras are what Telephony.Sms.Intents.getMessagesFromIntent
        // reads to rebuild the message.
        intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /** Opens the rule of the list and saves it for one card company. */
    static void saveRuleForCard(AutoSmsRuleListActivity rules, String cardBankName) {
        // This always opens row 0, so it assumes the rule being saved is the first one listed.
        click(row(rules.mRecyclerView, 0).findViewById(R.id.rl_content_row));
        AutoSmsRuleDetailActivity detail = next(rules, AutoSmsRuleDetailActivity.class);
        click(detail.rb_apply_specific_rule);
        detail.et_rule_card_bank_name.setText(cardBankName);
        click(detail.btn_update);
        returnResult(rules, detail);
        // Waiting for exactly one cached rule with the new card name shows that the update
        // replaced the rule rather than adding another.
        waitUntil("rule saved", () -> cachedRules().size() == 1 && cardBankName.equals(cachedRules().get(0).cardBankName));
    }

    /** Turns automatic entry on for the book and makes a rule for one card company. */
    static AutoSmsRuleListActivity makeRule(MoneyBookActivity book, String cardBankName) {
        // Granting both permissions up front keeps the automatic entry screens from asking for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        FragmentRoomSettings settings = RoomSettingsTest.openSettings(book);
        CategoryPackTest.clickSettingsRow(settings.mRecyclerView, book.getString(R.string.auto_insert_from_sms));
        AutoSmsRoomListActivity rooms = next(book, AutoSmsRoomListActivity.class);
        waitUntil("rooms", () -> rooms.mAdapter.getItemCount() == 1);
        click(row(rooms.mRecyclerView, 0).findViewById(R.id.switch_auto_sms));
        // The switch only counts as applied once the cached room reports autoSmsStatus "1".
        waitUntil("enabled", () -> "1".equals(GlobalApplication.getAutoSmsRoomFullInfo().roomBaseInfo.get(0).autoSmsStatus));
        click(row(rooms.mRecyclerView, 0).findViewById(R.id.cv));
        AutoSmsRuleListActivity rules = next(rooms, AutoSmsRuleListActivity.class);
        waitForServer();
        // The add button sits in the first row, and the new rule is expected to make the adapter
        // hold two rows.
        click(row(rules.mRecyclerView, 0).findViewById(R.id.btn_add_auto_sms_rule));
        waitUntil("new rule", () -> rules.mAdapter.getItemCount() == 2);
        saveRuleForCard(rules, cardBankName);
        return rules;
    }

    @Test
    public void aRuleWritesMatchingSmsIntoTheRoomAndIsEditedAndDeleted() {
        // PhoneMessages keeps its rows in a static list, so rows left by earlier tests are cleared
        // before the provider is registered under the "sms" authority.
        SmsWriteTest.PhoneMessages.rows.clear();
        Robolectric.setupContentProvider(SmsWriteTest.PhoneMessages.class, "sms");
        MoneyBookActivity book = openNewBook("Household");
        // A second expense source is made here. Position 1 in the source picker and
        // sourceInfoExpense.get(1) both refer to it later.
        SearchTest.writeItemWithNewSource(book, "100", "Coffee", "Hyundai card");
        AutoSmsRuleListActivity rules = makeRule(book, "현대카드");

        // The rule writes its expenses to the card's payment source.
        click(row(rules.mRecyclerView, 0).findViewById(R.id.rl_content_row));
        AutoSmsRuleDetailActivity detail = next(rules, AutoSmsRuleDetailActivity.class);
        waitForServer();
        click(detail.btn_rule_expense_source);
        AutoSmsRuleSourceActivity sources = next(detail, AutoSmsRuleSourceActivity.class);
        click(row(sources.mRecyclerView, 1).findViewById(R.id.rl_content_row));
        returnResult(detail, sources);
        assertEquals("Hyundai card", detail.btn_rule_expense_source.getText().toString());
        click(detail.btn_update);
        returnResult(rules, detail);
        // The source id is read from the cached sources and then awaited on the cached rule,
        // confirming the server stored the choice.
        String cardId = GlobalApplication.sourceFullInfo.sourceInfoExpense.get(1).sourceId;
        waitUntil("rule's source", () -> cardId.equals(cachedRules().get(0).expenseSourceId));

        // The non-matching message must leave no notification even after its two seconds of looper
        // time; only then is the matching one sent.
        receiveSms("31", KB);
        assertEquals(0, autoEntryNotifications().size());
        receiveSms("32", HYUNDAI);
        waitUntil("notification", () -> autoEntryNotifications().size() == 1);

        // The notification's content intent is replayed as a tap. It must open the rule's book,
        // where the written item sits beside the earlier manual one and is marked autoInserted "1"
        // with the rule's source.
        Intent tapped = shadowOf(autoEntryNotifications().get(0).contentIntent).getSavedIntent();
        MoneyBookActivity opened = Robolectric.buildActivity(MoneyBookActivity.class, tapped).setup().get();
        assertEquals("Household", opened.roomNickname);
        waitUntil("written item", () -> ItemWriteTest.shownItem("마노핀익스프레스신림") != null);
        assertEquals(2, ItemWriteTest.shownCount());
        assertEquals("1", ItemWriteTest.shownItem("마노핀익스프레스신림").autoInserted);
        assertEquals(cardId, ItemWriteTest.shownItem("마노핀익스프레스신림").sourceId);

        // A payment that arrives while the receiver still waits to read an earlier one: each is written once.
        announceSms("33", HYUNDAI.replace("마노핀익스프레스신림", "신림분식"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only one second passes between the two announcements. The waits then expect exactly two
        // and then exactly three notifications, so a message written twice would show up as a
        // count that skips or overshoots.
        announceSms("34", HYUNDAI.replace("마노핀익스프레스신림", "신림서점"));
        waitUntil("first written", () -> autoEntryNotifications().size() == 2);
        waitUntil("second written", () -> autoEntryNotifications().size() == 3);

        // The rule is re-pointed at the other card company. The list row must show the new name
        // before the rule is deleted, and deletion must leave only the add row and no cached rule.
        saveRuleForCard(rules, "KB국민");
        TextView shownCard = row(rules.mRecyclerView, 0).findViewById(R.id.tv_auto_sms_rule_card_bank_name);
        waitUntil("list shows the card", () -> "KB국민".equals(shownCard.getText().toString()));
        click(row(rules.mRecyclerView, 0).findViewById(R.id.rl_content_row));
        AutoSmsRuleDetailActivity deleting = next(rules, AutoSmsRuleDetailActivity.class);
        click(deleting.btn_delete);
        returnResult(rules, deleting);
        waitUntil("rule deleted", () -> rules.mAdapter.getItemCount() == 1 && cachedRules().isEmpty());
    }

    /** The phone's chat store: one rich card message, read by its id. */
    public static class ChatMessages extends SmsWriteTest.ReadOnlyStore {
        /**
         * Set by the test before the provider is registered; every matching query returns it as
         * the message body.
         */
        static String body;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only paths under /rcs_read_im_msgid/ get a row, an incoming message with the bot
            // message content type whose id is the uri's last segment. Any other uri gets an empty
            // cursor.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "body", "date", "type", "content_type"});
            if (uri.getPath().startsWith("/rcs_read_im_msgid/")) {
                cursor.addRow(new Object[] {uri.getLastPathSegment(), body, Long.toString(System.currentTimeMillis()), "1",
                        "application/vnd.gsma.botmessage.v1.0+json"});
            }
            return cursor;
        }
    }

    /**
     * The message reaches the app without any SMS broadcast. The service must notice a change on
     * the chat provider, read the message and find the card text inside the layout JSON.
     */
    @Test
    public void aRichCardMessageSeenByTheServiceIsWrittenByTheRule() throws Exception {
        makeRule(openNewBook("Household"), "현대카드");
        // The card text sits in a TextView nested under a LinearLayout next to an ImageView, so
        // the message text has to be dug out of the layout tree.
        ChatMessages.body = new JSONObject().put("layout", new JSONObject().put("widget", "LinearLayout")
                .put("children", new JSONArray().put(new JSONObject().put("widget", "ImageView"))
                        .put(new JSONObject().put("widget", "TextView").put("text", HYUNDAI)))).toString();
        Robolectric.setupContentProvider(ChatMessages.class, "im");
        Robolectric.setupService(GongGaService.class);

        // A change on this chat uri is what the running service must react to. The notification
        // title then names the book the rule belongs to.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://im/chat/41"), null);
        waitUntil("notification", () -> autoEntryNotifications().size() == 1);
        assertEquals("Household", autoEntryNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theNotificationRoomListShowsTheAccessStatus() {
        MoneyBookActivity book = openNewBook("Household");
        FragmentRoomSettings settings = RoomSettingsTest.openSettings(book);
        CategoryPackTest.clickSettingsRow(settings.mRecyclerView, book.getString(R.string.auto_notification_parser));
        AutoNotificationRoomListActivity notifications = next(book, AutoNotificationRoomListActivity.class);
        // The access status is checked at once, before the rooms load. Notification listener
        // access has not been granted in this environment.
        assertEquals(book.getString(R.string.notification_access_not_granted), notifications.tv_notification_access_status.getText().toString());
        waitUntil("rooms", () -> GlobalApplication.getAutoSmsRoomFullInfo() != null);
        assertNotNull(GlobalApplication.getAutoSmsRoomFullInfo().roomBaseInfo.get(0));
    }
}
