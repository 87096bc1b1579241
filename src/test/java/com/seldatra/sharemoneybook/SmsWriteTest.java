/*
 * Feeds the SMS reading screen from a Robolectric content provider registered under the sms
 * authority. PhoneMessages keeps rows in a static list that each test clears before registering.
 * It answers two query shapes: by date from a lower bound, and by exact sender and body. The first
 * test grants READ_SMS, writes an item from a parsed card message, checks that the written mark
 * survives reopening, and reports a message. The second turns a KakaoPay text on the clipboard
 * into a filled item form.
 */
package com.seldatra.sharemoneybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.CheckBox;

import com.seldatra.sharemoneybook.data.SMS.ParsedSMS;
import com.seldatra.sharemoneybook.common.widget.SmsReportMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SmsWriteTest extends AppTestBase {

    /** A store of the phone that the app only reads. */
    public abstract static class ReadOnlyStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The phone's message store: the rows a run puts there, from a date on. */
    public static class PhoneMessages extends ReadOnlyStore {
        /**
         * The list is static so rows added by the test reach the provider instance that
         * Robolectric creates; because it outlives a test, each test clears it.
         */
        static final List<Object[]> rows = new ArrayList<>();

        static void receive(String id, String body, long date) {
            // Columns follow the cursor's order: id, a fixed address, body, read flag, date in
            // milliseconds and type.
            rows.add(new Object[] {id, "15881688", body, "1", date, "1"});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A selection starting with the sender condition is answered by matching
            // selectionArgs[0] to address and selectionArgs[1] to body; any other non-null
            // selection is read as a date bound.
            boolean bySender = selection != null && selection.startsWith("address = ?");
            // The bound is the number after >=, so a selection ending in >=1000 gives 1000; with
            // no selection, or for a sender lookup, from is 0 and every date passes.
            long from = selection == null || bySender ? 0 : Long.parseLong(selection.substring(selection.indexOf(">=") + 2));
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "address", "body", "read", "date", "type"});
            List<Object[]> ordered = new ArrayList<>(rows);
            // Rows are stored in receive order, so a descending sort is served by reversing a
            // copy.
            if (sortOrder.endsWith("DESC")) {
                java.util.Collections.reverse(ordered);
            }
            for (Object[] row : ordered) {
                if ((long) row[4] >= from && (!bySender || (row[1].equals(selectionArgs[0]) && row[2].equals(selectionArgs[1])))) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }
    }

    static android.view.View row(SMSReadActivity sms, int position) {
        // Scrolling first makes the RecyclerView bind the row, since an unbound position has no
        // view holder.
        sms.mRecyclerView.scrollToPosition(position);
        waitUntil("row " + position, () -> sms.mRecyclerView.findViewHolderForAdapterPosition(position) != null);
        return sms.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static CheckBox writtenMark(SMSReadActivity sms, int position) {
        return row(sms, position).findViewById(R.id.cb_writed);
    }

    @Test
    public void cardMessagesAreListedWrittenMarkedAndReported() {
        PhoneMessages.rows.clear();
        long now = System.currentTimeMillis();
        // The three messages are an hour, half an hour and ten minutes old. Only the first and
        // third are expected in the parsed list; the middle one appears once all messages are
        // shown.
        PhoneMessages.receive("11", "[Web발신]\n[현대카드]-승인\n홍길*님\n1,500원(일시불)\n마노핀익스프레스신림\n누적:354,220원", now - 3600_000);
        PhoneMessages.receive("12", "[Web발신]\n[현대카드] 결제 예정 금액을 앱에서 확인하세요", now - 1800_000);
        PhoneMessages.receive("13", "[Web발신]\nKB국민카드 2*5*\n이*수님\n03/25 09:30\n2,200원\n미니스톱판교점\n누적 97,440원", now - 600_000);
        Robolectric.setupContentProvider(PhoneMessages.class, "sms");

        MoneyBookActivity book = openNewBook("Household");
        FragmentItemList list = book.fragmentItemList;
        click(list.btn_item_sms_write);
        // A REQUEST_PERMISSION dialog precedes the system request. The request is then answered by
        // granting READ_SMS and calling the result handler directly.
        confirm(book, "REQUEST_PERMISSION");
        ShadowActivity.PermissionsRequest asked = shadowOf(book).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_SMS, asked.requestedPermissions[0]);
        shadowOf(book.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        book.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

        SMSReadActivity sms = next(book, SMSReadActivity.class);
        ArrayList<ParsedSMS> parsed = sms.mAdapter.arrayParsedSMS;
        assertEquals(2, parsed.size());
        assertEquals("마노핀익스프레스신림", parsed.get(0).getShop_name());
        assertEquals(1500.0, parsed.get(0).getMoney(), 0);
        assertEquals("미니스톱판교점", parsed.get(1).getShop_name());
        assertEquals(2200.0, parsed.get(1).getMoney(), 0);

        // Tapping row 1 opens the item form filled with its shop name; the saved result returns to
        // the SMS screen, which must mark only that row.
        click(row(sms, 1).findViewById(R.id.rl_content_row));
        ItemWriteActivity write = next(sms, ItemWriteActivity.class);
        assertEquals("미니스톱판교점", write.etItemName.getText().toString());
        click(write.btnSave);
        returnResult(sms, write);
        waitUntil("marked written", () -> writtenMark(sms, 1).isChecked());
        assertFalse(writtenMark(sms, 0).isChecked());

        sms.finish();
        returnResult(book, sms);
        waitUntil("item in the book", () -> ItemWriteTest.shownItem("미니스톱판교점") != null);
        assertEquals(2200.0, Double.parseDouble(ItemWriteTest.shownItem("미니스톱판교점").price), 0);

        // A fresh SMSReadActivity still shows the mark, so the mark is kept beyond the first
        // activity.
        SMSReadActivity again = Robolectric.buildActivity(SMSReadActivity.class).setup().get();
        waitUntil("still marked", () -> writtenMark(again, 1).isChecked());
        click(again.switch_show_all_sms);
        // With show-all on, the middle message appears at index 1; reporting it shows the
        // completion toast, and its money stays null.
        assertEquals(3, again.mAdapter.arrayParsedSMS.size());
        again.OnParsedSMSLongClick(again.mAdapter.arrayParsedSMS, 1);
        SmsReportMenu menu = waitForFragment(again, "SMS_REPORT_MENU");
        waitUntil("menu", () -> menu.getDialog() != null);
        click(menu.getDialog().findViewById(R.id.btn_report_sms));
        waitUntil("reported", () -> again.getString(R.string.sms_report_complete).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(again.mAdapter.arrayParsedSMS.get(1).getMoney());
    }

    @Test
    public void aKakaoPayTextOnTheClipboardOpensTheItemFilledFromIt() {
        PhoneMessages.rows.clear();
        Robolectric.setupContentProvider(PhoneMessages.class, "sms");
        // Permission is granted up front, so the click opens the SMS screen without the permission
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        MoneyBookActivity book = openNewBook("Household");
        click(book.fragmentItemList.btn_item_sms_write);
        SMSReadActivity sms = next(book, SMSReadActivity.class);

        ClipboardManager clipboard = (ClipboardManager) sms.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("pay", "결제가 완료되었습니다.\n구매처: 동네빵집\n"
                + "결제일시: 2026.12.15 08:30\n결제금액: 5,000원\n결제수단: 카카오페이머니"));
        click(sms.btn_translate_kakao_pay);
        ItemWriteActivity write = next(sms, ItemWriteActivity.class);
        assertEquals("동네빵집", write.etItemName.getText().toString());
        // The form's intent carries the parsed date as yyyy-MM-dd, the price 5000, and the
        // IS_INCOME and PAYMENT_METHOD codes asserted as given.
        assertEquals("2026-12-15", write.getIntent().getStringExtra("DATE"));
        assertEquals(5000.0, Double.parseDouble(write.getIntent().getStringExtra("PRICE")), 0);
        assertEquals("0", write.getIntent().getStringExtra("IS_INCOME"));
        assertEquals("1", write.getIntent().getStringExtra("PAYMENT_METHOD"));
    }
}
