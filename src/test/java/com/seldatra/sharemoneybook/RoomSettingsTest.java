/*
 * Exercises the room settings tab end to end. The owner's base day, decimal point, notification
 * and room sum dialogs are each opened through a FragmentRoomSettings click handler and driven
 * through their views. Their effects are then checked where they land: the item list's query
 * period and monthly expense, and the room list's fields. Other tests cover budgets that only the
 * owner may reset, a balance unit built from two sources and shown on the chart tab, and base day
 * 31 date arithmetic.
 */
package com.seldatra.sharemoneybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Switch;

import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaDayPickerDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaDecimalPointDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaEditTextDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaNotificationDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaRoomPriceSumDialog;
import com.seldatra.sharemoneybook.common.dialog.SourcePickerDialog;
import com.seldatra.sharemoneybook.data.Budget.Budget;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

public class RoomSettingsTest extends AppTestBase {

    static FragmentRoomSettings openSettings(MoneyBookActivity book) {
        selectTab(book, 3);
        FragmentRoomSettings settings = book.fragmentRoomSettings;
        // Waiting for mAdapter means callers receive the fragment only after its list is built.
        waitUntil("settings", () -> settings.mAdapter != null);
        return settings;
    }

    static void pressDialogButton(androidx.fragment.app.DialogFragment dialog, int id) {
        // Both the dialog and the button inside it must exist, since findViewById on a dialog that
        // is not yet shown would find nothing to click.
        waitUntil("dialog", () -> dialog.getDialog() != null && dialog.getDialog().findViewById(id) != null);
        click(dialog.getDialog().findViewById(id));
    }

    @Test
    public void theOwnerChangesBaseDayDecimalPointNotificationAndSum() {
        RoomListActivity roomList = signInWithKakao();
        click(roomList.btnAddRoom);
        RoomListTest.createRoom(roomList, "Household");
        waitUntil("room", () -> roomList.roomFullInfo.roomBaseInfo.length == 1);
        click(roomList.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv));
        MoneyBookActivity book = waitForBook(next(roomList, MoneyBookActivity.class));
        // An expense with two decimals gives the later settings something to show: 12.75 reappears
        // as the month expense and as -12.75 in the room sum.
        ItemWriteTest.writeItem(book, false, "12.75", "Bus");

        FragmentRoomSettings settings = openSettings(book);
        settings.onRoomOwnerBaseDayClick(1);
        GonggaDayPickerDialog day = waitForFragment(book, "DayPickerDialog");
        waitUntil("day picker", () -> day.getDialog() != null);
        ((NumberPicker) day.getDialog().findViewById(R.id.np_day)).setValue(10);
        pressDialogButton(day, R.id.btn_confirm);
        // The wait passes only when the static GlobalApplication.roomOwnerBaseDay becomes 10, the
        // value set on the picker.
        waitUntil("base day", () -> GlobalApplication.roomOwnerBaseDay == 10);

        settings.onRoomOwnerDecimalPointClick(0);
        GonggaDecimalPointDialog decimal = waitForFragment(book, "DecimalPointDialog");
        pressDialogButton(decimal, R.id.cb_decimal_point_on);
        pressDialogButton(decimal, R.id.btn_confirm);
        waitUntil("decimal point", () -> GlobalApplication.roomOwnerDecimalPoint == 1);

        settings.onAlarmClick(1);
        GonggaNotificationDialog alarm = waitForFragment(book, "NotificationDialog");
        waitUntil("switch", () -> alarm.getDialog() != null);
        ((Switch) alarm.getDialog().findViewById(R.id.switch_room_setting)).setChecked(false);
        // The switch was turned off just above; the saved room settings later read that as
        // notification 0.
        pressDialogButton(alarm, R.id.btn_confirm);

        settings.onRoomPriceSumClick(0);
        GonggaRoomPriceSumDialog sum = waitForFragment(book, "RoomPriceSumDialog");
        pressDialogButton(sum, R.id.cb_room_price_sum_on_all);
        pressDialogButton(sum, R.id.btn_confirm);
        // One wait covers both the notification and the sum dialog, since both are read from
        // roomSettingsInfo; the on-all checkbox leads to status 2.
        waitUntil("settings saved", () -> settings.roomSettingsInfo.roomPriceSumStatus == 2 && settings.roomSettingsInfo.notification == 0);

        selectTab(book, 0);
        // With base day 10 the period text must contain -10~, the start day of the period followed
        // by the range separator.
        waitUntil("period from the 10th", () -> book.fragmentItemList.tvQueryPeriod != null
                && book.fragmentItemList.tvQueryPeriod.getText().toString().contains("-10~"));
        waitUntil("decimals shown", () -> "12.75".equals(book.fragmentItemList.tvMonthExpense.getText().toString()));

        // The room list's cached roomFullInfo is reloaded to pick up the saved settings, and the
        // 12.75 expense shows there as -12.75.
        roomList.loadRoomList();
        waitUntil("room list", () -> roomList.roomFullInfo.roomBaseInfo[0].roomPriceSumStatus == 2);
        assertEquals("-12.75", roomList.roomFullInfo.roomBaseInfo[0].roomPriceSum);
        assertEquals(0, roomList.roomFullInfo.roomBaseInfo[0].notification);
    }

    @Test
    public void theOwnerSetsAndResetsBudgetsWhichAMemberOnlyReads() {
        MoneyBookActivity book = openNewBook("Household");
        FragmentRoomSettings settings = openSettings(book);
        settings.onBudgetClick();
        BudgetSettingActivity budgets = next(book, BudgetSettingActivity.class);
        waitUntil("budgets", () -> budgets.mAdapter != null);
        // The first expense category is used, and the budget typed as 50000 comes back formatted
        // with three decimals.
        Budget food = budgets.budgetFullInfo.budgetExpense.get(0);
        budgets.onMajorCategoryBudgetSettingClick(food, 0);
        GonggaEditTextDialog edit = waitForFragment(budgets, "EDIT_MAJOR_BUDGET");
        waitUntil("budget dialog", () -> edit.et != null);
        edit.et.setText("50000");
        click(edit.btnConfirm);
        waitUntil("budget saved", () -> "50000.000".equals(budgets.budgetFullInfo.budgetExpense.get(0).majorBudgetPrice));

        // Resetting all budgets asks for confirmation under the ERROR_DIALOG tag; afterwards the
        // budget is null, not zero.
        click(budgets.btn_delete_budget_all);
        confirm(budgets, "ERROR_DIALOG");
        waitUntil("budgets reset", () -> budgets.budgetFullInfo.budgetExpense.get(0).majorBudgetPrice == null);

        System.setProperty("kakao.friends", "1002:Jun");
        // User 1002 signs in once before being invited, and the Kakao identity is then switched
        // back to 1001, who creates and owns the second room.
        signInAs("1002", "Jun");
        useKakaoUser("1001", "Mina");
        MoneyBookActivity ownerBook = openNewBook("Second");
        selectTab(ownerBook, 2);
        waitUntil("members", () -> ownerBook.fragmentUserList.mAdapter != null);
        click(ownerBook.fragmentUserList.btnInvite);
        com.seldatra.sharemoneybook.common.dialog.GonggaKakaoInvitationDialog invite = waitForFragment(ownerBook, "INVITATION_DIALOG");
        waitUntil("friends", () -> invite.getDialog() != null);
        invite.onFriendClick("1002");
        waitUntil("Jun joined", () -> ownerBook.fragmentUserList.arrayListUserInfo.size() == 2);

        RoomListActivity jun = signInAs("1002", "Jun");
        click(jun.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv));
        MoneyBookActivity memberBook = next(jun, MoneyBookActivity.class);
        openSettings(memberBook).onBudgetClick();
        BudgetSettingActivity readOnly = next(memberBook, BudgetSettingActivity.class);
        // After signing in as 1002, the shared room sits at position 0, and the reset button must
        // be disabled for this member.
        assertFalse(readOnly.btn_delete_budget_all.isEnabled());
    }

    @Test
    public void aBalanceUnitOfTwoSourcesShowsItsBalance() {
        MoneyBookActivity book = openNewBook("Household");
        SearchTest.writeItemWithNewSource(book, "700", "Groceries", "Card");
        FragmentRoomSettings settings = openSettings(book);
        settings.onSourceBalanceClick();
        SourceBalanceSettingActivity units = next(book, SourceBalanceSettingActivity.class);
        click(units.btn_make_new_source_balance_unit);
        GonggaEditTextDialog name = waitForFragment(units, "SOURCE_BALANCE_UNIT_ADD_DIALOG");
        waitUntil("name dialog", () -> name.et != null);
        name.et.setText("Wallet");
        click(name.btnConfirm);
        waitUntil("unit", () -> units.mAdapter.getItemCount() == 1);

        units.onClick(units.sourceBalanceSettingUnitArrayList.get(0));
        SourceBalanceSettingDetailActivity detail = next(units, SourceBalanceSettingDetailActivity.class);
        // The two slots receive expense sources 0 and 1, the one present from the start and the
        // new Card source. Running pending transactions removes the picker before the next slot
        // opens a dialog under the same tag.
        for (int slot = 0; slot < 2; slot++) {
            detail.onSelectClick(slot);
            SourcePickerDialog picker = waitForFragment(detail, "SOURCE_SELECT_DIALOG");
            waitUntil("picker", () -> picker.getDialog() != null);
            picker.onSelectClick(GlobalApplication.sourceFullInfo.sourceInfoExpense.get(slot));
            detail.getSupportFragmentManager().executePendingTransactions();
        }
        click(detail.btn_save_source_balance_setting_detail);
        waitUntil("saved", detail::isFinishing);

        selectTab(book, 1);
        FragmentChart chart = book.fragmentChart;
        // The unit's only spending is the 700 expense, so its balance reads -700.
        waitUntil("balance board", () -> chart.balanceAdapter.getItemCount() == 1
                && "-700".equals(chart.balanceUnits.get(0).sourceBalancePrice));
        assertTrue(chart.rvBalance.isShown());
    }

    @Test
    public void aBaseDayLateInTheMonthLeavesNoDayOutsideTheBooks() {
        // The static base day is shared across tests, so it is saved here and restored in finally.
        int baseDay = GlobalApplication.roomOwnerBaseDay;
        GlobalApplication.roomOwnerBaseDay = 31;
        try {
            Calendar month = Calendar.getInstance();
            month.clear();
            month.set(2026, Calendar.JANUARY, 1);
            Calendar dayAfterLastBook = null;
            // Walks fourteen consecutive months, crossing February and a year end. Each month's
            // query period must start the day after the previous period ended. Its end must also
            // equal the end that getYearMonthDateBelongingPeriod gives for the same date.
            for (int i = 0; i < 14; i++) {
                String[] period = GonggaDateUtil.getYearMonthDayQueryPeriod(GonggaDateUtil.dfYearMonthDay.format(month.getTime()));
                if (dayAfterLastBook != null) {
                    assertEquals(GonggaDateUtil.dfYearMonthDay.format(dayAfterLastBook.getTime()), period[0]);
                }
                dayAfterLastBook = (Calendar) month.clone();
                dayAfterLastBook.setTime(GonggaDateUtil.getYearMonthDateBelongingPeriod(month.getTime())[1]);
                assertEquals(period[1], GonggaDateUtil.dfYearMonthDay.format(dayAfterLastBook.getTime()));
                dayAfterLastBook.add(Calendar.DATE, 1);
                month.add(Calendar.MONTH, 1);
            }

            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(2026, Calendar.JANUARY, 1);
            // Every day of one year must fall inside the period getBelongingPeriod returns for it;
            // a failure names the day.
            for (int i = 0; i < 365; i++) {
                Date[] period = GonggaDateUtil.getBelongingPeriod(day.getTime());
                assertFalse(GonggaDateUtil.dfYearMonthDay.format(day.getTime()),
                        day.getTime().before(period[0]) || day.getTime().after(period[1]));
                day.add(Calendar.DATE, 1);
            }
        } finally {
            GlobalApplication.roomOwnerBaseDay = baseDay;
        }
    }
}
