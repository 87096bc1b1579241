/*
 * Shows the room's members in a RecyclerView. It paints the GlobalApplication member cache at
 * once, then asks the server through getUserList. getUserListCallback refreshes both the shared
 * cache and the adapter on the UI thread. Row buttons reach onExitClick and onDelegationClick
 * through OnUserClick. Each one confirms in a dialog, shows the waiting dialog and sends
 * deleteRoom or delegateRoom. When the answer is "1", the room list is marked for reload, and then
 * the members are reloaded or the activity finishes. Network callbacks run off the UI thread, so
 * every message goes through showMessage, which hops to it and checks that the fragment is still
 * attached.
 */
package com.seldatra.sharemoneybook;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.OnUserClick;
import com.seldatra.sharemoneybook.adapter.UserAdapter;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaKakaoInvitationDialog;
import com.seldatra.sharemoneybook.common.widget.WaitingDialog;
import com.seldatra.sharemoneybook.data.UserData.UserInfo;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.LoginUtils;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Tab 2 of the money book: the room's members, owner first. Members are invited from the Kakao
 * friend list; the owner hands the room over or removes a member, and anyone leaves the room
 * (the owner leaving deletes it for everyone).
 */
public class FragmentUserList extends Fragment implements OnUserClick {

    /**
     * null until setUserList first runs. The invitation dialog receives this list, or a fresh
     * empty list while it is null.
     */
    public ArrayList<UserInfo> arrayListUserInfo;

    RecyclerView mRecyclerView;
    UserAdapter mAdapter;
    Button btnInvite;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_list, container, false);

        mRecyclerView = rootView.findViewById(R.id.recycler_view_user_list);
        // The layout manager is set before any adapter is attached.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        btnInvite = rootView.findViewById(R.id.btn_invite);
        btnInvite.setOnClickListener(v -> onInviteClick());

        // The members the room card brought are shown until the server's list arrives.
        if (!GlobalApplication.arrayListUserInfo.isEmpty()) {
            // A copy is passed because the server callback later clears and refills the global
            // list, and the adapter must not share that list.
            setUserList(new ArrayList<>(GlobalApplication.arrayListUserInfo));
        }
        // The server is asked every time, even when the cache already filled the list.
        loadUserList();
        return rootView;
    }

    void loadUserList() {
        GonggaRequestUtil.getUserList(MoneyBookActivity.roomId, getUserListCallback);
    }

    /**
     * arrayListUserInfo is replaced in every case, but a new adapter is built only for a non-empty
     * list. An empty answer therefore leaves the earlier rows on screen.
     */
    private void setUserList(ArrayList<UserInfo> userInfos) {
        arrayListUserInfo = userInfos;
        if (!userInfos.isEmpty()) {
            mAdapter = new UserAdapter(arrayListUserInfo, this);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Shared by the first load and by the reloads after a removal or a handover.
     */
    private final Callback getUserListCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("FragmentUserList: getUserListCallback: ERROR Message = " + e.getMessage());
            showMessage(R.string.dialog_title_for_error, R.string.dialog_message_for_error);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String responseData = response.body().string();
            Utils.gonggaLog("FragmentUserList: getUserListCallback: responseData = " + responseData);
            ArrayList<UserInfo> userInfos;
            try {
                // A parse error ends the callback quietly, so the cached rows stay as they are.
                userInfos = GonggaJsonParserUtil.parseRoomUsers(responseData);
            } catch (RuntimeException e) {
                return;
            }
            // null means the fragment is detached, so neither the cache nor the view is touched.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                // The global cache is refreshed on the UI thread, the same thread that reads it in
                // onCreateView.
                GlobalApplication.arrayListUserInfo.clear();
                GlobalApplication.arrayListUserInfo.addAll(userInfos);
                // The rows are rebuilt only while the view exists.
                if (mRecyclerView != null) {
                    setUserList(userInfos);
                }
            });
        }
    };

    void onInviteClick() {
        GonggaKakaoInvitationDialog dialog = new GonggaKakaoInvitationDialog();
        dialog.dialogTitle = getString(R.string.invite_friends_title);
        dialog.dialogMessage = getString(R.string.invite_friends_message);
        // mAdapter is still null when no list has been shown yet. The dialog receives this
        // fragment, its adapter and its recycler view as they are now.
        dialog.arrayListInvitedUserInfo = arrayListUserInfo != null ? arrayListUserInfo : new ArrayList<>();
        dialog.fragmentUserList = this;
        dialog.mAdapterInFragmentUserList = mAdapter;
        dialog.mRecyclerViewInFragmentUserList = mRecyclerView;
        dialog.show(getParentFragmentManager(), "INVITATION_DIALOG");
    }

    /**
     * The signed-in user's own row leaves the room; the owner's button on another member's row
     * removes that member.
     */
    @Override
    public void onExitClick(ArrayList<UserInfo> userInfoArray, int position) {
        UserInfo target = userInfoArray.get(position);
        // Compares the signed-in user id with the row's userId. The call is made on
        // getTargetUserId's result, so that result must not be null.
        boolean isMe = LoginUtils.getTargetUserId().equals(target.userId);

        GonggaCommonDialog dialog = new GonggaCommonDialog();
        if (isMe) {
            dialog.dialogTitle = getString(R.string.text_for_btn_exit);
            // roomAuth "1" picks the owner's leaving message. Any other value picks the ordinary
            // one.
            dialog.dialogMessage = getString("1".equals(target.roomAuth)
                    ? R.string.leave_room_owner_message : R.string.leave_room_message);
        } else {
            dialog.dialogTitle = getString(R.string.text_for_btn_kick_out);
            dialog.dialogMessage = target.nickName + getString(R.string.kick_out_message_postfix);
        }
        dialog.onClickListener = v -> {
            dialog.getDialog().cancel();
            WaitingDialog.showWaitingDialog(getActivity());
            // Leaving and removing use the same request and differ only in the userId sent: the
            // signed-in user's own id, or the other member's.
            GonggaRequestUtil.deleteRoom(target.userId, MoneyBookActivity.roomId, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    WaitingDialog.cancelWaitingDialog();
                    showMessage(R.string.dialog_title_for_error, R.string.dialog_message_for_error);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    WaitingDialog.cancelWaitingDialog();
                    String responseData = response.body().string();
                    Utils.gonggaLog("FragmentUserList: deleteRoom: responseData = " + responseData);
                    // Any body other than "1" shows the retry message and changes nothing locally.
                    if (!"\"1\"".equals(responseData)) {
                        showMessage(R.string.error_happened, R.string.try_it_later);
                        return;
                    }
                    GlobalApplication.reloadRoomListActivity = true;
                    // The signed-in user is no longer in the room, so the whole activity closes.
                    // After a removal only the member list is fetched again.
                    if (isMe) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        loadUserList();
                    }
                }
            });
        };
        dialog.show(getParentFragmentManager(), "EXIT_DIALOG");
    }

    @Override
    public void onDelegationClick(ArrayList<UserInfo> userInfoArray, int position) {
        UserInfo target = userInfoArray.get(position);

        GonggaCommonDialog dialog = new GonggaCommonDialog();
        dialog.dialogTitle = getString(R.string.text_for_btn_delegation);
        dialog.dialogMessage = target.nickName + getString(R.string.delegation_message_postfix);
        dialog.onClickListener = v -> {
            dialog.getDialog().cancel();
            WaitingDialog.showWaitingDialog(getActivity());
            // Sends the current user's id, the room and the chosen member's id.
            GonggaRequestUtil.delegateRoom(LoginUtils.getTargetUserId(), MoneyBookActivity.roomId, target.userId, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    WaitingDialog.cancelWaitingDialog();
                    showMessage(R.string.dialog_title_for_error, R.string.dialog_message_for_error);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    WaitingDialog.cancelWaitingDialog();
                    String responseData = response.body().string();
                    Utils.gonggaLog("FragmentUserList: delegateRoom: responseData = " + responseData);
                    if ("\"1\"".equals(responseData)) {
                        GlobalApplication.reloadRoomListActivity = true;
                        // A reload shows the new owner's rights in the rows.
                        loadUserList();
                    } else {
                        showMessage(R.string.error_happened, R.string.try_it_later);
                    }
                }
            });
        };
        dialog.show(getParentFragmentManager(), "DELEGATION_DIALOG");
    }

    /**
     * The string is resolved only while a context exists. When the fragment is detached, the
     * message is dropped.
     */
    private void showMessage(int titleId, int messageId) {
        Context context = getContext();
        if (context != null) {
            showMessage(titleId, context.getString(messageId));
        }
    }

    private void showMessage(int titleId, String message) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // The fragment may detach between posting and running. getString and
            // getParentFragmentManager need it attached, so the dialog is skipped then.
            if (!isAdded()) {
                return;
            }
            GonggaCommonDialog dialog = new GonggaCommonDialog();
            dialog.dialogTitle = getString(titleId);
            dialog.dialogMessage = message;
            dialog.cancelButtonEnabled = false;
            dialog.onClickListener = v -> dialog.getDialog().cancel();
            dialog.show(getParentFragmentManager(), "MESSAGE_DIALOG");
        });
    }
}
