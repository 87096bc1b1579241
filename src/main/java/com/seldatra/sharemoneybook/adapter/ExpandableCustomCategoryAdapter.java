/*
 * Builds and shows a collapsible two-level list of custom categories, major groups with their sub
 * rows, for either the income or the expense side in a RecyclerView. getItemArrayList walks the
 * chosen category list with a single cursor. It makes one header or empty-header row per major
 * slot and parks that group's sub rows, real or placeholder, in the header's invisibleChildren, so
 * every group starts collapsed. The data list holds only the rows on screen: a header click moves
 * its children between data and invisibleChildren, and a null invisibleChildren marks an expanded
 * group. Button clicks are locked for one second, then passed to the OnCustomCategoryClick
 * callback with the row's current index in data, and refreshItemArrayList rebuilds the rows while
 * reopening groups that were expanded.
 */
package com.seldatra.sharemoneybook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.data.CustomCategory.CustomCategory;
import com.seldatra.sharemoneybook.data.CustomCategory.CustomCategoryFullInfo;
import com.seldatra.sharemoneybook.util.GonggaCustomCategoryImageUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExpandableCustomCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Flattened rows currently shown, in display order; positions handed to RecyclerView and to
     * the callback are indexes into this list, so they shift whenever a group is expanded or
     * collapsed.
     */
    private ArrayList<Item> data = new ArrayList<Item>();
    /**
     * Read anew on every getItemArrayList call, so changing it and then calling
     * refreshItemArrayList rebuilds the rows from the new contents.
     */
    public CustomCategoryFullInfo customCategoryFullInfo;
    /**
     * Chooses the income or expense list, the highest ordinary major slot (7 or 17), and whether
     * placeholder majorIds get 100 added.
     */
    private boolean isIncome = false;
    private OnCustomCategoryClick mCallback;

    /**
     * These values serve both as Item.type and as RecyclerView view types; getItemViewType returns
     * Item.type unchanged, so they must stay distinct and match the cases in onCreateViewHolder.
     */
    public static final int HEADER = 0;
    public static final int CHILD = 1;
    public static final int HEADER_EMPTY = 2;
    public static final int CHILD_EMPTY = 3;

    /**
     * One row of the list, or a hidden row parked under a header.
     */
    public static class Item {
        public int type;
        public CustomCategory customCategory;
        /**
         * On a header, non-null means the group is collapsed and holds its rows here; null means
         * those rows sit right after the header in data.
         */
        public List<Item> invisibleChildren;
        public Item() {}
        public Item(int type, CustomCategory customCategory) {
            this.type = type;
            this.customCategory = customCategory;
        }
    }

    public static class CustomCategoryHeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set on every bind so click handlers act on the row the holder shows now, not the one it
         * showed when first created.
         */
        Item refferalItem;
        ImageView ivCategory;
        ImageView ivExpand;
        TextView tvMajorCategory;
        RelativeLayout rlMajorCategory;
        TextView tvMajorNo;
        Button btn_edit;
        Button btn_delete;
        CustomCategoryHeaderViewHolder(View itemView) {
            super(itemView);
            ivCategory = itemView.findViewById(R.id.iv_category);
            ivExpand = itemView.findViewById(R.id.iv_expand);
            tvMajorCategory = itemView.findViewById(R.id.tv_major_category);
            rlMajorCategory = itemView.findViewById(R.id.rl_major_category);
            tvMajorNo = itemView.findViewById(R.id.tv_major_no);
            btn_edit = itemView.findViewById(R.id.btn_edit);
            btn_delete = itemView.findViewById(R.id.btn_delete);
        }
    }

    public static class CustomCategoryHeaderEmptyViewHolder extends RecyclerView.ViewHolder {
        Item refferalItem;
        RelativeLayout rlMajorCategory;
        TextView tvMajorNo;
        Button btnAddMajorCategory;
        CustomCategoryHeaderEmptyViewHolder(View itemView) {
            super(itemView);
            rlMajorCategory = itemView.findViewById(R.id.rl_major_category);
            tvMajorNo = itemView.findViewById(R.id.tv_major_no);
            btnAddMajorCategory = itemView.findViewById(R.id.btn_add_major_category);
        }
    }

    public static class CustomCategoryContentViewHolder extends RecyclerView.ViewHolder {
        Item refferalItem;
        TextView tvSubCategory;
        RelativeLayout rlSubCategory;
        ImageView ivCheckmark;
        TextView tvSubNo;
        Button btn_edit;
        Button btn_delete;
        CustomCategoryContentViewHolder(View itemView) {
            super(itemView);
            tvSubCategory = itemView.findViewById(R.id.tv_sub_category);
            rlSubCategory = itemView.findViewById(R.id.rl_sub_category);
            ivCheckmark = itemView.findViewById(R.id.iv_checkmark);
            tvSubNo = itemView.findViewById(R.id.tv_sub_no);
            btn_edit = itemView.findViewById(R.id.btn_edit);
            btn_delete = itemView.findViewById(R.id.btn_delete);
        }
    }

    public static class CustomCategoryContentEmptyViewHolder extends RecyclerView.ViewHolder {
        Item refferalItem;
        TextView tvSubNo;
        RelativeLayout rlSubCategory;
        Button btnAddSubCategory;
        CustomCategoryContentEmptyViewHolder(View itemView) {
            super(itemView);
            rlSubCategory = itemView.findViewById(R.id.rl_sub_category);
            tvSubNo = itemView.findViewById(R.id.tv_sub_no);
            btnAddSubCategory = itemView.findViewById(R.id.btn_add_sub_category);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type inflates its own row layout, attached later by RecyclerView, hence the
        // false attach flag.
        switch (viewType) {
            case HEADER:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_category_header_row, parent, false);
                return new CustomCategoryHeaderViewHolder(view1);
            case CHILD:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_category_content_row, parent, false);
                return new CustomCategoryContentViewHolder(view2);
            case HEADER_EMPTY:
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_category_header_empty_row, parent, false);
                return new CustomCategoryHeaderEmptyViewHolder(view3);
            case CHILD_EMPTY:
                View view4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_category_content_empty_row, parent, false);
                return new CustomCategoryContentEmptyViewHolder(view4);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Binding is chosen by the item's type, and the holder cast relies on onCreateViewHolder
        // having built the matching holder for that same type.
        final Item item = data.get(position);
        switch (item.type) {
            case HEADER: {
                final CustomCategoryHeaderViewHolder customCategoryHeaderViewHolder = (CustomCategoryHeaderViewHolder)holder;
                customCategoryHeaderViewHolder.refferalItem = item;
                // majorImgId holds a number as text; it is parsed to pick the drawable for the
                // header image, so a non-numeric value would throw here.
                int customCategoryIdInt = Integer.parseInt(item.customCategory.majorImgId);
                customCategoryHeaderViewHolder.ivCategory.setImageResource(GonggaCustomCategoryImageUtil.getMajorCategoryImageDrawableId(customCategoryIdInt));
                customCategoryHeaderViewHolder.tvMajorCategory.setText(item.customCategory.majorString);
                customCategoryHeaderViewHolder.tvMajorNo.setText(item.customCategory.majorId);
                // Minus shows an expanded group and plus a collapsed one, following the null rule
                // on invisibleChildren.
                if (item.invisibleChildren == null) {
                    customCategoryHeaderViewHolder.ivExpand.setImageResource(R.drawable.circle_minus75);
                } else {
                    customCategoryHeaderViewHolder.ivExpand.setImageResource(R.drawable.circle_plus75);
                }
                customCategoryHeaderViewHolder.rlMajorCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collapsing: every CHILD or CHILD_EMPTY row directly after the header is
                        // moved back into a new invisibleChildren list.
                        if (item.invisibleChildren == null) {
                            item.invisibleChildren = new ArrayList<Item>();
                            int count = 0;
                            // The index is looked up again instead of using the bound position,
                            // because expanding or collapsing other groups since binding may have
                            // moved this header.
                            int pos = data.indexOf(customCategoryHeaderViewHolder.refferalItem);
                            // Stops at the end of data or at the first row that is not a child,
                            // meaning the next header. Example: a header at 3 with 10 shown
                            // children removes rows 4 to 13 one at a time, always from index 4,
                            // giving count 10.
                            while (data.size() > pos + 1 && data.get(pos + 1).type == CHILD || data.size() > pos + 1 && data.get(pos + 1).type == CHILD_EMPTY) {
                                item.invisibleChildren.add(data.remove(pos + 1));
                                count++;
                            }
                            // A single range notice matches the contiguous block just taken out,
                            // so RecyclerView can animate it without rebinding the whole list.
                            notifyItemRangeRemoved(pos + 1, count);
                            customCategoryHeaderViewHolder.ivExpand.setImageResource(R.drawable.circle_plus75);
                        } else {
                            // Expanding: the stored rows go back in their kept order starting just
                            // after the header's current index.
                            int pos = data.indexOf(customCategoryHeaderViewHolder.refferalItem);
                            int index = pos+1;
                            for (Item i : item.invisibleChildren) {
                                data.add(index, i);
                                index++;
                            }
                            // index minus pos minus 1 equals the number of rows inserted; for a
                            // header at 3 with 10 rows, index ends at 14, giving 10 from position
                            // 4.
                            notifyItemRangeInserted(pos + 1, index-pos-1);
                            customCategoryHeaderViewHolder.ivExpand.setImageResource(R.drawable.circle_minus75);
                            // Setting null marks the group as expanded, which is what
                            // refreshItemArrayList looks for when it reopens groups.
                            item.invisibleChildren = null;
                        }
                    }
                });

                customCategoryHeaderViewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is off for 1000 ms and then turned on again from the view's
                        // message queue, so quick repeated taps send at most one callback in that
                        // span.
                        customCategoryHeaderViewHolder.btn_delete.setEnabled(false);
                        customCategoryHeaderViewHolder.btn_delete.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                customCategoryHeaderViewHolder.btn_delete.setEnabled(true);
                            }
                        }, 1000L);
                        CustomCategory customCategory  = customCategoryHeaderViewHolder.refferalItem.customCategory;
                        // The index passed is the header's position in data at click time, not at
                        // bind time.
                        mCallback.onMajorCategoryDeleteClick(customCategory.customCategoryId, customCategory.categoryId,
                                customCategory.majorString, customCategory.subString, data.indexOf(customCategoryHeaderViewHolder.refferalItem));
                    }
                });
                customCategoryHeaderViewHolder.btn_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customCategoryHeaderViewHolder.btn_edit.setEnabled(false);
                        customCategoryHeaderViewHolder.btn_edit.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                customCategoryHeaderViewHolder.btn_edit.setEnabled(true);
                            }
                        }, 1000L);
                        CustomCategory customCategory  = customCategoryHeaderViewHolder.refferalItem.customCategory;
                        mCallback.onMajorCategoryEditClick(customCategory, data.indexOf(customCategoryHeaderViewHolder.refferalItem));
                    }
                });

                // majorId = 90, 99, 190, 199 은 삭제/수정 버튼 필요없음 = GONE 표시
                String majorId = item.customCategory.majorId;
                // The special groups 90 and 99 (190 and 199 on the income side) get no edit or
                // delete buttons; both branches set visibility because holders are reused between
                // rows.
                if ("90".equals(majorId) || "99".equals(majorId) || "190".equals(majorId) || "199".equals(majorId)) {
                    customCategoryHeaderViewHolder.btn_edit.setVisibility(View.GONE);
                    customCategoryHeaderViewHolder.btn_delete.setVisibility(View.GONE);
                } else {
                    customCategoryHeaderViewHolder.btn_edit.setVisibility(View.VISIBLE);
                    customCategoryHeaderViewHolder.btn_delete.setVisibility(View.VISIBLE);
                }



            }
            break;
            case CHILD: {
                final CustomCategoryContentViewHolder customCategoryContentViewHolder = (CustomCategoryContentViewHolder)holder;
                customCategoryContentViewHolder.refferalItem = item;
                customCategoryContentViewHolder.tvSubCategory.setText(item.customCategory.subString);
                customCategoryContentViewHolder.tvSubNo.setText(item.customCategory.subId);
                // A tap on the body of a sub row only writes the category to the log and calls no
                // callback.
                customCategoryContentViewHolder.rlSubCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.gonggaLog("ExpandableCustomCategoryAdapter : onClick() : categoryId = " + customCategoryContentViewHolder.refferalItem.customCategory.categoryId);
                        Utils.gonggaLog("ExpandableCustomCategoryAdapter : onClick() : majorString = " + customCategoryContentViewHolder.refferalItem.customCategory.majorString);
                        Utils.gonggaLog("ExpandableCustomCategoryAdapter : onClick() : subString = " + customCategoryContentViewHolder.refferalItem.customCategory.subString);

                    }
                });
                customCategoryContentViewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customCategoryContentViewHolder.btn_delete.setEnabled(false);
                        customCategoryContentViewHolder.btn_delete.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                customCategoryContentViewHolder.btn_delete.setEnabled(true);
                            }
                        }, 1000L);
                        CustomCategory customCategory  = customCategoryContentViewHolder.refferalItem.customCategory;
                        // Sends the ids, names and the sub row's current position in data, looked
                        // up at click time.
                        mCallback.onSubCategoryDeleteClick(customCategory.customCategoryId, customCategory.categoryId,
                                customCategory.majorString, customCategory.subString, data.indexOf(customCategoryContentViewHolder.refferalItem));
                    }
                });
                customCategoryContentViewHolder.btn_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customCategoryContentViewHolder.btn_edit.setEnabled(false);
                        customCategoryContentViewHolder.btn_edit.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                customCategoryContentViewHolder.btn_edit.setEnabled(true);
                            }
                        }, 1000L);
                        CustomCategory customCategory  = customCategoryContentViewHolder.refferalItem.customCategory;
                        mCallback.onSubCategoryEditClick(customCategory.customCategoryId, customCategory.categoryId,
                                customCategory.majorString, customCategory.subString, data.indexOf(customCategoryContentViewHolder.refferalItem));

                    }
                });

                // majorId = 90, 99, 190, 199 및 subId = 99인 경우는 삭제/수정 버튼 필요없음 = GONE 표시
                String majorId = item.customCategory.majorId;
                // Adds to the header rule: sub rows with subId 99 also lose their buttons, and
                // visibility is set both ways for reused holders.
                if ("90".equals(majorId) || "99".equals(majorId) || "190".equals(majorId) || "199".equals(majorId) || "99".equals(item.customCategory.subId)) {
                    customCategoryContentViewHolder.btn_edit.setVisibility(View.GONE);
                    customCategoryContentViewHolder.btn_delete.setVisibility(View.GONE);
                } else {
                    customCategoryContentViewHolder.btn_edit.setVisibility(View.VISIBLE);
                    customCategoryContentViewHolder.btn_delete.setVisibility(View.VISIBLE);
                }

            }
            break;
            case HEADER_EMPTY:
            {
                final CustomCategoryHeaderEmptyViewHolder customCategoryHeaderEmptyViewHolder = (CustomCategoryHeaderEmptyViewHolder)holder;
                customCategoryHeaderEmptyViewHolder.refferalItem = item;
                // A placeholder header shows only its slot number; it has no expand handler, so
                // the CHILD_EMPTY row kept in its invisibleChildren is not shown by this adapter.
                customCategoryHeaderEmptyViewHolder.tvMajorNo.setText(item.customCategory.majorId);
                customCategoryHeaderEmptyViewHolder.btnAddMajorCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customCategoryHeaderEmptyViewHolder.btnAddMajorCategory.setEnabled(false);
                        customCategoryHeaderEmptyViewHolder.btnAddMajorCategory.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                customCategoryHeaderEmptyViewHolder.btnAddMajorCategory.setEnabled(true);
                            }
                        }, 1000L);
                        CustomCategory customCategory = customCategoryHeaderEmptyViewHolder.refferalItem.customCategory;
                        Utils.gonggaLog("ExpandableCustomCategoryAdapter: HEADER_EMPTY: btnAddMajorCategory: majorId = " + customCategory.majorId);
                        // Gets the slot's majorId, which already carries the +100 offset on the
                        // income side, plus the row's current index.
                        mCallback.onMajorCategoryAddClick(customCategory.majorId, data.indexOf(customCategoryHeaderEmptyViewHolder.refferalItem));
                    }
                });
            }
            break;
            case CHILD_EMPTY:
            {
                final CustomCategoryContentEmptyViewHolder customCategoryContentEmptyViewHolder = (CustomCategoryContentEmptyViewHolder)holder;
                customCategoryContentEmptyViewHolder.refferalItem = item;
                customCategoryContentEmptyViewHolder.tvSubNo.setText(item.customCategory.subId);
                customCategoryContentEmptyViewHolder.btnAddSubCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customCategoryContentEmptyViewHolder.btnAddSubCategory.setEnabled(false);
                        customCategoryContentEmptyViewHolder.btnAddSubCategory.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                customCategoryContentEmptyViewHolder.btnAddSubCategory.setEnabled(true);
                            }
                        }, 1000L);
                        CustomCategory customCategory = customCategoryContentEmptyViewHolder.refferalItem.customCategory;
                        // Gets the placeholder's majorId and subId so the new sub category can be
                        // made at that slot.
                        mCallback.onSubCategoryAddClick(customCategory.majorId, customCategory.subId, data.indexOf(customCategoryContentEmptyViewHolder.refferalItem));
                    }
                });

            }
            break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).type;
    }

    @Override
    public int getItemCount() {
        // Counts only visible rows; children parked in invisibleChildren are not included.
        return this.data.size();
    }

    // ExpandableCustomCategoryAdapter-manage custom category
    public ExpandableCustomCategoryAdapter(CustomCategoryFullInfo customCategoryFullInfo, boolean isIncome, OnCustomCategoryClick listener) {
        // All three values must be set before makeItemArrayList runs, since getItemArrayList reads
        // both customCategoryFullInfo and isIncome.
        this.customCategoryFullInfo = customCategoryFullInfo;
        this.isIncome = isIncome;
        this.mCallback = listener;
        // data의 이전 상태를 보관하고 있지 않으므로,
        // ExpandableCustomCategoryAdapter 객체가 만들어진 후, 한번만 호출되어야 합니다.
        makeItemArrayList();
    }

    public void refreshItemArrayList() {
        // The fresh list comes back with every group collapsed, so groups open before the refresh
        // are reopened below.
        ArrayList<Item> newData = getItemArrayList();
        // newData는 모든 major에 대해서 'invisibleChildren'을 포함하고 있지 않습니다.
        // data는 펼쳐진 major가 있다면 해당 major의 'invisibleChildren'를 포함하고 있을 수 있습니다.
        Utils.gonggaLog("refreshitemArrayList: data.size() = " + data.size());
        Utils.gonggaLog("refreshitemArrayList: newData.size() = " + newData.size());
        // Expanded groups are matched by majorId, because a group's slot count can change between
        // builds and old and new rows need not line up by index.
        List<String> expandedMajorIds = new ArrayList<>();
        // A header with null invisibleChildren is expanded, so its majorId is recorded;
        // placeholder headers never reach this state and are never recorded.
        for (Item old : data) {
            if (old.type == HEADER && old.invisibleChildren == null) {
                expandedMajorIds.add(old.customCategory.majorId);
            }
        }
        // newData grows while this loop runs; the inserted rows are CHILD or CHILD_EMPTY and fail
        // the header test, so each reopened group is expanded only once.
        for (int i = 0; i < newData.size(); i++) {
            Item beforeItem = newData.get(i);
            Item tempData;
            // tempData is only used in the log lines below and has no effect on the rebuilt list.
            if (data.size() <= i) {
                tempData = newData.get(i);
            } else {
                tempData = data.get(i);
            }
            Utils.gonggaLog("refreshitemArrayList: [" + i + "] tempItem.type == " + tempData.type);
            Utils.gonggaLog("refreshitemArrayList: [" + i + "] tempItem.invisibleChildren == " + tempData.invisibleChildren);
            // Only real headers whose majorId was open before are reopened, using the new build's
            // children, so rows added or removed in the new data show up at once.
            if (beforeItem.type == HEADER && expandedMajorIds.contains(beforeItem.customCategory.majorId)) {
                int index = i+1;
                for (Item inv : beforeItem.invisibleChildren) {
                    newData.add(index, inv);
                    index++;
                }
                // null marks the rebuilt group as expanded, so a later click on it will collapse
                // it.
                beforeItem.invisibleChildren = null;
            }
        }
        Utils.gonggaLog("refreshitemArrayList: data.size() = " + data.size());
        Utils.gonggaLog("refreshitemArrayList: newData.size() = " + newData.size());
        // Old rows are dropped; holders rebind from the new list the next time RecyclerView binds
        // them.
        data = newData;

    }

    public ArrayList<Item> getItemArrayList() {
        // A fresh list on every call, so changes to the returned rows never touch data until they
        // are assigned to it.
        ArrayList<Item> mData = new ArrayList<>();
        mData.clear();

        ArrayList<CustomCategory> customCategoryArrayList;
        int majorLimit; // majorLimit보다 크고 90 미만인 사이 major들은 무시한다
        if (this.isIncome) {
            customCategoryArrayList = customCategoryFullInfo.customCategoryIncome;
            // Income uses major slots 0 to 7 and expense 0 to 17, plus 90 and 99 in both cases.
            majorLimit = 7;
        } else {
            customCategoryArrayList = customCategoryFullInfo.customCategoryExpense;
            majorLimit = 17;
        }

        int iCustomCategoryArrayList = 0; // customCategoryArrayList에서 다음에 확인할 위치
        // Slots handled are 0 to majorLimit, then 90 and 99 (91 to 98 are skipped): 10 groups for
        // income and 20 for expense, each becoming one header or empty-header row in order.
        for (int majorNo = 0 ; majorNo < 100 ; majorNo++) {
            // majorLimit 보다 크면서 90 보다 작은 값들은 무시한다.
            if (majorNo <= majorLimit || majorNo >= 90) {
                // 90과 99 사이의 값들도 무시한다.
                if (majorNo > 90 && majorNo < 99) {
                    continue;
                }

                // The cursor points to the next entry not yet used, so the source list must be
                // ordered by major and then by sub for the slots to line up.
                CustomCategory customCategory = customCategoryArrayList.get(iCustomCategoryArrayList);
                // majorNo에 대한 CustomCategory가 존재하는 경우
                if (majorNo == Integer.parseInt(customCategory.majorId) % 100) {
                    Item majorItem = new Item(HEADER, customCategory);
                    majorItem.invisibleChildren = new ArrayList<>();
                    mData.add(majorItem);

                    int majorIdInt = Integer.parseInt(customCategory.majorId);
                    // The slot count starts from 7 so every real group offers at least ten rows.
                    int maxSubId = 7;
                    // 이 major의 subId중 99를 제외한 최대 subId값을 찾는다
                    for (int k = iCustomCategoryArrayList ; k < customCategoryArrayList.size()
                            && (majorIdInt == Integer.parseInt(customCategoryArrayList.get(k).majorId)); k++) {

                        int subId = Integer.parseInt(customCategoryArrayList.get(k).subId);
                        if (subId != 99) {
                            maxSubId = Math.max(maxSubId, subId);
                        }
                    }

                    // Rows run from 0 to maxSubId+2, capped at 30. Subs 0 to 5 give maxSubId 7 and
                    // slots 0 to 9; a highest sub of 12 gives slots 0 to 14; 27 or more gives
                    // slots 0 to 29.
                    for (int subNo = 0 ; subNo < Math.min(30, maxSubId + 3) ; subNo++) {
                        CustomCategory customCategorySub = customCategoryArrayList.get(iCustomCategoryArrayList);
                        // customCategorySub가 존재하고, subNo에 대한 customCategorySub가 존재하는 경우
                        if ((customCategorySub != null) && (subNo == Integer.parseInt(customCategorySub.subId))) {
                            majorItem.invisibleChildren.add(new Item(CHILD, customCategorySub));
                            iCustomCategoryArrayList++;
                            continue;
                        }

                        // subNo에 대한 CustomCategory가 없고 major가 90, 99가 아닌 경우에는 EmptyItem을 추가한다.
                        if (majorNo == 90 || majorNo == 99) {
                            // 채워 넣지 않는다.
                        } else {
                            // Groups 90 and 99 get no placeholders, so they list only the subs
                            // they actually have.
                            CustomCategory customCategoryEmpty = new CustomCategory();
                            if (isIncome) {
                                // Placeholder ids follow the real id scheme: income majors are
                                // offset by 100 so callbacks get the same form as a real category.
                                customCategoryEmpty.majorId = Integer.toString(majorNo+100);
                            } else {
                                customCategoryEmpty.majorId = Integer.toString(majorNo);
                            }
                            customCategoryEmpty.subId = Integer.toString(subNo);
                            // The placeholder image id on sub rows is never read, since the
                            // CHILD_EMPTY binding shows no image.
                            customCategoryEmpty.majorImgId = "99";
                            majorItem.invisibleChildren.add(new Item(CHILD_EMPTY, customCategoryEmpty));
                        }
                    }

                    // subId = 90, 99 인 항목은 마지막에 추가한다.
                    CustomCategory customCategorySub = customCategoryArrayList.get(iCustomCategoryArrayList);
                    // subIds 90 and 99 sit past the numbered slots, so they are added after the
                    // loop, 90 first and then 99, in the order the sorted list gives them.
                    if ((customCategorySub != null) && (90 == Integer.parseInt(customCategorySub.subId))) {
                        majorItem.invisibleChildren.add(new Item(CHILD, customCategorySub));
                        iCustomCategoryArrayList++;
                    }
                    customCategorySub = customCategoryArrayList.get(iCustomCategoryArrayList);
                    if ((customCategorySub != null) && (99 == Integer.parseInt(customCategorySub.subId))) {
                        majorItem.invisibleChildren.add(new Item(CHILD, customCategorySub));
                        iCustomCategoryArrayList++;
                    }
                } else { // majorNo에 대한 CustomCategory가 없는 경우
                    // No source entry for this slot: a placeholder header with the slot's majorId,
                    // subId 0 and image id "0".
                    CustomCategory customCategoryEmpty = new CustomCategory();
                    if (isIncome) {
                        customCategoryEmpty.majorId = Integer.toString(majorNo+100);
                    } else {
                        customCategoryEmpty.majorId = Integer.toString(majorNo);
                    }
                    customCategoryEmpty.subId = Integer.toString(0);
                    customCategoryEmpty.majorImgId = "0";
                    Item majorEmptyItem = new Item(HEADER_EMPTY, customCategoryEmpty);
                    majorEmptyItem.invisibleChildren = new ArrayList<>();
                    mData.add(majorEmptyItem);
                    // The placeholder child shares its CustomCategory object with the placeholder
                    // header, so changing one changes both.
                    majorEmptyItem.invisibleChildren.add(new Item(CHILD_EMPTY, customCategoryEmpty));

                }
            }
        }
        // Every header comes back collapsed with its rows in invisibleChildren, and data is left
        // unchanged by this method.
        return mData;
    }

    public void makeItemArrayList() {
        // Replaces data wholesale, so any expanded state is lost, which is why
        // refreshItemArrayList restores it.
        data = getItemArrayList();
    }

}
