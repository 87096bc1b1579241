/*
 * Fragment that shows income or expense categories in a RecyclerView and hands the chosen one to
 * the item write fragment. Category data lives in the static GlobalApplication.categoryFullInfo
 * cache. onCreateView builds the adapter from that cache directly when both base lists are filled.
 * Otherwise it asks the server, and the callback parses the reply into the cache and builds the
 * adapter on the UI thread. The radio buttons rebuild the adapter for the other side, and the
 * adapter reports a tap through onClick, which passes the data to FragmentItemWrite and goes back
 * to it. setArguments has to run before the view is made, because it sets the side and the
 * category to preselect.
 */
package com.seldatra.sharemoneybook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.CategoryAdapter;
import com.seldatra.sharemoneybook.adapter.ExpandableCategoryAdapter;
import com.seldatra.sharemoneybook.adapter.OnCategoryClick;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.data.Category.CategoryConstants;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 지출/수입 항목 카테고리 정보 Fragment 클래스
 */
public class FragmentCategory extends Fragment implements OnCategoryClick{
    View v;
    RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    CategoryAdapter mAdapter;
    ExpandableCategoryAdapter expandableCategoryAdapter;
    RadioButton rbIncome;
    RadioButton rbExpense;
    /**
     * Which side is shown. It is set from the arguments, then changed by the radio buttons.
     */
    boolean isIncome = false;
    /**
     * Category marked as selected when the adapter is first built. When none is passed, the
     * unclassified id of the chosen side is used.
     */
    private String categoryId;

    /**
     * setArguments 메소드 오버라이드
     * Fragment 전환 시 category, isIncome 정보를 전달
     * @param args : category id : 부분소분류 카테고리 id, isIncome: 수입/지출
     */
    @Override
    public void setArguments(Bundle args){
        super.setArguments(args);
        // args must not be null and must hold a Boolean under ISINCOME, because the cast unboxes
        // it. CATEGORYID may be missing. Example: ISINCOME true with no CATEGORYID gives the
        // income unclassified id.
        categoryId = (String) args.get("CATEGORYID");
        isIncome = (boolean)args.get("ISINCOME");
        if(categoryId == null){
            if(isIncome){
                categoryId = CategoryConstants.CATEGORYID_INCOME_UNCLASSIFIED;
            }else {
                categoryId = CategoryConstants.CATEGORYID_EXPENSE_UNCLASSIFIED;
            }
        }

    }

    /**
     * OK Http 콜백을 이용한 RESPONSE 처리를 수행하는 콜백 클래스
     *
     * 1. RESPONSE BODY 처리 : FullCategoryInfo 구성
     * 2. Recyclerview Adapter 를 생성하고 레이아웃을 갱신한다.
     *
     */
    private Callback getItemCategoryCallback = new Callback() {
        // Runs on an OkHttp worker thread, so UI work is posted to the activity. A null activity
        // means the fragment is no longer attached, and the error is dropped.
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("FragmentCategory : ERROR Message = " + e.getMessage());
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    // The dialog cannot be cancelled or dismissed, so the only way out is the
                    // confirm button, which closes the whole activity.
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    };
                    gonggaCommonDialog.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body can only be read once. The parse result replaces the shared cache before
            // the attachment check, so a reply that arrives after the fragment is gone still fills
            // the cache for the next opening.
            String responseBody = response.body().string();
            Utils.gonggaLog("FragmentCategory : onResponse()");
            GlobalApplication.categoryFullInfo = GonggaJsonParserUtil.parseCategoryJson(responseBody);
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reads isIncome and categoryId at the time this runs, not at the time the
                    // request was sent.
                    expandableCategoryAdapter = new ExpandableCategoryAdapter(GlobalApplication.categoryFullInfo,isIncome, categoryId, FragmentCategory.this);
                    mRecyclerView.setAdapter(expandableCategoryAdapter);
                }
            });
        }
    };

    /**
     * Empty public constructor, which the fragment framework needs to recreate the fragment.
     */
    public FragmentCategory() {

    }
    /**
     * 레이아웃 생성 및 초기화 수행
     *
     * - Recyclerview 초기화 및 레이아웃 설정
     * - HTTP 통신: GonggaRequestUtil : getCategory() 호출
     * - 수입/지출 RadioButton 에 Listener 할당하여 Adapter Recreate & Data Set
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_category, container, false);

        mRecyclerView = v.findViewById(R.id.recyclerview);
        // Tells RecyclerView that changes to its items do not alter its own size.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Three cases: with no cache, send a request; with a cache whose expense or income list is
        // empty, request again; with both lists filled, build the adapter at once with no network
        // call. Until a reply arrives the list has no adapter and shows nothing.
        if(GlobalApplication.categoryFullInfo == null){
            Utils.gonggaLog("FragmentCategory : onCreateView() : GlobalApplication.categoryFullInfo == null");
            GonggaRequestUtil.getCategory(GlobalApplication.getRoomId(), getItemCategoryCallback);
        }else{
            Utils.gonggaLog("FragmentCategory : onCreateView() : GlobalApplication.categoryFullInfo != null");
            if(GlobalApplication.categoryFullInfo.categoryBaseInfoExpense.size() == 0
                    || GlobalApplication.categoryFullInfo.categoryBaseInfoIncome.size() == 0){
                Utils.gonggaLog("FragmentCategory : onCreateView() : categoryBaseInfoExpense or categoryBaseInfoIncome size == 0 -> request");
                GonggaRequestUtil.getCategory(GlobalApplication.getRoomId(), getItemCategoryCallback);
            }else{
                Utils.gonggaLog("FragmentCategory : onCreateView() : GlobalApplication.categoryFullInfo != null -> skip server request");
                expandableCategoryAdapter = new ExpandableCategoryAdapter(GlobalApplication.categoryFullInfo,isIncome, categoryId, this);
                mRecyclerView.setAdapter(expandableCategoryAdapter);
            }
        }

        rbIncome = v.findViewById(R.id.rb_income);
        rbExpense = v.findViewById(R.id.rb_expense);

        // Matches the radio state to the side from the arguments. setChecked does not trigger the
        // click listeners set below, so no adapter is rebuilt here.
        if(isIncome){
            rbIncome.setChecked(true);

        }else{
            rbExpense.setChecked(true);
        }

        // Switching side drops the preselected category from the arguments and marks that side's
        // unclassified id instead. The adapter is rebuilt from the same cache.
        rbIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isIncome = true;
                expandableCategoryAdapter = new ExpandableCategoryAdapter(GlobalApplication.categoryFullInfo,isIncome, CategoryConstants.CATEGORYID_INCOME_UNCLASSIFIED, FragmentCategory.this);
                mRecyclerView.setAdapter(expandableCategoryAdapter);
            }
        });

        rbExpense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isIncome = false;
                expandableCategoryAdapter = new ExpandableCategoryAdapter(GlobalApplication.categoryFullInfo,isIncome, CategoryConstants.CATEGORYID_EXPENSE_UNCLASSIFIED, FragmentCategory.this);
                mRecyclerView.setAdapter(expandableCategoryAdapter);
            }
        });


        return v;
    }

    /**
     * : 인터페이스 콜백 구현 메소드
     * 1. 선택한 카테고리 정보를 ItemWrite 화면 ItemWrapperData 에 반영
     * 2. ItemWrite 화면으로 Fragment 처리
     *
     * @param isIncome : 수입 여부
     * @param majorId : 대분류 카테고리 id
     * @param majorString : 대분류 명
     * @param subString : 소분류 명
     * @param categoryId : 부분소분류 카테고리 id
     * @param majorImgString : 대분류 이미지 string
     */
    @Override
    public void onClick(boolean isIncome, String majorId, String majorString, String subString, String categoryId, String majorImgString) {
        Utils.gonggaLog("FragmentCategory : onClick() : isIncome = " + isIncome
                + ", majorId = " + majorId + ", majorString = " + majorString
                + ", subString = " + subString + ", categoryId = " + categoryId);
        Utils.gonggaLog("FragmentCategory : onClick() : majorImgId = " + majorImgString);

        // The write fragment is looked up by tag in the same fragment manager and must exist
        // there. Otherwise the lookup gives null and the setCategoryData call fails.
        FragmentItemWrite fragmentItemWrite = (FragmentItemWrite) getFragmentManager().findFragmentByTag("ITEM_WRITE_FRAGMENT");

        fragmentItemWrite.setCategoryData(isIncome,
                                         majorId,
                                         majorString,
                                         subString,
                                         categoryId,
                                         true,
                                         majorImgString);

        // Going back leaves this screen, so the write fragment, now holding the picked category,
        // is shown again.
        getActivity().onBackPressed();
    }
}
