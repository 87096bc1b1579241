/*
 * Tests writing, editing, moving and deleting items, as well as sources and pictures, and holds
 * helpers that other tests reuse. shownMonth looks up the data of MoneyBookActivity.currentDate's
 * month in the static itemFullInfoMap, keyed by the dfYearMonth text. shownCount and shownItem
 * therefore check what the book holds rather than what the screen draws. writeItem compares counts
 * before and after a save, and openItem walks the RecyclerView row by row to tap an item by its
 * name.
 */
package com.seldatra.sharemoneybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import com.seldatra.sharemoneybook.common.dialog.GonggaEditTextDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaGridViewCalendar;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemMonthInfo;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class ItemWriteTest extends AppTestBase {

    static ItemMonthInfo shownMonth() {
        return MoneyBookActivity.itemFullInfoMap.get(GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.currentDate));
    }

    static int shownCount() {
        ItemMonthInfo month = shownMonth();
        // Returns -1 when the month has not been loaded, which keeps that case apart from a loaded
        // month with no items.
        return month == null ? -1 : month.itemBaseInfoArray.size();
    }

    /** Writes a new item with the money book's write button. */
    static void writeItem(MoneyBookActivity book, boolean income, String price, String name) {
        // The count is taken before the form opens so the wait below knows when exactly one more
        // item shows. For example, 1 before means waiting for 2.
        int before = shownCount();
        click(book.fragmentItemList.btn_item_write);
        ItemWriteActivity write = next(book, ItemWriteActivity.class);
        // Income is chosen by tapping rbIncome; otherwise the form keeps whatever type it starts
        // with.
        if (income) {
            click(write.rbIncome);
        }
        write.etPrice.setText(price);
        write.etItemName.setText(name);
        click(write.btnSave);
        returnResult(book, write);
        waitUntil("item " + name, () -> shownCount() == before + 1);
    }

    /** Opens the row of the list that shows the item at index (headers come first). */
    static ItemWriteActivity openItem(MoneyBookActivity book, String name) {
        FragmentViewList list = book.fragmentItemList.fragmentViewList;
        // Every adapter position is walked, because header rows sit between the items. Rows with
        // no item_name view or a different name are passed over.
        for (int position = 0; position < list.mAdapter.getItemCount(); position++) {
            list.mRecyclerView.scrollToPosition(position);
            final int shown = position;
            // The loop index is copied to a final local so the lambda can capture it.
            waitUntil("row " + position, () -> list.mRecyclerView.findViewHolderForAdapterPosition(shown) != null);
            android.view.View row = list.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
            android.widget.TextView itemName = row.findViewById(R.id.item_name);
            // The first match wins, so with duplicate names only the earliest row is opened.
            if (itemName != null && name.equals(itemName.getText().toString())) {
                click(row.findViewById(R.id.rl_content_row));
                return next(book, ItemWriteActivity.class);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Gives the first item of the shown month with this name, or null when the month is not loaded
     * or has no such item.
     */
    static ItemBaseInfo shownItem(String name) {
        if (shownMonth() == null) {
            return null;
        }
        for (ItemBaseInfo item : shownMonth().itemBaseInfoArray) {
            if (name.equals(item.item)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void itemsAreWrittenEditedMovedAndDeleted() {
        MoneyBookActivity book = openNewBook("Household");
        // A price typed as 1,500 with a comma is accepted.
        writeItem(book, false, "1,500", "Lunch");
        writeItem(book, true, "3000", "Salary");
        // Month totals are shown with grouping commas, so 3000 appears as 3,000.
        waitUntil("month totals", () -> "3,000".equals(book.fragmentItemList.tvMonthIncome.getText().toString())
                && "1,500".equals(book.fragmentItemList.tvMonthExpense.getText().toString()));

        ItemWriteActivity edit = openItem(book, "Lunch");
        edit.etPrice.setText("2000");
        click(edit.btnSave);
        returnResult(book, edit);
        // The stored price is the plain 2000, without grouping.
        waitUntil("new price", () -> shownItem("Lunch") != null && "2000".equals(shownItem("Lunch").price));

        ItemWriteActivity move = openItem(book, "Lunch");
        click(move.tvDate);
        GonggaGridViewCalendar calendar = waitForFragment(move, "CALENDAR_DIALOG");
        Calendar firstDay = Calendar.getInstance();
        firstDay.setTime(MoneyBookActivity.currentDate);
        // Moving the item to the 1st of the shown month keeps it in the same month's data, so
        // shownItem can still find it.
        firstDay.set(Calendar.DATE, 1);
        calendar.onCalendarClick.onConfirmClick(firstDay.getTime());
        click(move.btnSave);
        returnResult(book, move);
        // The expected stored date is the dfYearMonthDay text of that day followed by a midnight
        // time.
        String newDate = GonggaDateUtil.dfYearMonthDay.format(firstDay.getTime()) + " 00:00:00";
        waitUntil("moved", () -> shownItem("Lunch") != null && newDate.equals(shownItem("Lunch").date));

        ItemWriteActivity delete = openItem(book, "Lunch");
        click(delete.btnDelete);
        confirm(delete, "DELETE_DIALOG");
        returnResult(book, delete);
        // Only Salary is left, so the count drops to 1.
        waitUntil("deleted", () -> shownCount() == 1 && shownItem("Lunch") == null);
    }

    @Test
    public void aDayHeaderWritesOnItsDayAndTheListShowsIt() {
        MoneyBookActivity book = openNewBook("Household");
        writeItem(book, false, "1500", "Lunch");
        FragmentViewList list = book.fragmentItemList.fragmentViewList;
        list.mRecyclerView.scrollToPosition(0);
        waitUntil("header", () -> list.mRecyclerView.findViewHolderForAdapterPosition(0) != null);
        // Position 0 is the header of Lunch's day, and its header_write button opens a form for
        // that day.
        click(list.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.header_write));
        ItemWriteActivity write = next(book, ItemWriteActivity.class);
        write.etPrice.setText("800");
        write.etItemName.setText("Snack");
        click(write.btnSave);
        returnResult(book, write);
        // The first ten characters of Lunch's stored date are taken as its day, and Snack's date
        // must start with them.
        waitUntil("written on the day", () -> shownItem("Snack") != null
                && shownItem("Snack").date.startsWith(shownItem("Lunch").date.substring(0, 10)));
    }

    @Test
    public void aTransferIsLeftOutOfItsDaysIncome() {
        MoneyBookActivity book = openNewBook("Household");
        click(book.fragmentItemList.btn_item_write);
        ItemWriteActivity write = next(book, ItemWriteActivity.class);
        click(write.rbTransfer);
        write.etPrice.setText("500");
        write.etItemName.setText("To savings");
        click(write.btnSave);
        returnResult(book, write);
        waitUntil("transfer", () -> shownItem("To savings") != null);
        FragmentViewList list = book.fragmentItemList.fragmentViewList;
        list.mRecyclerView.scrollToPosition(0);
        waitUntil("header", () -> list.mRecyclerView.findViewHolderForAdapterPosition(0) != null);
        // The transfer is the day's only item, so the header's daily income text stays empty.
        android.widget.TextView income = list.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.daily_income);
        assertEquals("", income.getText().toString());
    }

    @Test
    public void anEmptyPriceIsRefused() {
        MoneyBookActivity book = openNewBook("Household");
        click(book.fragmentItemList.btn_item_write);
        ItemWriteActivity write = next(book, ItemWriteActivity.class);
        write.etItemName.setText("Nothing");
        click(write.btnSave);
        // Saving without a price shows PRICE_REQUIRED_DIALOG and leaves the form open.
        waitForFragment(write, "PRICE_REQUIRED_DIALOG");
        assertFalse(write.isFinishing());
    }

    @Test
    public void aSourceIsAddedRenamedAndChosenAndAPictureAttached() throws Exception {
        MoneyBookActivity book = openNewBook("Household");
        click(book.fragmentItemList.btn_item_write);
        ItemWriteActivity write = next(book, ItemWriteActivity.class);

        click(write.btnSource);
        ItemSourceActivity sources = next(write, ItemSourceActivity.class);
        click(sources.findViewById(R.id.btn_source_add));
        GonggaEditTextDialog add = waitForFragment(sources, "SOURCE_ADD_DIALOG");
        waitUntil("dialog", () -> add.et != null);
        add.et.setText("Card A");
        click(add.btnConfirm);
        // After the add, the new source sits at index 1 of the expense sources, behind the
        // existing entry.
        waitUntil("new source", () -> sources.mAdapter.getItemCount() == 2);
        String sourceId = sources.mAdapter.sourceFullInfo.sourceInfoExpense.get(1).sourceId;
        // The edit handler is called directly. Renaming reuses the SOURCE_ADD_DIALOG tag, so the
        // wait looks for an instance other than add.
        sources.onEditClick(sourceId, "Card A", false);
        waitUntil("rename dialog", () -> {
            GonggaEditTextDialog rename = (GonggaEditTextDialog) sources.getSupportFragmentManager().findFragmentByTag("SOURCE_ADD_DIALOG");
            return rename != null && rename != add && rename.et != null;
        });
        GonggaEditTextDialog rename = (GonggaEditTextDialog) sources.getSupportFragmentManager().findFragmentByTag("SOURCE_ADD_DIALOG");
        rename.et.setText("Card B");
        click(rename.btnConfirm);
        waitUntil("renamed", () -> "Card B".equals(sources.mAdapter.sourceFullInfo.sourceInfoExpense.get(1).sourceString));
        // Choosing the source hands it back to the write screen, whose source button then shows
        // its name.
        sources.onClick(false, sourceId, "Card B");
        returnResult(write, sources);
        assertEquals("Card B", write.btnSource.getText().toString());

        // A 4x4 PNG written to the cache directory serves as the picture, and takeImage receives
        // its file Uri.
        File picture = new File(write.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        write.takeImage(Uri.fromFile(picture));
        write.etPrice.setText("990");
        write.etItemName.setText("Coffee");
        click(write.btnSave);
        returnResult(book, write);
        waitUntil("item with picture", () -> shownItem("Coffee") != null);
        assertEquals(sourceId, shownItem("Coffee").sourceId);
        // The saved item's img must point under the images path of the local test server.
        assertTrue(shownItem("Coffee").img.startsWith("http://127.0.0.1:8765/android4/images/"));
    }
}
