/*
 * Lists the user's KakaoTalk friends in a dialog and invites a tapped friend into the current
 * room. onCreateDialog builds the view and calls requestFriends. The SDK reply is turned into
 * UserInfo rows, and a FriendsAdapter is attached on the UI thread; that adapter calls back into
 * onFriendClick, which stores the id and sends the invite with inviteRoomCallback. A reply of "1"
 * triggers a room member fetch, whose result replaces the invited list shared by the host
 * fragment's list and the friend adapter. Callers must set fragmentUserList and
 * mRecyclerViewInFragmentUserList before showing, and the success path requires the host activity
 * to be a MoneyBookActivity.
 */
package com.seldatra.sharemoneybook.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.FragmentUserList;
import com.seldatra.sharemoneybook.MoneyBookActivity;
import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.adapter.FriendsAdapter;
import com.seldatra.sharemoneybook.adapter.OnFriendClick;
import com.seldatra.sharemoneybook.adapter.UserAdapter;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.data.UserData.UserInfo;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;
import com.kakao.sdk.talk.TalkApiClient;
import com.kakao.sdk.talk.model.Friend;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GonggaKakaoInvitationDialog extends DialogFragment implements OnFriendClick {
    public TextView tvDialogTitle, tvDialogMessage;
    public Button btnCancel;
    public String dialogTitle, dialogMessage;
    public View.OnClickListener onClickListener = null;
    public boolean cancelButtonEnabled = true;

    RecyclerView.LayoutManager mLayoutManager;

    /**
     * Friends converted from the Kakao SDK reply, rebuilt from scratch on each requestFriends
     * result.
     */
    ArrayList<UserInfo> arrayListUserInfo;

    FriendsAdapter mAdapter;
    RecyclerView mRecyclerView;

    /**
     * Members already in the room, handed to FriendsAdapter with the friends. getRoomUsersCallback
     * replaces it after a successful invite.
     */
    public ArrayList<UserInfo> arrayListInvitedUserInfo;

    /**
     * Supplied by the caller. getRoomUsersCallback writes the refreshed member list into this
     * fragment and sets a new adapter on mRecyclerViewInFragmentUserList.
     */
    public FragmentUserList fragmentUserList;
    public UserAdapter mAdapterInFragmentUserList;
    public RecyclerView mRecyclerViewInFragmentUserList;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Utils.gonggaLog("GonggaKakaoInvitationDialog : onCreateDialog : 1");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.gongga_kakao_invite_dialog, null, false);
        tvDialogTitle = view.findViewById(R.id.tv_dialog_title);

        tvDialogMessage = view.findViewById(R.id.tv_dialog_message);

        mRecyclerView= view.findViewById(R.id.recycler_view_kakao_user_list);
        // The list's size does not depend on its contents, so adapter updates need no relayout of
        // the RecyclerView itself.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().cancel();
            }
        });

        // Hides the cancel button when the caller turns it off. The dialog can then still close
        // through back or an outside touch, since cancelable is left unchanged here.
        if (cancelButtonEnabled == false) {
            btnCancel.setVisibility(View.GONE);
        }

        builder.setView(view);

        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The friend request starts while the dialog is still being built. The list stays empty
        // until the SDK callback attaches the adapter.
        requestFriends();
        Utils.gonggaLog("GonggaKakaoInvitationDialog : onCreateDialog : 2");

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Utils.gonggaLog("GonggaKakaoInvitationDialog : onDetach()");
        // Hides the soft keyboard using the activity's decor view token. This covers any input the
        // dialog left open when the fragment leaves its activity.
        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    public void requestFriends() {
        // The SDK callback is a Kotlin function type. Its Unit result is satisfied from Java by
        // the return null at the end of the lambda.
        TalkApiClient.getInstance().friends((friends, error) -> {
            // On error the failure is only logged, and the list never gets an adapter.
            if (error != null) {
                Utils.gonggaLog("카카오톡 친구 목록 가져오기 실패" + error);
            } else if (friends != null) {
                Utils.gonggaLog("카카오톡 친구 목록 가져오기 성공 \n${friends.elements.joinToString(\"\n\")}");

                // A fresh list on each call, so repeated requests do not accumulate duplicates.
                arrayListUserInfo = new ArrayList<UserInfo>();

                for(int i=0; i<friends.getElements().size(); i++) {
                    Friend oneElement = friends.getElements().get(i);
                    UserInfo userInfo = new UserInfo();
                    // The numeric Kakao id is stored as text in UserInfo.userId; for example, id
                    // 1234 becomes "1234". onFriendClick later sends this string to inviteUser.
                    userInfo.userId = Long.toString(oneElement.getId());
                    userInfo.nickName = oneElement.getProfileNickname();
                    userInfo.thumbnailURL = oneElement.getProfileThumbnailImage();
                    arrayListUserInfo.add(userInfo);
                }
                // The adapter gets this fragment as its OnFriendClick, which is how a tapped row
                // reaches onFriendClick.
                mAdapter = new FriendsAdapter(arrayListUserInfo, arrayListInvitedUserInfo, this);
                // If the fragment has left its activity by the time the reply arrives, the adapter
                // is built but never attached.
                if (getActivity() == null) {
                    Utils.gonggaLog("GonggaKakaoInvitationDialog : onCreateDialog : getActivity() == null -> skip");
                } else {
                    // runOnUiThread keeps setAdapter on the main thread, whatever thread the SDK
                    // calls back on.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    });
                }
            }
            return null;
        });
    }

    /**
     * Reads the room id from GlobalApplication and remembers the tapped id so the failure messages
     * can name it. It then sets reloadRoomListActivity before the request, whatever its outcome.
     * Only the latest tap is remembered, so overlapping taps make every message name the last id.
     */
    public void onFriendClick(String userIdToInvite) {
        String roomId = GlobalApplication.getRoomId();
        this.userIdToInvite = userIdToInvite;
        GlobalApplication.reloadRoomListActivity = true;
        GonggaRequestUtil.inviteUser(userIdToInvite, roomId, inviteRoomCallback);
    }

    /**
     * Id of the most recent invite, read when inviteRoomCallback builds its failure messages.
     */
    String userIdToInvite;

    /**
     * OkHttp callback for the invite request. It runs off the main thread, so every dialog it
     * shows is posted through runOnUiThread.
     */
    private Callback inviteRoomCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("GonggaKakaoInvitationDialog : inviteRoomCallback : ERROR Message = "
                    + e.getMessage());

            // If the fragment has left its activity, the failure is only logged.
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A blocking error dialog: it cannot be cancelled and has only an exit button,
                    // which finishes the host activity.
                    GonggaCommonDialog commonDialog = new GonggaCommonDialog();
                    commonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    commonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    commonDialog.cancelButtonEnabled = false;
                    commonDialog.cancelable = false;
                    commonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    commonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getActivity().finish(); // Error로 종료
                        }
                    };
                    commonDialog.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read once into a string, and every branch below compares that copy.
            String responseData = response.body().string();
            Utils.gonggaLog("GonggaKakaoInvitationDialog : inviteRoomCallback : onResponse() responseData = " + responseData);
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            // The server replies with a JSON string, so the quotes are part of the match: a body
            // of "1" including its quotes selects this branch.
            if ("\"1\"".equals(responseData)) {
                Utils.gonggaLog("GonggaKakaoInvitationDialog : inviteRoomCallback : onResponse() 1");
                // The cast requires a MoneyBookActivity host. Members are fetched with that
                // activity's roomId, while the invite itself used GlobalApplication.getRoomId().
                MoneyBookActivity moneyBookActivity = (MoneyBookActivity)getActivity();
                GonggaRequestUtil.getUserList(moneyBookActivity.roomId, getRoomUsersCallback);

                // 성공 다이얼로그 표시 안 함
            } else if ("\"0\"".equals(responseData)) {
                Utils.gonggaLog("GonggaKakaoInvitationDialog : inviteRoomCallback : onResponse() 0");
                // Reply "0" builds the message as prefix, then the invited id, then the not-exist
                // postfix. The dialog is created here but shown on the UI thread.
                GonggaCommonDialog commonDialog = new GonggaCommonDialog();
                commonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_invitation_fail);
                commonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_invitation_fail_not_exist_prefix)
                        + userIdToInvite
                        + getResources().getString(R.string.dialog_message_for_invitation_fail_not_exist_postfix);
                commonDialog.cancelButtonEnabled = false;
                commonDialog.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The only button just closes this message dialog; the invitation dialog
                        // stays open.
                        commonDialog.getDialog().cancel();
                    }
                };
                // Shown through this fragment's own fragment manager, while the error paths use
                // the activity's support fragment manager.
                activity.runOnUiThread(() -> commonDialog.show(getFragmentManager(), "DIALOG"));
            } else if ("\"-1\"".equals(responseData)) {
                Utils.gonggaLog("GonggaKakaoInvitationDialog : inviteRoomCallback : onResponse() -1");
                // Reply "-1" uses the same prefix with the already-invited postfix.
                GonggaCommonDialog commonDialog = new GonggaCommonDialog();
                commonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_invitation_fail);
                commonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_invitation_fail_not_exist_prefix)
                        + userIdToInvite
                        + getResources().getString(R.string.dialog_message_for_invitation_fail_already_invited_postfix);
                commonDialog.cancelButtonEnabled = false;
                commonDialog.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commonDialog.getDialog().cancel();
                    }
                };
                activity.runOnUiThread(() -> commonDialog.show(getFragmentManager(), "DIALOG"));
            } else if ("\"-2\"".equals(responseData)) {
                Utils.gonggaLog("GonggaKakaoInvitationDialog : inviteRoomCallback : onResponse() -2");
                // Reply "-2" uses the same prefix with the full-capacity postfix.
                GonggaCommonDialog commonDialog = new GonggaCommonDialog();
                commonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_invitation_fail);
                commonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_invitation_fail_not_exist_prefix)
                        + userIdToInvite
                        + getResources().getString(R.string.dialog_message_for_invitation_fail_full_capacity_postfix);
                commonDialog.cancelButtonEnabled = false;
                commonDialog.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commonDialog.getDialog().cancel();
                    }
                };
                activity.runOnUiThread(() -> commonDialog.show(getFragmentManager(), "DIALOG"));
            } else {
                // Any other reply is logged and nothing is shown.
                Utils.gonggaLog("GonggaKakaoInvitationDialog : inviteRoomCallback : onResponse() ????");
            }
        }
    };

    /**
     * Handles the member fetch that follows an invite reply of "1". It refreshes both the host
     * fragment's member list and the invited state in this dialog's friend list.
     */
    private Callback getRoomUsersCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("GonggaKakaoInvitationDialog : getRoomUsersCallback : ERROR Message = "
                    + e.getMessage());

            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog commonDialog = new GonggaCommonDialog();
                    commonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    commonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    commonDialog.cancelButtonEnabled = false;
                    commonDialog.cancelable = false;
                    commonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    commonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getActivity().finish(); // Error로 종료
                        }
                    };
                    commonDialog.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // As in inviteRoomCallback, the body is consumed once as a string before parsing.
            String responseData = response.body().string();
            Utils.gonggaLog("GonggaKakaoInvitationDialog : getRoomUsersCallback : onResponse() responseData = " + responseData);

            // The parsed list becomes the shared object: this dialog's field, the fragment's
            // arrayListUserInfo and, after the UI step, the friend adapter all hold the same
            // reference.
            arrayListInvitedUserInfo = GonggaJsonParserUtil.parseRoomUsers(responseData);
            fragmentUserList.arrayListUserInfo = arrayListInvitedUserInfo;

            for(int i=0; i<arrayListInvitedUserInfo.size(); i++) {
                UserInfo userInfo = arrayListInvitedUserInfo.get(i);
                Utils.gonggaLog(userInfo.toString());
            }

            // The member adapter is built on the callback thread and only attached on the UI
            // thread below.
            mAdapterInFragmentUserList = new UserAdapter(arrayListInvitedUserInfo, fragmentUserList);
            if (getActivity() == null) {
                Utils.gonggaLog("GonggaKakaoInvitationDialog : getRoomUsersCallback : onResponse() getActivity() == null -> skip");
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Attaches the refreshed member list to the fragment's RecyclerView. It
                        // also passes the same list to FriendsAdapter and redraws it, so friend
                        // rows reflect the new membership.
                        mRecyclerViewInFragmentUserList.setAdapter(mAdapterInFragmentUserList);
                        // FriendsAdapter에도 초기화된 arrayListInvitedUserInfo 전달 필요..
                        mAdapter.arrayListInvitedUserInfo = arrayListInvitedUserInfo;
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    };
}
