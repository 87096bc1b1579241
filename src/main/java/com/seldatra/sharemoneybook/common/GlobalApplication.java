/*
 * Holds process-wide state for the app: static fields for the current user, room, source and
 * category data, plus getters and setters that cache the user id, room id and auto-SMS room info
 * in memory and mirror them in one private SharedPreferences file. onCreate sets the static
 * instance just after super.onCreate; every static preference helper reaches that file through
 * instance, directly or via getGlobalApplicationContext. It then starts the Kakao SDK, builds a
 * Volley image loader, creates two notification channels, registers lifecycle observers, schedules
 * a repeating token-refresh alarm and starts the background service. An activity-lifecycle
 * callback checks login tokens when an activity resumes, choosing the check by account type.
 */
package com.seldatra.sharemoneybook.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import androidx.collection.LruCache;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.widget.WaitingDialog;
import com.seldatra.sharemoneybook.data.AutoSms.AutoSmsRoomFullInfo;
import com.seldatra.sharemoneybook.data.Category.CategoryFullInfo;
import com.seldatra.sharemoneybook.data.RoomListData.RoomFullInfo;
import com.seldatra.sharemoneybook.data.SourceData.SourceFullInfo;
import com.seldatra.sharemoneybook.data.UserData.UserInfo;
import com.seldatra.sharemoneybook.observer.AppLifecycleObserver;
import com.seldatra.sharemoneybook.observer.RCSObserver;
import com.seldatra.sharemoneybook.receiver.TokenRefreshReceiver;
import com.seldatra.sharemoneybook.service.GongGaService;
import com.seldatra.sharemoneybook.util.LoginUtils;
import com.seldatra.sharemoneybook.util.Utils;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.common.model.KakaoSdkError;
import com.kakao.sdk.user.UserApiClient;

import java.util.ArrayList;

public class GlobalApplication extends Application {
    /**
     * Ids of the two channels created in onCreate; changing an id after release creates a new
     * channel on the device instead of renaming the old one.
     */
    public static final String COMMON_NOTIFICATION_CHANNEL_ID = "67890";
    public static final String GROUP_KEY_COMMON_NOTIFICATION = "com.seldatra.sharemoneybook.COMMON_NOTIFICATION";

    public static final String AUTO_SMS_RULE_CHANNEL_ID = "12345";
    public static final String GROUP_KEY_AUTO_SMS_RULE = "com.seldatra.sharemoneybook.AUTO_SMS_RULE";
    /**
     * Read and reset to false by onActivityResumed; while it is true, the next resume under a
     * Kakao account re-verifies the token, so that check runs once per entry rather than on each
     * resume.
     */
    public static boolean justEnteredForeground = false;

    // m-history UserInfo
    public static volatile ArrayList<UserInfo> arrayListUserInfo = new ArrayList<UserInfo>();

    /**
     * Volatile only makes each reference swap visible across threads; the objects they point to
     * are shared without further locking.
     */
    public static volatile RoomFullInfo roomFullInfo;
    public static volatile SourceFullInfo sourceFullInfo;
    public static volatile CategoryFullInfo categoryFullInfo;

    // m-history user personal infomation
    public static String nickname = null;
    public static String email = null;
    public static String kakaoThumbnail = null;
    public static volatile int roomOwnerBaseDay = 1;
    /**
     * Copied from roomOwnerBaseDay once at class initialization, so both start at 1; later
     * assignments to one do not update the other.
     */
    public static volatile int usedRoomOwnerBaseDay = roomOwnerBaseDay;
    public static volatile int roomOwnerDecimalPoint = 0;
    public static volatile String thumbStatus = "0";
    public static volatile boolean reloadRoomListActivity = true;
    public static boolean IS_PLAY_STORE_DISPLAYING_MODE = false;
    public static boolean supportCustomCategory = true;

    // m-history gallery
    public static int PICK_IMAGE_REQUEST_CODE = 1111;

    // m-history admob
    public static InterstitialAd gInterstitialAd;

    public static volatile String fToken;
    /**
     * Fully qualified class name, used as a log prefix in the Apple and Google branches of
     * onActivityResumed.
     */
    final String TAG = GlobalApplication.class.getName();

    private RCSObserver rcsObserver = null;

    /**
     * Reads preferences on every call with no in-memory cache, and returns an empty string, not
     * lang_value_default, when no language has been saved.
     */
    public static String getLanguage() {
        GlobalApplication globalApplication = getGlobalApplicationContext();
        SharedPreferences sp = globalApplication.getSharedPreferences(shared_preference_name, Context.MODE_PRIVATE);
        String lang_value = sp.getString(lang_key, "");

        return lang_value;
    }


    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously, so an
     * immediate getLanguage already sees the new value.
     */
    public static void setLanguage(String lang_value) {
        GlobalApplication globalApplication = getGlobalApplicationContext();
        SharedPreferences sp = globalApplication.getSharedPreferences(shared_preference_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(lang_key, lang_value);
        editor.apply();
    }

    /**
     * Registered in onCreate; every callback only logs, except onActivityResumed, which also runs
     * the per-account token check.
     */
    Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            Utils.gonggaLog("GlobalApplication: mActivityLifecycleCallbacks: onActivityCreated(" + activity.getLocalClassName() + ")");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Utils.gonggaLog("GlobalApplication: mActivityLifecycleCallbacks: onActivityStarted(" + activity.getLocalClassName() + ")");

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Utils.gonggaLog("GlobalApplication: mActivityLifecycleCallbacks: onActivityResumed(" + activity.getLocalClassName() + ")");

            // The account type selects which token check runs; a type matching none of the three
            // constants gets no check at all.
            String account_type = LoginUtils.getAccountType();
            String user_id = LoginUtils.getTargetUserId();

            Utils.gonggaLog("account_type = " + account_type);
            Utils.gonggaLog("user_id = " + user_id);

            if (account_type.equals(LoginUtils.account_type_kakao)) {
                // Clearing the flag before the asynchronous call means later resumes skip the
                // check until the flag is set to true again.
                if (justEnteredForeground) {
                    justEnteredForeground = false;
                    Utils.gonggaLog("GlobalApplication: mActivityLifecycleCallbacks: onActivityResumed: invoke accessTokenInfo() to renew AccessToken.");

                    // The dialog stays up until the Kakao callback runs, since cancelWaitingDialog
                    // comes after the error handling and is reached on every branch.
                    WaitingDialog.showWaitingDialog(activity);
                    UserApiClient.getInstance().accessTokenInfo((accessTokenInfo, error) -> {
                        if (error != null) {
                            // An invalid-token error and any other error are only logged here;
                            // nothing in this callback redirects to login.
                            if (error instanceof KakaoSdkError && ((KakaoSdkError) error).isInvalidTokenError()) {
                                Utils.gonggaLog("GlobalApplication: mActivityLifecycleCallbacks: onActivityResumed: need login");
                            } else {
                                // 기타 에러
                                Utils.gonggaLog("GlobalApplication: mActivityLifecycleCallbacks: onActivityResumed: error");
                            }
                        }
                        else {
                            Utils.gonggaLog("GlobalApplication: mActivityLifecycleCallbacks: onActivityResumed: verified");
                        }
                        WaitingDialog.cancelWaitingDialog();
                        // The SDK callback must return a value, and null is returned because the
                        // result is not used.
                        return null;
                    });
                }
            } else if (account_type.equals(LoginUtils.account_type_apple)){
                Utils.gonggaLog(TAG + ": onActivityResumed: invoke checkAppleAccessTokenRefreshTime().");

                // The issue date is read only for logging; whether to refresh is decided inside
                // checkAppleAccessTokenRefreshTime, and the Google branch below follows the same
                // pattern.
                String access_token_issue_date = LoginUtils.getAppleAccessTokenIssueDate();

                Utils.gonggaLog("access_token_issue_date = " + access_token_issue_date);

                LoginUtils.checkAppleAccessTokenRefreshTime(activity);
            } else if (account_type.equals(LoginUtils.account_type_google)){
                Utils.gonggaLog(TAG + ": onActivityResumed: invoke checkGoogleAccessTokenRefreshTime().");

                String access_token_issue_date = LoginUtils.getGoogleAccessTokenIssueDate();

                Utils.gonggaLog("access_token_issue_date = " + access_token_issue_date);

                LoginUtils.checkGoogleAccessTokenRefreshTime(activity);
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {
            Utils.gonggaLog("GlobalApplication: mActivityLifecycleCallbacks: onActivityPaused(" + activity.getLocalClassName() + ")");

        }

        @Override
        public void onActivityStopped(Activity activity) {
            Utils.gonggaLog("GlobalApplication: mActivityLifecycleCallbacks: onActivityStopped(" + activity.getLocalClassName() + ")");

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            Utils.gonggaLog("GlobalApplication: mActivityLifecycleCallbacks: onActivitySaveInstanceState(" + activity.getLocalClassName() + ")");

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Utils.gonggaLog("GlobalApplication: mActivityLifecycleCallbacks: onActivityDestroyed(" + activity.getLocalClassName() + ")");

        }

    };

    /**
     * Set in onCreate and cleared in onTerminate.
     */
    private static volatile GlobalApplication instance = null;

    /**
     * Throws IllegalStateException instead of returning null when called before onCreate or after
     * onTerminate.
     */
    public static GlobalApplication getGlobalApplicationContext() {
        if (instance == null)
            throw new IllegalStateException("this application does not inherit com.kakao.GlobalApplication");
        return instance;
    }

    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        Utils.gonggaLog("GlobalApplication onCreate()");

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        super.onCreate();
        // Assigned before the service and alarm are set up below, so code they trigger can call
        // getGlobalApplicationContext without hitting its exception.
        instance = this;

        KakaoSdk.init(this, getResources().getString(R.string.kakao_app_key));
        // This request queue is local and reachable only through the image loader built from it.
        RequestQueue queue = Volley.newRequestQueue(this);
        ImageLoader.ImageCache imageCacheWrapper = new ImageLoader.ImageCache() {
            // With the default sizeOf each entry counts as 1, so the cache holds at most 30
            // bitmaps whatever their byte size; putting a 31st evicts the least recently used one.
            final LruCache<String, Bitmap> imageCache = new LruCache<>(30);
            @Override
            public void putBitmap(String key, Bitmap value) {
                imageCache.put(key, value);
            }

            @Override
            public Bitmap getBitmap(String key) {
                return imageCache.get(key);
            }
        };

        imageLoader = new ImageLoader(queue,imageCacheWrapper);

        Utils.gonggaLog("GlobalApplication: onCreate: createNotificationChannels");

        // On Android O and later a channel must exist before notifications can be posted to it;
        // creating a channel whose id already exists only refreshes its name and description.
        createAutoSMSNotificationChannel();
        createCommonNotificationNotificationChannel();

        // The process-level observer tracks the whole app moving between foreground and
        // background, unlike the per-activity callbacks registered next.
        AppLifecycleObserver observer = new AppLifecycleObserver();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(observer);

        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

        // Runs on every process start; the same intent and request code produce a matching
        // PendingIntent, so the new repeating alarm replaces the earlier one rather than adding a
        // second.
        setAlarmForRefreshAccessToken();


        Intent intent = new Intent(this, GongGaService.class);
        // From Android O, startForegroundService is needed to start the service when the app may
        // be in the background, and the service is then expected to call startForeground within a
        // few seconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent); //안드로이드 버전에 따라 포그라운드 서비스 사용
        } else {
            startService(intent);
        }


    }

    /**
     * Every persisted value in this class lives in this one private file, under the key constants
     * declared nearby.
     */
    public static final String shared_preference_name = "myPrefs";
    public static final String lang_key = "LANG";
    public static final String lang_value_default = "default";
    public static final String lang_value_ko = "ko";
    public static final String lang_value_en = "en";

    /**
     * Returns the loader built in onCreate; it is null until onCreate has run.
     */
    public ImageLoader getImageLoader(){
        return imageLoader;
    }

    public static final String room_id_key = "ROOM_ID_KEY";
    private static volatile String roomId = null;
    public static final String user_id_key = "USER_ID_KEY";
    private static volatile String userId = null;


    /**
     * Lazy read-through cache: the first call loads the stored id, or an empty string if none, and
     * keeps it in the field; later calls never re-read preferences, so only setUserId changes what
     * they return.
     */
    public static String getUserId_2() {
        if (userId == null) {
            GlobalApplication globalApplication = getGlobalApplicationContext();
            SharedPreferences sp = globalApplication.getSharedPreferences(shared_preference_name, Context.MODE_PRIVATE);
            String user_id = sp.getString(user_id_key, "");
            userId = user_id;
        }

        return userId;
    }

    /**
     * Updates the cache before persisting; passing null removes the stored key and clears the
     * field, so the next getUserId_2 reloads and returns an empty string.
     */
    public static void setUserId(String userId) {
        GlobalApplication.userId = userId;

        GlobalApplication globalApplication = getGlobalApplicationContext();
        SharedPreferences sp = globalApplication.getSharedPreferences(shared_preference_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(user_id_key, userId);
        editor.apply();
    }


    /**
     * Same lazy pattern as getUserId_2: the first call caches the stored room id, or an empty
     * string if none.
     */
    public static String getRoomId() {
        if (roomId == null) {
            GlobalApplication globalApplication = getGlobalApplicationContext();
            SharedPreferences sp = globalApplication.getSharedPreferences(shared_preference_name, Context.MODE_PRIVATE);
            String room_id = sp.getString(room_id_key, "");
            roomId = room_id;
        }

        return roomId;
    }

    /**
     * The field is written before the asynchronous apply(), so getRoomId returns the new id at
     * once.
     */
    public static void setRoomId(String roomId) {
        GlobalApplication.roomId = roomId;

        SharedPreferences sp = instance.getSharedPreferences(shared_preference_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(room_id_key, roomId);
        editor.apply();
    }

    public static final String auto_sms_room_full_info = "AUTO_SMS_ROOM_FULL_INFO";
    private static volatile AutoSmsRoomFullInfo autoSmsRoomFullInfo = null;

    /**
     * Deserializes the stored JSON on first use and caches the object; callers receive that same
     * object, so changes they make are shared in memory but stored only when
     * setAutoSmsRoomFullInfo is called again.
     */
    public static AutoSmsRoomFullInfo getAutoSmsRoomFullInfo() {
        if (autoSmsRoomFullInfo == null) {
            SharedPreferences sp = instance.getSharedPreferences(shared_preference_name, Context.MODE_PRIVATE);
            Gson gson = new Gson();
            autoSmsRoomFullInfo = gson.fromJson(sp.getString(auto_sms_room_full_info, ""), AutoSmsRoomFullInfo.class);
        }

        return autoSmsRoomFullInfo;
    }

    /**
     * The argument itself becomes the cached object, and its JSON form is what gets stored.
     */
    public static void setAutoSmsRoomFullInfo(AutoSmsRoomFullInfo autoSmsRoomFullInfo) {
        GlobalApplication.autoSmsRoomFullInfo = autoSmsRoomFullInfo;

        SharedPreferences sp = instance.getSharedPreferences(shared_preference_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(auto_sms_room_full_info, new Gson().toJson(GlobalApplication.autoSmsRoomFullInfo));
        editor.apply();
    }

    /**
     * Clears instance and stops the background service; Android calls onTerminate only in emulated
     * processes, so on real devices neither step runs.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        instance = null;

        stopService(new Intent(this, GongGaService.class));
    }

    /**
     * Schedules TokenRefreshReceiver every five hours (INTERVAL_HOUR * 5 = 18,000,000 ms), first
     * about five hours from now; setInexactRepeating lets the system batch deliveries, so actual
     * times drift, and RTC_WAKEUP wakes a sleeping device.
     */
    private void setAlarmForRefreshAccessToken() {
        Utils.gonggaLog("GlobalApplication: setAlarmForRefreshAccessToken");
        Intent intent = new Intent(this, TokenRefreshReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 234, intent, 0);
        AlarmManager alarmManager;
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE); // 알람 매니저 생성
        if (alarmManager != null) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR * 5, AlarmManager.INTERVAL_HOUR * 5, pendingIntent);

        } else
            Utils.gonggaLog("GlobalApplication: setAlarmForRefreshAccessToken: alarmManager == null. why?");


    }

    /**
     * Does nothing below Android O, where notifications carry no channel; notifications use this
     * channel by referencing AUTO_SMS_RULE_CHANNEL_ID.
     */
    private void createAutoSMSNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.auto_sms_rule_channel_name);
            String description = getString(R.string.auto_sms_rule_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(AUTO_SMS_RULE_CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Same steps as createAutoSMSNotificationChannel, using COMMON_NOTIFICATION_CHANNEL_ID and the
     * common-notification strings.
     */
    private void createCommonNotificationNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.common_notification_channel_name);
            String description = getString(R.string.common_nofitication_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(COMMON_NOTIFICATION_CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
