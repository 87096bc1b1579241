/*
 * Shows an image in a zoomable PhotoView. It starts with a bundled drawable and swaps in the
 * static ItemWriteActivity.imgDrawable when that is set, so the calling screen has to assign it
 * before starting this one. The optional ITEM_NAME extra is only logged, and the toolbar's up
 * arrow finishes the activity.
 */
package com.seldatra.sharemoneybook;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.chrisbanes.photoview.PhotoView;

import static com.seldatra.sharemoneybook.util.Utils.gonggaLog;

public class ZoomActivity extends AppCompatActivity {

    TextView tvTitle;
    String itemName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // inflate the layout resoures to composit view
        setContentView(R.layout.layout_zoom);

        PhotoView photoView = findViewById(R.id.photo_view);
        photoView.setImageResource(R.drawable.ad80);

        // get intent 에 전달된 특정변수가 있는지를 먼저 체크한다.
        Bundle extra = getIntent().getExtras();
        // getExtras returns null when the Intent has no extras, so both checks are needed before
        // the name is read.
        if(extra != null && extra.containsKey("ITEM_NAME")) {
            itemName = extra.getString("ITEM_NAME");
            gonggaLog("ZoomActivity: itemName = " + itemName);
        }

        // When no drawable is shared, the bundled placeholder set above stays on screen.
        if(ItemWriteActivity.imgDrawable != null) {
            photoView.setImageDrawable(ItemWriteActivity.imgDrawable);
        }

        // ----------------------------------------------------------
        // initialize toolbar
        Toolbar mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false); //액션바에 표시되는 제목의 표시유무를 설정합니다.
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //홈(뒤로가기) 버튼을 표시합니다.

        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(getResources().getString(R.string.show_image));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Finishes directly and sets no result, so the caller gets nothing back.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
