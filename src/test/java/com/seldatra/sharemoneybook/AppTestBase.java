package com.seldatra.sharemoneybook;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.manager.NetworkManager;
import com.seldatra.sharemoneybook.util.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the app from its launcher against a fresh stand-in server on the port that base_url names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(8765);
        System.setProperty("kakao.user.id", "1001");
        System.setProperty("kakao.user.nickname", "Mina");
        System.setProperty("kakao.user.email", "mina@example.com");
        System.setProperty("kakao.friends", "");
    }

    @After
    public void stopServer() {
        NetworkManager.getInstance().getClient().connectionPool().evictAll();
        server.stop();
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the app's requests are answered and what their replies posted has run. */
    protected static void waitForServer() {
        waitUntil("server replies", () -> NetworkManager.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Switches the money book's tab once the shown tab's requests are answered. */
    protected static void selectTab(MoneyBookActivity book, int index) {
        waitForServer();
        book.tabLayout.getTabAt(index).select();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T waitForFragment(FragmentActivity activity, String tag) {
        Fragment[] found = new Fragment[1];
        waitUntil(tag, () -> (found[0] = activity.getSupportFragmentManager().findFragmentByTag(tag)) != null);
        return (T) found[0];
    }

    /** Presses the confirm button of the common dialog shown under tag. */
    protected static void confirm(FragmentActivity activity, String tag) {
        GonggaCommonDialog dialog = waitForFragment(activity, tag);
        waitUntil("button of " + tag, () -> dialog.btnConfirm != null);
        dialog.btnConfirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] intent = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started == null) {
                started = shadowOf(from.getApplication()).getNextStartedActivity();
            }
            if (started != null && started.getComponent() != null && started.getComponent().getClassName().equals(type.getName())) {
                intent[0] = started;
            }
            return intent[0] != null;
        });
        return (T) Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** Signs the current user out and makes the Kakao stand-in sign in another one. */
    protected static void useKakaoUser(String userId, String nickname) {
        LoginUtils.setAccountType(LoginUtils.account_type_not_logged_in);
        System.setProperty("kakao.user.id", userId);
        System.setProperty("kakao.user.nickname", nickname);
        System.setProperty("kakao.user.email", nickname.toLowerCase() + "@example.com");
    }

    protected RoomListActivity signInAs(String userId, String nickname) {
        useKakaoUser(userId, nickname);
        return signInWithKakao();
    }

    /** Signs in through the launcher with the Kakao stand-in's configured user. */
    protected RoomListActivity signInWithKakao() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil("server status", () -> login.btnKakaoLogin.isEnabled());
        login.btnKakaoLogin.performClick();
        // The terms are asked only at a user's first sign-in.
        waitUntil("terms or room list", () -> login.getSupportFragmentManager().findFragmentByTag("TERMS_DIALOG") != null
                || shadowOf(login).peekNextStartedActivity() != null);
        if (login.getSupportFragmentManager().findFragmentByTag("TERMS_DIALOG") != null) {
            confirm(login, "TERMS_DIALOG");
        }
        RoomListActivity roomList = next(login, RoomListActivity.class);
        waitUntil("room list", () -> roomList.roomFullInfo != null);
        return roomList;
    }

    /** Signs in, makes a money book with the given name and opens it. */
    protected MoneyBookActivity openNewBook(String name) {
        RoomListActivity roomList = signInWithKakao();
        click(roomList.btnAddRoom);
        RoomListTest.createRoom(roomList, name);
        waitUntil("new room", () -> roomList.roomFullInfo.roomBaseInfo.length > 0);
        click(roomList.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv));
        return waitForBook(next(roomList, MoneyBookActivity.class));
    }

    /** Waits until the opened money book has its month, sources and categories from the server. */
    protected static MoneyBookActivity waitForBook(MoneyBookActivity book) {
        waitUntil("month and sources", () -> MoneyBookActivity.itemFullInfoMap.size() > 0
                && GlobalApplication.sourceFullInfo != null && GlobalApplication.categoryFullInfo != null);
        return book;
    }

    /** Hands the result the started activity finished with back to the one that started it. */
    protected static void returnResult(Activity starter, Activity started) {
        waitUntil(started.getClass().getSimpleName() + " to finish", started::isFinishing);
        shadowOf(starter).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
