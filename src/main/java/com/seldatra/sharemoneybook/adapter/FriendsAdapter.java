/*
 * Lists users in a RecyclerView, each with a select button, and disables the button for users
 * already in the invited list. onBindViewHolder loads a rounded thumbnail, shows the nickname and
 * user id, and on tap passes the id text shown in that row to OnFriendClick.
 * arrayListInvitedUserInfo is public, so callers can replace it, and rows show the change once
 * they are rebound.
 */
package com.seldatra.sharemoneybook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.manager.NetworkManager;
import com.seldatra.sharemoneybook.data.UserData.UserInfo;
import com.seldatra.sharemoneybook.util.RoundedTransformation;
import com.seldatra.sharemoneybook.util.Utils;

import java.util.ArrayList;

// Your adapter extends RecyclerView.Adapter with a reference to your custom ViewHolder implementation
public class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    OnFriendClick onFriendClick;

    /**
     * May be null, in which case getItemCount reports no rows; the row at each position is read
     * from this list.
     */
    ArrayList<UserInfo> arrayListUserInfo;
    /**
     * Must be non-null whenever a row is bound, since its size is read on every bind.
     */
    public ArrayList<UserInfo> arrayListInvitedUserInfo;

    public FriendsAdapter(ArrayList<UserInfo> arrayListUserInfo, ArrayList<UserInfo> arrayListInvitedUserInfo, OnFriendClick onFriendClick) {
        this.arrayListUserInfo = arrayListUserInfo;
        this.arrayListInvitedUserInfo = arrayListInvitedUserInfo;
        this.onFriendClick = onFriendClick;
    }

    // Create the ViewHolder
    // The layout is inflated from XML and returned in the holder.
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is one view type, so every holder is a FriendViewHolder and the cast in
        // onBindViewHolder matches.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_row, parent, false);
        return new FriendViewHolder(view);
    }

    public static class FriendViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_thumbnail;
        TextView tv_uesr_nickname;
        TextView tv_user_id;
        Button btn_select;

        FriendViewHolder(View itemView){
            super(itemView);
            iv_thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            tv_uesr_nickname = itemView.findViewById(R.id.tv_uesr_nickname);
            tv_user_id = itemView.findViewById(R.id.tv_user_id);
            btn_select = itemView.findViewById(R.id.btn_select);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FriendViewHolder friendViewHolder = (FriendViewHolder) holder;
        UserInfo userInfo = arrayListUserInfo.get(position);

        StringBuilder sb;

        sb = new StringBuilder();
        // A null or empty thumbnail URL falls back to the thumb_story drawable; both cases use the
        // same rounding so rows look alike.
        if (userInfo.thumbnailURL != null && userInfo.thumbnailURL.length() != 0) {
            NetworkManager.getInstance().getPicasso().load(userInfo.thumbnailURL).transform(new RoundedTransformation(15, 0)).into(friendViewHolder.iv_thumbnail);
        } else {
            NetworkManager.getInstance().getPicasso().load(R.drawable.thumb_story).transform(new RoundedTransformation(15, 0)).into(friendViewHolder.iv_thumbnail);
        }

        sb.append(userInfo.nickName);
        friendViewHolder.tv_uesr_nickname.setText(sb.toString());
        friendViewHolder.tv_user_id.setText(userInfo.userId);

        friendViewHolder.btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.gonggaLog("FriendsAdapter: onClick(): userId = " + friendViewHolder.tv_user_id.getText());
                // The id is read back from the row's TextView, so the callback gets the id most
                // recently bound into this holder.
                onFriendClick.onFriendClick(friendViewHolder.tv_user_id.getText().toString());
            }
        });

        boolean duplicate_btn_disabled = false;

        // 이미 초대한 친구이면 버튼을 비활성화한다.
        Utils.gonggaLog("FriendsAdapter: onClick(): arrayListInvitedUserInfo.size() = " + arrayListInvitedUserInfo.size());
        // Linear scan per bind that stops at the first match; a user with a null userId never
        // matches and keeps the button enabled.
        for (int i = 0; i < arrayListInvitedUserInfo.size(); i++) {
            Utils.gonggaLog("FriendsAdapter: onClick(): arrayListInvitedUserInfo.get(i).userId = " + arrayListInvitedUserInfo.get(i).userId);
            if (userInfo.userId != null && userInfo.userId.equals(arrayListInvitedUserInfo.get(i).userId)) {
                duplicate_btn_disabled = true;
                break;
            }
        }

        // Both the enabled state and the label are set in each branch because a recycled holder
        // keeps what its previous row set.
        if (duplicate_btn_disabled) {
            friendViewHolder.btn_select.setEnabled(false);
            friendViewHolder.btn_select.setText(R.string.text_for_btn_already_invited);
        } else {
            friendViewHolder.btn_select.setEnabled(true);
            friendViewHolder.btn_select.setText(R.string.text_for_btn_select);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than throwing.
        if(arrayListUserInfo != null) {
            return arrayListUserInfo.size();
        }else{
            return 0;
        }
    }
}
