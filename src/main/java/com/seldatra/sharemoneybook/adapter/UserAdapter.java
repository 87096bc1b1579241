/*
 * Lists the members of a room with avatar, nickname, id and up to two action buttons, whose
 * visibility and labels depend on who the member is and who is viewing. The first entry of the
 * list is taken as the room owner when deciding whether the viewer may delegate or kick out
 * others. The crown and owner tag instead come from each member's roomAuth value. The viewer is
 * identified through LoginUtils.getTargetUserId. Button taps are forwarded to OnUserClick with the
 * whole list and the row index, and kick-out reuses onExitClick.
 */
package com.seldatra.sharemoneybook.adapter;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.manager.NetworkManager;
import com.seldatra.sharemoneybook.data.UserData.UserInfo;
import com.seldatra.sharemoneybook.util.LoginUtils;
import com.seldatra.sharemoneybook.util.RoundedTransformation;

import java.util.ArrayList;

import static com.seldatra.sharemoneybook.util.Utils.gonggaLog;

public class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<UserInfo> arrayListUserInfo;
    OnUserClick onUserClick;

    public UserAdapter(ArrayList<UserInfo> arrayListUserInfo, OnUserClick onUserClick) {
        this.arrayListUserInfo = arrayListUserInfo;
        this.onUserClick =onUserClick;
        // Requires a non-empty list: the first entry is treated as the owner, and get(0) throws on
        // an empty list.
        roomOwnerUserId = arrayListUserInfo.get(0).userId;
    }

    String roomOwnerUserId;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_row, parent, false);
        UserViewHolder holder = new UserViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int index) {

        final UserViewHolder userHolder = (UserViewHolder) holder;

        final UserInfo userInfo = arrayListUserInfo.get(index);

        String nickName;
        StringBuilder sb = new StringBuilder();
        // Cleared first because the Apple-account branch tints the image, and a recycled holder
        // would otherwise keep that tint over a photo.
        userHolder.iv_thumbnail.clearColorFilter();
        // A remote photo is loaded only when the URL is non-null and non-empty; otherwise a local
        // image is chosen by account type.
        if ((userInfo.thumbnailURL != null) && (userInfo.thumbnailURL.length() != 0)) {
            NetworkManager.getInstance().getPicasso().load(userInfo.thumbnailURL)
                    .transform(new RoundedTransformation(15, 0))
                    .into(userHolder.iv_thumbnail);

        }else{
            String account_type = userInfo.account_type;
            if(account_type != null && account_type.equals(LoginUtils.account_type_apple)){

                // Any pending Picasso load for this recycled view is cancelled, since it could
                // finish later and replace the drawable set directly below.
                NetworkManager.getInstance().getPicasso().cancelRequest(userHolder.iv_thumbnail);
                userHolder.iv_thumbnail.setImageDrawable(ContextCompat.getDrawable(GlobalApplication.getGlobalApplicationContext(), R.drawable.apple_logo_160));
                userHolder.iv_thumbnail.setColorFilter(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaLabelBlack), PorterDuff.Mode.SRC_IN);


            }else{
                // The default image also goes through Picasso with the same rounded transform as
                // remote photos, so it replaces any earlier request on this view.
                NetworkManager.getInstance().getPicasso().load(R.drawable.thumb_story).transform(new RoundedTransformation(15, 0))
                        .into(userHolder.iv_thumbnail);
            }
        }

        nickName = userInfo.nickName;

        sb.append(nickName);

        // Owner rows get the crown. The viewer sees the exit button only on their own owner row,
        // and no buttons on another owner's row.
        if("1".equals(userInfo.roomAuth)) { //방장인 경우
            userHolder.iv_crown.setVisibility(View.VISIBLE);
        if(LoginUtils.getTargetUserId().equals(userInfo.userId)) { //내가 방장인 경우
            gonggaLog("1");
            sb.append("(me)(방장)");
            userHolder.cv_delegation.setVisibility(View.GONE);
            userHolder.cv_exit.setVisibility(View.VISIBLE);
            userHolder.btn_exit.setText(R.string.text_for_btn_exit);
            userHolder.btn_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserClick.onExitClick(arrayListUserInfo, index);
                }
            });
        }else{ //방에 다른 방장이 있는 경우
            gonggaLog("2");
            sb.append("(방장)");
            userHolder.cv_delegation.setVisibility(View.GONE);
            userHolder.cv_exit.setVisibility(View.GONE);
        }
        }else { // 방장이 아닌 경우
            // INVISIBLE rather than GONE keeps the crown's space in the layout, so nicknames stay
            // aligned across rows.
            userHolder.iv_crown.setVisibility(View.INVISIBLE);
            // Compared with the first list entry, not with roomAuth. When the viewer is that
            // entry, every non-owner row gets delegation and kick-out, and this check comes before
            // the viewer's own-row check.
            if(LoginUtils.getTargetUserId().equals(roomOwnerUserId)) {//방장일 경우
                gonggaLog("3");
                userHolder.cv_delegation.setVisibility(View.VISIBLE);
                userHolder.btn_delegation.setText(R.string.text_for_btn_delegation);
                userHolder.btn_delegation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onUserClick.onDelegationClick(arrayListUserInfo, index);
                    }
                });

                userHolder.cv_exit.setVisibility(View.VISIBLE);
                // Same button and same onExitClick callback as leaving the room; only the label
                // differs.
                userHolder.btn_exit.setText(R.string.text_for_btn_kick_out);
                userHolder.btn_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onUserClick.onExitClick(arrayListUserInfo, index);
                    }
                });
            }else if(LoginUtils.getTargetUserId().equals(userInfo.userId)) { //내 아이디경우
                gonggaLog("4");
                sb.append("(me)");
                userHolder.cv_delegation.setVisibility(View.GONE);
                userHolder.cv_exit.setVisibility(View.VISIBLE);
                userHolder.btn_exit.setText(R.string.text_for_btn_exit);
                userHolder.btn_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onUserClick.onExitClick(arrayListUserInfo, index);
                    }
                });
            }else{ //해당 없음
                gonggaLog("5");
                // Both cards are set in every branch because the holder is reused and would
                // otherwise keep buttons from a previous row.
                userHolder.cv_delegation.setVisibility(View.GONE);
                userHolder.cv_exit.setVisibility(View.GONE);
            }
        }

        // Nickname plus any markers added above; for example, a non-owner viewer's own row shows
        // the nickname followed by (me).
        userHolder.tv_uesr_nickname.setText(sb.toString());
        userHolder.tv_user_id.setText(userInfo.userId);


    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        if(arrayListUserInfo != null){
            return arrayListUserInfo.size();
        }else{
            return 0;
        }
    }

    /**
     * Holds the row's views; the two CardViews wrap the delegation and exit buttons and are what
     * gets shown or hidden.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_crown;
        ImageView iv_thumbnail;
        TextView tv_uesr_nickname;
        TextView tv_user_id;

        Button btn_delegation;
        Button btn_exit;

        CardView cv_delegation;
        CardView cv_exit;

        UserViewHolder(View view){
            super(view);
            iv_crown = view.findViewById(R.id.iv_crown);
            iv_thumbnail = view.findViewById(R.id.iv_thumbnail);
            tv_uesr_nickname = view.findViewById(R.id.tv_uesr_nickname);
            tv_user_id = view.findViewById(R.id.tv_user_id);

            btn_delegation = view.findViewById(R.id.btn_delegation);
            btn_exit = view.findViewById(R.id.btn_exit);

            cv_delegation = view.findViewById(R.id.cv_delegation);
            cv_exit = view.findViewById(R.id.cv_exit);
        }
    }
}
