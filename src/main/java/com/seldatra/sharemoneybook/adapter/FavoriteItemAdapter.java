/*
 * Shows favorite money-book entries from an ItemMonthInfo in a RecyclerView, one row per entry.
 * When the entry list is empty it shows a single placeholder row instead. getItemCount and
 * getItemViewType both test the size of itemBaseInfoArray, so an empty list gives exactly one row
 * of the empty type, which onCreateViewHolder inflates from layout_empty_data and onBindViewHolder
 * leaves as inflated. For a normal row, the bind picks the price sign, colour and icon from
 * isIncome and isActive, and shows the installment badge for payment method "4". It also looks the
 * writer up in GlobalApplication.arrayListUserInfo to load an avatar, and a tap on the row hands
 * the entry to OnFavoriteItemClick.
 */
package com.seldatra.sharemoneybook.adapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemMonthInfo;
import com.seldatra.sharemoneybook.util.GonggaCurrencyUtil;
import com.seldatra.sharemoneybook.util.GonggaCustomCategoryImageUtil;
import com.seldatra.sharemoneybook.util.LoginUtils;
import com.seldatra.sharemoneybook.util.RoundedTransformation;
import com.seldatra.sharemoneybook.util.Utils;

// Your adapter extends RecyclerView.Adapter with a reference to your custom ViewHolder implementation
// ReyclerView 는 item type 별 handling 을 해야하기 때문에 multiple item 에 대한 처리를 염두에 두고 코딩해야 함.
public class FavoriteItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the difference from ITEM_TYPE_EMPTY_DATA matters here, because onCreateViewHolder
     * treats every view type other than ITEM_TYPE_NORMAL as the empty-data row.
     */
    private final int ITEM_TYPE_NORMAL = 0;
    private final int ITEM_TYPE_EMPTY_DATA = 4;

    /**
     * Backing data, read on every count, type and bind call; both it and its itemBaseInfoArray
     * must be non-null or getItemCount throws.
     */
    private ItemMonthInfo itemMonthInfo;
    /**
     * Receives the entry of the tapped row; it is called from the click listener set in
     * onBindViewHolder.
     */
    private OnFavoriteItemClick onItemClick;

    // uses a custom ViewHolder class.
    public static class ItemContentViewHolder extends RecyclerView.ViewHolder{
        ImageView item_icon;
        TextView item_name;
        TextView item_category;
        TextView item_price;
        RelativeLayout rl_content_row;
        CardView cv_payment_method;
        TextView tv_payment_installment;
        ImageView iv_writer;
        LinearLayout ll_item_name_part;

        ItemContentViewHolder(View itemView){
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_name = itemView.findViewById(R.id.item_name);
            item_category = itemView.findViewById(R.id.item_category);
            item_price = itemView.findViewById(R.id.item_price);
            rl_content_row = itemView.findViewById(R.id.rl_content_row);
            cv_payment_method = itemView.findViewById(R.id.cv_payment_method);
            tv_payment_installment = itemView.findViewById(R.id.tv_payment_installment);
            iv_writer = itemView.findViewById(R.id.iv_writer);
            ll_item_name_part = itemView.findViewById(R.id.ll_item_name_part);

            // The avatar layout depends on GlobalApplication.thumbStatus as read when the holder
            // is built. "0" gives a 16dp avatar aligned to the top of ll_category_part, and any
            // other value gives a 38dp avatar aligned to ll_item_name_part. Holders that already
            // exist keep the layout they were built with after thumbStatus changes.
            float width_writer = Utils.convertDpToPixel(16, GlobalApplication.getGlobalApplicationContext());
            int rule_target_layout = R.id.ll_item_name_part;
            if("0".equals(GlobalApplication.thumbStatus)) {
                width_writer = Utils.convertDpToPixel(16, GlobalApplication.getGlobalApplicationContext());
                rule_target_layout = R.id.ll_category_part;
            }else{
                width_writer = Utils.convertDpToPixel(38, GlobalApplication.getGlobalApplicationContext());
            }

            // Assumes iv_writer sits in a RelativeLayout, or the cast throws; width and height get
            // the same value, so the avatar is square, and the dp-to-pixel float is truncated by
            // the int cast.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_writer.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_TOP, rule_target_layout);
            lp.height = (int)width_writer;
            lp.width = (int)width_writer;
            iv_writer.setLayoutParams(lp);

            // With thumbStatus "0" an anchor of 0 clears RIGHT_OF, so the name part is not pushed
            // beside the small avatar; otherwise the name part sits to the right of iv_writer.
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) ll_item_name_part.getLayoutParams();
            if("0".equals(GlobalApplication.thumbStatus)) {
                lp2.addRule(RelativeLayout.RIGHT_OF, 0);
            }else {
                lp2.addRule(RelativeLayout.RIGHT_OF, R.id.iv_writer);
            }
            ll_item_name_part.setLayoutParams(lp2);
        }
    }


    public static class EmptyDataViewHolder extends RecyclerView.ViewHolder{
        EmptyDataViewHolder(View itemView){
            super(itemView);
        }
    }


    public FavoriteItemAdapter(ItemMonthInfo itemMonthInfo, OnFavoriteItemClick onItemClick) {
        this.itemMonthInfo = itemMonthInfo;
        this.onItemClick = onItemClick;
    }

    /**
     * Only replaces the reference; the caller must notify the adapter itself for the list to
     * redraw with the new data.
     */
    public void setItemMonthInfo(ItemMonthInfo itemMonthInfo) {
        this.itemMonthInfo = itemMonthInfo;
    }

    // Create the ViewHolder
    // The layout is inflated from XML and returned in the holder.
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type that is not ITEM_TYPE_NORMAL, which here can only be ITEM_TYPE_EMPTY_DATA, gets
        // the placeholder layout.
        if (viewType == ITEM_TYPE_NORMAL) {
            // If the ViewType is Normal, then you inflate item_content_row XML
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_row, parent, false);
            return new ItemContentViewHolder(view);
        } else {
            // otherwise (ViewType = EmptyData), you inflate layout_empty_data XML
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_empty_data, parent, false);
            return new EmptyDataViewHolder(view);
        }
    }


    // Bind the data
    // After creating the ViewHolder, you bind it to the data in RecyclerView.
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Only normal rows are bound; the empty-data row needs no data and keeps its inflated
        // content.
        int typeOfItem = getItemViewType(position);

        Utils.gonggaLog("FavoriteItemAdapter : onBindViewHolder() position = " + position);

        if (typeOfItem == ITEM_TYPE_NORMAL) {

            String majorString = itemMonthInfo.itemBaseInfoArray.get(position).majorString;
            String subString = itemMonthInfo.itemBaseInfoArray.get(position).subString;

            ItemContentViewHolder itemContentViewHolder = (ItemContentViewHolder) holder;
            itemContentViewHolder.item_name.setText(itemMonthInfo.itemBaseInfoArray.get(position).item);
            itemContentViewHolder.item_category.setText("(" + majorString + ">" + subString + ")");

            // Both ids are stored as strings and parsed here, so a null or non-numeric value
            // throws NumberFormatException and the bind fails.
            Integer majorId = Integer.parseInt(itemMonthInfo.itemBaseInfoArray.get(position).majorId);
            int majorImgId = Integer.parseInt(itemMonthInfo.itemBaseInfoArray.get(position).majorImgId);

            // isIncome "0" is an expense, shown with a leading "-" in red, or light red when
            // isActive is not "1"; the category icon comes from majorImgId.
            if ("0".equals(itemMonthInfo.itemBaseInfoArray.get(position).isIncome)) {
                String price = "-" + GonggaCurrencyUtil.getGonggaCurrencyFormat(itemMonthInfo.itemBaseInfoArray.get(position).price);
                itemContentViewHolder.item_price.setText(price);
                if ("1".equals(itemMonthInfo.itemBaseInfoArray.get(position).isActive)) {
                    itemContentViewHolder.item_price.setTextColor(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaRed));
                } else { // The item is unactivated
                    itemContentViewHolder.item_price.setTextColor(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaLightRed));
                }
                Drawable image = ContextCompat.getDrawable(GlobalApplication.getGlobalApplicationContext(), GonggaCustomCategoryImageUtil.getMajorCategoryImageDrawableId(majorImgId));
                itemContentViewHolder.item_icon.setImageDrawable(image);

                // payment method 4 shows the installment order
                if("4".equals(itemMonthInfo.itemBaseInfoArray.get(position).paymentMethod)) {
                    itemContentViewHolder.cv_payment_method.setVisibility(View.VISIBLE);
                    // paymentOrder is zero-based and is shown one-based: paymentOrder "2" with
                    // paymentInstallment "6" displays "(3/6)".
                    int order = Integer.parseInt(itemMonthInfo.itemBaseInfoArray.get(position).paymentOrder) + 1;
                    String countOfInstallMent = itemMonthInfo.itemBaseInfoArray.get(position).paymentInstallment;
                    itemContentViewHolder.tv_payment_installment.setText("(" + order + "/" + countOfInstallMent + ")");
                }else{
                    // Hidden explicitly because a recycled holder may still show the badge from an
                    // earlier installment row; the income and transfer branches hide it for the
                    // same reason.
                    itemContentViewHolder.cv_payment_method.setVisibility(View.GONE);
                }
            } else if ("1".equals(itemMonthInfo.itemBaseInfoArray.get(position).isIncome)){ // isIncome
                String price = "+"  + GonggaCurrencyUtil.getGonggaCurrencyFormat(itemMonthInfo.itemBaseInfoArray.get(position).price);
                itemContentViewHolder.item_price.setText(price);
                if ("1".equals(itemMonthInfo.itemBaseInfoArray.get(position).isActive)) {
                    itemContentViewHolder.item_price.setTextColor(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaBlue));
                } else { // The item is unactivated
                    itemContentViewHolder.item_price.setTextColor(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaLightBlue));
                }
                Drawable image = ContextCompat.getDrawable(GlobalApplication.getGlobalApplicationContext(), GonggaCustomCategoryImageUtil.getMajorCategoryImageDrawableId(majorImgId));
                itemContentViewHolder.item_icon.setImageDrawable(image);
                itemContentViewHolder.cv_payment_method.setVisibility(View.GONE);

            } else{ // neither expense nor income: shown as a transfer
                // No sign prefix for transfers, black or secondary label colour, and a fixed
                // transfer icon instead of the category image.
                String price = GonggaCurrencyUtil.getGonggaCurrencyFormat(itemMonthInfo.itemBaseInfoArray.get(position).price);
                itemContentViewHolder.item_price.setText(price);
                if ("1".equals(itemMonthInfo.itemBaseInfoArray.get(position).isActive)) {
                    itemContentViewHolder.item_price.setTextColor(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaLabelBlack));
                } else { // The item is unactivated
                    itemContentViewHolder.item_price.setTextColor(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.SecondaryLabelColor));
                }
                Drawable image = ContextCompat.getDrawable(GlobalApplication.getGlobalApplicationContext(), R.drawable.transfer_80);
                itemContentViewHolder.item_icon.setImageDrawable(image);
                itemContentViewHolder.cv_payment_method.setVisibility(View.GONE);
            }

            // item row click method
            itemContentViewHolder.rl_content_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.gonggaLog("FavoriteItemAdapter: rl_content_row: onClick");
                    // A new listener is set on every bind and reads the entry at the position
                    // captured then, from whatever itemMonthInfo holds at click time.
                    onItemClick.onClick(itemMonthInfo.itemBaseInfoArray.get(position));
                }
            });

            // writer is compared by equals against each userId, so a null writer throws when the
            // user list is not empty.
            String writer = itemMonthInfo.itemBaseInfoArray.get(position).writer;
            boolean found_writer = false;

            // The loop does not stop at a match, so if several users share the writer's id, each
            // one loads into the same view and the last one wins.
            for(int i = 0 ; i < GlobalApplication.arrayListUserInfo.size() ; i++){
                Utils.gonggaLog("Nickname =  "  + GlobalApplication.arrayListUserInfo.get(i).nickName);
                if(writer.equals(GlobalApplication.arrayListUserInfo.get(i).userId)){
                    Utils.gonggaLog("found the image");
                    found_writer = true;
                    // Avatar choice: a non-empty thumbnail URL loads through Picasso with rounding
                    // 28. Without one, an account_type equal to account_type_apple gets the apple
                    // logo tinted label black with SRC_IN, and any other account gets thumb_story
                    // with rounding 45.
                    if (GlobalApplication.arrayListUserInfo.get(i).thumbnailURL != null && GlobalApplication.arrayListUserInfo.get(i).thumbnailURL.length() != 0) {
                        NetworkManager.getInstance().getPicasso().load(GlobalApplication.arrayListUserInfo.get(i).thumbnailURL).transform(new RoundedTransformation(28, 0)).into(itemContentViewHolder.iv_writer);
                    } else {
                        String account_type = GlobalApplication.arrayListUserInfo.get(i).account_type;
                        if (account_type != null && account_type.equals(LoginUtils.account_type_apple)) {
                            itemContentViewHolder.iv_writer.setImageDrawable(ContextCompat.getDrawable(GlobalApplication.getGlobalApplicationContext(), R.drawable.apple_logo_160));
                            itemContentViewHolder.iv_writer.setColorFilter(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaLabelBlack), PorterDuff.Mode.SRC_IN);
                        } else {
                            NetworkManager.getInstance().getPicasso().load(R.drawable.thumb_story).transform(new RoundedTransformation(45, 0)).into(itemContentViewHolder.iv_writer);
                        }
                    }
                }
            }
            // Visibility is set in both cases because a recycled holder keeps the state set by its
            // previous bind.
            if(!found_writer){
                itemContentViewHolder.iv_writer.setVisibility(View.GONE);
            } else {
                // a recycled holder may have been hidden before
                itemContentViewHolder.iv_writer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type does not depend on position: the whole list is either all normal rows or the
        // single empty-data row.
        if (itemMonthInfo.itemBaseInfoArray.size() == 0) {
            return ITEM_TYPE_EMPTY_DATA;
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }


    @Override
    public int getItemCount() {
        // an empty list still shows one empty-data row
        if (itemMonthInfo.itemBaseInfoArray.size() == 0) {
            // Reports one row so the empty-data placeholder can be shown; getItemViewType returns
            // ITEM_TYPE_EMPTY_DATA for it.
            return 1;
        }

        return itemMonthInfo.itemBaseInfoArray.size();
    }
}
