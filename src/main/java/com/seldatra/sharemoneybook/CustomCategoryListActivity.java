/*
 * Shows a room's custom categories in a list and lets the user add, rename, delete or open them,
 * with each change done by a server request. onCreate wires up the list, the add button and the
 * toolbar, starts the first list fetch and prepares an interstitial ad. Add, rename and delete
 * each go through GonggaRequestUtil with one of the OkHttp callbacks held in fields, and on a "1"
 * reply they fetch the list again, which getCustomCategoryListCallback turns into a new adapter.
 * OkHttp calls these callbacks off the main thread, so every view or dialog change is posted with
 * runOnUiThread. A network failure in any request shows a dialog that cannot be dismissed, and its
 * only button closes the activity.
 */
package com.seldatra.sharemoneybook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.CustomCategoryListAdapter;
import com.seldatra.sharemoneybook.adapter.OnCustomCategoryListClick;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaEditTextDialog;
import com.seldatra.sharemoneybook.data.CustomCategory.CustomCategoryList;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Implements OnCustomCategoryListClick so that the adapter, which is given this activity, reports
 * row taps, edit taps and delete taps back to the three handlers at the end of this class.
 */
public class CustomCategoryListActivity extends AppCompatActivity implements OnCustomCategoryListClick {
    RecyclerView mRecyclerView;
    Button btnAddCustomCategoryLIst;
    Toolbar mToolbar;
    TextView tvTitle;
    CustomCategoryListAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Replaced as a whole on each fetch on the OkHttp thread, then handed to a new adapter on the
     * UI thread; it is never changed in place here.
     */
    ArrayList<CustomCategoryList> customCategoryLists;

    String roomId;
    String roomNickname;

    /**
     * Created in onCreate and used by insertCustomCategoryListCallback after a successful add; it
     * is loaded again after each close so that a later add can show it.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Handles the list fetch started by onCreate, and the fetch that each change callback starts
     * after a "1" reply.
     */
    public Callback getCustomCategoryListCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("CustomCategoryListActivity: getCustomCategoryListCallback: ERROR Message = " + e.getMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The user cannot dismiss this dialog and stay: the cancel button is off, back
                    // or outside taps are off, and the only button calls finish().
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    };
                    gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read once into a string, because string() consumes the response stream
            // and it cannot be read a second time.
            String jsonData = response.body().string();
            Utils.gonggaLog("CustomCategoryListActivity: getCustomCategoryListCallback: json data = " + jsonData);
            Utils.gonggaLog("CustomCategoryListActivity: getCustomCategoryListCallback: json data.length = " + jsonData.length());
            // The server answers "0" (quotes included) or an empty body when there is nothing to
            // list. In that case an empty list is shown.
            if("\"0\"".equals(jsonData) || jsonData.length() == 0) {
                customCategoryLists = new ArrayList<>();
            } else {
                // Any other reply goes to the JSON parser; the loop after it only logs each parsed
                // name.
                customCategoryLists = GonggaJsonParserUtil.parseCustomCategoryList(jsonData);
                for(int i=0; i < customCategoryLists.size(); i++) {
                    Utils.gonggaLog("customCategoryLists.get("+i+").customCategoryName = " + customCategoryLists.get(i).customCategoryName);
                }
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new adapter is built on each fetch instead of updating the old one, so the
                    // rows always match the latest reply; this activity is passed in to receive
                    // the row clicks.
                    mAdapter = new CustomCategoryListAdapter(customCategoryLists, CustomCategoryListActivity.this);
                    mRecyclerView.setAdapter(mAdapter);
                }
            });
        }
    };

    /**
     * Handles the add request sent from the add-button dialog. A "1" reply means the add worked
     * and "-1" means the server refused it; any other reply changes nothing on screen.
     */
    public Callback insertCustomCategoryListCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("CustomCategoryListActivity: insertCustomCategoryListCallback: ERROR Message = " + e.getMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    };
                    gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String jsonData = response.body().string();
            Utils.gonggaLog("CustomCategoryListActivity: insertCustomCategoryListCallback: json data = " + jsonData);
            if("\"1\"".equals(jsonData)) {
                // On success the list is fetched again to show the new entry, and the ad step
                // below runs on the UI thread without waiting for that fetch.
                GonggaRequestUtil.getCustomCategoryList(getCustomCategoryListCallback);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the ad is not ready it is skipped this time, and a load is started so
                        // that a later successful add can show it.
                        if (mInterstitialAd.isLoaded()) {
                            Utils.gonggaLog("show the interstitial ad.");
                            mInterstitialAd.show();
                        } else {
                            Utils.gonggaLog("The interstitial wasn't loaded yet. -> reload for the next time.");
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    }
                });
            } else if("\"-1\"".equals(jsonData)){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the network-error dialog, this one only closes itself, and the
                        // activity stays open.
                        GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                        gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_custom_category_list_add_error);
                        gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_custom_category_list_add_error);
                        gonggaCommonDialog.cancelButtonEnabled = false;
                        gonggaCommonDialog.cancelable = false;
                        gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                        gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gonggaCommonDialog.getDialog().cancel();
                            }
                        };
                        gonggaCommonDialog.show(getSupportFragmentManager(), "CUSTOM_CATEGORY_ADD_ERROR_DIALOG");
                    }
                });
            }
        }
    };

    /**
     * Handles delete replies. Only a "1" reply starts a new fetch; any other reply leaves the
     * shown list as it was.
     */
    public Callback deleteCustomCategoryListCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("CustomCategoryListActivity: deleteCustomCategoryListCallback: ERROR Message = " + e.getMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    };
                    gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String jsonData = response.body().string();
            Utils.gonggaLog("CustomCategoryListActivity: deleteCustomCategoryListCallback: json data = " + jsonData);
            if("\"1\"".equals(jsonData)) {
                GonggaRequestUtil.getCustomCategoryList(getCustomCategoryListCallback);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };

    /**
     * Handles rename replies the same way as deletes: a "1" reply fetches the list again, and any
     * other reply leaves the current rows in place.
     */
    public Callback updateCustomCategoryListCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("CustomCategoryListActivity: updateCustomCategoryListCallback: ERROR Message = " + e.getMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    };
                    gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String jsonData = response.body().string();
            Utils.gonggaLog("CustomCategoryListActivity: updateCustomCategoryListCallback: json data = " + jsonData);
            if("\"1\"".equals(jsonData)) {
                GonggaRequestUtil.getCustomCategoryList(getCustomCategoryListCallback);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.gonggaLog("CustomCategoryListActivity : onCreate()");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_category_list);

        // Every callback and handler below relies on these views, so they are looked up right
        // after setContentView and before any request is sent.
        mRecyclerView = findViewById(R.id.my_recycler_view);
        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip some layout work.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        btnAddCustomCategoryLIst = findViewById(R.id.btn_add_custom_category);
        btnAddCustomCategoryLIst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Block repeated taps for a few seconds
                btnAddCustomCategoryLIst.setEnabled(false);
                // The button comes back after 5000 ms whether or not the dialog was confirmed, so
                // taps within those five seconds are ignored.
                btnAddCustomCategoryLIst.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnAddCustomCategoryLIst.setEnabled(true);
                    }
                }, 5000);

                final GonggaEditTextDialog gonggaEditTextDialog = new GonggaEditTextDialog();
                gonggaEditTextDialog.dialogTitle = getResources().getString(R.string.add_custom_category_list);
                gonggaEditTextDialog.dialogMessage = getResources().getString(R.string.add_custom_category_list_explanation);
                gonggaEditTextDialog.confirmButtonText = getResources().getString(R.string.text_for_confirm);
                gonggaEditTextDialog.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the typed text exactly as entered, together with the room id from
                        // GlobalApplication; nothing here checks the text for empty input. The
                        // dialog is closed right away, before the server replies.
                        GonggaRequestUtil.insertCustomCategoryList(gonggaEditTextDialog.et.getText().toString(), GlobalApplication.getRoomId(), insertCustomCategoryListCallback);
                        gonggaEditTextDialog.getDialog().cancel();
                    }
                };
                gonggaEditTextDialog.show(getSupportFragmentManager(), "ADD_CUSTOM_CATEGORY");
            }
        });

        mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        // The action bar's own title is hidden, so the screen name is shown in tvTitle inside the
        // toolbar layout instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        // Shows the up arrow, whose tap arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Test Title");
        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(getResources().getString(R.string.custom_category_list));

        // The first fetch starts only after mRecyclerView exists, because its callback sets the
        // adapter on that view.
        GonggaRequestUtil.getCustomCategoryList(getCustomCategoryListCallback);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        // The ad is created and a load is started here, so by the time the user adds a category it
        // may already be loaded and can be shown.
        mInterstitialAd = new InterstitialAd(this);
        // Setup interstitial.
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Utils.gonggaLog("mInterstitialAd: onAdLoaded()");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Utils.gonggaLog("mInterstitialAd: onAdFailedToLoad()");
            }

            @Override
            public void onAdOpened() {
                Utils.gonggaLog("mInterstitialAd: onAdOpened()");
            }

            @Override
            public void onAdClicked() {
                Utils.gonggaLog("mInterstitialAd: onAdClicked()");
            }

            @Override
            public void onAdLeftApplication() {
                Utils.gonggaLog("mInterstitialAd: onAdLeftApplication()");
            }

            @Override
            public void onAdClosed() {
                Utils.gonggaLog("mInterstitialAd: onAdClosed()");
                // Starts a new load as soon as an ad is closed, since a shown interstitial cannot
                // be shown again.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.gonggaLog("CustomCategoryListActivity : onOptionsItemSelected");

        switch (item.getItemId()) {
            // The toolbar's up arrow acts the same as the back button and leaves this screen.
            case android.R.id.home: {
                this.onBackPressed();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens CustomCategoryActivity for the tapped row, passing its id and name as extras under the
     * keys "customCategoryId" and "customCategoryName", which the target must read with the same
     * keys. The start goes through the application context rather than this activity, and a start
     * from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK; FLAG_ACTIVITY_CLEAR_TOP
     * removes activities above an instance of the target that is already in the task.
     */
    @Override
    public void onClick(String customCategoryId, String customCategoryName) {
        Utils.gonggaLog("CustomCategoryListActivity: onClick: customCategoryId = " + customCategoryId + ", customCategoryName = " + customCategoryName);
        Intent intent = new Intent(GlobalApplication.getGlobalApplicationContext(), CustomCategoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("customCategoryId", customCategoryId);
        bundle.putString("customCategoryName", customCategoryName);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalApplication.getGlobalApplicationContext().startActivity(intent);
    }

    /**
     * Shows an edit dialog filled in with the current name. On confirm it sends the id together
     * with whatever text is in the field and closes the dialog before the reply arrives;
     * updateCustomCategoryListCallback then fetches the list again.
     */
    @Override
    public void onEditClick(final String customCategoryId, String customCategoryName) {
        Utils.gonggaLog("CustomCategoryListActivity: onEditClick: customCategoryId = " + customCategoryId + ", customCategoryName = " + customCategoryName);
        final GonggaEditTextDialog gonggaEditTextDialog = new GonggaEditTextDialog();
        gonggaEditTextDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_custom_category_list_edit);
        gonggaEditTextDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_custom_category_list_edit);
        gonggaEditTextDialog.confirmButtonText = getResources().getString(R.string.text_for_confirm);
        gonggaEditTextDialog.editTextDefaultMessage = customCategoryName;
        gonggaEditTextDialog.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customCategoryName = gonggaEditTextDialog.et.getText().toString();
                GonggaRequestUtil.updateCustomCategoryList(customCategoryId, customCategoryName, updateCustomCategoryListCallback);
                gonggaEditTextDialog.getDialog().cancel();
            }
        };
        gonggaEditTextDialog.show(getSupportFragmentManager(), "EDIT_CUSTOM_CATEGORY_DIALOG");
    }

    /**
     * Asks for confirmation before deleting. The name is put into the message through
     * String.format, so the string resource is expected to hold one format slot. Only the confirm
     * button sends the delete request, with just the id; closing the dialog any other way sends
     * nothing.
     */
    @Override
    public void onDeleteClick(String customCategoryId, final String customCategoryName) {
        Utils.gonggaLog("CustomCategoryListActivity: onDeleteClick: customCategoryId = " + customCategoryId + ", customCategoryName = " + customCategoryName);
        final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
        gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_custom_category_list_delete);
        gonggaCommonDialog.dialogMessage = String.format(getResources().getString(R.string.dialog_message_for_custom_category_list_delete), customCategoryName);
        gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
        gonggaCommonDialog.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GonggaRequestUtil.deleteCustomCategoryList(customCategoryId, deleteCustomCategoryListCallback);
                gonggaCommonDialog.getDialog().cancel();
            }
        };
        gonggaCommonDialog.show(getSupportFragmentManager(), "DELETE_CUSTOM_CATEGORY_DIALOG");
    }
}
