/*
 * Drives the common settings screen through Robolectric: opening it from the room list, setting
 * and removing a numeric lock password, switching the language, logging out and unregistering. The
 * static helpers openSettings, setPassword and restartToLock are shared by the tests. setPassword
 * hands back its PasswordActivity so a later step can remove the lock from that same screen.
 * restartToLock returns the password dialog and passes the new LoginActivity out through a
 * one-element array, because the caller needs both. Each test starts from a Kakao sign-in and
 * moves on only once a view, a fragment tag or a started activity shows that the step has landed.
 */
package com.seldatra.sharemoneybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaEditTextDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaLanguageDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaNumericPasswordEditTextDialog;
import com.seldatra.sharemoneybook.util.LoginUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommonSettingsTest extends AppTestBase {

    /**
     * Taps the room list's settings button and returns the CommonSettingsActivity that the tap
     * started, so callers can go straight to its recyclerView rows.
     */
    static CommonSettingsActivity openSettings(RoomListActivity roomList) {
        click(roomList.btnCommonSettings);
        return next(roomList, CommonSettingsActivity.class);
    }

    /**
     * Both password fields get the same text so the confirmation matches, then PASSWORD_SET_DIALOG
     * is confirmed. The helper returns only after the remove button becomes visible, which is the
     * screen's sign that a lock now exists.
     */
    static PasswordActivity setPassword(RoomListActivity roomList, String password) {
        CommonSettingsActivity settings = openSettings(roomList);
        CategoryPackTest.clickSettingsRow(settings.recyclerView, settings.getString(R.string.text_for_content_password));
        PasswordActivity lock = next(settings, PasswordActivity.class);
        // The fields are filled only once the set button shows, so that they are typed into the
        // form the screen is actually displaying.
        waitUntil("password form", () -> lock.btn_set_password.getVisibility() == View.VISIBLE);
        lock.et_password.setText(password);
        lock.et_password_confirm.setText(password);
        click(lock.btn_set_password);
        confirm(lock, "PASSWORD_SET_DIALOG");
        waitUntil("lock set", () -> lock.btn_remove_password.getVisibility() == View.VISIBLE);
        return lock;
    }

    /** Restarts the app, which signs in by itself and asks for the lock password. */
    static GonggaNumericPasswordEditTextDialog restartToLock(LoginActivity[] login) {
        // A freshly built LoginActivity stands for a cold start. It is stored in login[0] so the
        // caller can keep waiting on fragments and started activities of this same instance.
        login[0] = Robolectric.buildActivity(LoginActivity.class).setup().get();
        GonggaNumericPasswordEditTextDialog dialog = waitForFragment(login[0], "PASSWORD_DIALOG");
        // The dialog's et field can still be null right after the fragment is found, so it is
        // awaited before callers type into it.
        waitUntil("password field", () -> dialog.et != null);
        return dialog;
    }

    @Test
    public void thePasswordLockIsAskedAtStartRefusesAWrongOneAndIsRemoved() {
        // The lock is set to 123456, and the PasswordActivity is kept so the same screen can
        // remove the lock at the end.
        PasswordActivity lock = setPassword(signInWithKakao(), "123456");

        LoginActivity[] login = new LoginActivity[1];
        GonggaNumericPasswordEditTextDialog asked = restartToLock(login);
        // 000000 differs from the stored 123456, so this confirm must be refused.
        asked.et.setText("000000");
        click(asked.btnConfirm);
        GonggaNumericPasswordEditTextDialog askedAgain = waitForFragment(login[0], "PASSWORD_DIALOG");
        // A refusal shows up as a new PASSWORD_DIALOG instance, so the wait demands an object
        // other than the first dialog, with its field ready.
        waitUntil("asked again", () -> askedAgain != asked && askedAgain.et != null);
        // No activity has been started from the login screen, so the wrong password did not let
        // the user through.
        assertNull(shadowOf(login[0]).peekNextStartedActivity());
        askedAgain.et.setText("123456");
        click(askedAgain.btnConfirm);
        next(login[0], RoomListActivity.class);

        // Removing the lock needs the current password typed into REMOVE_PASSWORD_DIALOG, followed
        // by a second confirmation in PASSWORD_REMOVE_DIALOG.
        click(lock.btn_remove_password);
        GonggaNumericPasswordEditTextDialog remove = waitForFragment(lock, "REMOVE_PASSWORD_DIALOG");
        waitUntil("remove field", () -> remove.et != null);
        remove.et.setText("123456");
        click(remove.btnConfirm);
        confirm(lock, "PASSWORD_REMOVE_DIALOG");
        waitUntil("lock removed", () -> lock.btn_set_password.getVisibility() == View.VISIBLE);
        // With the lock gone, a further cold start goes on to the room list.
        next(Robolectric.buildActivity(LoginActivity.class).setup().get(), RoomListActivity.class);
    }

    @Test
    public void aForgottenPasswordIsRemovedWithTheAccountEmail() {
        setPassword(signInWithKakao(), "123456");

        LoginActivity[] login = new LoginActivity[1];
        // Cancelling the lock prompt leads to EMAIL_DIALOG, where the account's email is typed in.
        // Entering it clears the lock and lets the login continue to the room list.
        click(restartToLock(login).btnCancel);
        CategoryPackTest.textDialog(login[0], "EMAIL_DIALOG", "mina@example.com");
        next(login[0], RoomListActivity.class);
        // A second cold start that still reaches the room list shows the lock was removed, not
        // just skipped once.
        next(Robolectric.buildActivity(LoginActivity.class).setup().get(), RoomListActivity.class);
    }

    @Test
    public void theLanguageSwitchesTheShownStrings() {
        RoomListActivity roomList = signInWithKakao();
        CommonSettingsActivity settings = openSettings(roomList);
        // The row is found by its English label, so the app has to be showing English when this
        // test starts.
        CategoryPackTest.clickSettingsRow(settings.recyclerView, "Language");
        GonggaLanguageDialog dialog = waitForFragment(settings, "LANGUAGE_DIALOG");
        waitUntil("choices", () -> dialog.getDialog() != null);
        click(dialog.getDialog().findViewById(R.id.cb_language_ko));
        click(dialog.getDialog().findViewById(R.id.btn_confirm));

        // The settings rows are relabelled in place: the Korean logout label is now found and
        // "Logout" is not.
        assertNotNull(CategoryPackTest.findSettingsRow(settings.recyclerView, "로그아웃"));
        assertNull(CategoryPackTest.findSettingsRow(settings.recyclerView, "Logout"));

        // Closing settings and opening the new-room dialog checks that strings on another screen
        // switched too, not only this one's.
        settings.finish();
        click(roomList.btnAddRoom);
        GonggaEditTextDialog newBook = waitForFragment(roomList, "NEW_ROOM_DIALOG");
        waitUntil("new book dialog", () -> newBook.tvDialogTitle != null);
        assertEquals("새 가계부", newBook.tvDialogTitle.getText().toString());
    }

    @Test
    public void logoutReturnsToSignIn() {
        CommonSettingsActivity settings = openSettings(signInWithKakao());
        CategoryPackTest.clickSettingsRow(settings.recyclerView, "Logout");
        confirm(settings, "LOGOUT_DIALOG");
        LoginActivity login = next(settings, LoginActivity.class);
        assertEquals(LoginUtils.account_type_not_logged_in, LoginUtils.getAccountType());
        waitUntil("sign-in buttons", () -> login.btnKakaoLogin.isEnabled());
        // Nothing has been started from the login screen, so after a logout it waits for a sign-in
        // instead of signing back in by itself.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void unregisteringIsRefusedWhileRoomsRemainAndWorksAfterLeaving() {
        // A book is created first so that the account still belongs to a room when unregistering
        // is tried.
        MoneyBookActivity book = openNewBook("Household");
        RoomListActivity roomList = signInWithKakao();
        CommonSettingsActivity settings = openSettings(roomList);
        CategoryPackTest.clickSettingsRow(settings.recyclerView, "Unregister");
        confirm(settings, "UNREGISTER_DIALOG");
        GonggaCommonDialog refused = waitForFragment(settings, "ERROR_DIALOG");
        waitUntil("message", () -> refused.tvDialogMessage != null);
        assertEquals(settings.getString(R.string.unregister_failed_due_to_remaining_rooms), refused.tvDialogMessage.getText().toString());
        click(refused.btnConfirm);

        selectTab(book, 2);
        FragmentUserList members = book.fragmentUserList;
        waitUntil("members", () -> members.arrayListUserInfo != null && members.arrayListUserInfo.size() == 1);
        // The book's single member, at index 0, leaves. The book then finishes, which shows the
        // room was left.
        members.onExitClick(members.arrayListUserInfo, 0);
        confirm(book, "EXIT_DIALOG");
        waitUntil("left", book::isFinishing);

        // With no rooms left, the same two steps now reach UNREGISTER_SUCCESS_DIALOG, which closes
        // settings and resets the account type.
        CategoryPackTest.clickSettingsRow(settings.recyclerView, "Unregister");
        confirm(settings, "UNREGISTER_DIALOG");
        confirm(settings, "UNREGISTER_SUCCESS_DIALOG");
        assertTrue(settings.isFinishing());
        assertEquals(LoginUtils.account_type_not_logged_in, LoginUtils.getAccountType());
        // Signing in again makes a new user, who is asked to agree to the terms.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil("sign-in buttons", () -> login.btnKakaoLogin.isEnabled());
        click(login.btnKakaoLogin);
        assertNotNull(waitForFragment(login, "TERMS_DIALOG"));
    }
}
