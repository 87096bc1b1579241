/*
 * Covers favourites: two are saved from the write screen and listed in FavoriteItemListActivity.
 * One is deleted from its opened form, and the other is saved as a real item of the book.
 */
package com.seldatra.sharemoneybook;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class FavoriteTest extends AppTestBase {

    static View favoriteRow(FavoriteItemListActivity favorites, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is scrolled and the holder awaited before its row view is read.
        favorites.mRecyclerView.scrollToPosition(position);
        waitUntil("favourite row", () -> favorites.mRecyclerView.findViewHolderForAdapterPosition(position) != null);
        return favorites.mRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_content_row);
    }

    @Test
    public void favouritesAreSavedListedDeletedAndWrittenFrom() {
        MoneyBookActivity book = openNewBook("Household");
        click(book.fragmentItemList.btn_item_write);
        ItemWriteActivity write = next(book, ItemWriteActivity.class);
        write.etPrice.setText("4000");
        write.etItemName.setText("Coffee beans");
        click(write.btnFavorite);
        // The first save's notice is confirmed. The second notice is only awaited, because the
        // form is then closed without saving an item.
        confirm(write, "NOTICE_DIALOG");
        write.etPrice.setText("3000");
        write.etItemName.setText("Tea");
        click(write.btnFavorite);
        waitUntil("second favourite", () -> write.getSupportFragmentManager().findFragmentByTag("NOTICE_DIALOG") != null);
        write.finish();

        click(book.fragmentItemList.btnFavoriteItem);
        FavoriteItemListActivity favorites = next(book, FavoriteItemListActivity.class);
        waitUntil("two favourites", () -> favorites.mAdapter != null && favorites.mAdapter.getItemCount() == 2);

        click(favoriteRow(favorites, 0));
        ItemWriteActivity first = next(favorites, ItemWriteActivity.class);
        assertEquals("Coffee beans", first.etItemName.getText().toString());
        click(first.btnFavoriteDelete);
        returnResult(favorites, first);
        // After the deletion, position 0 must now hold Tea, the only favourite left.
        waitUntil("one favourite", () -> favorites.mAdapter.getItemCount() == 1
                && "Tea".equals(((android.widget.TextView) favoriteRow(favorites, 0).findViewById(R.id.item_name)).getText().toString()));

        click(favoriteRow(favorites, 0));
        ItemWriteActivity fromFavorite = next(favorites, ItemWriteActivity.class);
        // A form opened from a favourite comes back filled with that favourite's price.
        assertEquals("3000", fromFavorite.etPrice.getText().toString());
        click(fromFavorite.btnSave);
        returnResult(favorites, fromFavorite);
        // Going back passes the list's result to the book, and the wait checks that the book's
        // month data now holds Tea.
        favorites.onBackPressed();
        returnResult(book, favorites);
        waitUntil("item written from the favourite", () -> ItemWriteTest.shownItem("Tea") != null);
    }
}
