/*
 * Shows income or expense categories as a collapsible two-level list, with major categories as
 * headers and their subcategories as children under them. makeItemArrayList builds a header item
 * for each run of consecutive categories sharing a majorId and parks each header's children in its
 * invisibleChildren list. Only items in data are displayed, so every group starts collapsed.
 * Clicking a header moves its children between data and invisibleChildren. Clicking a child
 * records the selection, redraws the checkmarks and reports the choice through the OnCategoryClick
 * callback.
 */
package com.seldatra.sharemoneybook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.data.Category.CategoryBaseInfo;
import com.seldatra.sharemoneybook.data.Category.CategoryFullInfo;
import com.seldatra.sharemoneybook.util.GonggaCustomCategoryImageUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExpandableCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values serve both as Item.type and as the RecyclerView view type, so getItemViewType
     * and onCreateViewHolder stay consistent.
     */
    public static final int    HEADER = 0;
    public static final int    CHILD  = 1;
    /**
     * Holds only the rows currently shown: headers always, and children only while their header is
     * expanded.
     */
    private             List<Item> data   = new ArrayList<>();

    private CategoryFullInfo categoryFullInfo;
    private       OnCategoryClick mCallback;      //뷰어와의 인터페이스 입니다.
    private boolean isIncome = false;
    /**
     * Compared against each child's categoryId when binding; a null value simply leaves every
     * checkmark hidden.
     */
    String selectedCategoryId = null;
    String selectedMajorId = null;

    /**
     * The category list is grouped here once, so every header starts collapsed and only headers
     * are visible at first.
     */
    public ExpandableCategoryAdapter(CategoryFullInfo categoryFullInfo, boolean isIncome, String selectedCategoryId, OnCategoryClick listener) {
        this.categoryFullInfo = categoryFullInfo;
        this.isIncome = isIncome;
        this.selectedCategoryId = selectedCategoryId;
        mCallback = listener;

        makeItemArrayList();
    }

    @Override
    //새로운 뷰 홀더 생성
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which is the Item.type of the row at that position.
        switch (viewType) {
            case HEADER:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_header_row, parent, false);
                return new CategoryHeaderViewHolder(v1);
            case CHILD:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_content_row, parent, false);
                return new CategoryContentViewHolder(v2);
        }

        return null;
    }

    @Override
    //position에 해당하는 데이터를 뷰홀더에 바인딩
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Listeners are reassigned on every bind because recycled holders would otherwise keep
        // handlers for items they showed earlier.
        final Item item = data.get(position);

        switch (item.type) {
            case HEADER:
                final CategoryHeaderViewHolder categoryHeaderViewHolder = (CategoryHeaderViewHolder)holder;
                categoryHeaderViewHolder.refferalItem = item;

                // The header's CategoryBaseInfo is the first category of its group, so its
                // majorImgId must parse as an integer to be mapped to a drawable.
                int index = GonggaCustomCategoryImageUtil.getMajorCategoryImageDrawableId(Integer.parseInt(item.categoryBaseInfo.majorImgId));
                categoryHeaderViewHolder.ivCategory.setImageResource(index);

                categoryHeaderViewHolder.tvMajorCategory.setText(item.categoryBaseInfo.majorString);

                if (item.invisibleChildren == null) {
                    // 펼쳐있다면, 화살표모양이 '축소'를 나타내야 한다.
                    categoryHeaderViewHolder.ivExpand.setImageResource(R.drawable.circle_minus75);
                } else {
                    // 접혀있다면, 화살표모양이 '확장'을 나타내야 한다.
                    categoryHeaderViewHolder.ivExpand.setImageResource(R.drawable.circle_plus75);
                }

                //대분류를 클릭하면 펼치거나 접는다.
                categoryHeaderViewHolder.rlMajorCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null invisibleChildren means the group is expanded, so this branch
                        // collapses it.
                        if (item.invisibleChildren == null) {
                            item.invisibleChildren = new ArrayList<>();
                            int count = 0;
                            // The position is looked up by item identity rather than taken from
                            // binding time, because expanding or collapsing other groups shifts
                            // positions afterward.
                            int pos = data.indexOf(categoryHeaderViewHolder.refferalItem);
                            // Removal stops at the next HEADER or the end of data. For a header at
                            // position 2 with three children, positions 3 to 5 are removed and
                            // notifyItemRangeRemoved(3, 3) is sent.
                            while (data.size() > pos + 1 && data.get(pos + 1).type == CHILD) {
                                item.invisibleChildren.add(data.remove(pos + 1));
                                count++;
                            }
                            notifyItemRangeRemoved(pos + 1, count);
                            categoryHeaderViewHolder.ivExpand.setImageResource(R.drawable.circle_plus75);
                        } else {
                            // Expanding reinserts the stored children right after the header, in
                            // their original order.
                            int pos = data.indexOf(categoryHeaderViewHolder.refferalItem);
                            int index = pos + 1;
                            for (Item i : item.invisibleChildren) {
                                data.add(index, i);
                                index++;
                            }
                            // The count is the number of inserted items. For a header at position
                            // 2 and three children, index ends at 6, so 6 - 2 - 1 = 3 rows are
                            // reported from position 3.
                            notifyItemRangeInserted(pos + 1, index - pos -1);
                            categoryHeaderViewHolder.ivExpand.setImageResource(R.drawable.circle_minus75);
                            // Setting this back to null marks the group as expanded for the next
                            // click and the next bind.
                            item.invisibleChildren = null;
                        }

                    }
                });

                break;
            case CHILD:
                final CategoryContentViewHolder categoryContentViewHolder = (CategoryContentViewHolder)holder;
                categoryContentViewHolder.refferalItem = item;

                categoryContentViewHolder.tvSubCategory.setText(item.categoryBaseInfo.subString);

                categoryContentViewHolder.rlSubCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is stored in the adapter, not in the holder, so it
                        // survives recycling and can be matched on later binds.
                        selectedCategoryId = item.categoryBaseInfo.categoryId;
                        selectedMajorId = item.categoryBaseInfo.majorId;
                        Utils.gonggaLog("ExpandableCategoryAdapter : onClick() : selectedCategoryId = " + selectedCategoryId);
                        // A full rebind is needed because the previously checked child may be in
                        // any group, and its position is not tracked.
                        notifyDataSetChanged();
                        mCallback.onClick(isIncome, selectedMajorId, item.categoryBaseInfo.majorString, item.categoryBaseInfo.subString, selectedCategoryId, item.categoryBaseInfo.majorImgId);
                    }
                });

                // Children inside a collapsed group are not in data, so a selected child shows its
                // checkmark only while its group is expanded.
                if (item.categoryBaseInfo.categoryId.equals(selectedCategoryId)) {
                    categoryContentViewHolder.ivCheckmark.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the checkmark's space, so row layout does
                    // not shift when the selection moves.
                    categoryContentViewHolder.ivCheckmark.setVisibility(View.INVISIBLE);
                }
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Both types are read from the displayed list, so this stays correct after rows are
        // inserted or removed.
        return data.get(position).type;
    }

    /**
     * 전체 아이템 갯수 구해서 스크롤 범위 지정하는 메소드
     *
     * @return 현재 보이는 아이템 갯수
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class CategoryHeaderViewHolder extends RecyclerView.ViewHolder {
        //대분류 항목을 구성하는 뷰: 이미지, 텍스트, 더보기 아이콘, 누를 수 있도록 할 RelativeLayout
        ImageView  ivCategory, ivExpand;
        TextView   tvMajorCategory;
        RelativeLayout rlMajorCategory;

        /**
         * Stored so the click handler can find the header's current index with data.indexOf.
         */
        Item refferalItem;

        //아이템 부분을 구성하는 각각의 컴포넌트들을 findViewById로 연결해준다.
        CategoryHeaderViewHolder(View itemView) {
            super(itemView);
            ivCategory = itemView.findViewById(R.id.iv_category);
            ivExpand = itemView.findViewById(R.id.iv_expand);
            tvMajorCategory = itemView.findViewById(R.id.tv_major_category);
            rlMajorCategory = itemView.findViewById(R.id.rl_major_category);
        }
    }

    public static class CategoryContentViewHolder extends RecyclerView.ViewHolder {
        //소분류 항목을 구성하는 뷰: 텍스트, 누를 수 있도록 할 RelativeLayout, 선택되었을 시 보여줄 이미지
        TextView     tvSubCategory;
        RelativeLayout rlSubCategory;
        ImageView    ivCheckmark;
        Item refferalItem;


        //아이템 부분을 구성하는 각각의 컴포넌트들을 findViewById로 연결해준다.
        CategoryContentViewHolder(View itemView) {
            super(itemView);
            tvSubCategory = itemView.findViewById(R.id.tv_sub_category);
            rlSubCategory = itemView.findViewById(R.id.rl_sub_category);
            ivCheckmark = itemView.findViewById(R.id.iv_checkmark);
        }
    }

    //그룹과 자식을 구분하기 위한 아이템 클래스
    public static class Item {
        public int type; //아이템의 종류. 0(HEADER)이면 대분류 리스트, 1(CHILD)이면 해당 대분류의 소분류들.
        public CategoryBaseInfo categoryBaseInfo; //해당하는 대분류(소분류)의 내용
        /**
         * Non-null while collapsed, holding the removed children; null while expanded, with the
         * children sitting in data just after the header.
         */
        public List<Item>       invisibleChildren;

        public Item(int type, CategoryBaseInfo catInfo) {
            this.type = type;
            this.categoryBaseInfo = catInfo;
        }

        public Item() {

        }

    }

    /**
     * Calling this again clears data and rebuilds every group collapsed. It calls no notify method
     * itself, so the caller must refresh the view.
     */
    public void makeItemArrayList() {
        data.clear();

        ArrayList<CategoryBaseInfo> categoryBaseInfoList;

        // 수입에 관한 카테고리만 / 지출에 관한 카테고리만을 리스트에 담는다.
        if(isIncome) {
            categoryBaseInfoList = categoryFullInfo.categoryBaseInfoIncome;
        } else {
            categoryBaseInfoList = categoryFullInfo.categoryBaseInfoExpense;
        }

        String refferalMajorId;
        Item majorItem;

        //총 카테고리 리스트 중 첫 번째 항목을 뽑아서
        CategoryBaseInfo firstCategory = categoryBaseInfoList.get(0);
        //해당 카테고리의 major id를 뽑아놓는다.
        refferalMajorId = firstCategory.majorId;
        //HEADER인 아이템을 만들어서 data로 올린다.(대분류 아이템 뼈대 만듦)
        majorItem = new Item(HEADER, firstCategory);
        // Expects the chosen list to be non-empty, since its first entry seeds the first group.
        data.add(majorItem);

        //data에 올린 대분류 아이템의 child에 firstCategory를 올린다.
        majorItem.invisibleChildren = new ArrayList<>();

        Item childItem = new Item(CHILD, firstCategory);
        majorItem.invisibleChildren.add(childItem);

        // Grouping relies on categories with the same majorId being adjacent. For majorIds A, A,
        // B, A, three headers result: A with two children, B, and then A again with one child.
        for(int i=1; i<categoryBaseInfoList.size(); i++) {
            CategoryBaseInfo item = categoryBaseInfoList.get(i);
            // A header is never shown as its own child row, but the first category of each group
            // appears both as the header's source and as its first child.
            if(refferalMajorId.equals(item.majorId)) {
                //이번에 뽑은 카테고리가 기존의 대분류와 일치한다면 해당 대분류의 invisibleChildren list에 넣어준다.
                childItem = new Item(CHILD, item);
                majorItem.invisibleChildren.add(childItem);
            } else {
                //대분류가 일치하지 않는다면, 새로운 대분류가 된 것이므로 새로 리스트를 만들어준다.
                refferalMajorId = item.majorId;
                // The category that starts a new major group supplies the header's name and image.
                majorItem = new Item(HEADER, item);
                data.add(majorItem);
                majorItem.invisibleChildren = new ArrayList<>();

                childItem = new Item(CHILD, item);
                majorItem.invisibleChildren.add(childItem);
            }
            item.categoryId.equals(selectedCategoryId);
        }

    }
}
