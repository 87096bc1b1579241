/*
 * Shows one month of money-book items in a RecyclerView inside a parent FragmentItemList, and
 * opens ItemWriteActivity to add, edit or move items. Loaded months are cached in the static
 * itemFullInfoMap shared through MoneyBookActivity, keyed by the year-month string of a date. When
 * the view's activity is created, the month of currentDate is read from that cache if present;
 * otherwise it is fetched over OkHttp, and getItemListAndCountCallback parses the reply into the
 * cache and calls showItemList on the UI thread. showItemList binds the adapter and refreshes the
 * parent's month label, period text, summary and arrow buttons. Results coming back from the
 * editor clear the cache and refetch.
 */
package com.seldatra.sharemoneybook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.ItemAdapter;
import com.seldatra.sharemoneybook.adapter.OnItemClick;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import static com.seldatra.sharemoneybook.MoneyBookActivity.currentDate;
import static com.seldatra.sharemoneybook.MoneyBookActivity.itemFullInfoMap;
import static com.seldatra.sharemoneybook.MoneyBookActivity.queryDate;
import static com.seldatra.sharemoneybook.MoneyBookActivity.roomId;
import static com.seldatra.sharemoneybook.util.GonggaJsonParserUtil.parseItemListandCountJson;
import static com.seldatra.sharemoneybook.util.Utils.gonggaLog;

public class FragmentViewList extends Fragment implements OnItemClick {

    /**
     * Inflated layout root, kept so the layout manager and showItemList can reach the RecyclerView
     * after onCreateView returns.
     */
    View rootView;
    RecyclerView mRecyclerView;     // 아이템 리스트 뷰 객체 선언
    /**
     * Parent fragment, set in onActivityCreated; showItemList and onMoveButtonClick write to and
     * read from its month label, period text and arrow buttons, so both need it non-null.
     */
    FragmentItemList fragmentItemList;
    RecyclerView.LayoutManager mLayoutManager;  // 리사이클러 뷰 레이아웃 매니저 객체 선언
    /**
     * Created once on the first showItemList and reused afterwards, so later loads swap its data
     * instead of replacing the adapter.
     */
    ItemAdapter mAdapter;

    Calendar c = Calendar.getInstance();
    Locale locale = Locale.getDefault();

    // 처음 목록을 불러왔을 때만 맨 아래로 스크롤함
    boolean shouldScrollToBottom = true;

    /**
     * Android re-creates fragments through this no-argument constructor, so any state has to come
     * from fields or shared statics, not constructor arguments.
     */
    public FragmentViewList() {
        // Required empty public constructor
    }

    /**
     * The lifecycle overrides here only log, apart from onCreateView and onActivityCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        gonggaLog("FragmentViewList : onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        gonggaLog("FragmentViewList : onCreateView()");
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_view_list, container, false);

        // RecyclerView 객체 생성 및 설정
        mRecyclerView = rootView.findViewById(R.id.recycler_view_item_list);
        // Adapter updates never resize the RecyclerView itself, so it can skip re-measuring its
        // parent on every notifyDataSetChanged.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext()){
            // Runs after every layout pass, so the adapter's isAllItemShown flag tracks the latest
            // data. getChildCount counts only the laid-out (visible) rows. For example, 6 visible
            // of 6 items sets it true; 6 visible of 20 sets it false. The cast relies on the
            // ItemAdapter that showItemList installs.
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);

                // 화면에 보이는 항목 개수와 RecyclerView의 전체 항목 개수 비교를 위해 둘 다 받아옴.
                int childCount = getChildCount();
                int itemCount = getItemCount();

                gonggaLog("FragmentViewList : onLayoutCompleted() : childCount = "+childCount+", itemCount = "+itemCount);

                // 화면에 보이는 항목 개수와 RecyclerView의 전체 항목 개수가 같으면 모두 보이는 것으로 판단함.
                if(childCount == itemCount){
                    // 모든 항목이 표시되는지를 isAllItemShown 변수에 저장함.
                    ((ItemAdapter)mRecyclerView.getAdapter()).isAllItemShown = true;
                    ItemAdapter.ItemExtraViewHolder itemExtraViewHolder = ((ItemAdapter)mRecyclerView.getAdapter()).itemExtraViewHolder;
                }
                // 모든 항목이 표시되지 않을 때
                else {
                    ((ItemAdapter)mRecyclerView.getAdapter()).isAllItemShown = false;
                    ItemAdapter.ItemExtraViewHolder itemExtraViewHolder = ((ItemAdapter)mRecyclerView.getAdapter()).itemExtraViewHolder;
                }
            }
        }; // 레이아웃 매니저 객체 생성

        mRecyclerView.setLayoutManager(mLayoutManager); // 리사이클러 뷰에 레이아웃 매니저 설정.

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        gonggaLog("FragmentViewList : onAttach()");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gonggaLog("FragmentViewList : onViewCreated()");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gonggaLog("FragmentViewList : onActivityCreated()");

        // Only when there is a parent FragmentItemList does anything load; without one the list
        // stays empty, because showItemList writes into the parent's views.
        fragmentItemList = (FragmentItemList) getParentFragment();
        if(fragmentItemList != null){
            gonggaLog("FragmentViewList : onActivityCreated: fragmentItemList != null");

            // queryDate is shared static state: the callback keys the parsed reply by it, so it
            // has to hold the month being requested before the request is sent.
            queryDate = currentDate;
            if(itemFullInfoMap == null){
                gonggaLog("FragmentViewList: onActivityCreated: MoneyBookActivity.itemFullInfoMap == null -> init again.");
                itemFullInfoMap = new ConcurrentHashMap<>();
            }
            // The cache key is the year-month string, so every day of a month maps to the same
            // entry. A hit renders at once without scrolling; a miss fetches, and the callback
            // decides about scrolling.
            if(!itemFullInfoMap.containsKey(GonggaDateUtil.dfYearMonth.format(queryDate))) {
                gonggaLog("FragmentViewList: onActivityCreated: can't find = [" + GonggaDateUtil.dfYearMonth.format(queryDate) + "]");
                GonggaRequestUtil.getItemListAndCount(roomId,
                        GonggaDateUtil.dfYearMonthDay.format(queryDate),
                        "1", getItemListAndCountCallback);
            } else {
                gonggaLog("FragmentViewList: onActivityCreated: found = [" + GonggaDateUtil.dfYearMonth.format(queryDate) + "]");
                showItemList(false);
            }
        } else {
            gonggaLog("FragmentViewList : onActivityCreated: fragmentItemList == null");
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        gonggaLog("FragmentViewList : onDestroyView()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        gonggaLog("FragmentViewList : onDetach()");
    }

    /**
     * OkHttp calls both methods on a background thread, so every view or dialog change is posted
     * with runOnUiThread. When getActivity() is null the fragment is detached and nothing is
     * shown.
     */
    public Callback getItemListAndCountCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // The dialog can't be dismissed and has no cancel button, so the only way out is the
            // button that finishes the activity.
            gonggaLog("FragmentViewList : ERROR Message = " + e.getMessage());
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GonggaCommonDialog dialog = new GonggaCommonDialog();
                        dialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                        dialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);

                        dialog.cancelButtonEnabled = false;
                        dialog.cancelable = false;
                        dialog.btnConfirmText = getResources().getString(R.string.text_for_exit); //종료하기
                        // 확인 버튼 클릭시 설정
                        dialog.onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().finish();
                            }
                        };
                        dialog.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG");
                    }
                });
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body can be read only once, so it is kept in a final local for the parse and for
            // the error check inside the runnable.
            final String responseData = response.body().string();
            // The parse runs before the detached check, so the cache is updated even if no
            // activity is left to show it; a null result marks a failed load and drives the error
            // branch below.
            itemFullInfoMap = parseItemListandCountJson(responseData,queryDate,itemFullInfoMap);
            gonggaLog("FragmentViewList: getItemListAndCountCallback: itemFullInfoMap = "+itemFullInfoMap);

            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(itemFullInfoMap != null){
                            // The field is cleared after the first successful load, so refetches
                            // triggered by edits redraw the list without jumping to the bottom
                            // again.
                            showItemList(shouldScrollToBottom);
                            shouldScrollToBottom = false;
                        }
                        else {
                            //토큰이 만료된 경우
                            if("\"-2\"".equals(responseData)){
                                gonggaLog("FragmentViewList: getItemListAndCountCallback: maybe the accessToken is expired.");

                                GonggaCommonDialog dialog = new GonggaCommonDialog();
                                dialog.dialogTitle = getResources().getString(R.string.item_data_get_error_title);
                                dialog.dialogMessage = getResources().getString(R.string.access_token_expired_error);
                                dialog.cancelButtonEnabled = false;
                                dialog.cancelable = false;
                                dialog.btnConfirmText = getResources().getString(R.string.text_for_exit); //종료하기
                                // 확인 버튼 클릭시 설정
                                dialog.onClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // finishAffinity closes every activity in this task, not
                                        // just the current one as in the other error paths.
                                        getActivity().finishAffinity();
                                    }
                                };
                                dialog.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG");
                            }
                            else {
                                GonggaCommonDialog dialog = new GonggaCommonDialog();
                                dialog.dialogTitle = getResources().getString(R.string.item_data_get_error_title);
                                dialog.dialogMessage = getResources().getString(R.string.item_data_get_error);
                                dialog.cancelButtonEnabled = false;
                                dialog.cancelable = false;
                                dialog.btnConfirmText = getResources().getString(R.string.text_for_confirm); //확인
                                // 확인 버튼 클릭시 설정
                                dialog.onClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getActivity().finish();
                                    }
                                };
                                dialog.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG");
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Either discards stale data and refetches, or renders the currentDate month from the cache.
     * The parameter shadows the field of the same name, so the delayed scroll uses the value
     * passed in.
     */
    public void showItemList(boolean shouldScrollToBottom){
        gonggaLog("FragmentViewList : showItemList(): shouldScrollToBottom = "+shouldScrollToBottom);
        gonggaLog("FragmentViewList : showItemList(): GlobalApplication.roomOwnerBaseDay = "+GlobalApplication.roomOwnerBaseDay);
        gonggaLog("FragmentViewList : showItemList(): GlobalApplication.usedRoomOwnerBaseDay = "+GlobalApplication.usedRoomOwnerBaseDay);
        gonggaLog("FragmentViewList : showItemList(): GlobalApplication.roomOwnerDecimalPoint = "+GlobalApplication.roomOwnerDecimalPoint);

        // When the two base-day values differ, every cached month is dropped and a refetch is
        // made; its callback calls back into this method. This method never updates
        // usedRoomOwnerBaseDay itself, so whether the next call renders depends on that value
        // matching by then.
        if(GlobalApplication.roomOwnerBaseDay != GlobalApplication.usedRoomOwnerBaseDay){
            //최신 데이터 가져오기
            gonggaLog("FragmentViewList : showItemList(): roomOwnerBaseDay changed -> clear old data & reload data.");

            itemFullInfoMap.clear();
            GonggaRequestUtil.getItemListAndCount(roomId, GonggaDateUtil.dfYearMonthDay.format(queryDate),
                    "1", getItemListAndCountCallback);
        } else {
            // The lookup key comes from currentDate, not queryDate; the two are equal after
            // onActivityCreated and onActivityResult set one to the other.
            if(itemFullInfoMap != null && currentDate != null) {
                gonggaLog("FragmentViewList : showItemList(): roomOwnerBaseDay not changed -> use old data.");

                // Reusing the attached adapter keeps the RecyclerView's state and only swaps in
                // the new month data.
                mAdapter = (ItemAdapter) mRecyclerView.getAdapter();

                if (mAdapter != null) {
                    gonggaLog("FragmentViewList : showItemList() mAdapter != null");
                    mAdapter.setItemMonthInfo(itemFullInfoMap.get(GonggaDateUtil.dfYearMonth.format(currentDate)));
                    mAdapter.notifyDataSetChanged();
                }
                else{
                    gonggaLog("FragmentViewList : showItemList() mAdapter == null");
                    gonggaLog("FragmentViewList : showItemList(): GonggaDateUtil.dfYearMonth.format(currentDate) = "+GonggaDateUtil.dfYearMonth.format(currentDate));

                    mAdapter = new ItemAdapter(itemFullInfoMap.get(GonggaDateUtil.dfYearMonth.format(currentDate)), this);
                    mRecyclerView.setAdapter(mAdapter);
                }

                // The label must be set before the next step, because the query period, and later
                // onMoveButtonClick, are computed from this text with "-01" appended.
                fragmentItemList.tv_month_year.setText(GonggaDateUtil.dfYearMonth.format(currentDate));

                //기간표시
                String[] queryPeriod = GonggaDateUtil.getMonthDayQueryPeriod(fragmentItemList.tv_month_year.getText().toString()+"-01");
                // The period is shown as "(start~end)" from the first two entries the date utility
                // returns.
                String TempText = "("+queryPeriod[0]+"~"+queryPeriod[1]+")" ;
                fragmentItemList.tvQueryPeriod.setText(TempText);

                // Runs after the label and period are updated, so the summary matches the month
                // just bound.
                fragmentItemList.calculateMonthSummary();

                gonggaLog("FragmentViewList : showItemList() : mAdapter.getItemCount() = "+mAdapter.getItemCount());
                // The no-argument Handler posts to the current thread's looper, here the UI
                // thread, so the scroll runs 200 ms after the adapter update.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gonggaLog("FragmentViewList : showItemList() : run() : mAdapter.getItemCount() = "+mAdapter.getItemCount());
                        if(shouldScrollToBottom) {
                            // Scrolls to the last index; with 15 rows that is position 14.
                            mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                        }
                    }
                }, 200);

                // When the adapter reports exactly one row, both arrow buttons are hidden; with
                // two or more they are shown. INVISIBLE keeps their space in the layout.
                if (mAdapter.getItemCount() == 1) {
                    fragmentItemList.btn_up_arrows.setVisibility(View.INVISIBLE);
                    fragmentItemList.btn_down_arrows.setVisibility(View.INVISIBLE);
                } else {
                    fragmentItemList.btn_up_arrows.setVisibility(View.VISIBLE);
                    fragmentItemList.btn_down_arrows.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Opens the editor in mode 1 with request code 1, passing every field of the tapped item as a
     * string extra, so the editor can fill its form without another lookup.
     */
    @Override
    public void onContentClick(ItemBaseInfo itemBaseInfo) {
        gonggaLog("FragmentViewList : onContentClick()");
        gonggaLog("date = "+itemBaseInfo.date);
        gonggaLog("itemOrder = "+itemBaseInfo.itemOrder);
        gonggaLog("isIncome = "+itemBaseInfo.isIncome);
        gonggaLog("price = "+itemBaseInfo.price);
        gonggaLog("item(name) = "+itemBaseInfo.item);
        gonggaLog("majorImgId = "+itemBaseInfo.majorImgId);
        gonggaLog("majorId = "+itemBaseInfo.majorId);
        gonggaLog("majorString = "+itemBaseInfo.majorString);
        gonggaLog("subString = "+itemBaseInfo.subString);
        gonggaLog("categoryId = "+itemBaseInfo.categoryId);
        gonggaLog("comment = "+itemBaseInfo.comment);
        gonggaLog("paymentMethod = "+itemBaseInfo.paymentMethod);
        gonggaLog("paymentInstallment = "+itemBaseInfo.paymentInstallment);
        gonggaLog("paymentId = "+itemBaseInfo.paymentId);
        gonggaLog("paymentOrder = "+itemBaseInfo.paymentOrder);
        gonggaLog("writer = "+itemBaseInfo.writer);
        gonggaLog("modifier = "+itemBaseInfo.modifier);
        gonggaLog("writeDate = "+itemBaseInfo.writeDate);
        gonggaLog("modifiedDate = "+itemBaseInfo.modifiedDate);
        gonggaLog("itemId = "+itemBaseInfo.itemId);
        gonggaLog("sourceId = "+itemBaseInfo.sourceId);
        gonggaLog("sourceId2 = "+itemBaseInfo.sourceId2);
        gonggaLog("repeatId = "+itemBaseInfo.repeatId);
        gonggaLog("repeatOrder = "+itemBaseInfo.repeatOrder);
        gonggaLog("repeatCount = "+itemBaseInfo.repeatCount);
        gonggaLog("isActive = "+itemBaseInfo.isActive);
        gonggaLog("img = "+itemBaseInfo.img);

        Intent intent = new Intent(getContext(),ItemWriteActivity.class);
        Bundle bundle = new Bundle();

        // The extra keys below are the contract with ItemWriteActivity; renaming one here without
        // changing the reader drops that field silently.
        bundle.putInt("ITEM_WRITE_MODE",1);

        bundle.putString("DATE",itemBaseInfo.date);
        bundle.putString("ITEM_ORDER",itemBaseInfo.itemOrder);
        bundle.putString("IS_INCOME",itemBaseInfo.isIncome);
        bundle.putString("PRICE",itemBaseInfo.price);
        bundle.putString("ITEM_NAME",itemBaseInfo.item);
        bundle.putString("MAJOR_IMG_ID",itemBaseInfo.majorImgId);
        bundle.putString("MAJOR_ID",itemBaseInfo.majorId);
        bundle.putString("MAJOR_STRING",itemBaseInfo.majorString);
        bundle.putString("SUB_STRING",itemBaseInfo.subString);
        bundle.putString("CATEGORY_ID",itemBaseInfo.categoryId);
        bundle.putString("COMMENT",itemBaseInfo.comment);
        bundle.putString("PAYMENT_METHOD",itemBaseInfo.paymentMethod);
        bundle.putString("PAYMENT_INSTALLMENT",itemBaseInfo.paymentInstallment);
        bundle.putString("PAYMENT_ID",itemBaseInfo.paymentId);
        bundle.putString("PAYMENT_ORDER",itemBaseInfo.paymentOrder);
        bundle.putString("WRITER",itemBaseInfo.writer);
        bundle.putString("MODIFIER",itemBaseInfo.modifier);
        bundle.putString("WRITE_DATE",itemBaseInfo.writeDate);
        bundle.putString("MODIFIED_DATE",itemBaseInfo.modifiedDate);
        bundle.putString("ITEM_ID",itemBaseInfo.itemId);
        bundle.putString("SOURCE_ID",itemBaseInfo.sourceId);
        bundle.putString("SOURCE_ID2",itemBaseInfo.sourceId2);
        bundle.putString("REPEAT_ID",itemBaseInfo.repeatId);
        bundle.putString("REPEAT_ORDER",itemBaseInfo.repeatOrder);
        bundle.putString("REPEAT_COUNT",itemBaseInfo.repeatCount);
        bundle.putString("IS_ACTIVE",itemBaseInfo.isActive);
        bundle.putString("ITEM_IMAGE", itemBaseInfo.img);

        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the editor in mode 0 with only the header's date, under request code 2.
     */
    @Override
    public void onHeaderWriteClick(String date) {
        gonggaLog("FragmentViewList : onHeaderWriteClick() : date = "+date);
        Intent intent = new Intent(getContext(),ItemWriteActivity.class);
        Bundle bundle = new Bundle();

        bundle.putInt("ITEM_WRITE_MODE",0);
        bundle.putString("DATE",date);

        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
    }

    /**
     * Opens the editor in mode 2 with ENABLE_MOVE set, under request code 2, passing the first
     * date of the period derived from the displayed month label.
     */
    @Override
    public void onMoveButtonClick() {
        gonggaLog("FragmentViewList : onMoveButtonClick()");

        Intent intent = new Intent(getContext(),ItemWriteActivity.class);
        Bundle bundle = new Bundle();

        bundle.putInt("ITEM_WRITE_MODE",2);
        // Index 0 of the returned period is its start date; this depends on tv_month_year already
        // holding the month that showItemList set.
        String startDateString = GonggaDateUtil.getYearMonthDayQueryPeriod(fragmentItemList.tv_month_year.getText().toString()+"-01")[0];
        gonggaLog("FragmentViewList : onMoveButtonClick(): startDateString = "+startDateString);

        bundle.putString("DATE",startDateString);
        bundle.putBoolean("ENABLE_MOVE",true);

        intent.putExtras(bundle);
        startActivityForResult(intent, 2);

    }

    /**
     * Of the request codes accepted below, only 1 and 2 are started from this fragment. The room
     * id is read from GlobalApplication here, not from the static roomId used in the first load.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        gonggaLog("FragmentViewList: onActivityResult: requestCode = "+requestCode);
        gonggaLog("FragmentViewList: onActivityResult: resultCode = "+resultCode);

        // Request codes 1 to 4 share one path. Result codes 1 (a new item from a day header), 2, 3
        // and 10 all clear the whole cache, reset queryDate to currentDate and refetch. Any other
        // result leaves the list unchanged.
        if(requestCode == 1 || requestCode == 2
                || requestCode == 3 || requestCode == 4) {
            if(resultCode == 1 || resultCode == 2){
                // Clearing the whole cache, not just the current month, makes every other month
                // refetch when it is shown next.
                itemFullInfoMap.clear();
                queryDate = currentDate;
                GonggaRequestUtil.getItemListAndCount(GlobalApplication.getRoomId(),
                        GonggaDateUtil.dfYearMonthDay.format(queryDate),
                        "1", getItemListAndCountCallback);
            }
            else if(resultCode == 3){
                itemFullInfoMap.clear();
                queryDate = currentDate;
                GonggaRequestUtil.getItemListAndCount(GlobalApplication.getRoomId(),
                        GonggaDateUtil.dfYearMonthDay.format(queryDate),
                        "1", getItemListAndCountCallback);
            }
            else if(resultCode == 10){
                itemFullInfoMap.clear();
                queryDate = currentDate;
                GonggaRequestUtil.getItemListAndCount(GlobalApplication.getRoomId(),
                        GonggaDateUtil.dfYearMonthDay.format(queryDate),
                        "1", getItemListAndCountCallback);
            }
        }
    }
}
