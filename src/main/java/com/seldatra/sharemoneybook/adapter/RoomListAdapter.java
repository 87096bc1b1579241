/*
 * Shows each shared money book room as a card with its nickname, a notification marker, up to four
 * member thumbnails, a more-members marker and an optional signed balance. The room data arrives
 * once through the constructor as parallel arrays: position n reads roomBaseInfo[n] for room
 * fields and roomUsersInfo[n] for that room's members. A tap records the chosen room in
 * GlobalApplication and the shared preferences, opens MoneyBookActivity with the room id and
 * nickname, and copies the room's members into GlobalApplication.arrayListUserInfo. A long tap
 * hands the room's id, number and name to the OnRoomListClick callback.
 */
package com.seldatra.sharemoneybook.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.MoneyBookActivity;
import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.manager.NetworkManager;
import com.seldatra.sharemoneybook.data.RoomListData.RoomFullInfo;
import com.seldatra.sharemoneybook.data.UserData.UserInfo;
import com.seldatra.sharemoneybook.util.GonggaCurrencyUtil;
import com.seldatra.sharemoneybook.util.LoginUtils;
import com.seldatra.sharemoneybook.util.RoundedTransformation;
import com.seldatra.sharemoneybook.util.Utils;

public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.RoomListViewHolder>  {

    /**
     * Held by reference and read on every bind and click. The row count comes from roomUsersInfo,
     * so roomBaseInfo must have at least as many entries.
     */
    RoomFullInfo roomFullInfo;
    Context context;

    /**
     * Receives long taps. It is called without a null check, so long taps require a non-null
     * listener.
     */
    OnRoomListClick onRoomListClick;

    //below is the constructor for our
    //recycler view adapter class.
    public RoomListAdapter(RoomFullInfo roomFullInfo, Context context, OnRoomListClick onRoomListClick) {
        this.roomFullInfo = roomFullInfo;
        this.context = context;
        this.onRoomListClick = onRoomListClick;
    }

    public static class RoomListViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView roomNickName;
        ImageView crown;
        ImageView snip;
        /**
         * Four slots filled from the thumbnail1 to thumbnail4 views, matching the four-member
         * limit of the bind loop.
         */
        ImageView[] thumbnailURL = new ImageView[4];

        ImageView iv_notification;

        TextView tv_room_price_sum;

        RoomListViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            roomNickName = itemView.findViewById(R.id.room_nick_name);
            crown = itemView.findViewById(R.id.crown);
            snip = itemView.findViewById(R.id.snip);
            thumbnailURL[0] = itemView.findViewById(R.id.thumbnail1);
            thumbnailURL[1] = itemView.findViewById(R.id.thumbnail2);
            thumbnailURL[2] = itemView.findViewById(R.id.thumbnail3);
            thumbnailURL[3] = itemView.findViewById(R.id.thumbnail4);

            iv_notification = itemView.findViewById(R.id.iv_notification);

            tv_room_price_sum = itemView.findViewById(R.id.tv_room_price_sum);

        }
    }

    @Override
    public RoomListAdapter.RoomListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but without attaching lets the card take the RecyclerView's
        // layout params while the RecyclerView handles attachment itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_room_cardview, parent, false);

        RoomListViewHolder pvh = new RoomListViewHolder(v);

        return pvh;
    }

    @Override
    public void onBindViewHolder(final RoomListAdapter.RoomListViewHolder holder, final int position) {

        // 이미 this.roomFullInfo 에 쥬입 되어 있음.
        holder.roomNickName.setText(roomFullInfo.roomBaseInfo[position].roomNickName);

        // A value of 0 shows the notification marker and any other value hides it. Both branches
        // run so a recycled card never keeps the previous room's marker.
        if(roomFullInfo.roomBaseInfo[position].notification == 0){

            holder.iv_notification.setVisibility(View.VISIBLE);

        }else{

            holder.iv_notification.setVisibility(View.GONE);
        }


        // At most 4 participant thumbnails are shown per room card
        for(int i=0;i<4;i++){
            // With six members, slots 0 to 3 are shown and filled, and the snip marker below
            // becomes visible. With two members, slots 2 and 3 are hidden and the snip stays
            // hidden.
            if(i < roomFullInfo.roomUsersInfo[position].roomUserInfo.length){
                holder.thumbnailURL[i].setVisibility(View.VISIBLE);
                // A recycled slot may still carry the black tint applied for an Apple account, so
                // the tint is cleared before any photo or default image is loaded.
                holder.thumbnailURL[i].clearColorFilter();

                // A null or empty URL skips the network load and falls through to the account-type
                // fallback.
                if(roomFullInfo.roomUsersInfo[position].roomUserInfo[i].thumbnailURL != null && roomFullInfo.roomUsersInfo[position].roomUserInfo[i].thumbnailURL.length() != 0) {

                    NetworkManager.getInstance().getPicasso()
                            .load(roomFullInfo.roomUsersInfo[position].roomUserInfo[i].thumbnailURL)
                            .transform(new RoundedTransformation(15, 0))
                            .into(holder.thumbnailURL[i]);

                    Utils.gonggaLog("HERE!");

                }else{
                    Utils.gonggaLog("roomFullInfo.roomUsersInfo[position].roomUserInfo[i].account_type = "+roomFullInfo.roomUsersInfo[position].roomUserInfo[i].account_type);
                    String account_type = roomFullInfo.roomUsersInfo[position].roomUserInfo[i].account_type;
                    if(account_type != null && account_type.equals(LoginUtils.account_type_apple)){

                        // Cancelling any pending Picasso load for this view stops an earlier
                        // request from replacing the logo when it finishes, since setting the
                        // drawable directly does not cancel it.
                        NetworkManager.getInstance().getPicasso().cancelRequest(holder.thumbnailURL[i]);
                        holder.thumbnailURL[i].setImageDrawable(ContextCompat.getDrawable(GlobalApplication.getGlobalApplicationContext(), R.drawable.apple_logo_160));

                        // SRC_IN paints the logo's opaque pixels in the label color.
                        holder.thumbnailURL[i].setColorFilter(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaLabelBlack), PorterDuff.Mode.SRC_IN);

                    }else {

                        // Non-Apple members without a URL get the bundled default picture,
                        // transformed with 45 instead of the 15 used for network photos.
                        NetworkManager.getInstance().getPicasso()
                                .load(R.drawable.thumb_story)
                                .transform(new RoundedTransformation(45, 0))
                                .into(holder.thumbnailURL[i]);

                    }
                }

                Utils.gonggaLog("RoomListAdapter: roomFullInfo.roomUsersInfo[position].roomUserInfo[i].thumbnailURL = "+roomFullInfo.roomUsersInfo[position].roomUserInfo[i].thumbnailURL);

            }else{

                holder.thumbnailURL[i].setVisibility(View.GONE);
            }
        }

        // More than four members shows the snip marker, since not every member has a slot.
        if(roomFullInfo.roomUsersInfo[position].roomUserInfo.length > 4){

            holder.snip.setVisibility(View.VISIBLE);

        }else{

            holder.snip.setVisibility(View.GONE);

        }

        // Status 0 hides the balance, so roomPriceSum is parsed only when the status is nonzero.
        if(roomFullInfo.roomBaseInfo[position].roomPriceSumStatus == 0){

            holder.tv_room_price_sum.setVisibility(View.GONE);

        }else {

            holder.tv_room_price_sum.setVisibility(View.VISIBLE);

            // Only the sign of the parsed number is used. The text itself is formatted from the
            // original string with the room's decimal point setting. A string that is not a number
            // makes parseDouble throw.
            double roomPriceSum = Double.parseDouble(roomFullInfo.roomBaseInfo[position].roomPriceSum);

            StringBuilder stringBuilder = new StringBuilder();

            // For example, "1500" is positive and shows "+" before the formatted amount in blue,
            // "-200" shows the formatted amount in red with no added prefix, and "0" shows in
            // brown.
            if(roomPriceSum > 0.0){

                holder.tv_room_price_sum.setText(stringBuilder.append("+").append(GonggaCurrencyUtil.getGonggaCurrencyFormat(roomFullInfo.roomBaseInfo[position].roomPriceSum,roomFullInfo.roomBaseInfo[position].roomDecimalPoint)).toString());
                holder.tv_room_price_sum.setTextColor(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaBlue));

            }else if(roomPriceSum < 0.0) {

                holder.tv_room_price_sum.setText(stringBuilder.append(GonggaCurrencyUtil.getGonggaCurrencyFormat(roomFullInfo.roomBaseInfo[position].roomPriceSum,roomFullInfo.roomBaseInfo[position].roomDecimalPoint)).toString());
                holder.tv_room_price_sum.setTextColor(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaRed));

            }else {

                holder.tv_room_price_sum.setText(stringBuilder.append(GonggaCurrencyUtil.getGonggaCurrencyFormat(roomFullInfo.roomBaseInfo[position].roomPriceSum,roomFullInfo.roomBaseInfo[position].roomDecimalPoint)).toString());
                holder.tv_room_price_sum.setTextColor(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaBrown));

            }

        }

        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //intent 객체 생성
                Intent intent = new Intent(GlobalApplication.getGlobalApplicationContext(), MoneyBookActivity.class);

                //번들을 통해 값 전달
                Bundle bundle = new Bundle();
                bundle.putString("roomId", roomFullInfo.roomBaseInfo[position].roomId);
                bundle.putString("roomNickname", roomFullInfo.roomBaseInfo[position].roomNickName);
                intent.putExtras(bundle);

                // The room id is kept in three places: the intent extras, GlobalApplication, and
                // the room_id key of the preference file.
                GlobalApplication.setRoomId(roomFullInfo.roomBaseInfo[position].roomId);

                //SharedPref 에 저장.
                Context applicationContext = GlobalApplication.getGlobalApplicationContext();
                SharedPreferences sharedPref = applicationContext.getSharedPreferences(
                        applicationContext.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(applicationContext.getString(R.string.room_id), roomFullInfo.roomBaseInfo[position].roomId);
                editor.apply();

                Utils.gonggaLog("RoomListAdapter: roomFullInfo.roomUsersInfo[position].roomUserInfo[0].roomBaseDay = "+roomFullInfo.roomUsersInfo[position].roomUserInfo[0].roomBaseDay);
                // Index 0 of the member array is treated as the room owner, so a tap needs at
                // least one member.
                GlobalApplication.roomOwnerBaseDay = roomFullInfo.roomUsersInfo[position].roomUserInfo[0].roomBaseDay;

                Utils.gonggaLog("RoomListAdapter: roomFullInfo.roomUsersInfo[position].roomUserInfo[0].roomDecimalPoint = "+roomFullInfo.roomUsersInfo[position].roomUserInfo[0].roomDecimalPoint);
                GlobalApplication.roomOwnerDecimalPoint = roomFullInfo.roomUsersInfo[position].roomUserInfo[0].roomDecimalPoint;

                Utils.gonggaLog("RoomListAdapter: roomFullInfo.roomBaseInfo[position].thumbStatus = "+roomFullInfo.roomBaseInfo[position].thumbStatus);
                GlobalApplication.thumbStatus = roomFullInfo.roomBaseInfo[position].thumbStatus;

                // Started from the application context, so a new task is required; clear activities above the target
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                //액티비티 이동
                applicationContext.startActivity(intent);

                // The shared member list is cleared before it is refilled, so it holds only this
                // room's members, each copied field by field into a new UserInfo.
                GlobalApplication.arrayListUserInfo.clear();

                for(int i=0;i<roomFullInfo.roomUsersInfo[position].roomUserInfo.length;i++){

                    UserInfo userInfo = new UserInfo();

                    userInfo.userId = roomFullInfo.roomUsersInfo[position].roomUserInfo[i].userId;
                    userInfo.nickName = roomFullInfo.roomUsersInfo[position].roomUserInfo[i].nickName;
                    userInfo.thumbnailURL = roomFullInfo.roomUsersInfo[position].roomUserInfo[i].thumbnailURL;
                    userInfo.roomAuth = roomFullInfo.roomUsersInfo[position].roomUserInfo[i].roomAuth;
                    userInfo.account_type = roomFullInfo.roomUsersInfo[position].roomUserInfo[i].account_type;

                    GlobalApplication.arrayListUserInfo.add(userInfo);

                }

            }
        });

        /**
         * call the Listener when the user long clicks on an item
         */
        holder.cv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                String lid = roomFullInfo.roomBaseInfo[position].roomId;
                String lName = roomFullInfo.roomBaseInfo[position].roomNickName;
                String lNo = roomFullInfo.roomBaseInfo[position].roomNo;
                // The callback takes its arguments in the order id, number, name, which differs
                // from the order of the locals above.
                onRoomListClick.onLongClick(lid, lNo, lName);
                // Returning true consumes the long click, so the regular click listener does not
                // also fire.
                return true;

            }

        });
    }

    //return the size of our list here
    @Override
    public int getItemCount() {
        // Rooms are counted by roomUsersInfo, while binds and clicks also index roomBaseInfo at
        // the same position.
        return roomFullInfo.roomUsersInfo.length;
    }



}
