/*
 * Drives the room settings screen: it loads an ad banner, fetches the room's settings from the
 * server, and turns the reply into a RecyclerView list whose row clicks come back through the
 * OnRoomSettingClick methods. Network replies arrive on OkHttp callback threads, so the handlers
 * use runOnUiThread before attaching adapters, editing rows or showing dialogs. A click either
 * opens a value dialog primed with a reference to this fragment, or starts another activity with a
 * request code. Some clicks first ask the server whether the user owns the room and branch on the
 * quoted reply. State shared with the rest of the app passes through static fields of
 * GlobalApplication and MoneyBookActivity, such as the room id, the thumb status and the cached
 * category data.
 */
package com.seldatra.sharemoneybook;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.OnRoomSettingClick;
import com.seldatra.sharemoneybook.adapter.RoomSettingAdapter;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaDayPickerDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaDecimalPointDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaEditTextDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaNotificationDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaRoomPriceSumDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaThumbStatusDialog;
import com.seldatra.sharemoneybook.data.CustomCategory.CustomCategoryListActive;
import com.seldatra.sharemoneybook.data.RoomSettingsData.RoomSettingsInfo;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.PermissionUtil;
import com.seldatra.sharemoneybook.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import static com.seldatra.sharemoneybook.util.Utils.gonggaLog;

/**
 * Fragment hosted by MoneyBookActivity, since several handlers cast getActivity() to that type,
 * and passed to RoomSettingAdapter as its click listener, so every row click lands in one of the
 * interface methods below.
 */
public class FragmentRoomSettings extends Fragment implements OnRoomSettingClick {
    /**
     * Inflated layout root; the ad view and the list are looked up inside it.
     */
    View rootView;
    AdView mAdView;
    RecyclerView mRecyclerView;
    /**
     * LinearLayoutManager, so the setting rows form a single vertical column.
     */
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Stays null until handleRoomSettingsData builds it from a successful reply. The category
     * callback writes into its row list, and that callback is only requested after the adapter
     * exists: right after setAdapter, or after the category picker returns.
     */
    RoomSettingAdapter mAdapter;
    /**
     * Request code 25 is passed to requestPermissions for the SMS permission pair and matched in
     * onRequestPermissionsResult. It is a final int with a constant initializer, which lets it
     * serve as a switch case label.
     */
    final int MY_PERMISSIONS_REQUEST_RECEIVE_SMS_AND_RECEIVE = 25;
    /**
     * Settings parsed from the latest successful reply; the adapter is built from this same
     * object.
     */
    RoomSettingsInfo roomSettingsInfo;

    /**
     * Shared by the initial load in onCreateView and by the nickname update in onNicknameClick, so
     * both paths rebuild the list from whatever settings the server returns.
     */
    private Callback getRoomSettingsCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // A transport failure, with no HTTP reply, leads to the exit-only error dialog built
            // in handleFailure.
            handleFailure(call, e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // string() reads the whole body into memory and can be called only once per response;
            // the raw text is passed on unparsed.
            String jsonData = response.body().string();
            handleRoomSettingsData(jsonData);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        gonggaLog("FragmentRoomSettings : onCreate()");
        ///////////////////////////////////////////////////////////////////////////////////////
        // 1. handle global variable initialization
        ///////////////////////////////////////////////////////////////////////////////////////
        GlobalApplication.reloadRoomListActivity = true;
        // The shared reload flag is set to true just above, so it is raised each time this
        // fragment is created, before the base class restores any saved state.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is built in a fixed order: inflate, start the ad, prepare the list, then send
        // the settings request. The request goes last, so the RecyclerView and its layout manager
        // exist before any reply can arrive on the callback thread.
        gonggaLog("FragmentRoomSettings : onCreateView()");

        ///////////////////////////////////////////////////////////////////////////////////////
        // 1. assign layout to view
        ///////////////////////////////////////////////////////////////////////////////////////
        rootView = inflater.inflate(R.layout.fragment_room_settings, container, false);

        ///////////////////////////////////////////////////////////////////////////////////////
        // 2. handle admob
        ///////////////////////////////////////////////////////////////////////////////////////
        mAdView = rootView.findViewById(R.id.adView);

        // Debug builds (Utils.DEBUG) register the listed devices as test devices; release builds
        // send a plain request with no test devices.
        AdRequest adRequest;
        if (Utils.DEBUG) {
            adRequest = new AdRequest.Builder()
                    .addTestDevice("0B996B63457E79AFD8066025E0E97901")
                    .addTestDevice(Utils.MY_GALAXY_S10E) // galaxy s10e
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
        }
        // Starts the asynchronous ad load; the outcome is reported to the listener attached a few
        // statements further down.
        mAdView.loadAd(adRequest);

        // Sizes the banner for the current context once the load has been started.
        Utils.setSmartBannerHeight(getContext(), mAdView);

        // Every listener method only logs, so ad success or failure never changes the settings
        // screen. The log text names MoneyBookActivity even though it runs in this fragment.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                gonggaLog("MoneyBookActivity: mAdView: onAdLoaded()");
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                gonggaLog("MoneyBookActivity: mAdView: onAdFailedToLoad(): erroCode = " + errorCode);
            }
            @Override
            public void onAdOpened() {
                gonggaLog("MoneyBookActivity: mAdView: onAdOpened()");
            }
            @Override
            public void onAdLeftApplication() {
                gonggaLog("MoneyBookActivity: mAdView: onAdLeftApplication()");
            }
            @Override
            public void onAdClosed() {
                gonggaLog("MoneyBookActivity: mAdView: onAdClosed()");
            }
        });

        mRecyclerView = rootView.findViewById(R.id.recycler_view_room_settings);
        //기본적으로 RecyclerView는 크기를 측정해야 한다. 그러나 내용이 변경되면 RecyclerView의 크기를 다시 측정하지 않는다.
        //따라서 RecyclerView 크기가 주위 내용에 영향을 받는 것을 방지하기 위해서 고정된 크기를 사용할 수 있다.
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Called with null and empty strings in every position. The reply goes through
        // getRoomSettingsCallback to handleRoomSettingsData, which supplies the first content of
        // the list. The nickname update reuses this call with text in the sixth position.
        GonggaRequestUtil.updateRoomSettings(
                null,
                "",
                "",
                "",
                "",
                "",
                getRoomSettingsCallback);

        // On first creation mAdapter has not been assigned, so this attaches whatever the field
        // holds at the time. The adapter built from server data is attached later on the UI thread
        // by handleRoomSettingsData.
        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        gonggaLog("FragmentRoomSettings : onResume()");
    }

    ///////////////////////////////////////////////////////////////////////
    // implements OnRoomSettingClick interface
    ///////////////////////////////////////////////////////////////////////
    @Override
    public void onRoomOwnerBaseDayClick(int roomOwnerBaseDay) {
        // Each value dialog receives the room id, this fragment as fragmentRoomSettings and the
        // current value taken from the clicked row, and is then shown through
        // getFragmentManager().
        GonggaDayPickerDialog day_picker_dialog = new GonggaDayPickerDialog();
        @SuppressWarnings("ConstantConditions") MoneyBookActivity moneyBookActivity
                = (MoneyBookActivity)getActivity();
        // The room id comes from MoneyBookActivity's static field here, while the alarm, price-sum
        // and thumb dialogs read GlobalApplication.getRoomId().
        day_picker_dialog.roomId = MoneyBookActivity.roomId;
        day_picker_dialog.fragmentRoomSettings = FragmentRoomSettings.this;
        day_picker_dialog.roomOwnerBaseDay = roomOwnerBaseDay;
        day_picker_dialog.show(getFragmentManager(), "DayPickerDialog");
    }

    @Override
    public void onRoomOwnerDecimalPointClick(int roomOwnerDecimalPoint) {
        // Mirrors the base-day handler: the dialog is primed with the room id, this fragment and
        // the row's current decimal-point value, then shown with the tag DecimalPointDialog.
        GonggaDecimalPointDialog decimal_point_dialog = new GonggaDecimalPointDialog();
        @SuppressWarnings("ConstantConditions") MoneyBookActivity moneyBookActivity
                = (MoneyBookActivity)getActivity();
        decimal_point_dialog.roomId = MoneyBookActivity.roomId;
        decimal_point_dialog.fragmentRoomSettings = FragmentRoomSettings.this;
        decimal_point_dialog.roomOwnerDecimalPoint = roomOwnerDecimalPoint;
        decimal_point_dialog.show(getFragmentManager(), "DecimalPointDialog");
    }

    /**
     * Handles the authority check for the custom category row. The body is compared as raw text
     * with its quotes: a JSON string "1" opens the category picker, and "0" shows a not-allowed
     * notice. Anything else, empty or not, shows an error dialog whose only button finishes the
     * activity.
     */
    public Callback getUserAuthorityCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            gonggaLog("FragmentRoomSettings: getUserAuthorityCallback: ERROR Message = " + e.getMessage());
            // onFailure runs on OkHttp's background thread. If the fragment has already detached,
            // getActivity() is null and the failure is dropped after logging.
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Dialog creation and show are posted to the UI thread, where fragment transactions
            // must run.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GonggaCommonDialog dialog_general_error = new GonggaCommonDialog();
                    dialog_general_error.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    dialog_general_error.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    dialog_general_error.cancelButtonEnabled = false;
                    // With cancelable false and no cancel button, the confirm button is the only
                    // way out, and it finishes the activity.
                    dialog_general_error.cancelable = false;
                    dialog_general_error.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    dialog_general_error.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    };
                    dialog_general_error.show(getActivity().getSupportFragmentManager(),
                            "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String jsonData = response.body().string();
            gonggaLog("FragmentRoomSettings: getUserAuthorityCallback: json data = " + jsonData);
            gonggaLog("FragmentRoomSettings: getUserAuthorityCallback: json data.length = " + jsonData.length());
            // Null when the fragment detached while the request was in flight; the reply is then
            // ignored.
            @SuppressWarnings("ConstantConditions") MoneyBookActivity moneyBookActivity
                    = (MoneyBookActivity) getActivity();
            if (moneyBookActivity == null) {
                return;
            }
            // An exact match against the three characters quote, 1, quote. An unquoted 1 or added
            // whitespace fails every match and falls to the error branch.
            if ("\"1\"".equals(jsonData)) { //Leader
                gonggaLog("FragmentRoomSettings: getUserAuthorityCallback: current user is room owner.");
                Intent custom_category_select_activity_intent
                        = new Intent(GlobalApplication.getGlobalApplicationContext(),
                        CustomCategorySelectActivity.class);
                Bundle custom_category_select_activity_bundle = new Bundle();
                custom_category_select_activity_bundle.putString("roomId",
                        MoneyBookActivity.roomId);
                custom_category_select_activity_bundle.putString("roomNickname",
                        moneyBookActivity.roomNickname);
                custom_category_select_activity_intent.putExtras(custom_category_select_activity_bundle);
                // Request code 1 is the only one onActivityResult acts on. A RESULT_OK from the
                // picker reloads the active category name and clears the cached category data.
                startActivityForResult(custom_category_select_activity_intent, 1);
            } else if ("\"0\"".equals(jsonData)) { //crew
                gonggaLog("FragmentRoomSettings: getUserAuthorityCallback: current user is NOT room owner");
                // Unlike the error dialogs, this notice's confirm button only cancels the dialog,
                // and the activity stays open.
                final GonggaCommonDialog dialog = new GonggaCommonDialog();
                dialog.dialogTitle = getResources().getString(R.string.setting_impossible);
                dialog.dialogMessage = getResources().getString(R.string.only_room_owner_is_allowd);
                dialog.cancelButtonEnabled = false;
                dialog.cancelable = false;
                dialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                dialog.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.getDialog().cancel();
                    }
                };
                // Only the show call is posted to the UI thread; the dialog object and its strings
                // are prepared on the callback thread.
                moneyBookActivity.runOnUiThread(() -> dialog.show(moneyBookActivity.getSupportFragmentManager(), "ERROR_DIALOG"));
            } else if (jsonData.length() == 0) {
                gonggaLog("FragmentRoomSettings: getUserAuthorityCallback: error1");
                final GonggaCommonDialog dialog_general_error = new GonggaCommonDialog();
                dialog_general_error.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                dialog_general_error.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                dialog_general_error.cancelButtonEnabled = false;
                dialog_general_error.cancelable = false;
                dialog_general_error.btnConfirmText = getResources().getString(R.string.text_for_exit);
                dialog_general_error.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                };
                moneyBookActivity.runOnUiThread(() -> dialog_general_error.show(moneyBookActivity.getSupportFragmentManager(), "ERROR_DIALOG"));
            } else {
                gonggaLog("FragmentRoomSettings: getUserAuthorityCallback: error2");
                final GonggaCommonDialog dialog_general_error = new GonggaCommonDialog();
                dialog_general_error.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                dialog_general_error.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                dialog_general_error.cancelButtonEnabled = false;
                dialog_general_error.cancelable = false;
                dialog_general_error.btnConfirmText = getResources().getString(R.string.text_for_exit);
                dialog_general_error.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                };
                moneyBookActivity.runOnUiThread(() -> dialog_general_error.show(moneyBookActivity.getSupportFragmentManager(), "ERROR_DIALOG"));
            }
        }
    };

    /**
     * Both the quoted 1 and the quoted 0 reply open BudgetSettingActivity under request code 300;
     * the reply only sets the isRoomOwner extra. onActivityResult has no branch for 300, so
     * returning from the budget screen changes nothing here.
     */
    public Callback getUserAuthorityCallbackForBudget = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            gonggaLog("FragmentRoomSettings: getUserAuthorityCallbackForBudget: ERROR Message = " + e.getMessage());
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GonggaCommonDialog dialog_general_error = new GonggaCommonDialog();
                    dialog_general_error.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    dialog_general_error.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    dialog_general_error.cancelButtonEnabled = false;
                    dialog_general_error.cancelable = false;
                    dialog_general_error.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    dialog_general_error.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    };
                    dialog_general_error.show(getActivity().getSupportFragmentManager(),
                            "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String jsonData = response.body().string();
            gonggaLog("FragmentRoomSettings: getUserAuthorityCallbackForBudget: json data = " + jsonData);
            gonggaLog("FragmentRoomSettings: getUserAuthorityCallbackForBudget: json data.length = " + jsonData.length());

            // A null activity is logged and the whole reply is skipped by the else, which has the
            // same effect as the early returns in the other authority callbacks.
            MoneyBookActivity moneyBookActivity = (MoneyBookActivity) getActivity();
            if (moneyBookActivity == null) {
                gonggaLog("FragmentRoomSettings: getUserAuthorityCallbackForBudget: onResponse: activity == null -> skip startActivity");
            } else {
                if ("\"1\"".equals(jsonData)) { //Leader
                    gonggaLog("FragmentRoomSettings: getUserAuthorityCallbackForBudget: current user is room owner.");
                    Intent intent_for_budget_setting
                            = new Intent(GlobalApplication.getGlobalApplicationContext(), BudgetSettingActivity.class);
                    Bundle bundle_for_budget_setting = new Bundle();
                    bundle_for_budget_setting.putString("roomNickname", moneyBookActivity.roomNickname);
                    // isRoomOwner is true for a quoted 1; the crew branch below builds the same
                    // intent with false.
                    bundle_for_budget_setting.putBoolean("isRoomOwner", true);
                    intent_for_budget_setting.putExtras(bundle_for_budget_setting);
                    startActivityForResult(intent_for_budget_setting, 300);
                } else if ("\"0\"".equals(jsonData)) { //crew
                    gonggaLog("FragmentRoomSettings: getUserAuthorityCallbackForBudget: current user is NOT room owner");
                    Intent intent_for_budget_setting
                            = new Intent(GlobalApplication.getGlobalApplicationContext(), BudgetSettingActivity.class);
                    Bundle bundle_for_budget_setting = new Bundle();
                    bundle_for_budget_setting.putString("roomNickname", moneyBookActivity.roomNickname);
                    bundle_for_budget_setting.putBoolean("isRoomOwner", false);
                    intent_for_budget_setting.putExtras(bundle_for_budget_setting);
                    startActivityForResult(intent_for_budget_setting, 300);
                } else if (jsonData.length() == 0) {
                    gonggaLog("FragmentRoomSettings: getUserAuthorityCallbackForBudget: error1");
                    final GonggaCommonDialog dialog_general_error = new GonggaCommonDialog();
                    dialog_general_error.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    dialog_general_error.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    dialog_general_error.cancelButtonEnabled = false;
                    dialog_general_error.cancelable = false;
                    dialog_general_error.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    dialog_general_error.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    };
                    moneyBookActivity.runOnUiThread(() -> dialog_general_error.show(moneyBookActivity.getSupportFragmentManager(), "ERROR_DIALOG"));
                } else {
                    gonggaLog("FragmentRoomSettings: getUserAuthorityCallbackForBudget: error2");
                    final GonggaCommonDialog dialog_general_error = new GonggaCommonDialog();
                    dialog_general_error.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    dialog_general_error.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    dialog_general_error.cancelButtonEnabled = false;
                    dialog_general_error.cancelable = false;
                    dialog_general_error.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    dialog_general_error.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    };
                    moneyBookActivity.runOnUiThread(() -> dialog_general_error.show(moneyBookActivity.getSupportFragmentManager(), "ERROR_DIALOG"));
                }
            }
        }
    };


    /**
     * Fills the category row, index 3 of the adapter list, with a label chosen from the reply. A
     * quoted 0 gives the default category text, and a quoted en or ko gives the matching
     * language-specific default name. An empty body shows an exit-only error dialog. Any other
     * text is parsed as a CustomCategoryListActive JSON object, and its customCategoryName is
     * shown.
     */
    public Callback getCustomCategoryListActiveCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            gonggaLog("FragmentRoomSettings: getCustomCategoryListActiveCallback: ERROR Message = " + e.getMessage());
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GonggaCommonDialog dialog_general_error = new GonggaCommonDialog();
                    dialog_general_error.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    dialog_general_error.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    dialog_general_error.cancelButtonEnabled = false;
                    dialog_general_error.cancelable = false;
                    dialog_general_error.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    dialog_general_error.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    };
                    dialog_general_error.show(getActivity().getSupportFragmentManager(),
                            "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            final String jsonData = response.body().string();
            gonggaLog("FragmentRoomSettings: getCustomCategoryListActiveCallback: json data = "
                    + jsonData);
            gonggaLog("FragmentRoomSettings: getCustomCategoryListActiveCallback: json data.length = "
                    + jsonData.length());

            final FragmentActivity activity = getActivity();
            final Context context = FragmentRoomSettings.this.getContext();
            gonggaLog("FragmentRoomSettings: getCustomCategoryListActiveCallback: activity = " + activity);
            gonggaLog("FragmentRoomSettings: getCustomCategoryListActiveCallback: context = " + context);
            // Both the activity and the context must be non-null, because every branch reads
            // resources or the adapter; for a detached fragment the reply is only logged.
            if (activity == null || context == null) {
                gonggaLog("FragmentRoomSettings: getCustomCategoryListActiveCallback: activity or context is null... skip...");
            } else {
                if ("\"0\"".equals(jsonData)) {
                    gonggaLog("FragmentRoomSettings: getCustomCategoryListActiveCallback: using default category");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Row index 3 is fixed. The adapter's list must keep the category row
                            // at that position, or another row's text is overwritten.
                            // notifyItemChanged(3) then redraws only that row.
                            mAdapter.arrayListRoomSettingsData
                                    .get(3)
                                    .roomSettingsTextContentInfo
                                    .contentValue = getString(R.string.default_category);
                            mAdapter.notifyItemChanged(3);
                        }
                    });
                } else if ("\"en\"".equals(jsonData)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.arrayListRoomSettingsData
                                    .get(3)
                                    .roomSettingsTextContentInfo
                                    .contentValue = getString(R.string.default_category_en);
                            mAdapter.notifyItemChanged(3);
                        }
                    });
                } else if ("\"ko\"".equals(jsonData)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.arrayListRoomSettingsData
                                    .get(3)
                                    .roomSettingsTextContentInfo
                                    .contentValue = getString(R.string.default_category_ko);
                            mAdapter.notifyItemChanged(3);
                        }
                    });
                } else if (jsonData.length() == 0) {
                    // The dialog is built on the callback thread and only shown on the UI thread.
                    // Its button finishes the captured activity instead of calling getActivity()
                    // again.
                    final GonggaCommonDialog dialog_general_error = new GonggaCommonDialog();
                    dialog_general_error.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    dialog_general_error.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    dialog_general_error.cancelButtonEnabled = false;
                    dialog_general_error.cancelable = false;
                    dialog_general_error.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    dialog_general_error.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                        }
                    };
                    activity.runOnUiThread(() -> dialog_general_error.show(activity.getSupportFragmentManager(), "ERROR_DIALOG"));
                } else { // using custom-category
                    gonggaLog("FragmentRoomSettings: getCustomCategoryListActiveCallback: using custom category");
                    // Parsed on the callback thread before posting. Gson throws
                    // JsonSyntaxException for malformed text and leaves fields missing from the
                    // JSON null.
                    CustomCategoryListActive customCategoryListActive
                            = new Gson().fromJson(jsonData, CustomCategoryListActive.class);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.arrayListRoomSettingsData
                                    .get(3)
                                    .roomSettingsTextContentInfo
                                    .contentValue = customCategoryListActive.customCategoryName;
                            mAdapter.notifyItemChanged(3);
                        }
                    });
                }
            }
        }
    };

    @Override
    public void onCustomCategorySelectClick() {
        // Does not open the picker directly. The server is first asked whether the user owns the
        // room, and getUserAuthorityCallback decides what happens next.
        gonggaLog("FragmentRoomSettings():onCustomCategorySelectClick");
        MoneyBookActivity activity = (MoneyBookActivity)getActivity();
        GonggaRequestUtil.getUserAuthority(MoneyBookActivity.roomId, getUserAuthorityCallback);
    }

    @Override
    public void onFavoriteItemListClick() {
        gonggaLog("FragmentRoomSettings: onFavoriteItemListClick");
        // Opens the favorite item list right away, passing only the room nickname, under request
        // code 200, which onActivityResult does not act on. The cast requires the host to be
        // MoneyBookActivity.
        Intent intent_for_favorite_item_list
                = new Intent(GlobalApplication.getGlobalApplicationContext(), FavoriteItemListActivity.class);
        Bundle bundle_for_favorite_item_list = new Bundle();
        bundle_for_favorite_item_list.putString("roomNickname",
                ((MoneyBookActivity)getActivity()).roomNickname);
        intent_for_favorite_item_list.putExtras(bundle_for_favorite_item_list);
        startActivityForResult(intent_for_favorite_item_list, 200);
    }

    @Override
    public void onBudgetClick() {
        gonggaLog("FragmentRoomSettings: onBudgetClick");
        // The authority check for the budget row takes its room id from
        // GlobalApplication.getRoomId(); getUserAuthorityCallbackForBudget handles the reply.
        GonggaRequestUtil.getUserAuthority(GlobalApplication.getRoomId(), getUserAuthorityCallbackForBudget);
    }

    @Override
    public void onAutoSmsRoomClick() {
        gonggaLog("FragmentRoomSettings():onAutoSmsRoomClick");
        // Both READ_SMS and RECEIVE_SMS must already be granted to skip the prompt. If either is
        // missing, an explanation dialog appears first, and its confirm button sends the system
        // request with code 25.
        final String[] PERMISSIONS = {Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};
        if (!PermissionUtil.hasPermissions(getContext(), PERMISSIONS)) {
            gonggaLog("FragmentRoomSettings: onAutoSmsRoomClick: permissions are not granted");

            final GonggaCommonDialog dialog = new GonggaCommonDialog();
            dialog.dialogTitle = getResources().getString(R.string.request_permission);
            dialog.dialogMessage = getResources().getString(R.string.auto_sms_rule_permission_request_reason);
            dialog.cancelButtonEnabled = false;
            dialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
            dialog.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calling requestPermissions on the fragment routes the answer to this
                    // fragment's onRequestPermissionsResult.
                    requestPermissions(PERMISSIONS,
                            MY_PERMISSIONS_REQUEST_RECEIVE_SMS_AND_RECEIVE);
                    dialog.getDialog().cancel();
                }
            };
            dialog.show(getActivity().getSupportFragmentManager(), "REQUEST_PERMISSION");
        } else {
            gonggaLog("FragmentRoomSettings: onAutoSmsRoomClick: already granted");
            // Already granted, so the auto-SMS room list opens with no prompt and no server call.
            startAutoSmsRoomListActivity();
        }
    }

    @Override
    public void onAutoNotificationParserClick() {
        gonggaLog("FragmentRoomSettings: onAutoNotificationParserClick");
        // Started from the application context rather than the fragment, so FLAG_ACTIVITY_NEW_TASK
        // is required. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task by clearing
        // the activities above it. No result comes back to this fragment.
        Intent intent_for_auto_notification_room_list_activity
                = new Intent(GlobalApplication.getGlobalApplicationContext(),
                AutoNotificationRoomListActivity.class);
        intent_for_auto_notification_room_list_activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalApplication.getGlobalApplicationContext()
                .startActivity(intent_for_auto_notification_room_list_activity);
    }

    @Override
    public void onAlarmClick(int notificationValue) {
        gonggaLog("FragmentRoomSettings: onAlarmClick");
        // The alarm dialog receives the room id, this fragment and the current notification switch
        // value from the clicked row.
        GonggaNotificationDialog dialog_notification = new GonggaNotificationDialog();
        dialog_notification.roomId = GlobalApplication.getRoomId();
        dialog_notification.fragmentRoomSettings = FragmentRoomSettings.this;
        dialog_notification.switchValue = notificationValue;
        dialog_notification.show(getFragmentManager(), "NotificationDialog");
    }

    @Override
    public void onRoomPriceSumClick(int roomPriceSum) {
        gonggaLog("FragmentRoomSettings: onRoomPriceSumClick");
        gonggaLog("FragmentRoomSettings: onRoomPriceSumClick: roomPriceSum = " + roomPriceSum);
        // Although the variable name matches the alarm handler, this builds a
        // GonggaRoomPriceSumDialog primed with the clicked row's price-sum value.
        GonggaRoomPriceSumDialog dialog_notification = new GonggaRoomPriceSumDialog();
        dialog_notification.roomId = GlobalApplication.getRoomId();
        dialog_notification.fragmentRoomSettings = FragmentRoomSettings.this;
        dialog_notification.roomPriceSum = roomPriceSum;
        dialog_notification.show(getFragmentManager(), "RoomPriceSumDialog");
    }

    @Override
    public void onThumbStatusClick() {
        gonggaLog("FragmentRoomSettings: onThumbStatusClick");
        gonggaLog("FragmentRoomSettings: onThumbStatusClick: thumbStatus = " + GlobalApplication.thumbStatus);
        // Unlike the other value dialogs, the current value comes from
        // GlobalApplication.thumbStatus, not from the clicked row. handleRoomSettingsData sets
        // that field on each successful settings reply.
        GonggaThumbStatusDialog dialog_notification = new GonggaThumbStatusDialog();
        dialog_notification.roomId = GlobalApplication.getRoomId();
        dialog_notification.fragmentRoomSettings = FragmentRoomSettings.this;
        dialog_notification.thumbStatus = GlobalApplication.thumbStatus;
        dialog_notification.show(getFragmentManager(), "GonggaThumbStatusDialog");
    }

    @Override
    public void onNicknameClick(String nickName) {
        gonggaLog("FragmentRoomSettings: onNicknameClick");
        gonggaLog("FragmentRoomSettings: onNicknameClick: nickName = " + nickName);
        // Edit-text dialog prefilled with the current nickname. On confirm, the typed text is sent
        // as the sixth argument of updateRoomSettings and the reply goes through
        // getRoomSettingsCallback, so a successful change rebuilds the whole list with a new
        // adapter.
        final GonggaEditTextDialog dialog = new GonggaEditTextDialog();
        dialog.dialogTitle = getResources().getString(R.string.nickname_change);
        dialog.dialogMessage = getResources().getString(R.string.dialog_message_for_nickname_change);
        dialog.editTextDefaultMessage = nickName;
        dialog.confirmButtonText = getResources().getString(R.string.text_for_confirm);
        dialog.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GonggaRequestUtil.updateRoomSettings(
                        null,
                        "",
                        "",
                        "",
                        "",
                        dialog.et.getText().toString(),
                        getRoomSettingsCallback);
                // The dialog closes as soon as the request is queued, without waiting for the
                // reply; problems show up later as the exit-only error dialog.
                dialog.getDialog().cancel();
            }
        };
        dialog.show(getFragmentManager(), "EDITTEXT_DIALOG");
    }

    @Override
    public void onSourceBalanceClick() {
        gonggaLog("FragmentRoomSettings: onSourceBalanceClick");
        // Same owner and crew pattern as the budget row, inlined as an anonymous callback. Either
        // quoted reply opens SourceBalanceSettingActivity with a matching isRoomOwner extra.
        GonggaRequestUtil.getUserAuthority(GlobalApplication.getRoomId(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                gonggaLog("FragmentRoomSettings: getUserAuthorityCallback for Source Balance: ERROR Message = " + e.getMessage());
                final FragmentActivity activity = getActivity();
                // The null check wraps the whole post, and the dialog is shown through the
                // captured activity's fragment manager.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final GonggaCommonDialog dialog_general_error = new GonggaCommonDialog();
                            dialog_general_error.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                            dialog_general_error.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                            dialog_general_error.cancelButtonEnabled = false;
                            dialog_general_error.cancelable = false;
                            dialog_general_error.btnConfirmText = getResources().getString(R.string.text_for_exit);
                            dialog_general_error.onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getActivity().finish();
                                }
                            };
                            dialog_general_error.show(activity.getSupportFragmentManager(),
                                    "ERROR_DIALOG");
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                gonggaLog("FragmentRoomSettings: getUserAuthorityCallback for Source Balance: json data = " + jsonData);
                gonggaLog("FragmentRoomSettings: getUserAuthorityCallback for Source Balance: json data.length = " + jsonData.length());
                final MoneyBookActivity moneyBookActivity = (MoneyBookActivity) getActivity();
                if (moneyBookActivity == null) {
                    return;
                }
                if ("\"1\"".equals(jsonData)) { //Leader
                    gonggaLog("FragmentRoomSettings: getUserAuthorityCallback for Source Balance: current user is room owner.");
                    Intent intent_for_source_balance_setting
                            = new Intent(GlobalApplication.getGlobalApplicationContext(),
                            SourceBalanceSettingActivity.class);
                    Bundle bundle_for_source_balance_setting = new Bundle();
                    bundle_for_source_balance_setting.putString("roomNickname",
                            moneyBookActivity.roomNickname);
                    bundle_for_source_balance_setting.putBoolean("isRoomOwner",true);
                    intent_for_source_balance_setting.putExtras(bundle_for_source_balance_setting);
                    // Request code 400; onActivityResult ignores it, as it does 200 and 300.
                    startActivityForResult(intent_for_source_balance_setting, 400);
                } else if ("\"0\"".equals(jsonData)) { //crew
                    gonggaLog("FragmentRoomSettings: getUserAuthorityCallback for Source Balance: current user is NOT room owner");
                    Intent intent_for_source_balance_setting
                            = new Intent(GlobalApplication.getGlobalApplicationContext(),
                            SourceBalanceSettingActivity.class);
                    Bundle bundle_for_source_balance_setting = new Bundle();
                    bundle_for_source_balance_setting.putString("roomNickname",
                            moneyBookActivity.roomNickname);
                    bundle_for_source_balance_setting.putBoolean("isRoomOwner",false);
                    intent_for_source_balance_setting.putExtras(bundle_for_source_balance_setting);
                    startActivityForResult(intent_for_source_balance_setting, 400);
                } else if (jsonData.length() == 0) {
                    gonggaLog("FragmentRoomSettings: getUserAuthorityCallback for Source Balance: error1");
                    final GonggaCommonDialog dialog_general_error = new GonggaCommonDialog();
                    dialog_general_error.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    dialog_general_error.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    dialog_general_error.cancelButtonEnabled = false;
                    dialog_general_error.cancelable = false;
                    dialog_general_error.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    dialog_general_error.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    };
                    moneyBookActivity.runOnUiThread(() -> dialog_general_error.show(moneyBookActivity.getSupportFragmentManager(), "ERROR_DIALOG"));
                } else {
                    gonggaLog("FragmentRoomSettings: getUserAuthorityCallback for Source Balance: error2");
                    final GonggaCommonDialog dialog_general_error = new GonggaCommonDialog();
                    dialog_general_error.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    dialog_general_error.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    dialog_general_error.cancelButtonEnabled = false;
                    dialog_general_error.cancelable = false;
                    dialog_general_error.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    dialog_general_error.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    };
                    moneyBookActivity.runOnUiThread(() -> dialog_general_error.show(moneyBookActivity.getSupportFragmentManager(), "ERROR_DIALOG"));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is acted on. Any other code, or a cancelled result,
        // is only logged.
        super.onActivityResult(requestCode, resultCode, data);
        gonggaLog("FragmentRoomSettings(): onActivityResult: requestCode = " + requestCode);
        gonggaLog("FragmentRoomSettings(): onActivityResult: resultCode = " + resultCode);
        if(requestCode == 1) {
            if(resultCode == Activity.RESULT_OK) {
                final MoneyBookActivity moneyBookActivity = (MoneyBookActivity) getActivity();
                // Re-requests the active category so that getCustomCategoryListActiveCallback
                // writes the newly chosen name into the category row.
                GonggaRequestUtil.getCustomCategoryListActive(
                        MoneyBookActivity.roomId,
                        getCustomCategoryListActiveCallback);

                //After changing the custom-category pack, hashmap(itemFullInfoMap) have to be renewed.
                MoneyBookActivity.itemFullInfoMap.clear();
                // The null check guards only the two list clears; itemFullInfoMap is cleared
                // unconditionally just above, so after a category change all three caches are
                // empty.
                if (GlobalApplication.categoryFullInfo != null) {
                    GlobalApplication.categoryFullInfo.categoryBaseInfoExpense.clear();
                    GlobalApplication.categoryFullInfo.categoryBaseInfoIncome.clear();
                }
            }
        }
    }

    /**
     * Runs on the OkHttp callback thread with the raw body. It expects a JSON object with a string
     * return_code and, for code 1, a room_settings string that GonggaJsonParserUtil turns into
     * RoomSettingsInfo. Code 1 builds the adapter and attaches it on the UI thread; any other code
     * shows an exit-only error dialog.
     */
    public void handleRoomSettingsData(String jsonData) {
        try {

            // The log statements call get for both return_code and room_settings, so a reply
            // missing either key throws JSONException before any branch runs. Text that is not a
            // JSON object throws here as well. In both cases the exception is only printed.
            JSONObject json_object = new JSONObject(jsonData);

            gonggaLog("FragmentRoomSettings():handleRoomSettingsData: json_object.get(\"return_code\") = "
                    + json_object.get("return_code"));
            gonggaLog("FragmentRoomSettings():handleRoomSettingsData: json_object.getString(\"return_code\") = "
                    + json_object.getString("return_code"));
            gonggaLog("FragmentRoomSettings():handleRoomSettingsData: json_object.get(\"room_settings\") = "
                    + json_object.get("room_settings"));

            // return_code is compared as text, for example "1", and the value is cast to String,
            // so the server must send it as a quoted JSON string.
            final String returnCodeStr = (String) json_object.get("return_code");
            if ("1".equals(returnCodeStr)) {
                gonggaLog("FragmentRoomSettings():handleRoomSettingsData: return_code == \"1\"");
                roomSettingsInfo = GonggaJsonParserUtil.parseRoomSettings(
                        json_object.getString("room_settings"));
                gonggaLog("FragmentRoomSettings():handleRoomSettingsData: roomSettingsInfo.roomOnwerBaseDay : "
                        + roomSettingsInfo.roomOwnerBaseDay);
                gonggaLog("FragmentRoomSettings():handleRoomSettingsData: roomSettingsInfo.roomBaseDay : "
                        + roomSettingsInfo.roomBaseDay);
                gonggaLog("FragmentRoomSettings():handleRoomSettingsData: roomSettingsInfo.roomOwnerDecimalPoint : "
                        + roomSettingsInfo.roomOwnerDecimalPoint);
                gonggaLog("FragmentRoomSettings():handleRoomSettingsData: roomSettingsInfo.notification : "
                        + roomSettingsInfo.notification);
                gonggaLog("FragmentRoomSettings():handleRoomSettingsData: roomSettingsInfo.roomPriceSumStatus : "
                        + roomSettingsInfo.roomPriceSumStatus);
                gonggaLog("FragmentRoomSettings():handleRoomSettingsData: roomSettingsInfo.thumbStatus : "
                        + roomSettingsInfo.thumbStatus);

                // Stored globally so that onThumbStatusClick can prime its dialog without reading
                // the adapter.
                GlobalApplication.thumbStatus = roomSettingsInfo.thumbStatus;

                // Built on the callback thread with this fragment as its click listener; only
                // attaching it to the RecyclerView is posted to the UI thread.
                mAdapter = new RoomSettingAdapter(
                        roomSettingsInfo,
                        FragmentRoomSettings.this,
                        (MoneyBookActivity) getActivity());
                // A detached fragment still stores the new adapter in mAdapter, but the adapter is
                // never attached and no category request is made.
                if (getActivity() == null) {
                    gonggaLog("FragmentRoomSettings:handleRoomSettingsData : onResponse() getActivity() == null -> skip");
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.setAdapter(mAdapter);


                            // The category request is sent only after setAdapter, so when the
                            // category callback edits index 3, mAdapter's row list is already in
                            // place.
                            if (GlobalApplication.supportCustomCategory) {
                                MoneyBookActivity moneyBookActivity = (MoneyBookActivity) getActivity();
                                GonggaRequestUtil.getCustomCategoryListActive(
                                        MoneyBookActivity.roomId,
                                        getCustomCategoryListActiveCallback);
                            }
                        }
                    });
                }

            }
            else {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final GonggaCommonDialog dialog_room_settings_error = new GonggaCommonDialog();
                        dialog_room_settings_error.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                        // Maps the return code to the number in the formatted message: 0, -1 and
                        // -2 pass through unchanged, and any other text, for example "5", is shown
                        // as -99.
                        if ("0".equals(returnCodeStr)) {
                            gonggaLog("FragmentRoomSettings():handleRoomSettingsData: return_code == \"0\"");
                            dialog_room_settings_error.dialogMessage = String.format(getResources().
                                    getString(R.string.room_settings_error), 0);
                        } else if ("-1".equals(returnCodeStr)) {
                            gonggaLog("FragmentRoomSettings():handleRoomSettingsData: return_code == \"-1\"");
                            dialog_room_settings_error.dialogMessage = String.format(getResources().
                                    getString(R.string.room_settings_error), -1);
                        } else if ("-2".equals(returnCodeStr)) {
                            gonggaLog("FragmentRoomSettings():handleRoomSettingsData: return_code == \"-2\"");
                            dialog_room_settings_error.dialogMessage = String.format(getResources().
                                    getString(R.string.room_settings_error), -2);
                        } else {
                            gonggaLog("FragmentRoomSettings():handleRoomSettingsData: return_code == else");
                            dialog_room_settings_error.dialogMessage = String.format(getResources().
                                    getString(R.string.room_settings_error), -99);
                        }
                        dialog_room_settings_error.cancelButtonEnabled = false;
                        dialog_room_settings_error.cancelable = false;
                        dialog_room_settings_error.btnConfirmText = getResources().getString(R.string.text_for_exit);
                        dialog_room_settings_error.onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().finish();
                            }
                        };
                        dialog_room_settings_error.show(getActivity().getSupportFragmentManager(),
                                "ERROR_DIALOG");
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the exit-only error dialog when the settings request fails at the transport level; if
     * the fragment has detached, only the log remains.
     */
    public void handleFailure(Call call, IOException e) {
        gonggaLog("FragmentRoomSettings : getRoomSettingsCallback : ERROR Message = " + e.getMessage());
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final GonggaCommonDialog dialog_general_error = new GonggaCommonDialog();
                dialog_general_error.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                dialog_general_error.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                dialog_general_error.cancelButtonEnabled = false;
                dialog_general_error.cancelable = false;
                dialog_general_error.btnConfirmText = getResources().getString(R.string.text_for_exit);
                dialog_general_error.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                };
                dialog_general_error.show(getActivity().getSupportFragmentManager(),
                        "ERROR_DIALOG");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[],
            int[] grantResults) {
        gonggaLog("FragmentRoomSettings : onRequestPermissionsResult()");
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_RECEIVE_SMS_AND_RECEIVE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gonggaLog("3");
                    gonggaLog("FragmentRoomSettings : onRequestPermissionsResult: now granted");
                    startAutoSmsRoomListActivity();
                } else {
                    gonggaLog("4");
                    // The error dialog only explains and closes itself. It does not retry, so the
                    // only way to ask again is another click on the auto-SMS row.
                    final GonggaCommonDialog dialog =  new GonggaCommonDialog();
                        dialog.onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.getDialog().cancel();
                            }
                        };
                        // The strings are read through the application context rather than the
                        // fragment's own resources.
                        dialog.dialogTitle = GlobalApplication.getGlobalApplicationContext()
                                .getResources().getString(R.string.sms_permission_error);
                        dialog.dialogMessage = GlobalApplication.getGlobalApplicationContext()
                                .getResources().getString(R.string.auto_sms_rule_permission_error_explanation);
                        dialog.cancelButtonEnabled = false;
                        dialog.show(getFragmentManager(), "SMS_PERMISSION_ERROR_DIALOG");
                }
                return;
            }

            // Any other request code is logged and ignored; this fragment only ever sends code 25.
            default: {
                gonggaLog("FragmentRoomSettings : onRequestPermissionsResult: default");
                return;
            }
        }
    }

    /**
     * Shared by the already-granted path and the just-granted path. Like the notification parser,
     * it starts from the application context with NEW_TASK and CLEAR_TOP, and no result comes back
     * here.
     */
    private void startAutoSmsRoomListActivity() {
        Intent intent_for_auto_sms_room_list_activity
                = new Intent(GlobalApplication.getGlobalApplicationContext(),
                AutoSmsRoomListActivity.class);
        intent_for_auto_sms_room_list_activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalApplication.getGlobalApplicationContext()
                .startActivity(intent_for_auto_sms_room_list_activity);
    }
}
