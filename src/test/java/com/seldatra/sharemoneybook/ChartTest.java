/*
 * Robolectric tests of the monthly chart. Items are written in chosen categories, then the chart's
 * slices, totals, source sums, drill-down list, year view and budget screen are checked against
 * them. A change made in a drill-down list must also reach the chart and the book's month total.
 */
package com.seldatra.sharemoneybook;

import static org.junit.Assert.assertEquals;

import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.data.Category.CategoryBaseInfo;
import com.seldatra.sharemoneybook.data.ChartData.MajorCategoryItem;

import org.junit.Test;

public class ChartTest extends AppTestBase {

    /** Writes an expense in the given category, chosen in the category screen. */
    static void writeInCategory(MoneyBookActivity book, String price, String name, CategoryBaseInfo category) {
        int before = ItemWriteTest.shownCount();
        click(book.fragmentItemList.btn_item_write);
        ItemWriteActivity write = next(book, ItemWriteActivity.class);
        click(write.btnCategory);
        ItemCategoryActivity categories = next(write, ItemCategoryActivity.class);
        categories.onClick(false, category.majorId, category.majorString, category.subString, category.categoryId, category.majorImgId);
        returnResult(write, categories);
        write.etPrice.setText(price);
        write.etItemName.setText(name);
        click(write.btnSave);
        returnResult(book, write);
        waitUntil("item " + name, () -> ItemWriteTest.shownCount() == before + 1);
    }

    @Test
    public void theChartShowsEachCategorysShareAndDrillsDown() {
        MoneyBookActivity book = openNewBook("Household");
        // Positions 0, 1 and 3 of the new book's default expense categories are used. The
        // assertions expect 0 and 1 to share a major category, so its slice sums 3000 + 1000 =
        // 4000 over two sub-categories.
        CategoryBaseInfo groceries = GlobalApplication.categoryFullInfo.categoryBaseInfoExpense.get(0);
        CategoryBaseInfo eatingOut = GlobalApplication.categoryFullInfo.categoryBaseInfoExpense.get(1);
        CategoryBaseInfo coffee = GlobalApplication.categoryFullInfo.categoryBaseInfoExpense.get(3);
        writeInCategory(book, "3000", "Market", groceries);
        writeInCategory(book, "1000", "Noodles", eatingOut);
        writeInCategory(book, "500", "Latte", coffee);
        // The card item adds a second expense source. The total is 3000 + 1000 + 500 + 200 = 4700,
        // shown as "4,700", and the card's 200 is the second source summary.
        SearchTest.writeItemWithNewSource(book, "200", "Cookie", "Card");

        selectTab(book, 1);
        FragmentChart chart = book.fragmentChart;
        waitUntil("chart", () -> chart.isResumed() && chart.entries.size() == 3);
        MajorCategoryItem food = chart.arrayListMajorCategoryItem.get(0);
        assertEquals(groceries.majorString, food.majorString);
        assertEquals(4000.0, food.priceSum, 0);
        assertEquals(2, food.arrayListSubCategoryItem.size());
        assertEquals("4,700", chart.tvChartTotal.getText().toString());
        assertEquals(2, chart.arrayListSourceSummaryExpense.size());
        assertEquals(200.0, chart.arrayListSourceSummaryExpense.get(1).sourceSum, 0);

        // Highlighting entry 0 selects the first slice, as a tap on it would, and fills the
        // sub-category list for that major category.
        chart.pieChart.highlightValue(new com.github.mikephil.charting.highlight.Highlight(0, 0f, 0), true);
        waitUntil("sub categories", () -> chart.rvSubCategory.getAdapter() != null && chart.rvSubCategory.getAdapter().getItemCount() == 2);
        // Sub-category 1 of the shared major category is the one holding only the 1000 item, so
        // the drill-down list must contain "Noodles" alone.
        chart.onSubCategoryClick(food, food.arrayListSubCategoryItem.get(1));
        FilteredItemListActivity drill = next(book, FilteredItemListActivity.class);
        assertEquals(1, drill.filteredItemList.itemBaseInfoArray.size());
        assertEquals("Noodles", drill.filteredItemList.itemBaseInfoArray.get(0).item);

        click(chart.rbYear);
        waitUntil("year", () -> chart.monthlySummaryAdapter.getItemCount() == 12);
        click(chart.rbMonth);

        click(chart.btnBudgetShow);
        BudgetShowActivity budget = next(book, BudgetShowActivity.class);
        waitUntil("budget", () -> budget.mAdapter != null);
        // The budget screen shows spent over budget. No budget was set, so it reads "4,700/0".
        assertEquals("4,700/0", budget.tv_item_price_sum.getText().toString());
    }

    @Test
    public void anItemEditedInADrillDownListChangesTheChartAndTheBook() {
        MoneyBookActivity book = openNewBook("Household");
        writeInCategory(book, "5600", "Croissants", GlobalApplication.categoryFullInfo.categoryBaseInfoExpense.get(0));
        selectTab(book, 1);
        FragmentChart chart = book.fragmentChart;
        waitUntil("chart", () -> chart.isResumed() && chart.entries.size() == 1);
        MajorCategoryItem food = chart.arrayListMajorCategoryItem.get(0);
        chart.onSubCategoryClick(food, food.arrayListSubCategoryItem.get(0));
        FilteredItemListActivity drill = next(book, FilteredItemListActivity.class);
        // Opening the item from the drill-down list edits it there. Its result goes back to that
        // list, which in turn must return a result to the book so the chart and item list refresh.
        drill.onContentClick(drill.filteredItemList.itemBaseInfoArray.get(0));
        ItemWriteActivity write = next(drill, ItemWriteActivity.class);
        write.etPrice.setText("6100");
        click(write.btnSave);
        returnResult(drill, write);
        waitForServer();
        drill.onBackPressed();
        returnResult(book, drill);
        // The price changes from 5600 to 6100, and both totals must show the new value without the
        // test reloading anything.
        waitUntil("chart total", () -> "6,100".equals(chart.tvChartTotal.getText().toString()));
        selectTab(book, 0);
        waitUntil("book total", () -> "6,100".equals(book.fragmentItemList.tvMonthExpense.getText().toString()));
    }
}
