/*
 * Robolectric test of the custom category pack flow: make and rename a pack, add a sub-category,
 * and change a major category's name and icon. It then chooses the pack for the book, checks that
 * the book's categories take on the edits, and deletes the pack. Its settings-row and text-dialog
 * helpers are shared with other tests.
 */
package com.seldatra.sharemoneybook;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaEditTextDialog;
import com.seldatra.sharemoneybook.data.Category.CategoryBaseInfo;
import com.seldatra.sharemoneybook.data.CustomCategory.CustomCategory;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class CategoryPackTest extends AppTestBase {

    /** Taps the room settings row with the given title. */
    /** The row of a settings list with the given title, or null. */
    static android.view.View findSettingsRow(RecyclerView list, String title) {
        waitUntil("settings list", () -> list.getAdapter() != null);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            final int shown = position;
            waitUntil("settings row", () -> list.findViewHolderForAdapterPosition(shown) != null);
            android.view.View row = list.findViewHolderForAdapterPosition(position).itemView;
            TextView rowTitle = row.findViewById(R.id.tv_content_title);
            if (rowTitle != null && title.equals(rowTitle.getText().toString())) {
                return row.findViewById(R.id.rl_content_row);
            }
        }
        return null;
    }

    static void clickSettingsRow(RecyclerView list, String title) {
        click(findSettingsRow(list, title));
    }

    /**
     * The dialog's EditText exists only after its view is created, so the fragment is found first
     * and then its field is awaited before typing and confirming.
     */
    static GonggaEditTextDialog textDialog(androidx.fragment.app.FragmentActivity activity, String tag, String text) {
        GonggaEditTextDialog dialog = waitForFragment(activity, tag);
        waitUntil(tag, () -> dialog.et != null);
        dialog.et.setText(text);
        click(dialog.btnConfirm);
        return dialog;
    }

    @Test
    public void aPackIsMadeEditedChosenForTheRoomAndDeleted() {
        MoneyBookActivity book = openNewBook("Household");
        FragmentRoomSettings settings = RoomSettingsTest.openSettings(book);
        clickSettingsRow(settings.mRecyclerView, book.getString(R.string.custom_category));
        CustomCategoryListActivity packs = next(book, CustomCategoryListActivity.class);
        click(packs.findViewById(R.id.btn_add_custom_category));
        textDialog(packs, "ADD_CUSTOM_CATEGORY", "My pack");
        // The pack id is taken from the reloaded list and reused for later edit, open, select and
        // delete calls, which go straight to the activities' listener methods.
        waitUntil("pack", () -> packs.customCategoryLists != null && packs.customCategoryLists.size() == 1);
        String packId = packs.customCategoryLists.get(0).customCategoryId;
        packs.onEditClick(packId, "My pack");
        textDialog(packs, "EDIT_CUSTOM_CATEGORY_DIALOG", "Our pack");
        waitUntil("renamed", () -> "Our pack".equals(packs.customCategoryLists.get(0).customCategoryName));

        packs.onClick(packId, "Our pack");
        CustomCategoryActivity categories = next(packs, CustomCategoryActivity.class);
        waitUntil("categories", () -> categories.customCategoryFullInfo != null);
        categories.onSubCategoryAddClick("0", "2", 0);
        textDialog(categories, "ADD_CUSTOM_SUB_CATEGORY", "Bakery");
        // The new sub-category is expected at expense position 2 of the pack, and the same
        // position is checked again in the book's categories.
        waitUntil("new sub", () -> categories.customCategoryFullInfo.customCategoryExpense.get(2).subString.equals("Bakery"));
        CustomCategory food = categories.customCategoryFullInfo.customCategoryExpense.get(0);
        categories.onMajorCategoryEditClick(food, 0);
        CustomMajorCategoryEditActivity edit = next(categories, CustomMajorCategoryEditActivity.class);
        edit.etMajorString.setText("Meals");
        // The icon choice is set directly on the adapter. Id 5 is among the selectable icons 0..25
        // and later comes back from the server as the string "5".
        edit.mAdapter.selectedMajorImgId = 5;
        click(edit.btnEditCustomMajorCategory);
        returnResult(categories, edit);
        waitUntil("major renamed", () -> "Meals".equals(categories.customCategoryFullInfo.customCategoryExpense.get(0).majorString));

        clickSettingsRow(settings.mRecyclerView, book.getString(R.string.category));
        CustomCategorySelectActivity select = next(book, CustomCategorySelectActivity.class);
        waitUntil("packs to choose", () -> select.mAdapter != null);
        select.onClick(packId, "Our pack");
        confirm(select, "SELECT_CUSTOM_CATEGORY_DIALOG");
        // categoryChanged turns true once the server accepted the choice. Backing out then hands
        // the result to the book so it can reload its categories.
        waitUntil("chosen", () -> select.categoryChanged);
        select.onBackPressed();
        returnResult(book, select);

        selectTab(book, 0);
        waitUntil("list tab", () -> book.fragmentItemList.isResumed());
        click(book.fragmentItemList.btn_item_write);
        ItemWriteActivity write = next(book, ItemWriteActivity.class);
        click(write.btnCategory);
        next(write, ItemCategoryActivity.class);
        // The book's categories reload after the pack is chosen, so the checks wait until the
        // expense list is filled again.
        waitUntil("the room's categories", () -> !GlobalApplication.categoryFullInfo.categoryBaseInfoExpense.isEmpty());
        CategoryBaseInfo first = GlobalApplication.categoryFullInfo.categoryBaseInfoExpense.get(0);
        assertEquals("Meals", first.majorString);
        assertEquals("5", first.majorImgId);
        assertEquals("Bakery", GlobalApplication.categoryFullInfo.categoryBaseInfoExpense.get(2).subString);

        // The pack list activity opened earlier is still alive, so the delete goes through it and
        // its own confirm dialog.
        packs.onDeleteClick(packId, "Our pack");
        confirm(packs, "DELETE_CUSTOM_CATEGORY_DIALOG");
        waitUntil("pack deleted", () -> packs.customCategoryLists.isEmpty());
    }
}
