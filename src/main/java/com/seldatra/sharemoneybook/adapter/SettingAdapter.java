/*
 * Builds and displays a fixed settings screen as a RecyclerView list of section headers, text rows
 * and arrow rows. The constructor fills arrayListCommonData once, in display order. Each entry's
 * contentType picks one of three row layouts and view holders through getItemViewType,
 * onCreateViewHolder and onBindViewHolder. Clickable rows carry their own View.OnClickListener,
 * built in the constructor. A listener either opens a dialog through the stored FragmentManager,
 * starts an activity from the application context, or calls into the Kakao SDK. Actions the
 * adapter does not finish itself, namely Google logout, unregistering and the language choice, are
 * handed back to the host through the OnCommonSettingClick callback.
 */
package com.seldatra.sharemoneybook.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.BuildConfig;
import com.seldatra.sharemoneybook.LoginActivity;
import com.seldatra.sharemoneybook.PasswordActivity;
import com.seldatra.sharemoneybook.PrivacyPolicyActivity;
import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaLanguageDialog;
import com.seldatra.sharemoneybook.data.CommonSettingsData.CommonData;
import com.seldatra.sharemoneybook.data.CommonSettingsData.CommonSettingsHeaderInfo;
import com.seldatra.sharemoneybook.data.CommonSettingsData.CommonSettingsImageContentInfo;
import com.seldatra.sharemoneybook.data.CommonSettingsData.CommonSettingsTextContentInfo;
import com.seldatra.sharemoneybook.util.LoginUtils;
import com.seldatra.sharemoneybook.util.Utils;
import com.kakao.sdk.talk.TalkApiClient;
import com.kakao.sdk.user.UserApiClient;

import java.util.ArrayList;

/**
 * Within this class the row list is only filled in the constructor and nothing later adds, removes
 * or reorders entries. A change of account type or locale therefore shows up only in a newly
 * created adapter.
 */
public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //region 아이템 뷰타입
    public static final int ITEM_TYPE_HEADER = 0;
    /**
     * View type values; each must equal the contentType literal (0, 1 or 2) the constructor stores
     * for that row kind, because getItemViewType returns contentType unchanged.
     */
    public static final int ITEM_TYPE_NORMAL_TEXT = 1;
    public static final int ITEM_TYPE_NORMAL_IMAGE = 2;
    /**
     * Used only when a row is tapped, to show the language, friends, logout, unregister, review
     * and share dialogs; it must still be usable at that moment, not just at construction.
     */
    FragmentManager fragmentManager;
    /**
     * Host callback: handed to the language dialog, and called for Google logout and for a
     * confirmed unregister.
     */
    OnCommonSettingClick onCommonSettingClick;
    /**
     * Rows in display order; the index in this list is the adapter position, so an entry's place
     * here is its place on screen.
     */
    ArrayList<CommonData> arrayListCommonData = new ArrayList<>();
    /**
     * Builds every row in order, one brace block per row so each block can reuse the same local
     * names. Without a Kakao account 13 rows are added. With one, the two Kakao rows are inserted
     * after the language row for 15, which shifts every later position by two; for example the
     * privacy header moves from position 4 to 6.
     */
    public SettingAdapter(final FragmentManager fragmentManager, OnCommonSettingClick onCommonSettingClick)
    {
        this.fragmentManager = fragmentManager;
        this.onCommonSettingClick = onCommonSettingClick;

        {
            CommonSettingsHeaderInfo commonSettingsHeaderInfo = new CommonSettingsHeaderInfo();
            // Titles are resolved once here and stored as strings, so they use the locale in
            // effect when the adapter is built.
            commonSettingsHeaderInfo.headerTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_header_sttings_information);
            commonSettingsHeaderInfo.headerImageResource = R.drawable.information75;
            CommonData commonData = new CommonData();
            commonData.commonSettingsHeaderInfo = commonSettingsHeaderInfo;
            // 0 is ITEM_TYPE_HEADER; header entries get no click listener.
            commonData.contentType = 0;
            arrayListCommonData.add(commonData);
        }

        {
            CommonSettingsTextContentInfo commonSettingsTextContentInfo = new CommonSettingsTextContentInfo();
            commonSettingsTextContentInfo.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_content_version);



            // The version shown comes from the installed package info; flags are 0 because only
            // versionName is read.
            PackageManager pm = GlobalApplication.getGlobalApplicationContext().getPackageManager();
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(GlobalApplication.getGlobalApplicationContext().getPackageName(),0);
                commonSettingsTextContentInfo.contentValue = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // If the app's own package is not found, the trace is printed and contentValue
                // keeps whatever the info class holds by default, so the row is still added.
                e.printStackTrace();
            }



            CommonData commonData = new CommonData();
            commonData.commonSettingsTextContentInfo = commonSettingsTextContentInfo;
            // 1 is ITEM_TYPE_NORMAL_TEXT; this row has no onClickListener, so binding it puts a
            // null listener on the row.
            commonData.contentType = 1;
            arrayListCommonData.add(commonData);
        }

        {
            CommonSettingsTextContentInfo commonSettingsTextContentInfo = new CommonSettingsTextContentInfo();
            commonSettingsTextContentInfo.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_content_build_date);
            // Taken from the generated BuildConfig as-is; no formatting happens here.
            commonSettingsTextContentInfo.contentValue = BuildConfig.BUILD_TIME2;
            CommonData commonData = new CommonData();
            commonData.commonSettingsTextContentInfo = commonSettingsTextContentInfo;
            commonData.contentType = 1;
            arrayListCommonData.add(commonData);
        }

        {
            CommonSettingsImageContentInfo commonSettingsImageContentInfo = new CommonSettingsImageContentInfo();
            commonSettingsImageContentInfo.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_content_language);
            commonSettingsImageContentInfo.contentValueImageResource = R.drawable.right_arrow75;
            CommonData commonData = new CommonData();
            commonData.commonSettingsImageContentInfo = commonSettingsImageContentInfo;
            commonData.contentType = 2;
            // Each tap creates a new language dialog and gives it the host callback, so the chosen
            // language is reported to the host rather than applied by the adapter.
            commonData.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GonggaLanguageDialog gonggaLanguageDialog = new GonggaLanguageDialog();
                    gonggaLanguageDialog.onCommonSettingClick = onCommonSettingClick;
                    gonggaLanguageDialog.show(fragmentManager, "LANGUAGE_DIALOG");
                }
            };
            arrayListCommonData.add(commonData);
        }

        // The account type is read once, here; only a Kakao account adds the Kakao header and the
        // friends row.
        if (LoginUtils.getAccountType().equals(LoginUtils.account_type_kakao)) {

            {
                CommonSettingsHeaderInfo commonSettingsHeaderInfo = new CommonSettingsHeaderInfo();
                commonSettingsHeaderInfo.headerTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_header_sttings_scope);
                commonSettingsHeaderInfo.headerImageResource = R.drawable.kakao_talk_transparent_icon;
                CommonData commonData = new CommonData();
                commonData.commonSettingsHeaderInfo = commonSettingsHeaderInfo;
                commonData.contentType = 0;
                arrayListCommonData.add(commonData);
            }


            {
                CommonSettingsImageContentInfo commonSettingsImageContentInfo = new CommonSettingsImageContentInfo();
                commonSettingsImageContentInfo.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_content_friends);
                commonSettingsImageContentInfo.contentValueImageResource = R.drawable.right_arrow75;

                CommonData commonData = new CommonData();
                commonData.commonSettingsImageContentInfo = commonSettingsImageContentInfo;
                commonData.contentType = 2;
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // Asks the Kakao SDK for the friend list asynchronously; the result only
                        // decides whether the dialog appears, and the friends themselves are not
                        // used.
                        TalkApiClient.getInstance().friends((friends, throwable) -> {


                            // On an error or a null list nothing is shown, so the tap has no
                            // visible effect.
                            if (throwable == null && friends != null)
                            {
                                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                                gonggaCommonDialog.dialogTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.dialog_title_for_friends_scope);
                                gonggaCommonDialog.dialogMessage = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.dialog_message_for_friends_scope);
                                gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The dialog's action only closes it; no further step
                                        // follows.
                                        gonggaCommonDialog.getDialog().cancel();
                                    }
                                };
                                gonggaCommonDialog.cancelButtonEnabled = false;


                                // Shown with the manager captured at construction, whenever the
                                // SDK callback arrives.
                                gonggaCommonDialog.show(fragmentManager, "FRIENDS_DIALOG");
                            }



                            // The SDK callback type returns a value that nothing here uses, so
                            // null is returned.
                            return null;
                        });


                    }
                };
                commonData.onClickListener = onClickListener;
                arrayListCommonData.add(commonData);
            }
        }

        {
            CommonSettingsHeaderInfo commonSettingsHeaderInfo = new CommonSettingsHeaderInfo();
            commonSettingsHeaderInfo.headerTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_header_sttings_privacy);
            commonSettingsHeaderInfo.headerImageResource = R.drawable.privacy75;
            CommonData commonData = new CommonData();
            commonData.commonSettingsHeaderInfo = commonSettingsHeaderInfo;
            commonData.contentType = 0;
            arrayListCommonData.add(commonData);
        }

        {
            CommonSettingsImageContentInfo commonSettingsImageContentInfo = new CommonSettingsImageContentInfo();
            commonSettingsImageContentInfo.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_content_password);
            commonSettingsImageContentInfo.contentValueImageResource = R.drawable.right_arrow75;

            CommonData commonData = new CommonData();
            commonData.commonSettingsImageContentInfo = commonSettingsImageContentInfo;
            commonData.contentType = 2;
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
                    // required. CLEAR_TOP reuses an existing instance in that task by removing the
                    // activities above it.
                    Intent intent = new Intent(GlobalApplication.getGlobalApplicationContext(), PasswordActivity.class);
                    // The bundle is empty, so the activity receives no extras of value.
                    Bundle mBundle = new Bundle();
                    intent.putExtras(mBundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    GlobalApplication.getGlobalApplicationContext().startActivity(intent);

                }
            };
            commonData.onClickListener = onClickListener;
            arrayListCommonData.add(commonData);
        }

        {
            CommonSettingsImageContentInfo commonSettingsImageContentInfo = new CommonSettingsImageContentInfo();
            commonSettingsImageContentInfo.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.privacy_policy);
            commonSettingsImageContentInfo.contentValueImageResource = R.drawable.right_arrow75;

            CommonData commonData = new CommonData();
            commonData.commonSettingsImageContentInfo = commonSettingsImageContentInfo;
            commonData.contentType = 2;
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Same launch pattern as the password row: application context, empty bundle,
                    // NEW_TASK with CLEAR_TOP.
                    Intent intent = new Intent(GlobalApplication.getGlobalApplicationContext(), PrivacyPolicyActivity.class);
                    Bundle mBundle = new Bundle();
                    intent.putExtras(mBundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    GlobalApplication.getGlobalApplicationContext().startActivity(intent);
                }
            };
            commonData.onClickListener = onClickListener;
            arrayListCommonData.add(commonData);
        }

        {
            CommonSettingsHeaderInfo commonSettingsHeaderInfo = new CommonSettingsHeaderInfo();
            commonSettingsHeaderInfo.headerTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_header_sttings_account);
            commonSettingsHeaderInfo.headerImageResource = R.drawable.id75;
            CommonData commonData = new CommonData();
            commonData.commonSettingsHeaderInfo = commonSettingsHeaderInfo;
            commonData.contentType = 0;
            arrayListCommonData.add(commonData);
        }

        {
            CommonSettingsImageContentInfo commonSettingsImageContentInfo = new CommonSettingsImageContentInfo();
            commonSettingsImageContentInfo.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_content_logout);
            commonSettingsImageContentInfo.contentValueImageResource = R.drawable.right_arrow75;
            CommonData commonData = new CommonData();
            commonData.commonSettingsImageContentInfo = commonSettingsImageContentInfo;
            commonData.contentType = 2;
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.dialog_title_for_logout);
                    gonggaCommonDialog.dialogMessage = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.dialog_message_for_logout);
                    // Confirm handler: each account type signs out in its own way; for any other
                    // type only the dialog closes.
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Read at tap time, not at construction, so it reflects the currently
                            // stored account type.
                            String sAccountType = LoginUtils.getAccountType();
                            if (sAccountType.equals(LoginUtils.account_type_kakao))
                            {
                                // Kakao logout is asynchronous. The callback resets the local
                                // account type and opens the login screen whether or not the SDK
                                // reported an error, so both outcomes leave the user signed out
                                // locally.
                                UserApiClient.getInstance().logout((throwable) -> {

                                    LoginUtils.setAccountType(LoginUtils.account_type_not_logged_in);

                                    if (throwable != null) {
                                        Utils.gonggaLog("로그아웃 실패. SDK에서 토큰 삭제됨: " + throwable);
                                    } else {
                                        Utils.gonggaLog("로그아웃 성공. SDK에서 토큰 삭제됨");


                                    }

                                    Intent intent = new Intent(GlobalApplication.getGlobalApplicationContext(), LoginActivity.class);
                                    // CLEAR_TASK together with NEW_TASK removes every activity in
                                    // the task, so Back cannot return to settings after logout.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    GlobalApplication.getGlobalApplicationContext().startActivity(intent);

                                    return null;
                                });
                            }
                            else if (sAccountType.equals(LoginUtils.account_type_apple))
                            {
                                // No SDK call is made for this type: resetting the stored type and
                                // opening the login screen is the whole sign-out.
                                LoginUtils.setAccountType(LoginUtils.account_type_not_logged_in);

                                Intent intent = new Intent(GlobalApplication.getGlobalApplicationContext(), LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                GlobalApplication.getGlobalApplicationContext().startActivity(intent);
                            }
                            else if (sAccountType.equals(LoginUtils.account_type_google)) {
                                //구글일 경우에는 트리거만 날림
                                onCommonSettingClick.onGoogleLogoutClick();
                            }
                            // Runs as soon as the branch has started its work; in the Kakao case
                            // this is before the asynchronous logout callback has run.
                            gonggaCommonDialog.getDialog().cancel();
                        }
                    };

                    gonggaCommonDialog.show(fragmentManager, "LOGOUT_DIALOG");

                }
            };
            commonData.onClickListener = onClickListener;
            arrayListCommonData.add(commonData);
        }

        {
            CommonSettingsImageContentInfo commonSettingsImageContentInfo = new CommonSettingsImageContentInfo();
            commonSettingsImageContentInfo.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_content_unregister);
            commonSettingsImageContentInfo.contentValueImageResource = R.drawable.right_arrow75;
            CommonData commonData = new CommonData();
            commonData.commonSettingsImageContentInfo = commonSettingsImageContentInfo;
            commonData.contentType = 2;
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.dialog_title_for_unregister);
                    gonggaCommonDialog.dialogMessage = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.unregister_confirm_message);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The host does all of the unregistering; the adapter only asks for
                            // confirmation and then closes the dialog.
                            onCommonSettingClick.onUnregisterClick();

                            gonggaCommonDialog.getDialog().cancel();
                        }
                    };

                    gonggaCommonDialog.show(fragmentManager, "UNREGISTER_DIALOG");


                }
            };
            commonData.onClickListener = onClickListener;
            arrayListCommonData.add(commonData);
        }

        {
            CommonSettingsHeaderInfo commonSettingsHeaderInfo = new CommonSettingsHeaderInfo();
            commonSettingsHeaderInfo.headerTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_header_sttings_feedback);
            commonSettingsHeaderInfo.headerImageResource = R.drawable.feedback2_75;
            CommonData commonData = new CommonData();
            commonData.commonSettingsHeaderInfo = commonSettingsHeaderInfo;
            commonData.contentType = 0;
            arrayListCommonData.add(commonData);
        }


        {
            CommonSettingsImageContentInfo commonSettingsImageContentInfo = new CommonSettingsImageContentInfo();
            commonSettingsImageContentInfo.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_content_review);
            commonSettingsImageContentInfo.contentValueImageResource = R.drawable.right_arrow75;
            CommonData commonData = new CommonData();
            commonData.commonSettingsImageContentInfo = commonSettingsImageContentInfo;
            commonData.contentType = 2;
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.dialog_title_for_review);
                    gonggaCommonDialog.dialogMessage = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.dialog_message_for_review);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // First tries a store app through the market scheme with the app's own
                            // package name.
                            Uri uri = Uri.parse("market://details?id=" + GlobalApplication.getGlobalApplicationContext().getPackageName());
                            Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // The application context again needs NEW_TASK. NO_HISTORY keeps the
                            // store screen off the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
                            // opens it in a task of its own.
                            goMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            goMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                GlobalApplication.getGlobalApplicationContext().getApplicationContext().startActivity(goMarket);
                            } catch (ActivityNotFoundException e) {
                                // If no installed app handles the market scheme, startActivity
                                // throws ActivityNotFoundException and the same listing is opened
                                // as a web page instead.
                                Intent goWeb = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + GlobalApplication.getGlobalApplicationContext().getPackageName()));
                                goWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                GlobalApplication.getGlobalApplicationContext().getApplicationContext().startActivity(goWeb);
                            }


                            // Closes the dialog after either launch attempt.
                            gonggaCommonDialog.getDialog().cancel();
                        }
                    };

                    gonggaCommonDialog.show(fragmentManager, "REVIEW_DIALOG");


                }
            };
            commonData.onClickListener = onClickListener;
            arrayListCommonData.add(commonData);
        }

        {
            CommonSettingsImageContentInfo commonSettingsImageContentInfo = new CommonSettingsImageContentInfo();
            commonSettingsImageContentInfo.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_content_share);
            commonSettingsImageContentInfo.contentValueImageResource = R.drawable.right_arrow75;
            CommonData commonData = new CommonData();
            commonData.commonSettingsImageContentInfo = commonSettingsImageContentInfo;
            commonData.contentType = 2;
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.dialog_title_for_share);
                    gonggaCommonDialog.dialogMessage = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.dialog_message_for_share);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {
                                // Plain-text send intent with a fixed subject and a message
                                // holding both store links. The chooser lets the user pick the
                                // target app on each share rather than reusing a default.
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, "함께 쓰는 공용가계부 공가");
                                intent.putExtra(Intent.EXTRA_TEXT, "\n아래의 링크를 클릭해 앱을 다운받아주세요~ 같이 써봐요~^^\n\n" +
                                        "안드로이드: https://play.google.com/store/apps/details?id=com.seldatra.sharemoneybook\n\n" +
                                        "아이폰: https://itunes.apple.com/us/app/%EA%B3%B5%EA%B0%80/id1296646195?l=ko&ls=1&mt=8"
                                ); // 에플을 위한 링크
                                Intent chooser = Intent.createChooser(intent, "공유할 수단을 선택해주세요.");
                                // The chooser is also started from the application context, so it
                                // needs NEW_TASK.
                                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                GlobalApplication.getGlobalApplicationContext().startActivity(chooser);
                            }catch (Exception e)
                            {
                                // Any failure while building or starting the share is only logged;
                                // the dialog still closes below.
                                Utils.gonggaLog(e.toString());
                            }


                            gonggaCommonDialog.getDialog().cancel();
                        }
                    };

                    gonggaCommonDialog.show(fragmentManager, "SHARE_DIALOG");
                }
            };
            commonData.onClickListener = onClickListener;
            arrayListCommonData.add(commonData);
        }


    }

    //region 뷰 홀더
    public static class SettingHeaderViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Icon and title of a section header row.
         */
        ImageView header_image;
        TextView header_title;

        /**
         * Looks up the child views once per inflated row, so binding does not search the view tree
         * again.
         */
        SettingHeaderViewHolder(View itemView) {
            super(itemView);
            header_image= itemView.findViewById(R.id.iv_header_icon);
            header_title = itemView.findViewById(R.id.tv_header_text);
        }

    }

    public static class SettingContentTextViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_content_title;
        TextView tv_content_value;

        /**
         * Whole-row container that receives the click listener, so the tap area covers both title
         * and value.
         */
        RelativeLayout relativeLayoutContentRow;

        SettingContentTextViewHolder(View itemView) {
            super(itemView);
            tv_content_title = itemView.findViewById(R.id.tv_content_title);
            tv_content_value= itemView.findViewById(R.id.tv_content_value);
            relativeLayoutContentRow = itemView.findViewById(R.id.rl_content_row);
        }

    }

    /**
     * Same row container as the text holder, with an image in place of the value text.
     */
    public static class SettingContentImageViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_content_title;
        ImageView iv_content_value;

        RelativeLayout relativeLayoutContentRow;


        SettingContentImageViewHolder(View itemView) {
            super(itemView);
            tv_content_title = itemView.findViewById(R.id.tv_content_title);
            iv_content_value = itemView.findViewById(R.id.iv_content_value);
            relativeLayoutContentRow = itemView.findViewById(R.id.rl_content_row);
        }

    }
    //endregion

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates one of three row layouts by view type. The parent is passed with attachToRoot
        // false, so the layout params come from the RecyclerView while the RecyclerView attaches
        // the view itself.
        if(viewType==ITEM_TYPE_HEADER)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_header_row, parent, false);
            return new SettingAdapter.SettingHeaderViewHolder(view);
        }
        else if(viewType==ITEM_TYPE_NORMAL_TEXT)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_content_text_row, parent, false);
            return new SettingAdapter.SettingContentTextViewHolder(view);
        }
        else if(viewType == ITEM_TYPE_NORMAL_IMAGE)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_content_image_row, parent, false);
            return new SettingAdapter.SettingContentImageViewHolder(view);
        }

        // Reached only for a view type other than 0, 1 or 2, which the constructor never stores.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is read again from the list. The casts below rely on onCreateViewHolder having
        // built this holder for the same type at the same position.
        int viewType = getItemViewType(position);

        if(viewType == ITEM_TYPE_HEADER)
        {
            CommonSettingsHeaderInfo commonSettingsHeaderInfo = arrayListCommonData.get(position).commonSettingsHeaderInfo;
            SettingAdapter.SettingHeaderViewHolder vh = (SettingAdapter.SettingHeaderViewHolder) holder;

            vh.header_title.setText(commonSettingsHeaderInfo.headerTitle);
            // Header rows get no listener, so tapping a header does nothing.
            vh.header_image.setImageResource(commonSettingsHeaderInfo.headerImageResource);
        }
        else if(viewType == ITEM_TYPE_NORMAL_TEXT)
        {
            CommonSettingsTextContentInfo commonSettingsTextContentInfo = arrayListCommonData.get(position).commonSettingsTextContentInfo;
            SettingAdapter.SettingContentTextViewHolder vh = (SettingAdapter.SettingContentTextViewHolder) holder;

            vh.tv_content_title.setText(commonSettingsTextContentInfo.contentTitle);
            vh.tv_content_value.setText(commonSettingsTextContentInfo.contentValue);
            // Set on every bind, even when null, so a recycled row does not keep a click action
            // from the row it showed before.
            vh.relativeLayoutContentRow.setOnClickListener(arrayListCommonData.get(position).onClickListener);
        }
        else if(viewType == ITEM_TYPE_NORMAL_IMAGE)
        {
            CommonSettingsImageContentInfo commonSettingsImageContentInfo = arrayListCommonData.get(position).commonSettingsImageContentInfo;
            SettingAdapter.SettingContentImageViewHolder vh = (SettingAdapter.SettingContentImageViewHolder) holder;

            vh.tv_content_title.setText(commonSettingsImageContentInfo.contentTitle);
            vh.iv_content_value.setImageResource(commonSettingsImageContentInfo.contentValueImageResource);
            // Every arrow row built in the constructor has a listener, so each of them reacts to
            // taps.
            vh.relativeLayoutContentRow.setOnClickListener(arrayListCommonData.get(position).onClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // 13 or 15, depending on the account type at construction.
        return arrayListCommonData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // contentType is returned unchanged, so it must be one of the ITEM_TYPE values.
        return arrayListCommonData.get(position).contentType;
    }


}
