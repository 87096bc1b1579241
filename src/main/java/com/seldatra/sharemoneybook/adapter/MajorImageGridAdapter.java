package com.seldatra.sharemoneybook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.util.GonggaCustomCategoryImageUtil;

import java.util.ArrayList;

/**
 * 주요 카테고리 그림을 선택하는 클래스
 */
public class MajorImageGridAdapter extends RecyclerView.Adapter<MajorImageGridAdapter.GridItemViewHolder> {
    /**
     * 주요 카테고리 그림 ID
     */
    ArrayList<Integer> arrayListMajorIconId;
    /**
     * 선택된 주요 카테고리 그림 ID
     */
    public int selectedMajorImgId;
    /**
     * 주요 카테고리 그림의 ID 로 어댑터를 초기화한다.
     * @param arrayListMajorIconId  주요 카테고리 그림의 ID
     * @param selectedMajorImgId    선택된 주요 카테고리 그림의 ID
     */
    public MajorImageGridAdapter(ArrayList<Integer> arrayListMajorIconId, int selectedMajorImgId) {
        // The list is kept as passed, not copied. Selection is by icon ID, not by position.
        this.arrayListMajorIconId = arrayListMajorIconId;
        this.selectedMajorImgId = selectedMajorImgId;
    }
    @NonNull
    @Override
    public GridItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_major_category_image_row, parent, false);
        return new GridItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GridItemViewHolder holder, int position) {
        // The stored value is an icon ID, not a drawable; the util maps it to the drawable
        // resource.
        int majorIconId = arrayListMajorIconId.get(position);
        int majorCategoryImageDrawableId = GonggaCustomCategoryImageUtil.getMajorCategoryImageDrawableId(majorIconId);
        // The border appears on every row whose ID equals the selection, so two rows with the same
        // ID would both show it.
        if (majorIconId == selectedMajorImgId) {
            holder.iv_border.setVisibility(View.VISIBLE);
        } else {
            holder.iv_border.setVisibility(View.GONE);
        }

        holder.imageView.setImageResource(majorCategoryImageDrawableId);
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Callers read selectedMajorImgId directly after a click.
                selectedMajorImgId = majorIconId;
                // A full refresh is needed so the border disappears from the old row and appears
                // on the new one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid rather than throwing.
        if (arrayListMajorIconId == null) {
            return 0;
        }
        return arrayListMajorIconId.size();
    }

    /**
     * 전달받은 이미지 아이템 Holder
     */
    public class GridItemViewHolder extends RecyclerView.ViewHolder{
        /**
         * 그림 이미지 뷰
         */
        ImageView imageView;
        /**
         * 선택 시 테두리를 위한 사각형
         */
        ImageView iv_border;
        /**
         * 컨텐츠 영역
         */
        RelativeLayout rl_root;
        /**
         * 이미지와 그 외의 아이템에 대하여 생성자로 뷰를 초기화한다.
         * @param itemView 아이템 뷰
         */
        public GridItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_major_icon);
            iv_border = itemView.findViewById(R.id.iv_border);
            rl_root = itemView.findViewById(R.id.rl_root);
        }
    }
}
