/*
 * Shows the income or expense sources of one room in a list and lets the room owner add, rename or
 * delete them. The list comes from the shared GlobalApplication.sourceFullInfo through
 * SourceAdapter, which reports row actions back through the OnSourceClick methods here. Each
 * change goes to the server through GonggaRequestUtil, and its OkHttp callback asks for the source
 * list again through the host MoneyBookActivity's getItemSourceCallback. Picking a row hands the
 * choice to the fragment tagged ITEM_WRITE_FRAGMENT and goes back. setArguments must run before
 * onCreateView, because roomId, sourceId and isIncome are filled only there.
 */
package com.seldatra.sharemoneybook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.OnSourceClick;
import com.seldatra.sharemoneybook.adapter.SourceAdapter;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaEditTextDialog;
import com.seldatra.sharemoneybook.common.widget.WaitingDialog;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.LoginUtils;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FragmentSource extends Fragment implements OnSourceClick {

    /**
     * Id of a source, read from the SOURCEID argument and passed to SourceAdapter unchanged.
     */
    private String sourceId;
    private String roomId;
    private boolean isIncome;
    /**
     * Starts false and is set in onCreateView from the shared user list. It decides which dialog
     * the add button opens, disables that button, and is passed on to the adapter.
     */
    private boolean isOwner = false;

    View v;
    SourceAdapter mAdapter;
    RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private Button btn_source_add;

    public FragmentSource() {
    }

    /**
     * Reads the three keys as soon as the arguments are set, so args must not be null. ISINCOME is
     * unboxed from the bundle, so it must be present and hold a Boolean, or the cast throws.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        sourceId = (String)args.get("SOURCEID");
        roomId = (String)args.get("ROOMID");
        isIncome = (boolean)args.get("ISINCOME");
    }

    /**
     * Builds the view in a fixed order: it wires the add button, works out ownership, sets up the
     * RecyclerView, asks the server for sources if none are cached, and then attaches the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_source, container, false);
        btn_source_add = v.findViewById(R.id.btn_source_add);
        btn_source_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isOwner is read when the button is clicked, not when the listener is created. So
                // it sees the value set by the ownership loop further down in this method.
                if(isOwner) {
                    GonggaEditTextDialog gonggaEditTextDialog = new GonggaEditTextDialog();
                    gonggaEditTextDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_new_source);
                    gonggaEditTextDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_new_source);
                    gonggaEditTextDialog.confirmButtonText = getResources().getString(R.string.dialog_confirm_btn_text_for_new_source);
                    gonggaEditTextDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The typed name is sent as is, with this fragment's roomId and
                            // isIncome. The server's reply is handled by insertSourceCallback.
                            String sourceNewString = gonggaEditTextDialog.et.getText().toString();
                            GonggaRequestUtil.insertSource(roomId, isIncome, sourceNewString, insertSourceCallback);
                            gonggaEditTextDialog.getDialog().cancel();
                        }
                    };
                    gonggaEditTextDialog.show(getActivity().getSupportFragmentManager(), "SOURCE_ADD_DIALOG");
                }
                else {
                    // Non-owners get a dialog with only a confirm button, which just closes it.
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_source_add_impossible);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_source_add_impossible);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gonggaCommonDialog.getDialog().cancel();
                        }
                    };
                    gonggaCommonDialog.show(getActivity().getSupportFragmentManager(), "DELETE_IMPOSSIBLE_DIALOG");
                }
            }
        });

        // The user owns the room when any entry has roomAuth "1" and a userId equal to
        // LoginUtils.getTargetUserId(). For example, with entries {roomAuth "0", id A} and
        // {roomAuth "1", id B} and target B, the match is found at index 1 and the loop stops.
        for(int i=0; i<GlobalApplication.arrayListUserInfo.size(); i++) {
            Utils.gonggaLog("Nickname =  " + GlobalApplication.arrayListUserInfo.get(i).nickName + ", roomAuth = " + GlobalApplication.arrayListUserInfo.get(i).roomAuth);
            if(GlobalApplication.arrayListUserInfo.get(i).roomAuth.equals("1") && GlobalApplication.arrayListUserInfo.get(i).userId.equals(LoginUtils.getTargetUserId())) {
                isOwner = true;
                break;
            }
        }

        if(!isOwner) {
            btn_source_add.setEnabled(false);
        }

        mRecyclerView = v.findViewById(R.id.recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The server request is made only when no sources are cached. The adapter below is still
        // built straight away from whatever sourceFullInfo holds at this point.
        if(GlobalApplication.sourceFullInfo == null) {
            Utils.gonggaLog("FragmentSource : onCreateView() : GlobalApplication.sourceFullInfo == null");
            GonggaRequestUtil.getSource(roomId, ((MoneyBookActivity)getActivity()).getItemSourceCallback);
        }
        Utils.gonggaLog("FragmentSource : onCreateView() : GlobalApplication.sourceFullInfo != null -> skip server request");

        // The two branches differ only in the income flag they pass, which matches isIncome.
        if (isIncome) {
            mAdapter = new SourceAdapter(GlobalApplication.sourceFullInfo, sourceId, true, isOwner, this);
        }
        else {
            mAdapter = new SourceAdapter(GlobalApplication.sourceFullInfo, sourceId, false, isOwner, this);
        }
        mRecyclerView.setAdapter(mAdapter);

        return v;
    }

    /**
     * OkHttp calls these methods off the main thread. The waiting dialog is closed first on both
     * paths, so it does not stay open whatever the result.
     */
    private Callback insertSourceCallback = new Callback() {
        @Override

        public void onFailure(Call call, IOException e) {
            WaitingDialog.cancelWaitingDialog();
            Utils.gonggaLog("ERROR Message : " + e.getMessage());
            final FragmentActivity activity = getActivity();
            // getActivity() returns null once the fragment is detached; returning here keeps the
            // UI work below from running without an activity.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog dialog = new GonggaCommonDialog();
                    dialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    dialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    dialog.cancelButtonEnabled = false;
                    // The dialog cannot be dismissed and has no cancel button, so its only way out
                    // is the exit button, which finishes the activity.
                    dialog.cancelable = false;
                    dialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    dialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    };
                    dialog.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            WaitingDialog.cancelWaitingDialog();
            // The whole body is read once into a string, and the checks below compare against that
            // copy.
            final String responseData = response.body().string();
            Utils.gonggaLog("responseData = " + responseData);
            // The body is compared with the quoted JSON text "0", quotes included. For example, a
            // body of "0" skips the refresh, while "5" or "-1" triggers a new source request.
            if(!"\"0\"".equals(responseData)) {
                GonggaRequestUtil.getSource(roomId, ((MoneyBookActivity)getActivity()).getItemSourceCallback);
            }
        }
    };

    /**
     * Public so that the delete dialog in onDeleteClick can pass it to
     * GonggaRequestUtil.deleteSource.
     */
    public Callback deleteSourceCallback = new Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("FragmentSource: deleteSourceCallback: ERROR Message = " + e.getMessage());
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog dialog = new GonggaCommonDialog();
                    dialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    dialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    dialog.cancelButtonEnabled = false;
                    dialog.cancelable = false;
                    dialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    dialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    };
                    dialog.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            final String responseData = response.body().string();
            Utils.gonggaLog("FragmentSource: deleteSourceCallback: onResponse()");
            Utils.gonggaLog("FragmentSource: deleteSourceCallback: onResponse() responseData = [" + responseData + "]");
            // On "1" it re-requests the sources and resets the write fragment's selection to
            // source id "0" with a fixed label. It then clears MoneyBookActivity.itemFullInfoMap
            // and asks again for the item list of the current query date.
            if("\"1\"".equals(responseData)) {
                Utils.gonggaLog("FragmentSource: deleteSourceCallback: onResponse(): delete succeeded");
                GonggaRequestUtil.getSource(roomId, ((MoneyBookActivity) getActivity()).getItemSourceCallback);
                FragmentItemWrite fragmentItemWrite = (FragmentItemWrite)(getFragmentManager().findFragmentByTag("ITEM_WRITE_FRAGMENT"));
                fragmentItemWrite.setSourceData(isIncome, "0", "미분류");
                // itemFullInfoMap clear !
                MoneyBookActivity.itemFullInfoMap.clear();
                // MoneyBookActivity.queryDate is formatted with dfYearMonthDay, and the result is
                // sent together with "1" to getItemListAndCount. The reply goes to the item list
                // view's callback reached through the activity.
                String yearMonth = GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate);
                GonggaRequestUtil.getItemListAndCount(roomId, yearMonth, "1",
                        ((MoneyBookActivity)getActivity()).fragmentItemList.fragmentViewList.getItemListAndCountCallback);
            }
            else if("\"0\"".equals(responseData)) {
                // The codes "0", "-1" and "-2" are only logged, and the user sees nothing. A body
                // matching none of the four codes is ignored.
                Utils.gonggaLog("FragmentSource: deleteSourceCallback: onResponse(): delete token error");
            }
            else if("\"-1\"".equals(responseData)) {
                Utils.gonggaLog("FragmentSource: deleteSourceCallback: onResponse(): delete unknown error");
            }
            else if("\"-2\"".equals(responseData)) {
                Utils.gonggaLog("FragmentSource: deleteSourceCallback: onResponse(): delete authority error");
            }
        }
    };

    /**
     * Handles the reply to updateSource from onEditClick. Failure shows the same exit-only error
     * dialog as the other callbacks.
     */
    public Callback updateSourceCallback = new Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("FragmentSource: updateSourceCallback: ERROR Message = " + e.getMessage());
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog dialog = new GonggaCommonDialog();
                    dialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    dialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    dialog.cancelButtonEnabled = false;
                    dialog.cancelable = false;
                    dialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    dialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    };
                    dialog.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            final String responseData = response.body().string();
            Utils.gonggaLog("FragmentSource: updateSourceCallback: onResponse()");
            Utils.gonggaLog("FragmentSource: updateSourceCallback: onResponse() responseData = [" + responseData + "]");
            // Only "1" refreshes the source list. "0" and "-1" are logged, and any other body,
            // "-2" among them, is ignored.
            if("\"1\"".equals(responseData)) {
                Utils.gonggaLog("FragmentSource: updateSourceCallback: onResponse(): edit succeeded");
                GonggaRequestUtil.getSource(roomId, ((MoneyBookActivity) getActivity()).getItemSourceCallback);
            }
            else if("\"0\"".equals(responseData)) {
                Utils.gonggaLog("FragmentSource: updateSourceCallback: onResponse(): edit token error");
            }
            else if("\"-1\"".equals(responseData)) {
                Utils.gonggaLog("FragmentSource: updateSourceCallback: onResponse(): edit unknown error");
            }
        }
    };

    /**
     * Called by the adapter when a row is picked. It expects a FragmentItemWrite tagged
     * ITEM_WRITE_FRAGMENT in the same fragment manager, passes it the choice, and then calls
     * onBackPressed to leave this screen.
     */
    @Override
    public void onClick(boolean isIncome, String sourceId, String sourceString) {
        Utils.gonggaLog("FragmentSource : onClick() : isIncome = " + isIncome + ", sourceId = " + sourceId + ", sourceString = " + sourceString);
        FragmentItemWrite fragmentItemWrite = (FragmentItemWrite)(getFragmentManager().findFragmentByTag("ITEM_WRITE_FRAGMENT"));
        fragmentItemWrite.setSourceData(isIncome, sourceId, sourceString);
        getActivity().onBackPressed();
    }

    @Override
    public void onMoveToTopClick(String sourceId, String sourceString, String sourceOrder) {

    }

    /**
     * Opens a text dialog filled in with the current name. On confirm it sends the new name with
     * an empty last argument, using the static MoneyBookActivity.roomId rather than this
     * fragment's roomId.
     */
    @Override
    public void onEditClick(final String sourceId, final String sourceString, final boolean isIncome) {
        GonggaEditTextDialog gonggaEditTextDialog = new GonggaEditTextDialog();
        gonggaEditTextDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_edit_source);
        gonggaEditTextDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_edit_source);
        gonggaEditTextDialog.confirmButtonText = getResources().getString(R.string.dialog_confirm_btn_text_for_edit_source);
        gonggaEditTextDialog.editTextDefaultMessage = sourceString;
        gonggaEditTextDialog.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editSourceNewString = gonggaEditTextDialog.et.getText().toString();
                MoneyBookActivity moneyBookActivity = (MoneyBookActivity)getActivity();
                GonggaRequestUtil.updateSource(MoneyBookActivity.roomId, sourceId, isIncome, editSourceNewString, "", updateSourceCallback);
                gonggaEditTextDialog.getDialog().cancel();
            }
        };
        gonggaEditTextDialog.show(getActivity().getSupportFragmentManager(), "SOURCE_ADD_DIALOG");
    }

    /**
     * Asks for confirmation before deleting. The source name is put into the message template
     * twice, for its two format slots. On confirm it calls deleteSource with the static
     * MoneyBookActivity.roomId and lets deleteSourceCallback refresh the screens.
     */
    @Override
    public void onDeleteClick(final String sourceId, String sourceString) {
        GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
        gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_source_delete);
        gonggaCommonDialog.dialogMessage = String.format(getResources().getString(R.string.dialog_message_for_source_delete), sourceString, sourceString);
        gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
        gonggaCommonDialog.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoneyBookActivity moneyBookActivity = (MoneyBookActivity)getActivity();
                GonggaRequestUtil.deleteSource(MoneyBookActivity.roomId, sourceId, deleteSourceCallback);
                gonggaCommonDialog.getDialog().cancel();
            }
        };
        gonggaCommonDialog.show(getActivity().getSupportFragmentManager(), "DELETE_SOURCE_DIALOG");
    }

    @Override
    public void onLongClick(String sourceId, String sourceString) {

    }
}
