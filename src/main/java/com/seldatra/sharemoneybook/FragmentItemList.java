/*
 * Runs the month-by-month money book screen: a header shows the month, its income, expense and
 * balance totals, arrows and a month picker to change months, and buttons to write, import from
 * SMS, open favorites and delete many items at once, while a child list view or calendar view is
 * swapped into a frame below. Month changes read and write the static
 * MoneyBookActivity.currentDate and queryDate and the shared itemFullInfoMap cache. A cached month
 * is redrawn by the active child's showItemList(true); otherwise a request goes out with that
 * child's getItemListAndCountCallback. fragmentIndex decides which child receives each refresh.
 * Multiple selection shares one selectedItems list with the list child's adapter, and results from
 * launched screens and the bulk-delete reply clear the cache and re-request the shown month.
 */
package com.seldatra.sharemoneybook;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seldatra.sharemoneybook.adapter.OnItemCheckboxClick;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaMonthYearPickerDialog;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemMonthInfo;
import com.seldatra.sharemoneybook.util.GonggaCurrencyUtil;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Implements OnItemCheckboxClick so that, while multiple selection is on, the list child's adapter
 * can be handed this fragment and report checkbox taps through onItemCheckboxClick.
 */
public class FragmentItemList extends Fragment implements OnItemCheckboxClick {
    /**
     * List child, shown when fragmentIndex is 0. It is created in onCreateView and reused by the
     * view toggles, the scroll arrows, the selection mode and the delete callback, which all reach
     * into its mRecyclerView, mAdapter and getItemListAndCountCallback.
     */
    FragmentViewList fragmentViewList;
    /**
     * Calendar child, shown when fragmentIndex is 1. It receives the same month refreshes as the
     * list child through its own getItemListAndCountCallback and showItemList.
     */
    FragmentViewCalendar fragmentViewCalendar;

    /**
     * Banner ad view, bound and loaded in onCreateView.
     */
    AdView mAdView;

    LinearLayout ll_month_year;

    TextView tv_month_year;
    TextView tvMonthIncome, tvMonthExpense, tvMonthBalance;
    TextView tvQueryPeriod;

    ImageButton btnViewList;
    ImageButton btnViewCalendar;

    ImageButton btnFavoriteItem;
    ImageButton btnMultipleSelection;

    CardView cv_selected_item_count;
    TextView tv_selected_item_count;

    Button btn_up_arrows, btn_down_arrows;

    /**
     * True while multiple selection is on. The toggle copies it into the list adapter, and
     * switching to the calendar view resets it to false.
     */
    boolean isMultipleSelectionMode = false;

    Button leftArrow;
    Button rightArrow;

    Button btn_item_write;

    Button btn_item_sms_write;

    Button btn_item_multiple_delete;

    /**
     * Shared scratch Calendar for month arithmetic. Each user first calls setTime from
     * MoneyBookActivity.currentDate, so state left over from an earlier click does not leak into
     * the next calculation.
     */
    Calendar c = Calendar.getInstance();
    Locale locale = Locale.getDefault();
    /**
     * Root of the inflated layout; it is replaced each time onCreateView runs.
     */
    View v;

    /**
     * Request code passed to requestPermissions for READ_SMS and matched in
     * onRequestPermissionsResult; any other code there is only logged.
     */
    final int MY_PERMISSIONS_REQUEST_READ_SMS = 23;

    /**
     * Null outside multiple selection. Entering the mode creates an empty list and hands the same
     * reference to the list adapter, and leaving the mode sets it to null. A bulk delete replaces
     * it with the items whose deletion failed.
     */
    ArrayList<ItemBaseInfo> selectedItems;

    boolean shouldScrollToBottom = true;
    /**
     * 0 means the list child is shown and 1 the calendar child. It picks which child's callback
     * receives every month reload. Because it lives in the fragment object rather than the view, a
     * rebuilt view reopens the child chosen last.
     */
    int fragmentIndex = 0;

    /**
     * Public no-argument constructor, which the Android framework needs to re-create the fragment
     * from saved state.
     */
    public FragmentItemList() {
    }

    /**
     * Apart from onCreateView, the lifecycle overrides in this class only call super and write a
     * trace through Utils.gonggaLog; none of them changes state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utils.gonggaLog("FragmentItemList : onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        Utils.gonggaLog("FragmentItemList : onAttachFragment()");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Utils.gonggaLog("FragmentItemList : onViewStateRestored()");
    }

    @Override
    public void onStart() {
        super.onStart();
        Utils.gonggaLog("FragmentItemList : onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.gonggaLog("FragmentItemList : onResume()");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Utils.gonggaLog("FragmentItemList : onSaveInstanceState()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.gonggaLog("FragmentItemList : onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.gonggaLog("FragmentItemList : onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.gonggaLog("FragmentItemList : onDestroy()");
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        Utils.gonggaLog("FragmentItemList : onInflate()");
    }

    /**
     * Binds the views, wires the click handlers, loads the banner, creates both children and shows
     * the one fragmentIndex names, then fills in the shared dates if they are missing. Handlers
     * use fields assigned further down, such as the children and the write and delete buttons;
     * none of those handlers can run before this method returns.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Utils.gonggaLog("FragmentItemList : onCreateView()");

        v = inflater.inflate(R.layout.fragment_item_list, container, false);

        tv_month_year = v.findViewById(R.id.tv_month_year);
        ll_month_year = v.findViewById(R.id.ll_month_year);
        tvMonthIncome = v.findViewById(R.id.tvMonthIncome);
        tvMonthExpense = v.findViewById(R.id.tvMonthExpense);
        tvMonthBalance = v.findViewById(R.id.tvMonthBalance);
        tvQueryPeriod = v.findViewById(R.id.tv_query_period);

        leftArrow = v.findViewById(R.id.btn_left_arrow);
        rightArrow = v.findViewById(R.id.btn_right_arrow);

        btnViewList = v.findViewById(R.id.btn_view_list);
        btnViewCalendar = v.findViewById(R.id.btn_view_calendar);
        btnFavoriteItem = v.findViewById(R.id.btn_favorite_item);

        btnMultipleSelection = v.findViewById(R.id.btn_multiple_selection);

        cv_selected_item_count = v.findViewById(R.id.cv_selected_item_count);
        tv_selected_item_count = v.findViewById(R.id.tv_selected_item_count);

        btn_up_arrows = v.findViewById(R.id.btn_up_arrows);
        btn_down_arrows = v.findViewById(R.id.btn_down_arrows);

        btn_up_arrows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fragmentViewList is assigned later in this method, before any click can arrive,
                // so only its recycler needs a null check.
                if(fragmentViewList.mRecyclerView != null) {
                    fragmentViewList.mRecyclerView.scrollToPosition(0);
                }
            }
        });

        btn_down_arrows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fragmentViewList.mRecyclerView != null) {
                    if(fragmentViewList.mAdapter != null) {
                        Utils.gonggaLog("FragmentItemList: mAdapter.getItemCount() = " + fragmentViewList.mAdapter.getItemCount());
                        // The last position is the item count minus one; with 30 rows this scrolls
                        // to position 29.
                        fragmentViewList.mRecyclerView.scrollToPosition(fragmentViewList.mAdapter.getItemCount() - 1);
                    }

                }
            }
        });

        // Both icon tints are set on every tap, but the child swap and the button restore only run
        // when the calendar was showing, so a repeated tap does not commit another transaction.
        btnViewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("FragmentItemList : btnViewList: onClick");

                btnViewList.setColorFilter(ContextCompat.getColor(getContext(), R.color.gonggaBrown), android.graphics.PorterDuff.Mode.SRC_IN);
                btnViewCalendar.setColorFilter(ContextCompat.getColor(getContext(), R.color.gonggaOpaqueSeparate), android.graphics.PorterDuff.Mode.SRC_IN);

                if(fragmentIndex != 0) {
                    fragmentIndex = 0;

                    replaceFragment(fragmentViewList);

                    // Restores the list-mode buttons. Selection starts off here because switching
                    // to the calendar cleared isMultipleSelectionMode and hid the count card.
                    btnMultipleSelection.setVisibility(View.VISIBLE);
                    btn_item_multiple_delete.setVisibility(View.GONE);
                    btn_item_write.setVisibility(View.VISIBLE);
                    btn_item_sms_write.setVisibility(View.VISIBLE);

                    btn_up_arrows.setVisibility(View.VISIBLE);
                    btn_down_arrows.setVisibility(View.VISIBLE);
                }
            }
        });

        // Leaving the list view ends multiple selection: the flag is cleared, the selection icon
        // is untinted, and the delete button and count card are hidden, while the write buttons
        // come back.
        btnViewCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("FragmentItemList : btnViewCalendar: onClick");


                btnViewList.setColorFilter(ContextCompat.getColor(getContext(), R.color.gonggaOpaqueSeparate), android.graphics.PorterDuff.Mode.SRC_IN);
                btnViewCalendar.setColorFilter(ContextCompat.getColor(getContext(), R.color.gonggaBrown), android.graphics.PorterDuff.Mode.SRC_IN);

                if(fragmentIndex != 1) {
                    fragmentIndex = 1;

                    replaceFragment(fragmentViewCalendar);

                    btnMultipleSelection.setVisibility(View.GONE);
                    isMultipleSelectionMode = false;
                    btnMultipleSelection.setColorFilter(ContextCompat.getColor(getContext(), R.color.gonggaOpaqueSeparate), android.graphics.PorterDuff.Mode.SRC_IN);
                    btn_item_multiple_delete.setVisibility(View.GONE);
                    btn_item_write.setVisibility(View.VISIBLE);
                    btn_item_sms_write.setVisibility(View.VISIBLE);
                    cv_selected_item_count.setVisibility(View.GONE);

                    // INVISIBLE hides the scroll arrows but keeps their space in the layout,
                    // unlike the GONE used for the other buttons.
                    btn_up_arrows.setVisibility(View.INVISIBLE);
                    btn_down_arrows.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Opens the favorites screen with the room nickname taken from the host, which the cast
        // requires to be a MoneyBookActivity. Request code 200 is handled in onActivityResult,
        // where result 1 reloads the month.
        btnFavoriteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("FragmentItemList: btnFavoriteItem: onClick");

                Intent intent = new Intent(GlobalApplication.getGlobalApplicationContext(), FavoriteItemListActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("roomNickname", ((MoneyBookActivity)getActivity()).roomNickname);
                intent.putExtras(bundle);

                startActivityForResult(intent, 200);
            }
        });

        // Toggles multiple selection in the list view. Taps are ignored until the list adapter
        // exists, and the mode only changes when fragmentIndex is 0.
        btnMultipleSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("FragmentItemList: btnMultipleSelection: onClick");


                if(fragmentViewList.mAdapter == null) {
                    Utils.gonggaLog("FragmentItemList: btnMultipleSelection: onClick: fragmentViewList.mAdapter == null -> ignore click");
                    return;
                }

                if(fragmentIndex == 0) {
                    isMultipleSelectionMode = !isMultipleSelectionMode;
                        if(isMultipleSelectionMode) {
                            btnMultipleSelection.setColorFilter(ContextCompat.getColor(getContext(), R.color.gonggaBrown), android.graphics.PorterDuff.Mode.SRC_IN);
                            btn_item_sms_write.setVisibility(View.GONE);
                            btn_item_write.setVisibility(View.GONE);
                            btn_item_multiple_delete.setVisibility(View.VISIBLE);

                            cv_selected_item_count.setVisibility(View.VISIBLE);
                            tv_selected_item_count.setVisibility(View.VISIBLE);
                            // A fresh selection list is empty, so the counter starts at "0".
                            tv_selected_item_count.setText("0");

                            Utils.gonggaLog("FragmentItemList: btnMultipleSelection: onClick: selectedItems init");
                            selectedItems = new ArrayList<>();

                        } else {
                            btnMultipleSelection.setColorFilter(ContextCompat.getColor(getContext(), R.color.gonggaOpaqueSeparate), android.graphics.PorterDuff.Mode.SRC_IN);
                            btn_item_sms_write.setVisibility(View.VISIBLE);
                            btn_item_write.setVisibility(View.VISIBLE);
                            btn_item_multiple_delete.setVisibility(View.GONE);

                            cv_selected_item_count.setVisibility(View.GONE);
                            tv_selected_item_count.setVisibility(View.GONE);

                            // Leaving the mode drops the selection; onItemCheckboxClick then
                            // reports "0" for any later callback.
                            selectedItems = null;
                        }

                        // The adapter gets the mode, the same list reference and this fragment as
                        // its checkbox listener. notifyDataSetChanged then makes every visible row
                        // rebind under the new mode.
                        fragmentViewList.mAdapter.isMultipleSelectionMode = isMultipleSelectionMode;
                        fragmentViewList.mAdapter.selectedItems = selectedItems;
                        fragmentViewList.mAdapter.onItemCheckboxClick = FragmentItemList.this;
                        fragmentViewList.mAdapter.notifyDataSetChanged();
                }
            }
        });


        mAdView = v.findViewById(R.id.adView);

        AdRequest request;
        // In debug builds the request lists test devices so that served ads are test ads; release
        // builds send a plain request.
        if(Utils.DEBUG) {
            /*
             * 광고 테스트 기기 등록
             */
            request = new AdRequest.Builder()
                        .addTestDevice("0B996B63457E79AFD8066025E0E97901")
                        .addTestDevice(Utils.MY_GALAXY_S10E)
                        .build();
        } else {
            request = new AdRequest.Builder().build();
        }
        mAdView.loadAd(request);
        // Sizes the banner through Utils.setSmartBannerHeight after loadAd. The listener below
        // only logs each ad event.
        Utils.setSmartBannerHeight(getContext(), mAdView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Utils.gonggaLog("FragmentItemList: mAdView: onAdLoaded()");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Utils.gonggaLog("FragmentItemList: mAdView: onAdFailedToLoad(): erroCode = " + errorCode);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                Utils.gonggaLog("FragmentItemList: mAdView: onAdOpened()");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Utils.gonggaLog("FragmentItemList: mAdView: onAdLeftApplication()");
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
                Utils.gonggaLog("FragmentItemList: mAdView: onAdClosed()");
            }
        });

        Utils.gonggaLog("FragmentItemList: onCreateView: create fragmentViewList");
        // Both children are created anew with each view and kept in fields, so the list and
        // calendar toggles swap the same two instances instead of building new ones on every tap.
        fragmentViewList = new FragmentViewList();
        Utils.gonggaLog("FragmentItemList: onCreateView: create fragmentViewCalendar");
        fragmentViewCalendar = new FragmentViewCalendar();

        Utils.gonggaLog("FragmentItemList: onCreateView: replace to fragmentViewList");

        // fragmentIndex starts at 0 but keeps its value while this fragment object lives, so after
        // the view is rebuilt the child and the icon tints match the view chosen last.
        if(fragmentIndex == 0) {
            replaceFragment(fragmentViewList);

            btnViewList.setColorFilter(ContextCompat.getColor(getContext(), R.color.gonggaBrown), android.graphics.PorterDuff.Mode.SRC_IN);
            btnViewCalendar.setColorFilter(ContextCompat.getColor(getContext(), R.color.gonggaOpaqueSeparate), android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            replaceFragment(fragmentViewCalendar);

            btnViewList.setColorFilter(ContextCompat.getColor(getContext(), R.color.gonggaOpaqueSeparate), android.graphics.PorterDuff.Mode.SRC_IN);
            btnViewCalendar.setColorFilter(ContextCompat.getColor(getContext(), R.color.gonggaBrown), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        // Opens the month-year picker preset to the shown month; the choice is handled by
        // dateSetListener.
        ll_month_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GonggaMonthYearPickerDialog gonggaMonthYearPickerDialog = new GonggaMonthYearPickerDialog();
                gonggaMonthYearPickerDialog.setListener(dateSetListener);
                gonggaMonthYearPickerDialog.cal.setTime(MoneyBookActivity.currentDate);
                gonggaMonthYearPickerDialog.show(getFragmentManager(), "MonthYearPickerDialog");
            }
        });

        // Steps the shown month back by one. Calendar.add keeps the day of month where it can and
        // clamps it otherwise, so day 31 moved into a 30-day month becomes day 30.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                c.setTime(MoneyBookActivity.currentDate);
                c.add(Calendar.MONTH, -1);
                MoneyBookActivity.currentDate = c.getTime();
                // The left arrow moves queryDate together with currentDate on both a cache hit and
                // a miss.
                MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;

                // itemFullInfoMap is keyed by the dfYearMonth string of the month. On a hit the
                // active child redraws from the cache. On a miss the dfYearMonthDay form of
                // queryDate is sent with "1" as the third argument, as at every call site here,
                // and the reply goes to the active child's callback.
                String key = GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.queryDate);

                if(MoneyBookActivity.itemFullInfoMap.containsKey(key)) {
                    Utils.gonggaLog("fragmentItemList : leftArrows : found = [" + GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.queryDate) + "]");

                    if(fragmentIndex == 0) {
                        fragmentViewList.showItemList(true);
                    } else {
                        fragmentViewCalendar.showItemList(true);
                    }

                } else {
                    Utils.gonggaLog("fragmentItemList : leftArrows : can't find = [" + GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.queryDate) + "]");

                    String roomId = MoneyBookActivity.roomId;
                    String queryDate = GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate);

                    if(fragmentIndex == 0) {
                        GonggaRequestUtil.getItemListAndCount(roomId, queryDate, "1", fragmentViewList.getItemListAndCountCallback);
                    } else {
                        GonggaRequestUtil.getItemListAndCount(roomId, queryDate, "1", fragmentViewCalendar.getItemListAndCountCallback);
                    }
                }
            }
        });

        // Steps the shown month forward by one, with the same cache check as the left arrow. Here
        // queryDate is moved only on a cache miss; on a hit it keeps its earlier value while the
        // child redraws from the cache.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                c.setTime(MoneyBookActivity.currentDate);
                c.add(Calendar.MONTH, 1);
                MoneyBookActivity.currentDate = c.getTime();

                String key = GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.currentDate);

                if(MoneyBookActivity.itemFullInfoMap.containsKey(key)) {
                    Utils.gonggaLog("fragmentItemList : rightArrows : found = [" + GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.currentDate) + "]");

                    if(fragmentIndex == 0) {
                        fragmentViewList.showItemList(true);
                    } else {
                        fragmentViewCalendar.showItemList(true);
                    }
                } else {
                    Utils.gonggaLog("fragmentItemList : rightArrows : can't find = [" + GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.currentDate) + "]");

                    String roomId = MoneyBookActivity.roomId;

                    MoneyBookActivity activity = (MoneyBookActivity)getActivity();

                    // c still holds the new month, so queryDate equals the updated currentDate.
                    MoneyBookActivity.queryDate = c.getTime();
                    String queryDate = GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate);

                    if(fragmentIndex == 0) {
                        GonggaRequestUtil.getItemListAndCount(roomId, queryDate, "1", fragmentViewList.getItemListAndCountCallback);
                    } else {
                        GonggaRequestUtil.getItemListAndCount(roomId, queryDate, "1", fragmentViewCalendar.getItemListAndCountCallback);
                    }
                }
            }
        });

        // Bulk delete acts only while selectedItems is non-null, that is, in multiple selection.
        // It asks for confirmation, naming the number of chosen items, before anything is sent.
        btn_item_multiple_delete = v.findViewById(R.id.btn_item_multiple_delete);
        btn_item_multiple_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.gonggaLog("FragmentItemList: btn_item_multiple_delete: onClick");

                if(selectedItems != null) {
                    Utils.gonggaLog("FragmentItemList: btn_item_multiple_delete: onClick: selectedItems.size() = " + selectedItems.size());

                    Utils.gonggaLog("ItemWriteActivity: btnDeleteFavoriteItem: onClick");

                    final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.delete_multiple_item);
                    // The selection size fills the format string; with three rows checked the
                    // argument is 3.
                    gonggaCommonDialog.dialogMessage = String.format(getResources().getString(R.string.delete_multiple_item_explanation), selectedItems.size());
                    gonggaCommonDialog.onClickListener =  new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirming takes the room id from GlobalApplication, flags the room
                            // list for reload, sends the selection and dismisses the dialog. The
                            // outcome arrives in deleteMultipleItemCallback.
                            String roomId = GlobalApplication.getRoomId();

                            GlobalApplication.reloadRoomListActivity = true;

                            GonggaRequestUtil.deleteMultipleItem(selectedItems, roomId, deleteMultipleItemCallback);

                            gonggaCommonDialog.getDialog().cancel();
                        }
                    };
                    gonggaCommonDialog.show(getActivity().getSupportFragmentManager(), "multiple_item_delete_dialog");

                }
            }
        });

        // Opens ItemWriteActivity in mode 0 with a prefilled DATE in dfYearMonthDay form. Request
        // code 4 is handled in onActivityResult.
        btn_item_write = v.findViewById(R.id.btn_item_write);

        btn_item_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ItemWriteActivity.class);

                Bundle bundle = new Bundle();
                bundle.putInt("ITEM_WRITE_MODE", 0);

                Date date;

                Utils.gonggaLog("FragmentItemList: currentDate = " + MoneyBookActivity.currentDate);
                boolean isTodayInShowingMonthYear = GonggaDateUtil.isTodayInShowingMonthYear(MoneyBookActivity.currentDate);
                Utils.gonggaLog("FragmentItemList: isTodayInShowingMonthYear = " + isTodayInShowingMonthYear);

                // If today falls in the period shown for currentDate, the form starts on today;
                // otherwise it starts on the second date returned by
                // getYearMonthDateBelongingPeriod for that period.
                if(isTodayInShowingMonthYear) {
                    date = new Date();
                    bundle.putString("DATE", GonggaDateUtil.dfYearMonthDay.format(date));
                } else {
                    Date[] startAndEnd = GonggaDateUtil.getYearMonthDateBelongingPeriod(MoneyBookActivity.currentDate);
                    date = startAndEnd[1];
                    bundle.putString("DATE", GonggaDateUtil.dfYearMonthDay.format(date));
                }

                intent.putExtras(bundle);

                startActivityForResult(intent, 4);
            }
        });

        // A long press writes a quick entry inside the money book instead.
        btn_item_write.setOnLongClickListener(view -> {
            // Pushes FragmentItemWrite into frame_container through the parent fragment manager
            // under its TAG. addToBackStack lets Back return to this screen.
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, new FragmentItemWrite(), FragmentItemWrite.TAG)
                    .addToBackStack(null)
                    .commit();
            // Returning true consumes the long press, so the plain click handler does not also
            // fire.
            return true;
        });

        // Starts SMS import. Without READ_SMS granted, a dialog explains why and its confirm
        // button asks for the permission; with it granted, SMSReadActivity opens at once. If the
        // fragment has no activity, the tap is only logged.
        btn_item_sms_write = v.findViewById(R.id.btn_item_sms_write);
        btn_item_sms_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.gonggaLog("FragmentItemList: btn_item_sms_write: onClick()");

                Activity thisActivity = getActivity();
                if(thisActivity != null) {

                    Utils.gonggaLog("FragmentItemList: btn_item_sms_write: onClick(): permissionCheck = " + ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.READ_SMS));
                    if(ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                        Utils.gonggaLog("2");

                            final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                            gonggaCommonDialog.dialogTitle = getResources().getString(R.string.request_permission);
                            gonggaCommonDialog.dialogMessage = getResources().getString(R.string.sms_write_permission_request_reason);
                            gonggaCommonDialog.cancelButtonEnabled = false;

                            gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                            gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The fragment's own requestPermissions routes the answer to
                                    // this fragment's onRequestPermissionsResult under
                                    // MY_PERMISSIONS_REQUEST_READ_SMS.
                                    requestPermissions(new String[]{Manifest.permission.READ_SMS}, MY_PERMISSIONS_REQUEST_READ_SMS);
                                    gonggaCommonDialog.getDialog().cancel();
                                }
                            };
                            gonggaCommonDialog.show(getActivity().getSupportFragmentManager(), "REQUEST_PERMISSION");
                    } else {
                        Utils.gonggaLog("already granted");
                        startSMSReadActivity();
                    }
                } else {
                    Utils.gonggaLog("FragmentItemList: btn_item_sms_write: onClick(): thisActivity == null");
                }
            }
        });

        // Both shared dates are set from getBelongingDate of the current time only when either one
        // is missing; otherwise the month shown before is kept when the view is rebuilt.
        Date date = new Date();

        if(MoneyBookActivity.currentDate == null || MoneyBookActivity.queryDate == null) {
            Utils.gonggaLog("FragmentItemList : onCreateView(): currentDate == null || queryDate == null");
            MoneyBookActivity.currentDate = MoneyBookActivity.queryDate = GonggaDateUtil.getBelongingDate(date);
        } else {
            Utils.gonggaLog("FragmentItemList : onCreateView(): currentDate != null && queryDate != null -> skip get new one");
        }

        return v;
    }

    /**
     * A grant on the first result starts SMS import. A denial, or an empty grantResults from an
     * interrupted request, shows an error dialog whose confirm button closes it. Other request
     * codes are only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Utils.gonggaLog("FragmentItemList : onRequestPermissionsResult()");

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_SMS: {
                if(grantResults.length > 0
                   && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Utils.gonggaLog("3");
                    Utils.gonggaLog("now granted");

                    startSMSReadActivity();
                } else {
                    Utils.gonggaLog("4");
                    final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            gonggaCommonDialog.getDialog().cancel();
                        }
                    };

                    gonggaCommonDialog.dialogTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.sms_permission_error);
                    gonggaCommonDialog.dialogMessage = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.sms_permission_error_explanation);
                    gonggaCommonDialog.cancelButtonEnabled = false;

                    gonggaCommonDialog.show(getFragmentManager(), "SMS_PERMISSION_ERROR_DIALOG");
                }

                return;
            }

            default:
                Utils.gonggaLog("default");
        }
    }

    /**
     * Request code 5 comes back in onActivityResult, where result 1 reloads the shown month.
     */
    private void startSMSReadActivity() {
        Intent intentSMSRead = new Intent(getContext(), SMSReadActivity.class);
        MoneyBookActivity activity = (MoneyBookActivity)getActivity();

        startActivityForResult(intentSMSRead, 5);
    }

    /**
     * Puts FragmentSMSRead into frame_container through the fragment manager with a back-stack
     * entry, after registering a listener that only logs back-stack changes. When there is no
     * fragment manager it only logs.
     */
    private void startFragmentSMSRead() {
        if(getFragmentManager() != null) {
            Utils.gonggaLog("FragmentItemList: startFragmentSMSRead(): fragmentManager != null");

            getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    Utils.gonggaLog("FragmentItemList: startFragmentSMSRead(): onBackStackChanged()");
                }
            });
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

            fragmentTransaction.replace(R.id.frame_container, new FragmentSMSRead(), "SMS_READ_FRAGMENT");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            Utils.gonggaLog("FragmentItemList: startFragmentSMSRead(): fragmentManager == null");
        }
    }

    /**
     * Recomputes the header totals for the month of currentDate from its cached itemFullInfoMap
     * entry; a month not in the cache shows zero for all three.
     */
    void calculateMonthSummary() {
        Utils.gonggaLog("FragmentItemList : calculateMonthSummary()");

        double monthIncome = 0;
        double monthExpense = 0;
        double monthBalance;

        ItemMonthInfo monthlyFullItemInfo;
        monthlyFullItemInfo = MoneyBookActivity.itemFullInfoMap.get(GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.currentDate));

        if(monthlyFullItemInfo != null) {
            for (int idx = 0; idx < monthlyFullItemInfo.itemBaseInfoArray.size(); idx++) {
                // Prices are stored as strings; a value Double.parseDouble cannot read throws
                // NumberFormatException out of this method.
                double doublePrice = Double.parseDouble(monthlyFullItemInfo.itemBaseInfoArray.get(idx).price);

                // drop the fraction when the room owner uses no decimal places
                if (GlobalApplication.roomOwnerDecimalPoint == 0) {
                    Utils.gonggaLog("doublePrice = " + doublePrice);
                    // With "###" and RoundingMode.DOWN the fraction is cut toward zero: 1234.99
                    // becomes "1234" and -5.7 becomes "-5", which is then parsed back to a double.
                    String a = "###";
                    java.text.DecimalFormat newFormat = new java.text.DecimalFormat(a);
                    newFormat.setRoundingMode(RoundingMode.DOWN);
                    String doublePriceStringWithoutDecimal = newFormat.format(doublePrice);
                    doublePrice = Double.parseDouble(doublePriceStringWithoutDecimal);
                    Utils.gonggaLog("doublePriceStringWithoutDecimal = " + doublePriceStringWithoutDecimal + ", doubletPrice = " + doublePrice);
                }

                // Only active items count ("1" in isActive). isIncome "1" adds to income and "0"
                // adds to expense; any other value adds to neither.
                if ("1".equals(monthlyFullItemInfo.itemBaseInfoArray.get(idx).isIncome)) {
                    if ("1".equals(monthlyFullItemInfo.itemBaseInfoArray.get(idx).isActive)) {
                        monthIncome += doublePrice;
                    }
                } else if ("0".equals(monthlyFullItemInfo.itemBaseInfoArray.get(idx).isIncome)) {
                    if ("1".equals(monthlyFullItemInfo.itemBaseInfoArray.get(idx).isActive)) {
                        monthExpense += doublePrice;
                    }
                }
            }
        }

        // For example, income 3000 and expense 1250.5 give a balance of 1749.5.
        monthBalance = monthIncome - monthExpense;

        // Each total is rendered with "%f", six decimals such as 1749.500000, before
        // GonggaCurrencyUtil formats it for display.
        tvMonthBalance.setText(GonggaCurrencyUtil.getGonggaCurrencyFormat(String.format(Locale.getDefault(), "%f", monthBalance)));
        tvMonthIncome.setText(GonggaCurrencyUtil.getGonggaCurrencyFormat(String.format(Locale.getDefault(), "%f", monthIncome)));
        tvMonthExpense.setText(GonggaCurrencyUtil.getGonggaCurrencyFormat(String.format(Locale.getDefault(), "%f", monthExpense)));
    }

    /**
     * Handles a month-year choice. It builds "year-month-baseDay" from the picked values and
     * GlobalApplication.roomOwnerBaseDay, so month 7 with base day 25 gives "<year>-7-25". It then
     * parses that with dfYearMonthDay and fetches the month for the active child.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Utils.gonggaLog("FragmentItemList : year = " + year +
                    ", month = " + monthOfYear +
                    ", day = " + dayOfMonth );

            StringBuilder sb = new StringBuilder();
            sb.append(Integer.toString(year)).append("-");
            sb.append(Integer.toString(monthOfYear)).append("-");
            sb.append(Integer.toString(GlobalApplication.roomOwnerBaseDay));

            Utils.gonggaLog("FragmentItemList : sb.toString() = " + sb.toString());

            try {
                // If parsing throws, the trace is printed and the dates and cache stay as they
                // were, because clearing comes after the parse.
                MoneyBookActivity.currentDate = GonggaDateUtil.dfYearMonthDay.parse(sb.toString());
                // The whole cache is dropped, so every other month is fetched again when the
                // arrows reach it.
                MoneyBookActivity.itemFullInfoMap.clear();
                c.setTime(MoneyBookActivity.currentDate);
                MoneyBookActivity.queryDate = c.getTime();

                Utils.gonggaLog("FragmentItemList : currentDate = " +
                        MoneyBookActivity.currentDate.toString() );
                Utils.gonggaLog("FragmentItemList : queryDate = " +
                        MoneyBookActivity.queryDate.toString() );

                String roomId = MoneyBookActivity.roomId;
                String queryDate = GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate);
                if(fragmentIndex == 0) {
                    GonggaRequestUtil.getItemListAndCount(roomId, queryDate, "1", fragmentViewList.getItemListAndCountCallback);
                } else {
                    GonggaRequestUtil.getItemListAndCount(roomId, queryDate, "1", fragmentViewCalendar.getItemListAndCountCallback);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        Utils.gonggaLog("FragmentItemList : onAttach()");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Utils.gonggaLog("FragmentItemList : onViewCreated()");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Utils.gonggaLog("FragmentItemList : onActivityCreated()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Utils.gonggaLog("FragmentItemList : onDestroyView()");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Utils.gonggaLog("FragmentItemList : onDetach()");
    }

    /**
     * Reloads the shown month after a launched screen reports a change: request codes 1 to 4 on
     * results 1, 2, 3 or 10, and codes 5 and 200 on result 1. Each reload clears the cache, resets
     * queryDate to currentDate and requests with GlobalApplication's room id for the active child.
     * Other codes and results do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Utils.gonggaLog("FragmentItemList: onActivityResult: requestCode = " + requestCode);
        Utils.gonggaLog("FragmentItemList: onActivityResult: resultCode = " + resultCode);

        switch(requestCode) {
            case 1:
            case 2:
            case 3:
            case 4:
                if(resultCode == 1) {
                    MoneyBookActivity.itemFullInfoMap.clear();
                    MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;

                    String roomId = GlobalApplication.getRoomId();
                    String queryDate = GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate);

                    if(fragmentIndex == 0) {
                        GonggaRequestUtil.getItemListAndCount(roomId, queryDate, "1", fragmentViewList.getItemListAndCountCallback);
                    } else {
                        GonggaRequestUtil.getItemListAndCount(roomId, queryDate, "1", fragmentViewCalendar.getItemListAndCountCallback);
                    }

                } else if(resultCode == 2) {
                    MoneyBookActivity.itemFullInfoMap.clear();
                    MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;

                    String roomId = GlobalApplication.getRoomId();
                    String queryDate = GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate);

                    if(fragmentIndex == 0) {
                        GonggaRequestUtil.getItemListAndCount(roomId, queryDate, "1", fragmentViewList.getItemListAndCountCallback);
                    } else {
                        GonggaRequestUtil.getItemListAndCount(roomId, queryDate, "1", fragmentViewCalendar.getItemListAndCountCallback);
                    }
                } else if(resultCode == 3) {
                    MoneyBookActivity.itemFullInfoMap.clear();
                    MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;

                    String roomId = GlobalApplication.getRoomId();
                    String queryDate = GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate);

                    if(fragmentIndex == 0) {
                        GonggaRequestUtil.getItemListAndCount(roomId, queryDate, "1", fragmentViewList.getItemListAndCountCallback);
                    } else {
                        GonggaRequestUtil.getItemListAndCount(roomId, queryDate, "1", fragmentViewCalendar.getItemListAndCountCallback);
                    }
                } else if(resultCode == 10) {
                    MoneyBookActivity.itemFullInfoMap.clear();
                    MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;

                    String roomId = GlobalApplication.getRoomId();
                    String queryDate = GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate);

                    if(fragmentIndex == 0) {
                        GonggaRequestUtil.getItemListAndCount(roomId, queryDate, "1", fragmentViewList.getItemListAndCountCallback);
                    } else {
                        GonggaRequestUtil.getItemListAndCount(roomId, queryDate, "1", fragmentViewCalendar.getItemListAndCountCallback);
                    }
                }
                break;
            case 5:
                if(resultCode == 1) {
                    MoneyBookActivity.itemFullInfoMap.clear();
                    MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;

                    String roomId = GlobalApplication.getRoomId();

                    String queryDate = GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate);

                    if(fragmentIndex == 0) {
                        GonggaRequestUtil.getItemListAndCount(roomId, queryDate, "1", fragmentViewList.getItemListAndCountCallback);
                    } else {
                        GonggaRequestUtil.getItemListAndCount(roomId, queryDate, "1", fragmentViewCalendar.getItemListAndCountCallback);
                    }
                }
                break;
            case 200:
                if(resultCode == 1) {
                    MoneyBookActivity.itemFullInfoMap.clear();
                    MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;

                    String roomId = GlobalApplication.getRoomId();

                    String queryDate = GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate);

                    if(fragmentIndex == 0) {
                        GonggaRequestUtil.getItemListAndCount(roomId, queryDate, "1", fragmentViewList.getItemListAndCountCallback);
                    } else {
                        GonggaRequestUtil.getItemListAndCount(roomId, queryDate, "1", fragmentViewCalendar.getItemListAndCountCallback);
                    }
                }
                break;
        }
    }

    /**
     * Empties the child back stack (a null name with POP_BACK_STACK_INCLUSIVE pops every entry),
     * then swaps the fragment into frameLayout without a back-stack entry, so Back does not walk
     * through earlier list or calendar switches. The commit is applied asynchronously.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment);
        fragmentTransaction.commit();
   }

    /**
     * Callback this fragment registers with the list adapter. It shows the current selection size,
     * or "0" when selection mode is off.
     */
    @Override
    public void onItemCheckboxClick() {
        Utils.gonggaLog("FragmentItemList: onItemCheckboxClick");

        String countString = "0";

        if(selectedItems != null) {
            countString = Integer.toString(selectedItems.size());
        }

        tv_selected_item_count.setText(countString);
    }

    /**
     * Handles the server reply to a bulk delete. OkHttp calls these methods off the main thread,
     * so each view change is posted to it, and dialogs are shown only while the fragment still has
     * an activity.
     */
    public Callback deleteMultipleItemCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // A network failure shows a dialog marked not cancelable with its cancel button
            // disabled; its confirm button finishes the host activity.
            Utils.gonggaLog("FragmentItemList: deleteMultipleItemCallback: ERROR Message = " + e.getMessage());
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final GonggaCommonDialog errorDialog = new GonggaCommonDialog();

                        errorDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                        errorDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                        errorDialog.cancelButtonEnabled = false;
                        errorDialog.cancelable = false;
                        errorDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                        errorDialog.onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getActivity().finish();
                            }
                        };

                        errorDialog.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG");
                    }
                });
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body can be read only once, so it is kept in responseData for logging and
            // parsing.
            String responseData = response.body().string();

            Utils.gonggaLog("FragmentItemList: deleteMultipleItemCallback: responseData = " + responseData);
            // An empty body is handled like a network failure and gets the same exit dialog.
            if (responseData!= null && responseData.length() > 0) {
                JsonElement element = new Gson().fromJson(responseData, JsonElement.class);

                // The reply is a JSON array holding the return code, the success count, the fail
                // count and the array of failed item ids, for example [1, 4, 1, ["42"]]. The
                // counts and ids are read only when the code is 1.
                int return_code = element.getAsJsonArray().get(0).getAsInt();
                Utils.gonggaLog("FragmentItemList: deleteMultipleItemCallback: return_code = " + return_code);
                if (return_code == 1) {
                    int delete_success_count = element.getAsJsonArray().get(1).getAsInt();
                    int delete_fail_count = element.getAsJsonArray().get(2).getAsInt();
                    JsonArray failed_item_id_array = element.getAsJsonArray().get(3).getAsJsonArray();

                    Utils.gonggaLog("FragmentItemList: deleteMultipleItemCallback: delete_success_count = " + delete_success_count);
                    Utils.gonggaLog("FragmentItemList: deleteMultipleItemCallback: delete_fail_count = " + delete_fail_count);

                    // keep only the items whose deletion failed selected
                    ArrayList<ItemBaseInfo> newSelectedItems = new ArrayList<>();
                    if (failed_item_id_array != null) {
                        // For each failed id, the first selected item with that itemId is kept,
                        // and ids not in the selection are skipped. With the example above, one
                        // item stays selected.
                        for (int idx = 0; idx < failed_item_id_array.size(); idx++) {
                            String failed_item_id = failed_item_id_array.get(idx).getAsString();
                            Utils.gonggaLog("FragmentItemList: deleteMultipleItemCallback: delete failed itemId = " + failed_item_id_array.get(idx).getAsString());

                            for(int idx2 = 0; idx2 < selectedItems.size(); idx2++) {
                                if(failed_item_id.equals(selectedItems.get(idx2).itemId)) {
                                    newSelectedItems.add(selectedItems.get(idx2));
                                    break;
                                }
                            }
                        }
                    }

                    // Fills the success message with both counts, 4 and 1 in the example.
                    final String message = String.format(GlobalApplication.getGlobalApplicationContext().getString(R.string.delete_multiple_item_success_explanation), delete_success_count, delete_fail_count);

                    // Posted to the main looper whether or not an activity is attached. It
                    // installs the remaining selection in this fragment and the list adapter,
                    // updates the counter, clears the cache and re-requests the shown month,
                    // clearing the list child's shouldScrollToBottom before that request.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            selectedItems = newSelectedItems;
                            fragmentViewList.mAdapter.selectedItems = selectedItems;
                            String countString = Integer.toString(selectedItems.size());
                            tv_selected_item_count.setText(countString);

                            MoneyBookActivity.itemFullInfoMap.clear();
                            c.setTime(MoneyBookActivity.currentDate);
                            MoneyBookActivity.queryDate = c.getTime();

                            Utils.gonggaLog("FragmentItemList : currentDate = " +
                                    MoneyBookActivity.currentDate.toString());
                            Utils.gonggaLog("FragmentItemList : queryDate = " +
                                    MoneyBookActivity.queryDate.toString());

                            String roomId = MoneyBookActivity.roomId;
                            String queryDate = GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate);
                            if (fragmentIndex == 0) {
                                fragmentViewList.shouldScrollToBottom = false;
                                GonggaRequestUtil.getItemListAndCount(roomId, queryDate, "1", fragmentViewList.getItemListAndCountCallback);
                            } else {
                                GonggaRequestUtil.getItemListAndCount(roomId, queryDate, "1", fragmentViewCalendar.getItemListAndCountCallback);
                            }
                        }
                    });

                    // The summary dialog is queued after the reload runnable; its confirm button
                    // only closes it.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final GonggaCommonDialog successDialog = new GonggaCommonDialog();

                                successDialog.dialogTitle = getResources().getString(R.string.delete_multiple_item_success);
                                successDialog.dialogMessage = message;
                                successDialog.cancelButtonEnabled = false;
                                successDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                                successDialog.onClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        successDialog.getDialog().cancel();
                                    }
                                };
                                successDialog.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG");
                            }
                        });
                    }
                } else {
                    // A return code other than 1 leaves the selection and the cache untouched and
                    // shows a dialog marked not cancelable with the code in its message; its
                    // confirm button only closes it.
                    final String message = String.format(GlobalApplication.getGlobalApplicationContext().getString(R.string.delete_multiple_item_error_explanation), return_code);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final GonggaCommonDialog errorDialog = new GonggaCommonDialog();

                                errorDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                                errorDialog.dialogMessage = message;
                                errorDialog.cancelButtonEnabled = false;
                                errorDialog.cancelable = false;

                                errorDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                                errorDialog.onClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        errorDialog.getDialog().cancel();
                                    }
                                };
                                errorDialog.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG");
                            }
                        });
                    }
                }
            } else {
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final GonggaCommonDialog errorDialog = new GonggaCommonDialog();

                            errorDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                            errorDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                            errorDialog.cancelButtonEnabled = false;
                            errorDialog.cancelable = false;
                            errorDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                            errorDialog.onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getActivity().finish();
                                }
                            };

                            errorDialog.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG");
                        }
                    });
                }
            }
        }
    };
}
