/*
 * Tests item search. writeItemWithNewSource records an expense paid from a source created inside
 * the item form, so a book holds items from two sources. search fills SearchActivity's name, date
 * and optional source conditions and returns the FilteredItemListActivity. The tests check
 * case-insensitive name matching and narrowing by source. They also check a placeholder row for
 * empty results and that a source picked on the filter screen becomes the search's source
 * condition.
 */
package com.seldatra.sharemoneybook;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaEditTextDialog;
import com.seldatra.sharemoneybook.common.dialog.SourcePickerDialog;
import com.seldatra.sharemoneybook.data.SourceData.SourceInfo;

import org.junit.Test;

public class SearchTest extends AppTestBase {

    /** Writes an item paid from a new expense source made in the item form. */
    static void writeItemWithNewSource(MoneyBookActivity book, String price, String name, String sourceName) {
        // The shown count taken before writing lets the final wait detect exactly one new row.
        int before = ItemWriteTest.shownCount();
        click(book.fragmentItemList.btn_item_write);
        ItemWriteActivity write = next(book, ItemWriteActivity.class);
        click(write.btnSource);
        ItemSourceActivity sources = next(write, ItemSourceActivity.class);
        click(sources.findViewById(R.id.btn_source_add));
        GonggaEditTextDialog add = waitForFragment(sources, "SOURCE_ADD_DIALOG");
        waitUntil("dialog", () -> add.et != null);
        add.et.setText(sourceName);
        click(add.btnConfirm);
        // The count reaches 2 when the new source joins the one already listed, so index 1 is the
        // new source.
        waitUntil("new source", () -> sources.mAdapter.getItemCount() == 2);
        SourceInfo source = sources.mAdapter.sourceFullInfo.sourceInfoExpense.get(1);
        sources.onClick(false, source.sourceId, source.sourceString);
        // The chosen source reaches the item form as an activity result, the same way the saved
        // item later returns to the book.
        returnResult(write, sources);
        write.etPrice.setText(price);
        write.etItemName.setText(name);
        click(write.btnSave);
        returnResult(book, write);
        waitUntil("item " + name, () -> ItemWriteTest.shownCount() == before + 1);
    }

    static FilteredItemListActivity search(MoneyBookActivity book, String words, SourceInfo source) {
        click(book.cv_search);
        SearchActivity search = next(book, SearchActivity.class);
        search.cbItemName.setChecked(true);
        search.etItemName.setText(words);
        search.cbDate.setChecked(true);
        if (source != null) {
            search.cbItemSource.setChecked(true);
            click(search.btnItemSource);
            SourcePickerDialog picker = waitForFragment(search, "SOURCE_SELECT_DIALOG");
            waitUntil("picker", () -> picker.getDialog() != null);
            picker.onSelectClick(source);
            // The button label must show the picked source's name before searching.
            assertEquals(source.sourceString, search.btnItemSource.getText().toString());
        }
        click(search.btnSearch);
        FilteredItemListActivity results = next(search, FilteredItemListActivity.class);
        waitUntil("results", () -> results.mAdapter != null);
        return results;
    }

    @Test
    public void searchesByWordsPeriodAndSourceListJustTheMatches() {
        MoneyBookActivity book = openNewBook("Household");
        ItemWriteTest.writeItem(book, false, "1000", "Bread");
        writeItemWithNewSource(book, "2500", "Bread sticks", "Card");
        ItemWriteTest.writeItem(book, false, "800", "Milk");
        SourceInfo card = GlobalApplication.sourceFullInfo.sourceInfoExpense.get(1);

        // "bread" matches Bread and Bread sticks but not Milk, giving 2; adding the Card source
        // leaves only Bread sticks.
        assertEquals(2, search(book, "bread", null).filteredItemList.itemBaseInfoArray.size());
        FilteredItemListActivity bySource = search(book, "bread", card);
        assertEquals(1, bySource.filteredItemList.itemBaseInfoArray.size());
        assertEquals("Bread sticks", bySource.filteredItemList.itemBaseInfoArray.get(0).item);

        FilteredItemListActivity none = search(book, "pizza", null);
        assertEquals(0, none.filteredItemList.itemBaseInfoArray.size());
        // With no matches the list still binds one row at position 0, and that row has no item
        // name view, so it is a placeholder rather than an item.
        none.mRecyclerView.scrollToPosition(0);
        waitUntil("empty row", () -> none.mRecyclerView.findViewHolderForAdapterPosition(0) != null);
        View emptyRow = none.mRecyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(null, emptyRow.findViewById(R.id.item_name));
    }

    @Test
    public void theFilterScreensSourceBecomesTheSearchsSourceCondition() {
        MoneyBookActivity book = openNewBook("Household");
        ItemWriteTest.writeItem(book, false, "1000", "Bread");
        writeItemWithNewSource(book, "2500", "Bread sticks", "Card");
        click(book.cv_search);
        SearchActivity search = next(book, SearchActivity.class);
        click(search.btnFilter);
        FilterActivity filter = next(search, FilterActivity.class);
        filter.cb_item_source.setChecked(true);
        click(filter.btn_item_source);
        SourcePickerDialog picker = waitForFragment(filter, "SOURCE_SELECT_DIALOG");
        waitUntil("picker", () -> picker.getDialog() != null);
        SourceInfo card = GlobalApplication.sourceFullInfo.sourceInfoExpense.get(1);
        picker.onSelectClick(card);
        assertEquals(card.sourceString, filter.btn_item_source.getText().toString());
        click(filter.btn_set_filter);
        // Setting the filter returns its choices as a result to the search screen, whose source
        // button then reads Card.
        returnResult(search, filter);
        assertEquals("Card", search.btnItemSource.getText().toString());

        click(search.btnSearch);
        FilteredItemListActivity results = next(search, FilteredItemListActivity.class);
        waitUntil("results", () -> results.mAdapter != null);
        assertEquals(1, results.filteredItemList.itemBaseInfoArray.size());
        assertEquals("Bread sticks", results.filteredItemList.itemBaseInfoArray.get(0).item);
    }
}
