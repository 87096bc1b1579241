package com.seldatra.sharemoneybook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command (not part of the test run): starts the stand-in server, brings the
 * launcher up under Robolectric, signs in with the Kakao stand-in, makes a money book and opens
 * it, saving a picture of each screen in target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws IOException {
        RoomListActivity roomList = signInWithKakao();
        click(roomList.btnAddRoom);
        RoomListTest.createRoom(roomList, "Household");
        waitUntil("new room", () -> roomList.roomFullInfo.roomBaseInfo.length == 1);
        screenshot(roomList, "room_list");

        click(roomList.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv));
        MoneyBookActivity moneyBook = next(roomList, MoneyBookActivity.class);
        waitUntil("month", () -> MoneyBookActivity.itemFullInfoMap.size() > 0);
        screenshot(moneyBook, "money_book");
    }

    static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File directory = new File("target/screens");
        directory.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(directory, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + new File(directory, name + ".png").getAbsolutePath());
    }
}
