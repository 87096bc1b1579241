/*
 * Feeds a RecyclerView with one month of ledger entries grouped by day: each day gets a header row
 * with its date and daily totals, then one content row per entry, and the list ends with an empty
 * extra row. calculateItemTypeArrayList flattens the month data into parallel lists of row types
 * and source indexes. getItemViewType, getItemCount and onBindViewHolder then read those lists by
 * adapter position, so the lists must be rebuilt whenever itemMonthInfo is replaced. When the
 * month has no entries, a single placeholder row is shown instead, with or without a move button
 * depending on showMoveExplanation. Clicks go out through OnItemClick, and in multiple selection
 * mode the checkboxes edit the caller's selectedItems list and report through OnItemCheckboxClick.
 */
package com.seldatra.sharemoneybook.adapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.manager.NetworkManager;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemMonthInfo;
import com.seldatra.sharemoneybook.util.GonggaCurrencyUtil;
import com.seldatra.sharemoneybook.util.GonggaCustomCategoryImageUtil;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;
import com.seldatra.sharemoneybook.util.LoginUtils;
import com.seldatra.sharemoneybook.util.RoundedTransformation;
import com.seldatra.sharemoneybook.util.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; the two empty-data types are used only when the month has no entries.
     */
    private final int ITEM_TYPE_NORMAL = 0;
    private final int ITEM_TYPE_HEADER = 1;
    private final int ITEM_TYPE_EXTRA = 2;
    private final int ITEM_TYPE_EMPTY_DATA_WITH_MOVE_EXPLANATION = 3;
    private final int ITEM_TYPE_EMPTY_DATA = 4;

    public ItemExtraViewHolder itemExtraViewHolder;

    /**
     * Read on every getItemViewType call, but it only matters while itemBaseInfoArray is empty.
     */
    public boolean showMoveExplanation = true; // 빈 데이터 화면에서 이동 설명문 표시 여부

    /**
     * Only sets checkbox visibility during binding, so rows already on screen change only after
     * they are rebound.
     */
    public boolean isMultipleSelectionMode = false; // 다중 선택 flag
    public boolean isAllItemShown = false;

    /**
     * Must not be null: getItemCount, getItemViewType and calculateItemTypeArrayList all read its
     * two arrays directly.
     */
    private ItemMonthInfo itemMonthInfo;

    // 다중 선택 모드에서 선택된 항목들
    public ArrayList<ItemBaseInfo> selectedItems;
    /**
     * Optional callback fired after every checkbox toggle, once selectedItems has been updated;
     * selectedItems itself may be null, in which case toggles change no list but still fire this
     * callback.
     */
    public OnItemCheckboxClick onItemCheckboxClick;

    private OnItemClick onItemClick;

    /**
     * Builds the position tables at once, so itemMonthInfo must be non-null and every day's count
     * must be an integer string.
     */
    public ItemAdapter(ItemMonthInfo itemMonthInfo, OnItemClick onItemClick) {
        this.itemMonthInfo = itemMonthInfo;
        this.onItemClick = onItemClick;
        calculateItemTypeArrayList();
    }

    /**
     * Rebuilds the position tables for the new data but does not notify observers, so the caller
     * has to trigger a refresh for the list to redraw.
     */
    public void setItemMonthInfo(ItemMonthInfo itemMonthInfo) {
        this.itemMonthInfo = itemMonthInfo;
        calculateItemTypeArrayList();
    }


    // RecyclerView로 항목(ItemView)를 구성할 때, 아이템의 타입 기준으로 UI를 구성하고 싶을 때, 이 함수를 override해서 아이템의 타입을 결정합니다.
    // Return 0 (ItemContentViewHolder --> 일반적인 아이템 unit)
    // Return 1 (ItemHeaderViewHolder --> 날짜 표시)
    @Override
    public int getItemViewType(int position) {
        // 데이터가 없을 때는 빈 데이터 화면 표시
        if (itemMonthInfo.itemBaseInfoArray.size() == 0) {
            // With no entries every position maps to the same placeholder type, matching the
            // single row that getItemCount reports in that case.
            if (showMoveExplanation) {
                return ITEM_TYPE_EMPTY_DATA_WITH_MOVE_EXPLANATION; // 이동 설명이 달린 부분 활성화
            } else {
                return ITEM_TYPE_EMPTY_DATA; // 기본 데이타 없음이 표시된 부분 활성화
            }
        }

        // Non-empty case reads the table built by calculateItemTypeArrayList, so it is only valid
        // for positions inside that table.
        return itemTypeArrayList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type that is not header, normal, extra or the move-explanation type falls through to
        // the plain empty-data layout.
        if (viewType == ITEM_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_row, parent, false);
            return new ItemHeaderViewHolder(view);
        } else if (viewType == ITEM_TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_row, parent, false);
            return new ItemContentViewHolder(view);
        } else if (viewType == ITEM_TYPE_EXTRA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_extra_row, parent, false);
            return new ItemExtraViewHolder(view);
        } else if (viewType == ITEM_TYPE_EMPTY_DATA_WITH_MOVE_EXPLANATION) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_empty_data_with_move_explanation, parent, false);
            return new EmptyDataWithMoveExplanationViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_empty_data, parent, false);
            return new EmptyDataViewHolder(view);
        }
    }

    /* RecyclerView는 데이터셋의 특정 위치에 있는 내용을 표시해야 될 때마다 이 함수를 호출함.
     * 인자 position 은 해당 아이템이 어디에 위치하게 되는지를 알려주는 역활을 한다.*/
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // index means different things per type: a day index into itemCountInfoArray for headers
        // and an entry index into itemBaseInfoArray for content rows. For the empty-data row,
        // position 0 still resolves because the table always ends with the extra entry.
        int viewType = getItemViewType(position);
        int index = itemIndexArrayList.get(position);

        Utils.gonggaLog("ItemAdapter : onBindViewHolder() index = " + index + ", position = " + position);

        if (viewType == ITEM_TYPE_HEADER) {
            // Header 날짜 표시
            final String date = itemMonthInfo.itemCountInfoArray.get(index).date;

            try {
                // The stored day string is parsed and reformatted for display, and the write click
                // passes that same formatted text rather than the raw day string. If parsing
                // fails, the date text and click listener are left as they were.
                final Date fullDate = GonggaDateUtil.dfYearMonthDay.parse(date);
                ((ItemHeaderViewHolder) holder).header_date.setText(GonggaDateUtil.dfHeaderDate.format(fullDate));

                ((ItemHeaderViewHolder) holder).header_write.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onHeaderWriteClick(GonggaDateUtil.dfHeaderDate.format(fullDate));
                    }
                });
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // 일별 수입, 지출 계산해서 텍스트로 표시
            try {
                // A day's content rows sit directly after its header, so this header's entries are
                // at positions position+1 through position+dailyCount, resolved to entry indexes
                // through itemIndexArrayList.
                int dailyCount = Integer.parseInt(itemMonthInfo.itemCountInfoArray.get(index).count);
                Utils.gonggaLog("dailyCount = " + dailyCount);

                // For example, a day with active expenses of "1000" and "500" and an inactive one
                // of "200" gives expense 1500, shown as "-" plus the formatted 1500, while income
                // stays 0. Entries whose isIncome is neither "0" nor "1" count toward neither
                // total.
                double income = 0;
                double expense = 0;
                for (int i = 0; i < dailyCount; i++) {
                    ItemBaseInfo itemBaseInfo = itemMonthInfo.itemBaseInfoArray.get(itemIndexArrayList.get(position + 1 + i));

                    if ("0".equals(itemBaseInfo.isIncome)) { // isIncome 0 --> 지출
                        if ("1".equals(itemBaseInfo.isActive)) { // 정상
                            expense += Double.parseDouble(itemBaseInfo.price);
                        }
                    } else if ("1".equals(itemBaseInfo.isIncome)) { // isIncome 1 --> 수입
                        if ("1".equals(itemBaseInfo.isActive)) { // active 가 1일 때만 수입으로 합산
                            income += Double.parseDouble(itemBaseInfo.price);
                        }
                    }
                }

                // A zero total clears the text instead of showing zero, which also wipes a value a
                // recycled holder was still showing.
                if (income > 0) {
                    ((ItemHeaderViewHolder) holder).daily_income.setText("+" + GonggaCurrencyUtil.getGonggaCurrencyFormat(Double.toString(income)));
                } else {
                    ((ItemHeaderViewHolder) holder).daily_income.setText("");
                }

                if (expense > 0) {
                    ((ItemHeaderViewHolder) holder).daily_expense.setText("-" + GonggaCurrencyUtil.getGonggaCurrencyFormat(Double.toString(expense)));
                } else {
                    ((ItemHeaderViewHolder) holder).daily_expense.setText("");
                }
            } catch (Exception e) {
                // Any failure, such as an unparsable count or price, stops the totals and leaves
                // the income and expense texts unchanged.
                e.printStackTrace();
            }
        } else if (viewType == ITEM_TYPE_NORMAL) {
            // 상세 아이템 데이터 표시 task
            final String majorCateString = itemMonthInfo.itemBaseInfoArray.get(index).majorString;
            final String subCateString = itemMonthInfo.itemBaseInfoArray.get(index).subString;

            // Item 제목(컨텐츠 종류) 표시
            ((ItemContentViewHolder) holder).item_name.setText(itemMonthInfo.itemBaseInfoArray.get(index).item);

            // 항목 표시
            ((ItemContentViewHolder) holder).item_category.setText("(" + majorCateString + ">" + subCateString + ")");
            // Both ids are stored as strings and must parse as integers, or NumberFormatException
            // escapes the bind. The icon for expense and income rows is chosen from majorImgId.
            int majorId = Integer.parseInt(itemMonthInfo.itemBaseInfoArray.get(index).majorId);
            int majorImgId = Integer.parseInt(itemMonthInfo.itemBaseInfoArray.get(index).majorImgId);

            // isIncome "0" is an expense, "1" is income, and any other value is shown as a
            // transfer. These show a prefix of "-", "+" or none, and an inactive entry uses the
            // lighter shade of the same color.
            if ("0".equals(itemMonthInfo.itemBaseInfoArray.get(index).isIncome)) { // Expense
                String price = "-" + GonggaCurrencyUtil.getGonggaCurrencyFormat(itemMonthInfo.itemBaseInfoArray.get(index).price);
                ((ItemContentViewHolder) holder).item_price.setText(price);
                if ("1".equals(itemMonthInfo.itemBaseInfoArray.get(index).isActive)) { // active 1
                    ((ItemContentViewHolder) holder).item_price.setTextColor(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaRed));
                } else { // active 0
                    ((ItemContentViewHolder) holder).item_price.setTextColor(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaLightRed));
                }

                Drawable drawable = ContextCompat.getDrawable(GlobalApplication.getGlobalApplicationContext(), GonggaCustomCategoryImageUtil.getMajorCategoryImageDrawableId(majorImgId));
                ((ItemContentViewHolder) holder).item_icon.setImageDrawable(drawable);

                // Only this branch can make the installment card visible; the other paths set it
                // GONE, so a recycled holder does not keep a stale card.
                if ("4".equals(itemMonthInfo.itemBaseInfoArray.get(index).paymentMethod)) { // 신용카드로 결재한 경우, 할부 정보 카드 보이기
                    ((ItemContentViewHolder) holder).cv_payment_method.setVisibility(View.VISIBLE);

                    StringBuilder sb = new StringBuilder();
                    // With paymentOrder "2" and paymentInstallment "6" the label reads "(3/6)";
                    // when the two are equal, for example both "6", only "(6)" is shown. Both
                    // fields must be integer strings.
                    int installment = Integer.parseInt(itemMonthInfo.itemBaseInfoArray.get(index).paymentOrder);
                    if (installment != Integer.parseInt(itemMonthInfo.itemBaseInfoArray.get(index).paymentInstallment)) {
                        sb.append("(");
                        int newInstallment = installment + 1;
                        sb.append(newInstallment);
                        sb.append("/");
                        sb.append(itemMonthInfo.itemBaseInfoArray.get(index).paymentInstallment);
                        sb.append(")");
                    } else {
                        sb.append("(");
                        sb.append(itemMonthInfo.itemBaseInfoArray.get(index).paymentInstallment);
                        sb.append(")");
                    }

                    ((ItemContentViewHolder) holder).tv_payment_installment.setText(sb.toString());
                } else { // 신용카드 이외의 결재 수단인 경우, 할부 정보 카드 안보이게
                    ((ItemContentViewHolder) holder).cv_payment_method.setVisibility(View.GONE);
                }
            } else { // Income
                if ("1".equals(itemMonthInfo.itemBaseInfoArray.get(index).isIncome)) { // isIncome 1 --> INCOME(매출, 수입)
                    String price = "+" + GonggaCurrencyUtil.getGonggaCurrencyFormat(itemMonthInfo.itemBaseInfoArray.get(index).price);
                    ((ItemContentViewHolder) holder).item_price.setText(price);
                    if ("1".equals(itemMonthInfo.itemBaseInfoArray.get(index).isActive)) { // active 1
                        ((ItemContentViewHolder) holder).item_price.setTextColor(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaBlue));
                    } else { // active 0
                        ((ItemContentViewHolder) holder).item_price.setTextColor(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaLightBlue));
                    }

                    Drawable drawable = ContextCompat.getDrawable(GlobalApplication.getGlobalApplicationContext(), GonggaCustomCategoryImageUtil.getMajorCategoryImageDrawableId(majorImgId));
                    ((ItemContentViewHolder) holder).item_icon.setImageDrawable(drawable);
                } else { // 이체
                    // 이체 항목은 부호 없이 표시
                    String price = GonggaCurrencyUtil.getGonggaCurrencyFormat(itemMonthInfo.itemBaseInfoArray.get(index).price);
                    ((ItemContentViewHolder) holder).item_price.setText(price);
                    if ("1".equals(itemMonthInfo.itemBaseInfoArray.get(index).isActive)) { // active 1
                        ((ItemContentViewHolder) holder).item_price.setTextColor(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaLabelBlack));
                    } else { // active 0
                        ((ItemContentViewHolder) holder).item_price.setTextColor(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.SecondaryLabelColor));
                    }

                    // 이체 -아이콘 변경
                    Drawable drawable = ContextCompat.getDrawable(GlobalApplication.getGlobalApplicationContext(), R.drawable.transfer_80);
                    ((ItemContentViewHolder) holder).item_icon.setImageDrawable(drawable);
                }

                ((ItemContentViewHolder) holder).cv_payment_method.setVisibility(View.GONE);
            }

            ((ItemContentViewHolder) holder).rl_content_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures index at bind time, so it reports the entry most
                    // recently bound to this holder.
                    onItemClick.onContentClick(itemMonthInfo.itemBaseInfoArray.get(index));
                }
            });

            /* 작성자 써머네일(프로필 사진) 표시 */
            boolean findImage = false;
            // writer is matched against userId in the shared GlobalApplication.arrayListUserInfo
            // list. A matching user with a non-empty thumbnailURL gets the picture loaded and
            // rounded through the Picasso instance from NetworkManager. Otherwise an Apple account
            // gets the tinted logo and any other account gets the default image.
            String writer = itemMonthInfo.itemBaseInfoArray.get(index).writer;

            Utils.gonggaLog("writer = " + writer);
            // The thumb is made visible on every pass whether or not that user matched; the
            // findImage check after the loop hides it when nothing matched, including when the
            // user list is empty.
            for (int i = 0; i < GlobalApplication.arrayListUserInfo.size(); i++) {
                Utils.gonggaLog("Nickname = " + GlobalApplication.arrayListUserInfo.get(i).nickName);
                Utils.gonggaLog("userId = " + GlobalApplication.arrayListUserInfo.get(i).userId);
                if (writer.equals(GlobalApplication.arrayListUserInfo.get(i).userId)) {
                    Utils.gonggaLog("found the image");
                    findImage = true;

                    if (GlobalApplication.arrayListUserInfo.get(i).thumbnailURL != null && GlobalApplication.arrayListUserInfo.get(i).thumbnailURL.length() != 0) { // 1. thumb url 이 널이 아닐 때,

                        Utils.gonggaLog("IN");
                        Utils.gonggaLog("thumb url = " + GlobalApplication.arrayListUserInfo.get(i).thumbnailURL);

                        NetworkManager.getInstance().getPicasso().load(GlobalApplication.arrayListUserInfo.get(i).thumbnailURL).transform(new RoundedTransformation(28, 0)).into(((ItemContentViewHolder) holder).iv_writer); // 프로필 사진

                    } else { // 2. thumb url 이 널일 때, 기본 이미지 표시
                        Utils.gonggaLog("OUT");
                        String account_type = GlobalApplication.arrayListUserInfo.get(i).account_type;

                        Utils.gonggaLog("ItemAdapter: accountType = " + account_type);

                        // The null check on account_type comes first, so a user without an account
                        // type falls to the default image.
                        if (account_type != null && account_type.equals(LoginUtils.account_type_apple)) { // 애플 로그인
                            ((ItemContentViewHolder) holder).iv_writer.setImageDrawable(ContextCompat.getDrawable(GlobalApplication.getGlobalApplicationContext(), R.drawable.apple_logo_160));
                            // 색상 필터 및 blend mode 설정 처리 --> Black 적용
                            ((ItemContentViewHolder) holder).iv_writer.setColorFilter(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaLabelBlack), PorterDuff.Mode.SRC_IN);
                        } else { // 이외 로그인
                            NetworkManager.getInstance().getPicasso().load(R.drawable.thumb_story).transform(new RoundedTransformation(45, 0)).into(((ItemContentViewHolder) holder).iv_writer); // 기본 이미지
                        }
                    }
                }

                ((ItemContentViewHolder) holder).iv_writer.setVisibility(View.VISIBLE);
            }

            if (!findImage) {
                Utils.gonggaLog("failed to find the thumb image");
                ((ItemContentViewHolder) holder).iv_writer.setVisibility(View.GONE);
            }

            // 선택 체크박스 표시
            if (isMultipleSelectionMode) {
                ((ItemContentViewHolder) holder).cb_select.setVisibility(View.VISIBLE);
            } else {
                ((ItemContentViewHolder) holder).cb_select.setVisibility(View.GONE);
            }

            final String itemId = itemMonthInfo.itemBaseInfoArray.get(index).itemId;
            ((ItemContentViewHolder) holder).cb_select.setOnCheckedChangeListener(null);
            // The old listener was detached just above so that restoring this holder's checked
            // state does not fire a previous row's listener and add or remove entries in
            // selectedItems.
            boolean setFlag = false;
            // Checked state comes from an itemId match, not from position, so a selected entry
            // stays checked when its row is rebound at another position.
            if (selectedItems != null) {
                for (int i = 0; i < selectedItems.size(); i++) {
                    if (selectedItems.get(i).itemId.equals(itemId)) {
                        ((ItemContentViewHolder) holder).cb_select.setChecked(true);
                        setFlag = true;

                        break;
                    }
                }
                if (!setFlag) {
                    ((ItemContentViewHolder) holder).cb_select.setChecked(false);
                }
            }

            ((ItemContentViewHolder) holder).cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Utils.gonggaLog("ItemAdapter: cb_select: onCheckedChanged: isChecked = " + isChecked);
                    // Checking appends the entry object, and unchecking removes only the first
                    // element with the same itemId. Binding calls setChecked while no listener is
                    // attached, so binding alone never adds duplicates.
                    if (isChecked) {
                        if (selectedItems != null) {
                            selectedItems.add(itemMonthInfo.itemBaseInfoArray.get(index));
                        }
                    } else {
                        if (selectedItems != null) {
                            for (int i = 0; i < selectedItems.size(); i++) {
                                if (selectedItems.get(i).itemId.equals(itemId)) {
                                    Utils.gonggaLog("ItemAdapter: cb_select: onCheckedChanged: remove one selectedItem");
                                    selectedItems.remove(i);
                                    break;
                                }
                            }
                        }
                    }

                    // Fires for both check and uncheck, after selectedItems has been changed.
                    if (onItemCheckboxClick != null) {
                        onItemCheckboxClick.onItemCheckboxClick();
                    }
                }
            });

            // Only the visibility of the attachment image view is set here; no image is loaded, so
            // any non-empty img string makes it visible.
            String imgUrl = itemMonthInfo.itemBaseInfoArray.get(index).img;
            if (imgUrl != null && imgUrl.length() > 0) {
                ((ItemContentViewHolder) holder).iv_item_image.setVisibility(View.VISIBLE);
            } else {
                ((ItemContentViewHolder) holder).iv_item_image.setVisibility(View.GONE);
            }
        } else if (viewType == ITEM_TYPE_EXTRA) {
            // ITEM_TYPE_EXTRA : 아무 표시 안함
        } else { // 빈 아이템(데이타 없음) 표시 task
            // The plain empty-data row has no controls, so nothing is bound for it.
            if (viewType == ITEM_TYPE_EMPTY_DATA_WITH_MOVE_EXPLANATION) {
                // 이동 버튼 리스너 처리(설명이 달린 빈 화면 --> 이동 버튼)
                ((EmptyDataWithMoveExplanationViewHolder) holder).btn_move.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onMoveButtonClick();
                    }
                });
            }
        }
    }

    // Data Set에 포맷팅 및 index 카운트 작업
    // 1. itemTypeArrayList : 각 position 의 아이템 타입(ITEM_TYPE_HEADER, ITEM_TYPE_NORMAL, 마지막은 ITEM_TYPE_EXTRA)
    // 2. 아이템의 전체 항목 갯수가 C일 때, header의 개수는 H이고, item(content)의 개수는 i개를 의미 함. C = H + i (+ extra 1개)
    // 3. itemIndexArrayList : header 는 itemCountInfoArray 의 index, content 는 itemBaseInfoArray 의 index 를 가리킴.
    //    ITEM_TYPE_NORMAL type의 item인 경우에만 content index를 증가함.
    // 4. headerIndexArrayList : content 가 속한 header 의 index (header 자신은 -1)
    ArrayList<Integer> itemTypeArrayList = new ArrayList<>();          // ITEM_TYPE_HEADER, ITEM_TYPE_NORMAL
    /**
     * Parallel to itemTypeArrayList: one entry per adapter position, with the extra row at the
     * end.
     */
    ArrayList<Integer> itemIndexArrayList = new ArrayList<>();         // INDEX array
    ArrayList<Integer> itemOrderArrayList = new ArrayList<>();
    /**
     * Holds -1 for each header and the owning day index for each content row, and gets no entry
     * for the extra row.
     */
    ArrayList<Integer> headerIndexArrayList = new ArrayList<>();       // content 가 속한 header 의 index

    /**
     * For example, two days with counts "2" and "1" give types [header, normal, normal, header,
     * normal, extra], indexes [0,0,1,1,2,3] and header indexes [-1,0,0,-1,1]. Content indexes run
     * on across days, so itemBaseInfoArray must hold the entries day by day in the same order as
     * itemCountInfoArray.
     */
    private void calculateItemTypeArrayList() {
        int contentIndex = 0;
        itemTypeArrayList.clear();
        itemIndexArrayList.clear();
        headerIndexArrayList.clear();
        if (itemMonthInfo == null) {
            Utils.gonggaLog("ItemAdapter: calculateItemTypeArrayList: itemMonthInfo == null");
        }

        for (int i = 0; i < itemMonthInfo.itemCountInfoArray.size(); i++) {
            itemTypeArrayList.add(ITEM_TYPE_HEADER);
            itemIndexArrayList.add(i);
            headerIndexArrayList.add(-1); // header 자신은 -1

            // count is parsed again on each loop test, and a non-numeric count throws
            // NumberFormatException out of the constructor or setItemMonthInfo.
            for (int j = 0; j < Integer.parseInt(itemMonthInfo.itemCountInfoArray.get(i).count); j++) {
                itemTypeArrayList.add(ITEM_TYPE_NORMAL);
                itemIndexArrayList.add(contentIndex);
                headerIndexArrayList.add(i);

                contentIndex++;
            }
        }

        // The extra row takes the next content index, one past the last entry, but its binding
        // branch never reads it.
        itemTypeArrayList.add(ITEM_TYPE_EXTRA);
        itemIndexArrayList.add(contentIndex);
    }

    @Override
    public int getItemCount() {
        // 데이타 없음 표시 부분(빈 화면 처리)
        if (itemMonthInfo.itemBaseInfoArray.size() == 0) {
            return 1;
        }

        // Counts entries plus day headers plus the one extra row; this matches the table size only
        // when the day counts sum to itemBaseInfoArray's size. For example, 3 entries over 2 days
        // give 6 rows.
        return itemMonthInfo.itemBaseInfoArray.size() + itemMonthInfo.itemCountInfoArray.size() + 1;
    }

    /**
     * The extra row after the last day; nothing is bound to it.
     */
    public static class ItemExtraViewHolder extends RecyclerView.ViewHolder {
        ItemExtraViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the day header views: the date text, the write button, and the income and expense
     * totals.
     */
    public static class ItemHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView header_date;
        ImageView header_write;
        TextView daily_income;
        TextView daily_expense;

        ItemHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            header_date = itemView.findViewById(R.id.header_date);
            header_write = itemView.findViewById(R.id.header_write);
            daily_income = itemView.findViewById(R.id.daily_income);
            daily_expense = itemView.findViewById(R.id.daily_expense);
        }
    }

    public static class ItemContentViewHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_name;
        TextView item_category;
        TextView item_price;
        RelativeLayout rl_content_row;
        CardView cv_payment_method;
        TextView tv_payment_installment;
        ImageView iv_writer;
        LinearLayout ll_item_name_part;
        CheckBox cb_select;
        ImageView iv_item_image;

        ItemContentViewHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_name = itemView.findViewById(R.id.item_name);
            item_category = itemView.findViewById(R.id.item_category);
            item_price = itemView.findViewById(R.id.item_price);
            rl_content_row = itemView.findViewById(R.id.rl_content_row);
            cv_payment_method = itemView.findViewById(R.id.cv_payment_method);

            tv_payment_installment = itemView.findViewById(R.id.tv_payment_installment);
            iv_writer = itemView.findViewById(R.id.iv_writer); // thumb

            // thumb(PIP) 미보기 경우, 작성자 thumb 크기와 배치 변경
            int idBelowAnchor = R.id.ll_item_name_part;
            ll_item_name_part = itemView.findViewById(R.id.ll_item_name_part); // 이름 부분
            // thumbStatus is read once, when the holder is created, so changing it affects only
            // holders created afterwards. With "0" the writer thumb is 16dp, top-aligned with the
            // category part, and the name part's right-of rule is removed by passing anchor 0. Any
            // other value gives a 38dp thumb top-aligned with the name part, and the name part is
            // placed to the right of the thumb.
            float imageSize = Utils.convertDpToPixel(16, GlobalApplication.getGlobalApplicationContext()); // thumb 크기(16dp or 38dp)
            if ("0".equals(GlobalApplication.thumbStatus)) {
                imageSize = Utils.convertDpToPixel(16, GlobalApplication.getGlobalApplicationContext()); // thumb 크기 16dp
                idBelowAnchor = R.id.ll_category_part; // 카테고리 부분에 맞춤
            } else {
                imageSize = Utils.convertDpToPixel(38, GlobalApplication.getGlobalApplicationContext());
            }

            // The cast needs iv_writer's parent in item_content_row to be a RelativeLayout; the
            // same holds for ll_item_name_part below.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_writer.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_TOP, idBelowAnchor);
            params.height = params.width = (int) imageSize;
            iv_writer.setLayoutParams(params);

            RelativeLayout.LayoutParams loParams = (RelativeLayout.LayoutParams) ll_item_name_part.getLayoutParams();
            if ("0".equals(GlobalApplication.thumbStatus)) {
                loParams.addRule(RelativeLayout.RIGHT_OF, 0);
            } else {
                loParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_writer);
            }
            ll_item_name_part.setLayoutParams(loParams);

            cb_select = itemView.findViewById(R.id.cb_select);
            iv_item_image = itemView.findViewById(R.id.iv_item_image);
        }
    }

    // 이동 설명과 이동 버튼이 있는 빈 데이터 화면
    public static class EmptyDataWithMoveExplanationViewHolder extends RecyclerView.ViewHolder {
        /**
         * Wired in onBindViewHolder to OnItemClick.onMoveButtonClick.
         */
        Button btn_move;

        EmptyDataWithMoveExplanationViewHolder(@NonNull View itemView) {
            super(itemView);
            btn_move = itemView.findViewById(R.id.btn_move);
        }
    }

    // 기본 데이터 없음 화면
    public static class EmptyDataViewHolder extends RecyclerView.ViewHolder {
        EmptyDataViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        Utils.gonggaLog("ItemAdapter : onAttachedToRecyclerView()");
        super.onAttachedToRecyclerView(recyclerView);
        // Keeps a reference to the RecyclerView this adapter is attached to.
        this.mRecyclerView = recyclerView;
    }

    RecyclerView mRecyclerView;

    // 아이템 뷰가 재활용될 경우 실행
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        Utils.gonggaLog("ItemAdapter : onViewRecycled()");
        // Only logs before the default handling; no holder state is reset here, so the old
        // listeners stay until the next bind replaces them.
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The default implementation forwards to the two-argument onBindViewHolder, so payloads
        // are ignored and every partial update does a full rebind.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        Utils.gonggaLog("ItemAdapter : registerAdapterDataObserver()");
        // Logs each observer registration, then keeps the default behavior.
        super.registerAdapterDataObserver(observer);
    }

    // 아이템 뷰가 윈도우에 attach가 될 경우 실행
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Passes straight through to the default behavior.
        super.onViewAttachedToWindow(holder);
    }
}
