/*
 * Screen where the user picks filters and sends the chosen item sources back to the activity that
 * started it. Tapping the source button opens a SourcePickerDialog. The dialog is handed a fresh
 * list and this activity, and it shares the list by reference, so whatever it puts in the list is
 * what the confirm button returns. Each check box only shows or hides its own picker button. The
 * returned list is empty unless the source box is ticked. The writer button only shows a default
 * label here and has no click handler.
 */
package com.seldatra.sharemoneybook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.seldatra.sharemoneybook.common.dialog.SourcePickerDialog;
import com.seldatra.sharemoneybook.data.SourceData.SourceInfo;
import com.seldatra.sharemoneybook.util.Utils;

import java.util.ArrayList;

public class FilterActivity extends AppCompatActivity {

    TextView tvTitle;
    Toolbar mToolbar;

    CheckBox cb_item_source;
    CheckBox cb_item_writer;
    public Button btn_item_source;
    Button btn_item_writer;
    Button btn_set_filter;
    /**
     * Label and id shown before any pick. The source button handler restores both to these values
     * each time the dialog opens, so the id and label stay paired.
     */
    String sourceString = "미분류";
    String sourceId = "0";
    /**
     * Only used to label the writer button; nothing in this class changes it.
     */
    String writerString = "미선택";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.gonggaLog("FilterActivity: onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_item_filter);

        cb_item_source = findViewById(R.id.cb_item_source);
        cb_item_writer = findViewById(R.id.cb_item_writer);

        btn_item_source = findViewById(R.id.btn_item_source);
        btn_item_writer = findViewById(R.id.btn_item_writer);

        btn_set_filter = findViewById(R.id.btn_set_filter);


        btn_item_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("FilterActivity : btn_item_source: onClick");
                SourcePickerDialog dialog = new SourcePickerDialog();
                dialog.isOwner = true;
                // A fresh list is made on every open and handed to the dialog by reference, so the
                // filter button reads whatever the dialog adds. Picks from an earlier opening are
                // dropped, so the button text goes back to the default until a new pick arrives.
                selectedItemSourceList = new ArrayList<>();
                sourceId = "0";
                sourceString = "미분류";
                btn_item_source.setText(sourceString);
                dialog.selectedItemSourceList = selectedItemSourceList;
                dialog.filterActivity = FilterActivity.this;
                dialog.show(getSupportFragmentManager(), "SOURCE_SELECT_DIALOG");
            }
        });


        btn_set_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("FilterActivity : btn_set_filter: onClick");
                Utils.gonggaLog("FilterActivity : btn_set_filter: onClick: selectedItemSourceList: " + selectedItemSourceList);
                if(selectedItemSourceList != null){
                    int selectedSourceSize = selectedItemSourceList.size();
                }
                // The picked sources go back to SearchActivity; an unticked source box hands back none.
                setResult(RESULT_OK, new Intent().putExtra("SELECTED_ITEM_SOURCE_LIST",
                        cb_item_source.isChecked() && selectedItemSourceList != null ? selectedItemSourceList : new ArrayList<SourceInfo>()));
                finish();

                // Disables the confirm button for 1000 ms and then turns it back on, so repeated
                // taps within that second do nothing while the activity closes.
                btn_set_filter.setEnabled(false);
                btn_set_filter.postDelayed(new Runnable() {
                    public void run() {
                        btn_set_filter.setEnabled(true);
                    }
                }, 1000);
            }
        });


        // Ticking a box only shows its button and unticking hides it. INVISIBLE keeps the button's
        // layout space. The picked list survives an untick and is left out only at confirm time.
        cb_item_source.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.gonggaLog("FilterActivity: cb_item_source: onCheckedChanged: isChecked = " + isChecked);
                if(isChecked){
                    btn_item_source.setVisibility(View.VISIBLE);
                }else{
                    btn_item_source.setVisibility(View.INVISIBLE);
                }
            }
        });

        cb_item_writer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.gonggaLog("FilterActivity: cb_item_writer: onCheckedChanged: isChecked = " + isChecked);
                if(isChecked){
                    btn_item_writer.setVisibility(View.VISIBLE);
                }else{
                    btn_item_writer.setVisibility(View.INVISIBLE);
                }
            }
        });

        btn_item_source.setText(sourceString);
        btn_item_writer.setText(writerString);

        // setChecked fires the listeners only when the state changes, so visibility is also set
        // directly below to make sure both buttons start hidden.
        cb_item_source.setChecked(false);
        cb_item_writer.setChecked(false);
        btn_item_source.setVisibility(View.INVISIBLE);
        btn_item_writer.setVisibility(View.INVISIBLE);

        mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        // With the action bar title hidden, the setTitle text is not shown. The visible heading is
        // tvTitle, filled from the filter string resource.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Test Title");

        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(getResources().getString(R.string.filter));
    }

    /**
     * Null until the source dialog is first opened. The confirm handler checks for null and
     * returns an empty list in that case.
     */
    ArrayList<SourceInfo> selectedItemSourceList;
    /**
     * Updates the stored id and label and the button text for a picked source. isIncome is only
     * logged, and the list returned at confirm is not touched here.
     */
    public void setSourceData(boolean isIncome, String sourceId, String sourceString){
        Utils.gonggaLog("FilterActivity: setSourceData: isIncome = " + isIncome+", sourceId = " + sourceId + ",sourceString = " + sourceString);
        this.sourceId = sourceId;
        this.sourceString = sourceString;
        btn_item_source.setText(sourceString);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.gonggaLog("FilterActivity : onOptionsItemSelected");
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate acts like back. The activity closes without calling
            // setResult, so the caller receives no source list.
            case android.R.id.home: // 뒤로 가기 버튼
            {
                onBackPressed();
                return true;
            }


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume(){
        super.onResume();
        Utils.gonggaLog("FilterActivity : onResume()");
    }

}
