/*
 * Builds the app's server requests and sends them with OkHttp, one static method per operation.
 * Each method returns at once, and the result reaches the caller only through the Callback passed
 * to enqueue. Almost every method takes the client from NetworkManager.getInstance() and builds a
 * form. The form starts with the account type, access token and user id, read from LoginUtils when
 * the method runs. It ends with a debug flag and is posted to the base_url string resource plus an
 * endpoint name. Month-based item queries may first move their date back a month using the static
 * GonggaDateUtil calendar, then record the base day used in GlobalApplication. Item writes with
 * images use multipart bodies, and sslTest builds its own client that trusts a bundled
 * certificate.
 */
package com.seldatra.sharemoneybook.util;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.manager.NetworkManager;
import com.seldatra.sharemoneybook.data.AutoSms.AutoSmsRule;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;
import com.seldatra.sharemoneybook.data.Search.SearchCondition;
import com.seldatra.sharemoneybook.data.SourceBalance.SourceBalanceSettingUnit;
import com.seldatra.sharemoneybook.data.SourceData.SourceInfo;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.kakao.sdk.auth.AuthApiClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A holder of static request builders with no fields of its own. Every value it sends comes from
 * the arguments, LoginUtils, GlobalApplication or string resources at the moment of the call. So a
 * request carries whichever login and room are current when the method runs, not when its callback
 * later fires. Callers must not rely on any ordering between two requests, because each enqueue is
 * independent.
 */
public class GonggaRequestUtil {

    /**
     * Posts an empty form to a JSON status endpoint under server_status_url. It uses a one-off
     * client whose TLS trust comes only from the certificate in res/raw/ssl, not the client from
     * NetworkManager. Errors while reading the certificate or building the key store, trust
     * manager or TLS context are thrown to the caller before any request exists. Network errors
     * after enqueue go to callback.onFailure instead.
     */
    public static void sslTest(Context context, Callback callback) throws Exception {

        // Load CAs from an InputStream
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // openRawResource gives a stream over the bundled certificate file. The buffered wrapper
        // is what generateCertificate reads, and the finally block closes it whether parsing
        // succeeds or throws.
        InputStream caInput = new BufferedInputStream(context.getResources().openRawResource(R.raw.ssl));
        Certificate ca;
        try {
            ca = cf.generateCertificate(caInput);
            // The cast to X509Certificate holds because the factory was created for "X.509".
            // Logging the subject shows which certificate was actually loaded from the raw
            // resource.
            Utils.gonggaLog("ca=" + ((X509Certificate) ca).getSubjectDN());
        } finally {
            caInput.close();
        }

        // Create a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        // load(null, null) sets up an empty in-memory key store without reading any file. Java
        // requires a key store to be loaded before setCertificateEntry, which would otherwise
        // throw. After this step the parsed certificate is the store's only entry, under the alias
        // "ca".
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        // Initialising the factory with this key store makes its trust managers accept only server
        // chains that lead to the certificate stored above. The platform's default trust store is
        // not consulted.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Create an SSLContext that uses our TrustManager
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // The null key managers mean no client certificate is offered. The null SecureRandom lets
        // the TLS implementation use its default source of randomness.
        sslContext.init(null, tmf.getTrustManagers(), null);


        // OkHttp needs both the socket factory and the X509TrustManager it was built from, so the
        // trust manager is passed again. The cast assumes the first trust manager from the default
        // algorithm is an X509TrustManager, as it is on the platform's default provider.
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager)tmf.getTrustManagers()[0])
                .build();


        // An empty form still makes this a POST with a form content type. The endpoint differs
        // from checkServerStatus: this one is the getjson_ variant.
        FormBody formBody = new FormBody.Builder()
                .build();
        // The URL is built from the server_status_url resource, not base_url. So this request can
        // reach a different host or path from the ones used by the data methods below.
        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.server_status_url)
                        + "getjson_server_status_android.php")
                .post(formBody)
                .build();

        // enqueue returns immediately. OkHttp runs the call on its own dispatcher thread and
        // invokes callback there, not on the Android main thread, so UI work in the callback must
        // be posted back.
        client.newCall(request).enqueue(callback);
    }

    /* 서버 상태를 체크 */
    public static void checkServerStatus(Callback callback) {

        // Reads nothing from LoginUtils, so the request is the same whether or not an account is
        // set. Only the endpoint name separates it from sslTest, and it uses the client from
        // NetworkManager rather than the certificate-pinned one.
        OkHttpClient client = NetworkManager.getInstance().getClient();

        // An empty FormBody is sent so the request is still a POST, matching the other endpoints.
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.server_status_url)
                    + "get_server_status_android.php")
                .post(formBody)
                .build();

        // The callback receives the raw Response. Parsing and any status check are left to the
        // caller, because this method never looks at the reply.
        client.newCall(request).enqueue(callback);
    }

    /* item & count 값 가져오기 */
    public static void getItemListAndCount(String roomId, String formattedDate, String queryMonthCount, Callback callback) {

        // Asks get_item_with_count.php for the room's items and counts, for the given standard
        // date and month count. The date may be rewritten first, depending on
        // GlobalApplication.roomOwnerBaseDay. The account fields are read from LoginUtils here, so
        // they belong to whichever user is current at call time.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getItemListAndCount");
        Utils.gonggaLog("GonggaRequestUtil : getItemListAndCount: formattedDate = " + formattedDate);
        Utils.gonggaLog("GonggaRequestUtil : getItemListAndCount: queryMonthCount = " + queryMonthCount);
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();

        // The day string is taken from the base day before any shift below, so the server gets the
        // raw setting. For example, a base day of 20 is sent as "20", and a base day of 0 as "0",
        // even though both values trigger the month shift.
        String strStandardDay = String.valueOf(GlobalApplication.roomOwnerBaseDay);

        // roomOwnerBaseDay가 1~15 범위가 아니면 기준 월을 한 달 앞당긴다
        if(GlobalApplication.roomOwnerBaseDay < 1 || GlobalApplication.roomOwnerBaseDay > 15) {

            // 날짜에 -1 적용
            Date selectedDate = null;
            try {
                // formattedDate must match GonggaDateUtil.dfYearMonthDay's pattern for this parse
                // to succeed. The parse only happens when the base day is outside 1..15; otherwise
                // the string is sent exactly as given.
                selectedDate = GonggaDateUtil.dfYearMonthDay.parse(formattedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // These calls modify the static Calendar GonggaDateUtil.c, which other users of
            // GonggaDateUtil also use. So the set, the one-month subtraction and the read are done
            // back to back. Calendar.add rolls the year when needed: a January date becomes
            // December of the year before.
            GonggaDateUtil.c.setTime(selectedDate);
            GonggaDateUtil.c.add(Calendar.MONTH, -1);

            // The result is formatted with dfYearMonth, not dfYearMonthDay, so the day is dropped.
            // That is why a 31 March input, which Calendar clamps to the end of February, still
            // yields just February of that year. In the shifted case the server therefore receives
            // a year-month string, and in the unshifted case the full date the caller passed.
            Date nextMonth2 = GonggaDateUtil.c.getTime();
            formattedDate = GonggaDateUtil.dfYearMonth.format(nextMonth2);
        }

        // 사용한 roomOwnerBaseDay 값을 저장
        GlobalApplication.usedRoomOwnerBaseDay = GlobalApplication.roomOwnerBaseDay;

        if(LoginUtils.getAccountType().equals(LoginUtils.account_type_kakao)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.KOREA);
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        }

        // usedRoomOwnerBaseDay has just been set to the base day this request was built with. Code
        // that later sees roomOwnerBaseDay differ from it can tell that the setting changed after
        // this request. FormBody.add rejects null values, so roomId, formattedDate and
        // queryMonthCount must all be non-null.
        RequestBody formBody2 = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("standardDate", formattedDate)
                .add("standardDay", strStandardDay)
                .add("queryMonthCount", queryMonthCount)
                .add("debug", "0")
                .build();

        // The endpoint returns both the item list and the counts in one reply.
        // getPeriodItemListAndCount posts to this same endpoint.
        Request request2 = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_item_with_count.php")
                .post(formBody2)
                .build();
        client.newCall(request2).enqueue(callback);
    }

    /* favorite item 목록 가져오기 */
    public static void getFavoriteItem(String roomId, Callback callback) {

        // Fetches the room's favorite items. The form carries only the account fields and roomId,
        // so no date or base-day handling is involved.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getFavoriteItem");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();

        // roomId must be non-null, since FormBody.add does not accept null values.
        RequestBody formBody2 = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("debug", "0")
                .build();

        Request request2 = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_favorite_item.php")
                .post(formBody2)
                .build();
        client.newCall(request2).enqueue(callback);
    }



    /* 필터링 된 item 값만 가져오기 */
    public static void getFilteredItemListAndCount(String roomId, String formattedDate, String categoryId, String sourceId, String isIncome, String targetDate, String queryMonthCount, Callback callback) {

        // Sends the same date and base-day fields as getItemListAndCount, plus category, source,
        // income and target-date filters, to get_filtered_item_list.php. When a category is chosen
        // and GonggaFilterUtil reports an active filter, it also sends parallel arrays of source
        // ids and income flags from that filter. Every String argument is passed straight into the
        // form and must be non-null.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getFilteredItemListAndCount");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();

        Utils.gonggaLog("GonggaRequestUtil : getFilteredItemListAndCount() formattedDate = " + formattedDate);
        Utils.gonggaLog("GonggaRequestUtil : getFilteredItemListAndCount() categoryId = " + categoryId);
        Utils.gonggaLog("GonggaRequestUtil : getFilteredItemListAndCount() sourceId = " + sourceId);
        Utils.gonggaLog("GonggaRequestUtil : getFilteredItemListAndCount() sourceId = " + sourceId);
        Utils.gonggaLog("GonggaRequestUtil : getFilteredItemListAndCount() isIncome = " + isIncome);
        Utils.gonggaLog("GonggaRequestUtil : getFilteredItemListAndCount() targetDate = " + targetDate);
        Utils.gonggaLog("GonggaRequestUtil : getFilteredItemListAndCount() queryMonthCount = " + queryMonthCount);

        // As in getItemListAndCount, the raw base day is captured before formattedDate may be
        // moved back a month. So standardDay and standardDate can describe different months.
        String strStandardDay = String.valueOf(GlobalApplication.roomOwnerBaseDay);

        // roomOwnerBaseDay가 1~15 범위가 아니면 기준 월을 한 달 앞당긴다
        if(GlobalApplication.roomOwnerBaseDay < 1 || GlobalApplication.roomOwnerBaseDay > 15) {

            // 날짜에 -1 적용
            Date selectedDate = null;
            try {
                // The same parse, shift and reformat sequence as getItemListAndCount, with the
                // same date-format requirement on formattedDate.
                selectedDate = GonggaDateUtil.dfYearMonthDay.parse(formattedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // This shares the static GonggaDateUtil.c calendar, so the set, add and get stay
            // together with nothing in between.
            GonggaDateUtil.c.setTime(selectedDate);
            GonggaDateUtil.c.add(Calendar.MONTH, -1);

            Date nextMonth2 = GonggaDateUtil.c.getTime();
            formattedDate = GonggaDateUtil.dfYearMonth.format(nextMonth2);
        }

        // 사용한 roomOwnerBaseDay 값을 저장
        GlobalApplication.usedRoomOwnerBaseDay = GlobalApplication.roomOwnerBaseDay;

        // Both lists stay null unless the branch below fills them. A null list is how the loop
        // further down knows to send no array fields at all.
        ArrayList<String> sourceIdList = null;
        ArrayList<String> isIncomeList = null;

        // 현재 필터가 전체(categoryId 가 공백인 상태) 가 아니라면 source 정보를 필터에서 가져와서 넣어준다
        if(!"".equals(categoryId) && GonggaFilterUtil.getFilterStatus()) {
            // Fresh lists are made on each call so that entries from an earlier request can't leak
            // into this one.
            sourceIdList = new ArrayList<>();
            isIncomeList = new ArrayList<>();

            // GonggaFilterUtil fills both lists in place. The loop below reads isIncomeList at
            // every index of sourceIdList, so this call must add one income flag for each source
            // id it adds, in the same order.
            GonggaFilterUtil.getFilteredSourceId(sourceIdList,isIncomeList);
        }


        // categoryId, sourceId, isIncome and targetDate are sent even when the array fields are
        // added too. The arrays add to these single values rather than replacing them.
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("standardDate", formattedDate)
                .add("standardDay", strStandardDay)
                .add("queryMonthCount", queryMonthCount)
                .add("categoryId", categoryId)
                .add("sourceId", sourceId)
                .add("isIncome", isIncome)
                .add("targetDate", targetDate)
                .add("debug", "0");

        // Repeated keys ending in "[]" are the form convention PHP reads as arrays, and OkHttp
        // keeps duplicate names in the order added. For example, sources s1 (income 1) and s2
        // (income 0) become sourceIdArray[]=s1, isIncomeArray[]=1, sourceIdArray[]=s2,
        // isIncomeArray[]=0. Their positions pair each id with its flag. An empty list adds
        // nothing.
        if(sourceIdList != null) {
            for(int i = 0; i < sourceIdList.size(); i++) {
                // Each id is immediately followed by its own income flag. The server can match the
                // two arrays only by index, so this order must not change.
                formBuilder.add("sourceIdArray[]", sourceIdList.get(i));
                formBuilder.add("isIncomeArray[]", isIncomeList.get(i));
            }
        }

        RequestBody formBody = formBuilder.build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_filtered_item_list.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* item 검색결과 가져오기 */
    public static void getSearchResult(String roomId, SearchCondition searchCondition, Callback callback) {

        // Sends every field of searchCondition to get_search_result.php, plus one repeated id for
        // each selected item source. Each getter's value goes under the key of the same name, and
        // FormBody.add requires all of them to be non-null.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getSearchResult");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();


        Utils.gonggaLog("GonggaRequestUtil : getSearchResult: searchCondition = " + searchCondition);

        // The c-prefixed fields are sent next to their matching values (cItemName with itemName,
        // and so on), exactly as SearchCondition returns them. This method does no mapping or
        // validation of its own.
        FormBody.Builder formBodyBuilder = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("isIncome", searchCondition.getIsIncome())
                .add("cDate", searchCondition.getcDate())
                .add("startDate", searchCondition.getStartDate())
                .add("endDate", searchCondition.getEndDate())
                .add("cItemName", searchCondition.getcItemName())
                .add("itemName", searchCondition.getItemName())
                .add("cPaymentMethod", searchCondition.getcPaymentMethod())
                .add("paymentMethod", searchCondition.getPaymentMethod())
                .add("cItemMemo", searchCondition.getcItemMemo())
                .add("itemMemo", searchCondition.getItemMemo())
                .add("cItemSource", searchCondition.getcItemSource())
                .add("debug", "0");

        // With no selected source list, the request carries no itemSourceIdArray[] fields at all,
        // rather than an empty entry.
        if(searchCondition != null && searchCondition.getSelectedItemSourceList() != null) {

            ArrayList<SourceInfo> sourceInfoList = searchCondition.getSelectedItemSourceList();

            for(int i = 0; i < sourceInfoList.size(); i++) {
                // Only each SourceInfo's sourceId is sent, in list order, under the repeated array
                // key that PHP collects into a list.
                formBodyBuilder.add("itemSourceIdArray[]", sourceInfoList.get(i).sourceId);
            }
        }

        RequestBody formBody = formBodyBuilder.build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_search_result.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 첫 item 가져오기 */
    public static void getFirstItem(String roomId, Callback callback) {

        // Requests the room's first item with just the account fields and roomId. No date is sent,
        // so "first" is decided entirely by get_first_item.php.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getFirstItem");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();


        // roomId must be non-null because FormBody.add rejects null.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_first_item.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 기간 item & count 값 가져오기 */
    public static void getPeriodItemListAndCount(String roomId, String formattedEndDate, String queryMonthCount, Callback callback) {

        // Posts to the same get_item_with_count.php as getItemListAndCount, using the caller's end
        // date as standardDate. The date goes through the same base-day shift, and
        // usedRoomOwnerBaseDay is recorded in the same way.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getPeriodItemListAndCount");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();

        Utils.gonggaLog("GonggaRequestUtil : getPeriodItemListAndCount() formattedEndDate = " + formattedEndDate + " , queryMonthCount = " + queryMonthCount);

        // Captured before the shift, so standardDay carries the raw base-day setting.
        String strStandardDay = String.valueOf(GlobalApplication.roomOwnerBaseDay);

        // roomOwnerBaseDay가 1~15 범위가 아니면 한 달 앞선 날짜를 계산한다
        if(GlobalApplication.roomOwnerBaseDay < 1 || GlobalApplication.roomOwnerBaseDay > 15) {

            // 날짜에 -1 적용
            Date selectedDate = null;
            try {
                // formattedEndDate must match dfYearMonthDay's pattern for the shift branch to
                // parse it.
                selectedDate = GonggaDateUtil.dfYearMonthDay.parse(formattedEndDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // This uses the static GonggaDateUtil.c calendar, as do the other shifting methods, so
            // these calls stay together with nothing in between.
            GonggaDateUtil.c.setTime(selectedDate);
            GonggaDateUtil.c.add(Calendar.MONTH, -1);

            Date nextMonth2 = GonggaDateUtil.c.getTime();
            // As in getItemListAndCount, the shifted month is what the server reads.
            formattedEndDate = GonggaDateUtil.dfYearMonth.format(nextMonth2);
        }

        // 사용한 roomOwnerBaseDay 값을 저장
        GlobalApplication.usedRoomOwnerBaseDay = GlobalApplication.roomOwnerBaseDay;

        // standardDate is the end date, shifted back a month above for base days outside 1..15.
        RequestBody formBody2 = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("standardDate", formattedEndDate)
                .add("standardDay", strStandardDay)
                .add("queryMonthCount", queryMonthCount)
                .add("debug", "0")
                .build();

        // Same endpoint as getItemListAndCount; only the date the caller supplies differs.
        Request request2 = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_item_with_count.php")
                .post(formBody2)
                .build();
        client.newCall(request2).enqueue(callback);
    }

    /* 카테고리 가져오기 */
    public static void getCategory(String roomId, Callback callback) {

        // Loads the category data for roomId from get_category.php, with the common account
        // fields.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getItemCategory");
        Utils.gonggaLog("GonggaRequestUtil: getItemCategory: roomId = " + roomId);
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();


        // roomId must be non-null; FormBody.add rejects null values.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_category.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* budget 가져오기 */
    public static void getBudget(String roomId, Callback callback) {
        // Loads the room's budget from get_budget.php. Only the account fields and roomId are
        // sent, so any period selection happens on the server.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getBudget");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        Utils.gonggaLog("GonggaRequestUtil: getBudget: roomId = " + roomId);
        OkHttpClient client = NetworkManager.getInstance().getClient();


        // roomId must be non-null for FormBody.add.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_budget.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }


    /* budget 수정/삽입하기 */
    public static void insertMajorSubBudget(String roomId, String categoryId, String majorBudgetPrice, String subBudgetPrice, Callback callback) {
        // Writes a major and a sub budget for one category in a single request. Both prices go out
        // as the strings the caller passed, with no number parsing or formatting here. So "1,000"
        // and "1000" reach the server as different text.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: insertMajorSubBudget");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: insertMajorSubBudget: roomId = " + roomId);
        Utils.gonggaLog("GonggaRequestUtil: insertMajorSubBudget: categoryId = " + categoryId);
        Utils.gonggaLog("GonggaRequestUtil: insertMajorSubBudget: majorBudgetPrice = " + majorBudgetPrice);
        Utils.gonggaLog("GonggaRequestUtil: insertMajorSubBudget: subBudgetPrice = " + subBudgetPrice);
        OkHttpClient client = NetworkManager.getInstance().getClient();


        // categoryId, majorBudgetPrice and subBudgetPrice must all be non-null, because
        // FormBody.add rejects null.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("categoryId", categoryId)
                .add("majorBudgetPrice", majorBudgetPrice)
                .add("subBudgetPrice", subBudgetPrice)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "insert_major_sub_budget.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* budget 전부 삭제 */
    public static void deleteBudgetAll(String roomId, Callback callback) {
        // Sends only the account fields and roomId to delete_budget_all.php. No category is named,
        // so the request covers the room as a whole.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: deleteBudgetAll");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "delete_budget_all.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }


    /* source list 가져오기 */
    public static void getSource(String roomId, Callback callback) {

        // Fetches the room's source list from get_source_list.php with the common account fields.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getSource");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_source_list.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 해당 가계부 방의 수입, 지출 값 가져오기 */
    public static void getBalance(String roomId, String beginDate, String endDate, Callback callback) {

        // Asks get_balance.php for the room's totals between beginDate and endDate. Unlike the
        // item-list methods, both dates are sent exactly as given, with no base-day shift.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getBalance");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();

        Utils.gonggaLog("GonggaRequestUtil : getBalance() beginDate = " + beginDate + ", endDate = " + endDate);

        // beginDate and endDate must be non-null strings, in whatever format get_balance.php
        // expects.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("beginDate", beginDate)
                .add("endDate", endDate)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_balance.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }


    /* 수입/지출 삽입하기 */
    public static void insertItem(ItemBaseInfo itemBaseInfo, Callback callback) {

        // Sends every field of itemBaseInfo as a plain form to insert_item.php.
        // insertItemWithImage posts to the same endpoint with the same fields in multipart form.
        // Logging itemBaseInfo.toString() means itemBaseInfo itself must be non-null.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: insertItem");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();

        Utils.gonggaLog("GonggaRequestUtil: insertItem [S]===========================");
        Utils.gonggaLog("GonggaRequestUtil: insertItem: " + itemBaseInfo.toString());
        Utils.gonggaLog("GonggaRequestUtil: insertItem [E]===========================");

        // Each ItemBaseInfo field is sent under its own name. FormBody.add rejects null, so fields
        // with nothing to say (for example repeatEndDateString on a non-repeating item) must hold
        // a string rather than null.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", itemBaseInfo.roomId)
                .add("isIncome", itemBaseInfo.isIncome)
                .add("price", itemBaseInfo.price)
                .add("item", itemBaseInfo.item)
                .add("categoryId", itemBaseInfo.categoryId)
                .add("comment", itemBaseInfo.comment)
                .add("date", itemBaseInfo.date)
                .add("paymentMethod", itemBaseInfo.paymentMethod)
                .add("paymentInstallment", itemBaseInfo.paymentInstallment)
                .add("sourceId", itemBaseInfo.sourceId)
                .add("sourceId2", itemBaseInfo.sourceId2)
                .add("repeatMethod", itemBaseInfo.repeatMethod)
                .add("repeatEndDateString", itemBaseInfo.repeatEndDateString)
                .add("isActive", itemBaseInfo.isActive)
                .add("autoInserted", itemBaseInfo.autoInserted)
                .add("singleInstallment", itemBaseInfo.singleInstallment)
                .add("debug", "0")
                .build();

        // This is the same endpoint that insertItemWithImage posts its multipart body to.
        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "insert_item.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* favorite 수입/지출 삽입하기 */
    public static void insertFavoriteItem(ItemBaseInfo itemBaseInfo, Callback callback) {

        // Saves a favorite item. The fields are a subset of insertItem's: no repeatMethod,
        // repeatEndDateString, autoInserted or singleInstallment is sent.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: insertFavoriteItem");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();

        Utils.gonggaLog("GonggaRequestUtil : insertFavoriteItem [S]===========================");
        Utils.gonggaLog("GonggaRequestUtil : insertFavoriteItem: " + itemBaseInfo.toString());
        Utils.gonggaLog("GonggaRequestUtil : insertFavoriteItem [E]===========================");

        // Every ItemBaseInfo field used here must be non-null for FormBody.add.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", itemBaseInfo.roomId)
                .add("isIncome", itemBaseInfo.isIncome)
                .add("price", itemBaseInfo.price)
                .add("item", itemBaseInfo.item)
                .add("categoryId", itemBaseInfo.categoryId)
                .add("comment", itemBaseInfo.comment)
                .add("date", itemBaseInfo.date)
                .add("paymentMethod", itemBaseInfo.paymentMethod)
                .add("paymentInstallment", itemBaseInfo.paymentInstallment)
                .add("sourceId", itemBaseInfo.sourceId)
                .add("sourceId2", itemBaseInfo.sourceId2)
                .add("isActive", itemBaseInfo.isActive)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "insert_favorite_item.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* source 삽입하기 */
    public static void insertSource(String roomId, boolean isIncome, String sourceString, Callback callback) {

        // Adds a source to the room. The boolean isIncome is sent as "1" or "0", which is how
        // every boolean in this class is encoded.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: insertSource");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();

        Utils.gonggaLog("GonggaRequestUtil : insertSource() roomId = " + roomId  + ", isIncome = " + isIncome  + ", sourceString = " + sourceString);

        // sourceString must be non-null; the isIncome boolean has no null case.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("isIncome", isIncome ? "1" : "0")
                .add("sourceString", sourceString)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "insert_source.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* source 수정하기 */
    public static void updateSource(String roomId, String sourceId, boolean isIncome, String sourceString, String sourceOrder, Callback callback) {

        // Updates one source's name, income flag and order. The log text spells the method name
        // differently, but the endpoint is update_source.php.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: updateSource");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();

        Utils.gonggaLog("GonggaRequestUtil : updatetSource() roomId = " + roomId  + ", sourceId = " + sourceId  + ", isIncome = " +isIncome + ", sourceString = " + sourceString);

        // sourceOrder is passed through as a string exactly as given; no renumbering of other
        // sources happens on this side.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("sourceId", sourceId)
                .add("isIncome", isIncome ? "1" : "0")
                .add("sourceString", sourceString)
                .add("sourceOrder", sourceOrder)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "update_source.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* source 삭제하기 */
    public static void deleteSource(String roomId, String sourceId, Callback callback) {

        // Deletes one source, identified by roomId and sourceId, through delete_source.php.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: deleteSource");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();

        Utils.gonggaLog("GonggaRequestUtil : deleteSource() roomId = " + roomId + ", sourceId = " + sourceId);

        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("sourceId", sourceId)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "delete_source.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* Favorite 수입/지출 내역 수정하기 */
    public static void updateFavoriteItem(ItemBaseInfo itemBaseInfo, Callback callback) {

        // Updates a favorite item by itemId. Unlike insertFavoriteItem, it sends no date or
        // paymentInstallment.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: updateFavoriteItem");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();

        Utils.gonggaLog("GonggaRequestUtil : updateFavoriteItem [S]===========================");
        Utils.gonggaLog("GonggaRequestUtil : updateFavoriteItem: " + itemBaseInfo.toString());
        Utils.gonggaLog("GonggaRequestUtil : updateFavoriteItem [E]===========================");

        // itemBaseInfo.itemId names the favorite to change, and every field sent must be non-null
        // for FormBody.add.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", itemBaseInfo.roomId)
                .add("itemId", itemBaseInfo.itemId)
                .add("isIncome", itemBaseInfo.isIncome)
                .add("price", itemBaseInfo.price)
                .add("item", itemBaseInfo.item)
                .add("categoryId", itemBaseInfo.categoryId)
                .add("comment", itemBaseInfo.comment)
                .add("paymentMethod", itemBaseInfo.paymentMethod)
                .add("sourceId", itemBaseInfo.sourceId)
                .add("sourceId2", itemBaseInfo.sourceId2)
                .add("isActive", itemBaseInfo.isActive)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "update_favorite_item.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 수입/지출 내역 삭제하기 */
    public static void deleteItem(String roomId, String itemId, String date, String itemOrder, String paymentId, String deleteMethod, Callback callback) {

        // Deletes an item. Besides itemId, it passes date, itemOrder, paymentId and deleteMethod
        // through unchanged, so how far the deletion reaches is decided by delete_item.php from
        // those values.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: deleteItem");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();

        Utils.gonggaLog("GonggaRequestUtil: deleteItem: roomId = " + roomId + ", date = " + date + ", itemOrder = " + itemOrder);
        Utils.gonggaLog("GonggaRequestUtil: deleteItem: paymentId = " + paymentId + ", deleteMethod = " + deleteMethod);

        // All six String arguments must be non-null for FormBody.add.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("itemId", itemId)
                .add("date", date)
                .add("itemOrder", itemOrder)
                .add("paymentId", paymentId)
                .add("deleteMethod", deleteMethod)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "delete_item.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* favorite 수입/지출 내역 삭제하기 */
    public static void deleteFavoriteItem(ItemBaseInfo itemBaseInfo, Callback callback) {

        // Deletes a favorite using only roomId and itemId from itemBaseInfo. The other fields are
        // not read.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: deleteFavoriteItem");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        OkHttpClient client = NetworkManager.getInstance().getClient();

        Utils.gonggaLog("GonggaRequestUtil: deleteFavoriteItem: roomId = " + itemBaseInfo.roomId);
        Utils.gonggaLog("GonggaRequestUtil: deleteFavoriteItem: itemId = " + itemBaseInfo.itemId);

        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", itemBaseInfo.roomId)
                .add("itemId", itemBaseInfo.itemId)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "delete_favorite_item.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 가계부 공유 유저 목록 가져오기 */
    public static void getUserList(String roomId, Callback callback) {

        // Lists the users sharing roomId, through get_user_list.php.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getUserList");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        OkHttpClient client = NetworkManager.getInstance().getClient();

        Utils.gonggaLog("GonggaRequestUtil : getUserList: roomId = " + roomId);

        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_user_list.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* Room 을 삭제(나가기) 하기*/
    public static void deleteRoom(String toUserId, String roomId, Callback callback) {

        // Removes a room for toUserId. The acting user is still identified by the LoginUtils
        // account fields sent alongside.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: deleteRoom");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        OkHttpClient client = NetworkManager.getInstance().getClient();

        Utils.gonggaLog("GonggaRequestUtil : deleteRoom() toUserId = " + toUserId + ", roomId = " + roomId);

        // toUserId and roomId must be non-null for FormBody.add.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("toUserId", toUserId)
                .add("roomId", roomId)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "delete_room.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 가계부에 사용자 초대하기*/
    public static void inviteUser(String toUserId, String roomId, Callback callback) {

        // Invites toUserId into roomId with a fixed room nickname and roomAuth "0". The caller
        // cannot choose either value through this method.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: inviteUser");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        OkHttpClient client = NetworkManager.getInstance().getClient();

        Utils.gonggaLog("GonggaRequestUtil : inviteUser: toUserId = " + toUserId + ", roomId = " + roomId);

        // roomNickName is the text_for_invited_room string in the language the device is using
        // when the call is made, not caller input.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("toUserId", toUserId)
                .add("roomId", roomId)
                .add("roomNickName", GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_invited_room))
                .add("roomAuth", "0")
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "invite_user.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 가계부 수정하기*/
    public static void updateRoom(String roomId, String roomOrder, String roomNickName, String roomAuth, Callback callback) {

        // Updates a room's order, nickname and authority value. All four are strings passed
        // through unchanged and must be non-null.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: updateRoom");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        OkHttpClient client = NetworkManager.getInstance().getClient();

        Utils.gonggaLog("GonggaRequestUtil: updateRoom: roomId = " + roomId + ", roomOrder = " + roomOrder + ", roomNickName = " + roomNickName + ", roomAuth = " + roomAuth);

        // roomOrder and roomAuth travel as text; no numeric checks are done here.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("roomOrder", roomOrder)
                .add("roomNickName", roomNickName)
                .add("roomAuth", roomAuth)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "update_room.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 가계부 관리자 권한 위임 하기*/
    public static void delegateRoom(String userId, String roomId, String targetUserId, Callback callback) {

        // The userId parameter appears only in the log line. The userId sent is the LoginUtils
        // one, and targetUserId goes out as userIdToBeDelegated.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: delegateRoom");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        OkHttpClient client = NetworkManager.getInstance().getClient();

        Utils.gonggaLog("GonggaRequestUtil : delegateRoom() userId = " + userId + ", roomId = " + roomId +", targetUserId = " + targetUserId);

        // The form names no current owner besides the logged-in account, so the handover is
        // requested for the LoginUtils user.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("userIdToBeDelegated", targetUserId)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "delegate_room.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 최대 생성할 수 있는 가계부 개수 가져오기 */
    public static void getMaxRoomCount(Callback callback) {

        // Fetches the maximum number of rooms the account may create, sending a fixed
        // increaseMaxCount constant along with the account fields.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getMaxRoomCount");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        OkHttpClient client = NetworkManager.getInstance().getClient();

        // The increaseMaxCount value is a literal in this method, not an argument, so every call
        // sends the same one.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("increaseMaxCount", "170609")
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_max_room_count.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 가계부 리스트 가져오기 */
    public static void getRoomList(String userId, Callback callback) {

        // The userId parameter is not sent; the request identifies the user only through
        // LoginUtils.getTargetUserId().
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getRoomList");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        OkHttpClient client = NetworkManager.getInstance().getClient();

        // Only the account fields and the debug flag make up this body.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_room_list.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 가계부 생성하기 */
    public static void insertRoom(String roomNickName, String lang, Callback callback) {
        // Creates a room with roomNickName and lang. lang is passed through as given; this method
        // does not derive it from the device locale.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: insertRoom: lang = " + lang);
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        OkHttpClient client = NetworkManager.getInstance().getClient();

        // roomNickName and lang must be non-null for FormBody.add.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", "") // insertRoom이므로 공백을 전달해준다
                .add("roomNickName", roomNickName)
                .add("roomAuth", "") // insertRoom이므로 공백을 전달해준다
                .add("lang", lang)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "insert_room.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 카카오 사용자 정보 삽입 */
    public static void insertKakaoUser(String email, String nickname, String thumbnailURL,String fToken, Callback callback) {

        // Registers or updates a user record through insert_kakao_user.php, with profile values
        // supplied by the caller. The account type, token and id in the form still come from
        // LoginUtils, so they must already be set before this is called.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil : insertKakaoUser");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        OkHttpClient client = NetworkManager.getInstance().getClient();


        // FormBody.add rejects null, so the optional thumbnail URL, email and fToken are turned
        // into empty strings here. nickname has no such guard and must be non-null.
        if(thumbnailURL == null) {
            thumbnailURL = "";
        }

        if(email == null) {
            email = "";
        }

        if(fToken == null) {
            fToken = "";
        }

        // The form keys differ from the parameter names in places: nickname goes out as nickName.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("email", email)
                .add("nickName", nickname)
                .add("thumbnailURL", thumbnailURL)
                .add("fToken", fToken)
                .add("debug", "0")
                .build();


        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "insert_kakao_user.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 구글 사용자 정보 삽입 */
    public static void insertGoogleUser(String fToken, Callback callback) {

        // Registers a user through insert_google_user.php. It sends an ID token from Google
        // Sign-In in place of the accessToken field that most requests carry. Email, nickname and
        // thumbnail come from LoginUtils rather than arguments.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: insertGoogleUser");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");


        OkHttpClient client = NetworkManager.getInstance().getClient();

        // A missing fToken is sent as an empty string, because FormBody.add does not accept null.
        if(fToken == null) {
            fToken = "";
        }

        // GoogleSignIn 에서 받은 idToken 을 그대로 활용한다
        String idToken = "";

        // getLastSignedInAccount returns null when nobody is signed in through Google Sign-In. In
        // that case idToken keeps its empty-string value.
        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(GlobalApplication.getGlobalApplicationContext());
        if (acct != null) {
            idToken = acct.getIdToken();
        }


        // getIdToken can itself return null, for example when the sign-in did not request an ID
        // token. So a second guard is needed even when an account exists.
        if(idToken == null) {
            idToken = "";
        }

        // LoginUtils.getTargetEmail, getTargetNickname and getTargetThumbnail must return non-null
        // values here, since they are not guarded the way fToken and idToken are.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("idToken", idToken)
                .add("userId", LoginUtils.getTargetUserId())
                .add("email", LoginUtils.getTargetEmail())
                .add("nickName", LoginUtils.getTargetNickname())
                .add("thumbnailURL", LoginUtils.getTargetThumbnail())
                .add("fToken", fToken)
                .add("debug", "0")
                .build();


        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "insert_google_user.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* apple 사용자 정보 삽입 */
    public static void insertAppleUser(String fToken, Callback callback) {

        // Registers the user through insert_apple_user.php. Only fToken is sent beyond the common
        // account fields; no profile data goes with it.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil : insertAppleUser");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        OkHttpClient client = NetworkManager.getInstance().getClient();

        if(fToken == null) {
            fToken = "";
        }

        // fToken has already been turned from null into an empty string, so FormBody.add will
        // accept it.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("fToken", fToken)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "insert_apple_user.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* apple access token refresh하기 */
    public static void refreshAppleAccessToken(Callback callback) {

        // Asks refresh_apple_access_token.php for a new access token. It sends only the user id
        // and the stored refresh token under refresh_token. No accountType or accessToken is
        // included, so it does not depend on the current access token still being valid.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil : refreshAppleAccessToken");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        OkHttpClient client = NetworkManager.getInstance().getClient();

        // LoginUtils.getAppleRefreshToken must return non-null, or FormBody.add will reject it.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", LoginUtils.getTargetUserId())
                .add("refresh_token", LoginUtils.getAppleRefreshToken())
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "refresh_apple_access_token.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 구글 access token refresh 하기 */
    public static void refreshGoogleAccessToken(Callback callback) {

        // Same shape as refreshAppleAccessToken, but it reads the Google refresh token and posts
        // to refresh_google_access_token.php.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil : refreshGoogleAccessToken");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        OkHttpClient client = NetworkManager.getInstance().getClient();

        // Only userId, refresh_token and debug are sent, so an expired access token does not block
        // this request.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", LoginUtils.getTargetUserId())
                .add("refresh_token", LoginUtils.getGoogleRefreshToken())
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "refresh_google_access_token.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }


    /*
     * 가계부방 설정을 업데이트 한다
     * - 기준날짜
     * - 소수점 설정
     * - 알림 설정
     * - 잔액 합계 상태
     * - 썸네일 상태
     * - 가계부방 nickname
     */
    public static void updateRoomSettings(String roomOwnerBaseDay, String roomOwnerDecimalPoint , String notification, String roomPriceSumStatus, String thumbStatus, String nickName, Callback callback) {

        // Updates the settings of the current room. The room comes from
        // GlobalApplication.getRoomId(), not from an argument, so it follows whichever room is
        // selected when the method runs.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: updateRoomSettings");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        OkHttpClient client = NetworkManager.getInstance().getClient();

        // Each nullable argument is sent as an empty string when null, because FormBody.add
        // rejects null. Callers can pass null, but the field is still present in the form with
        // empty text.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", GlobalApplication.getRoomId())
                .add("roomOwnerBaseDay", (roomOwnerBaseDay == null) ? "" : roomOwnerBaseDay)
                .add("roomOwnerDecimalPoint", (roomOwnerDecimalPoint == null) ? "" : roomOwnerDecimalPoint )
                .add("notification", (notification == null) ? "" : notification)
                .add("roomPriceSumStatus", (roomPriceSumStatus == null) ? "" : roomPriceSumStatus)
                .add("thumbStatus", (thumbStatus == null) ? "" : thumbStatus)
                .add("nickName", (nickName == null) ? "" : nickName)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "update_room_settings.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 비밀번호 설정 여부 확인*/
    public static void getPasswordStatus(Callback callback) {

        // Asks whether the account has a password set, sending only the account fields.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil : getPasswordStatus");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        OkHttpClient client = NetworkManager.getInstance().getClient();

        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_password_status.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }



    /* 비밀번호 설정 */
    public static void setPassword(String pwd, Callback callback) {
        // Sends the password string exactly as given to set_password.php; this method does no
        // hashing or other transformation.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: setPassword");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("password", pwd)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "set_password.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }


    /* 비밀번호 삭제 */
    public static void removePassword(String pwd, String shouldRemovePassword, Callback callback) {

        // Sends the current password with a shouldRemovePassword flag. The flag is logged, while
        // the password is not.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: removePassword");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("shouldRemovePassword = " + shouldRemovePassword);
        Utils.gonggaLog("=============");

        OkHttpClient client = NetworkManager.getInstance().getClient();

        // pwd and shouldRemovePassword must both be non-null for FormBody.add.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("password", pwd)
                .add("shouldRemovePassword", shouldRemovePassword)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "remove_password.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }


    /* 이메일 인증을 통해 비밀번호 삭제 */
    public static void removePasswordByEmail(String email, Callback callback) {

        // Sends an email address, under the key email_addr, to remove_password_by_email.php. Both
        // the caller's email and the LoginUtils email are logged, so the two can be compared in
        // the log.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: removePasswordByEmail");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("getTargetEmail = " +  LoginUtils.getTargetEmail());
        Utils.gonggaLog("email = " + email);
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();



        // The caller's email is what gets sent, not LoginUtils.getTargetEmail().
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("email_addr", email)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "remove_password_by_email.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 비밀번호 검증 */
    public static void checkPassword(String pwd, Callback callback) {

        // Posts the entered password to check_password.php. The verdict arrives only in the
        // response handed to callback.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: checkPassword");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("password", pwd)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "check_password.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }



    /* [테스트 용] POST test */
    public static void getTestReturn(Callback callback) {
        // Test request. The access token comes straight from the Kakao SDK's token manager instead
        // of LoginUtils, debug is set to "1", and no account type or user id is sent.
        Utils.gonggaLog("GonggaRequestUtil : getTestReturn()");
        OkHttpClient client = NetworkManager.getInstance().getClient();


        // The SDK call chain must find a stored token; this method does no check before reading
        // getAccessToken().
        RequestBody formBody = new FormBody.Builder()
                .add("accessToken", AuthApiClient.getInstance().getTokenManagerProvider().getManager().getToken().getAccessToken())
                .add("debug", "1")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "getjson_test_return.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);

    }

    /* [테스트 용] array 를 POST 로 넘길때 */
    public static void sendArrayTest(Callback callback) {

        // Test request that sends three fixed values under one repeated itemIdArray[] key. This is
        // the same encoding deleteMultipleItem uses for real ids.
        Utils.gonggaLog("GonggaRequestUtil : sendArrayTest");
        OkHttpClient client = NetworkManager.getInstance().getClient();


        // The three literals are added in order, so the server receives them in the same order as
        // a three-element array.
        String[] testArray = {"12345", "67890", "abcde"};
        RequestBody formBody = new FormBody.Builder()
                .add("accessToken", AuthApiClient.getInstance().getTokenManagerProvider().getManager().getToken().getAccessToken())
                .add("itemIdArray[]", testArray[0])
                .add("itemIdArray[]", testArray[1])
                .add("itemIdArray[]", testArray[2])
                .add("debug", "1")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "receive_array_test.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);

    }

    /* 복수개 선택된 아이템 삭제 */
    public static void deleteMultipleItem(ArrayList<ItemBaseInfo> selectedItems, String roomId, Callback callback) {
        // Deletes several items in one request by sending each selected item's itemId under the
        // repeated itemIdArray[] key.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: deleteMultipleItem");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();


        // roomId is added once for all the items, so every selected item is sent as belonging to
        // this room.
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("debug", "0");

        // A null list sends no ids at all, and so does an empty list. Each itemId in a non-empty
        // list must be non-null for FormBody.add.
        if(selectedItems != null) {
            for(int i=0; i < selectedItems.size(); i++) {
                formBuilder.add("itemIdArray[]", selectedItems.get(i).itemId);
            }
        }

        RequestBody formBody = formBuilder.build();


        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "delete_multiple_item.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 접근 가능한 사용자 커스텀 카테고리 항목 가져오기 */
    public static void getCustomCategoryList(Callback callback) {

        // Lists the custom category sets the account can use. No roomId is sent, so the list is
        // tied to the user rather than a room.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getCustomCategoryList");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_custom_category_list.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 커스텀 카테고리 항목 삽입 하기 */
    public static void insertCustomCategoryList(String customCategoryName, String roomId, Callback callback) {

        // Creates a custom category set named customCategoryName for roomId. Both strings must be
        // non-null.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: insertCustomCategoryList");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil : insertCustomCategoryList: roomId = " + roomId);
        Utils.gonggaLog("GonggaRequestUtil : insertCustomCategoryList: customCategoryName = " + customCategoryName);
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("customCategoryName", customCategoryName)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "insert_custom_category_list.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 선택된 커스텀 카테고리 항목 삭제 */
    public static void deleteCustomCategoryList(String customCategoryId, Callback callback) {
        // Deletes a custom category set identified only by customCategoryId; no room is sent.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: deleteCustomCategoryList");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        Utils.gonggaLog("GonggaRequestUtil: deleteCustomCategoryList: customCategoryId = " + customCategoryId);

        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("customCategoryId", customCategoryId)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "delete_custom_category_list.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 커스텀 카테고리 항목 수정 하기 */
    public static void updateCustomCategoryList(String customCategoryId, String customCategoryName, Callback callback) {

        // Renames a custom category set. customCategoryId picks the set and customCategoryName is
        // the new name, both sent unchanged.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: updateCustomCategoryList");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil : updateCustomCategoryList: customCategoryId = " + customCategoryId + ", customCategoryName = " + customCategoryName);
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("customCategoryId", customCategoryId)
                .add("customCategoryName", customCategoryName)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "update_custom_category_list.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 커스텀 카테고리 항목 세부정보 가져오기 */
    public static void getCustomCategory(String customCategoryId, Callback callback) {

        // Fetches the details of one custom category set by customCategoryId.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getCustomCategory");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil : getCustomCategory: customCategoryId = " + customCategoryId);
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("customCategoryId", customCategoryId)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_custom_category.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 커스텀 메이저 카테고리 항목 1개 삽입하기 */
    public static void insertMajorCategory(String customCategoryId, String majorId, String majorString, Callback callback) {

        // Adds one major category to a custom set. The caller supplies majorId as well as the
        // label, so this method creates no ids itself.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: insertMajorCategory");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil : insertMajorCategory: customCategoryId = " + customCategoryId + ", majorId = " + majorId + ", majorString = " + majorString);
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("customCategoryId", customCategoryId)
                .add("majorId", majorId)
                .add("majorString", majorString)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "insert_custom_major_category.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 커스텀 서브 카테고리 항목 1개 삽입하기 */
    public static void insertSubCategory(String customCategoryId, String majorId, String subId, String subString, Callback callback) {
        // Adds one sub category under majorId in a custom set. As with majors, the caller chooses
        // subId.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: insertSubCategory");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil : insertSubCategory: customCategoryId = " + customCategoryId + ", majorId = " + majorId + ",subId = " + subId+ ", subString = " + subString);
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("customCategoryId", customCategoryId)
                .add("majorId", majorId)
                .add("subId", subId)
                .add("subString", subString)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "insert_custom_sub_category.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 커스텀 서브 카테고리 항목 1개 삭제하기 */
    public static void deleteSubCategory(String customCategoryId, String categoryId, Callback callback) {
        // Deletes one sub category. It is identified by customCategoryId and a categoryId, not by
        // a major/sub pair.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: deleteSubCategory");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil : deleteSubCategory: customCategoryId = " + customCategoryId + ", categoryId = " + categoryId );
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("customCategoryId", customCategoryId)
                .add("categoryId", categoryId)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "delete_custom_sub_category.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }


    /* 커스텀 메이저 카테고리 항목 1개 삭제하기 */
    public static void deleteMajorCategory(String customCategoryId, String categoryId, Callback callback) {
        // Deletes one major category, using the same customCategoryId and categoryId shape as
        // deleteSubCategory but a different endpoint.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: deleteMajorCategory");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil : deleteMajorCategory: customCategoryId = " + customCategoryId + ", categoryId = " + categoryId );
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("customCategoryId", customCategoryId)
                .add("categoryId", categoryId)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "delete_custom_major_category.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 커스텀 서브 카테고리 항목 1개 수정하기 */
    public static void updateSubCategory(String customCategoryId, String categoryId, String subString, Callback callback) {
        // Changes a sub category's label, addressed by customCategoryId and categoryId.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: updateSubCategory");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil : updateSubCategory: customCategoryId = " + customCategoryId + ", categoryId = " + categoryId  );
        Utils.gonggaLog("GonggaRequestUtil : updateSubCategory: subString = " + subString );
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("customCategoryId", customCategoryId)
                .add("categoryId", categoryId)
                .add("subString", subString)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "update_custom_sub_category.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 커스텀 메이저 카테고리 항목 1개 수정하기 */
    public static void updateMajorCategory(String customCategoryId, String categoryId, String majorString,String majorImgId, String isSaving, Callback callback) {
        // Updates a major category's label, image id and isSaving flag in one request. The log
        // line tags the label as subString, but it is sent as majorString.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: updateMajorCategory");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil : updateMajorCategory: customCategoryId = " + customCategoryId + ", categoryId = " + categoryId  );
        Utils.gonggaLog("GonggaRequestUtil : updateMajorCategory: subString = " + majorString + ", majorImgId = " + majorImgId );
        Utils.gonggaLog("GonggaRequestUtil : updateMajorCategory: isSaving = " + isSaving);
        OkHttpClient client = NetworkManager.getInstance().getClient();


        // majorImgId and isSaving travel as strings as given; all values must be non-null for
        // FormBody.add.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("customCategoryId", customCategoryId)
                .add("categoryId", categoryId)
                .add("majorString", majorString)
                .add("majorImgId", majorImgId)
                .add("isSaving",isSaving)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "update_custom_major_category.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 커스텀 카테고리 항목 Active 정보 가져오기 */
    public static void getCustomCategoryListActive(String roomId,Callback callback) {

        // Fetches which custom category set is active for roomId, through
        // get_custom_category_list_active.php.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getCustomCategoryListActive");
        Utils.gonggaLog("GonggaRequestUtil: getCustomCategoryListActive: roomId = " + roomId);
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("debug", "0")
                .build();


        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_custom_category_list_active.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 커스텀 카테고리 항목 Active 정보 업데이트 하기 */
    public static void updateCustomCategoryListActive(String roomId,String customCategoryId, String customCategoryName, String date, Callback callback) {
        // Records a custom category set as active for roomId, along with the set's name and a date
        // string. All three are passed through unchanged.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: updateCustomCategoryListActive");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil : updateCustomCategoryListActive: roomId = " + roomId);
        Utils.gonggaLog("GonggaRequestUtil : updateCustomCategoryListActive: customCategoryId = " + customCategoryId);
        Utils.gonggaLog("GonggaRequestUtil : updateCustomCategoryListActive: customCategoryName = " + customCategoryName);
        Utils.gonggaLog("GonggaRequestUtil : updateCustomCategoryListActive: date = " + date);
        OkHttpClient client = NetworkManager.getInstance().getClient();


        // date is sent exactly as the caller formatted it; no base-day shift or reformatting
        // happens here.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("customCategoryId", customCategoryId)
                .add("customCategoryName", customCategoryName)
                .add("date",date)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "update_custom_category_list_active.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 사용자 권한 계정 정보 가져오기 */
    public static void getUserAuthority(String roomId, Callback callback) {
        // Fetches the current user's authority in roomId. The response reaches only the caller's
        // callback.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getUserAuthority");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getUserAuthority: roomId = " + roomId);
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_user_authority.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 자동 SMS 가계부방 설정 변경 */
    public static void updateAutoSmsRoom(String roomId, String roomOrder, String autoSmsStatus, Callback callback) {
        // Changes a room's order and auto-SMS status. Both values are strings passed through, not
        // booleans converted here.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: updateAutoSmsRoom");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();

        Utils.gonggaLog("GonggaRequestUtil : updateAutoSmsRoom() roomId = " + roomId  + ", roomOrder = " + roomOrder  + ", autoSmsStatus = " +autoSmsStatus);

        // roomOrder and autoSmsStatus must be non-null for FormBody.add.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("roomOrder", roomOrder)
                .add("autoSmsStatus", autoSmsStatus)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "update_auto_sms_room_status.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);


    }

    /* 자동 SMS 적용 룰 목록 가져오기 */
    public static void getAutoSmsRule(String roomNo, Callback callback) {
        // Lists auto-SMS rules for a room. The room goes under the key roomNo, not the roomId used
        // by most other requests.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getAutoSmsRule");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        Utils.gonggaLog("GonggaRequestUtil : getAutoSmsRule: roomNo = " + roomNo);
        OkHttpClient client = NetworkManager.getInstance().getClient();


        // roomNo must be non-null for FormBody.add.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomNo", roomNo)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_auto_sms_rule.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);


    }

    /* 자동 SMS 룰 1개 신규 삽입하기 */
    public static void insertAutoSmsRule(String roomNo, Callback callback) {
        // Creates one new auto-SMS rule for roomNo. No rule content is sent, so the new rule's
        // initial values come from the server; updateAutoSmsRule fills them in later.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: insertAutoSmsRule");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        Utils.gonggaLog("GonggaRequestUtil : insertAutoSmsRule: roomNo = " + roomNo);
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomNo", roomNo)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "insert_auto_sms_rule.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);


    }

    /* 자동 SMS 룰 수정하기 */
    public static void updateAutoSmsRule(AutoSmsRule autoSmsRule, Callback callback) {
        // Sends every field of autoSmsRule to update_auto_sms_rule.php, with ruleId picking the
        // rule. The card and user fields are logged before sending.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: updateAutoSmsRule");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        Utils.gonggaLog("GonggaRequestUtil : updateAutoSmsRule: roomNo = " + autoSmsRule.roomNo);
        Utils.gonggaLog("GonggaRequestUtil : updateAutoSmsRule: ruleId = " + autoSmsRule.ruleId);
        Utils.gonggaLog("GonggaRequestUtil : updateAutoSmsRule: handleAllSms = " + autoSmsRule.handleAllSms);
        Utils.gonggaLog("GonggaRequestUtil : updateAutoSmsRule: userName = " + autoSmsRule.userName);
        Utils.gonggaLog("GonggaRequestUtil : updateAutoSmsRule: cardNumber = " + autoSmsRule.cardNumber);
        Utils.gonggaLog("GonggaRequestUtil : updateAutoSmsRule: cardBankName = " + autoSmsRule.cardBankName);
        Utils.gonggaLog("GonggaRequestUtil : updateAutoSmsRule: expenseSourceId = " + autoSmsRule.expenseSourceId);
        Utils.gonggaLog("GonggaRequestUtil : updateAutoSmsRule: incomeSourceId = " + autoSmsRule.incomeSourceId);
        OkHttpClient client = NetworkManager.getInstance().getClient();


        // Every AutoSmsRule field used here must hold a non-null string, because FormBody.add
        // rejects null.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomNo", autoSmsRule.roomNo)
                .add("ruleId", autoSmsRule.ruleId)
                .add("handleAllSms", autoSmsRule.handleAllSms)
                .add("userName", autoSmsRule.userName)
                .add("cardNumber", autoSmsRule.cardNumber)
                .add("cardBankName", autoSmsRule.cardBankName)
                .add("expenseSourceId", autoSmsRule.expenseSourceId)
                .add("incomeSourceId", autoSmsRule.incomeSourceId)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "update_auto_sms_rule.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 자동 SMS 룰 삭제하기 */
    public static void deleteAutoSmsRule(AutoSmsRule autoSmsRule, Callback callback) {
        // Deletes one auto-SMS rule using only roomNo and ruleId from autoSmsRule.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: deleteAutoSmsRule");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        Utils.gonggaLog("GonggaRequestUtil : deleteAutoSmsRule: roomNo = " + autoSmsRule.roomNo);
        Utils.gonggaLog("GonggaRequestUtil : deleteAutoSmsRule: ruleId = " + autoSmsRule.ruleId);
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomNo", autoSmsRule.roomNo)
                .add("ruleId", autoSmsRule.ruleId)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "delete_auto_sms_rule.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);

    }

    /* 자동 SMS를 가진 가계부방 목록 가져오기 */
    public static void getAutoSmsRoom(Callback callback) {
        // Lists the rooms that have auto-SMS, sending only the account fields.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getAutoSmsRoom");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();

        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_auto_sms_room.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }


    /* 방목록 가져오기 (옵션 설정 가능) */
    public static void getRoomListWithOption(boolean requestRoomPriceSum, boolean requestAutoSmsRuleList, boolean requestAutoNotificationList, Callback callback) {

        // Fetches the room list, with three optional sections chosen by booleans. Each flag is
        // sent as "1" or "0", so all three keys are always present.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getRoomListAll");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        OkHttpClient client = NetworkManager.getInstance().getClient();


        // The three flags are independent; any combination, including all "0", is sent as is.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("requestRoomPriceSum", requestRoomPriceSum ? "1" : "0")
                .add("requestAutoSmsRuleList", requestAutoSmsRuleList ? "1" : "0")
                .add("requestAutoNotificationList", requestAutoNotificationList ? "1" : "0")
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_room_list_with_option.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }



    // [테스트] multipart 형태로 이미지 업로드
    public static void uploadImageTest(Uri uri) {

        // 1. 업로드할 사진의 uri를 받아서, 실제 이미지 파일 file 형태로 나오도록한다
        // 2. 확장자 위주로, Mime 형태로 바꾼다
        // 3. "file" 항목으로 파일 데이터와 파일명을 보낸다

        Utils.gonggaLog("GonggaRequestUtil: uploadImageTest");
        // Test upload. With no uri it returns before touching the file system or network, and it
        // never reports to a caller because it takes no Callback.
        if(uri == null) {
            return;
        }

        // ImageUtil.getImageFilePath turns the content uri into a file path so that the file's
        // name and extension can be read.
        File srcFile = new File(ImageUtil.getImageFilePath(uri));
        // Building a file uri lets MimeTypeMap pull out the extension: the text after the last
        // dot, such as "JPG" for "photo.JPG". A name without an extension gives an empty string,
        // which makes the mime lookup below return null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(srcFile).toString());
        // The extension is lower-cased before the lookup because MimeTypeMap matches lower-case
        // extensions. That way "JPG" finds the same type as "jpg", namely "image/jpeg".
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        // [이미지업로드] mime 타입을 알 수 없으면 요청하지 않는다
        if (mime == null) {
            Utils.gonggaLog("GonggaRequestUtil: uploadImageTest: mime == null");
            return;
        }
        MediaType mediaType = MediaType.parse(mime);
        String fileName2 = srcFile.getName();

        // The file goes in a single part named "file", with the file's own name and the looked-up
        // media type. No account fields are added to this body.
        RequestBody multiPartbody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName2, RequestBody.create(srcFile, mediaType))
                .build();


        // A fresh client with default settings is used, not the one from NetworkManager.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .build();

        // The inline callback only logs the outcome, so the caller learns nothing about success or
        // failure of this test upload.
        httpClient.newCall(new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                + "upload_image.php")
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .post(multiPartbody)
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Utils.gonggaLog("failure: Response = " + e.getMessage().toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // string() reads and consumes the whole response body in one go, so it can
                        // be called only once per response.
                        Utils.gonggaLog("success: mMessage = " + response.body().string());
                    }
                });
    }

    // [이미지] 이미지 첨부가 가능한 아이템 삽입하기
    public static void insertItemWithImage(ItemBaseInfo itemBaseInfo, File imgFile, Callback callback) {

        // Posts an item together with one image file to insert_item.php as a multipart form. The
        // item fields match insertItem's. A null file or an unknown mime type makes the method
        // return without sending anything, so callback is not called in those cases.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: insertItemWithImage");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client;

        Utils.gonggaLog("GonggaRequestUtil : insertItemWithImage [S]===========================");
        Utils.gonggaLog("GonggaRequestUtil : insertItemWithImage: " + itemBaseInfo.toString());
        Utils.gonggaLog("GonggaRequestUtil : insertItemWithImage [E]===========================");

        // A null file ends the method here, before any client or body is built.
        if(imgFile == null) {
            Utils.gonggaLog("GonggaRequestUtil: insertItemWithImage: imgUri == null");
            return;
        }

        // The extension is found and lower-cased in the same way as in uploadImageTest. So a file
        // without an extension, or with one MimeTypeMap does not know, gets a null mime.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(imgFile).toString());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        String fileName = imgFile.getName();

        // newBuilder().build() makes a client with the same settings as the one from
        // NetworkManager. Nothing is changed on the builder, so requests behave as they would
        // through that client.
        client = NetworkManager.getInstance().getClient().newBuilder().build();

        // [이미지업로드] mime 타입을 알 수 없으면 요청하지 않는다
        if (mime == null) {
            Utils.gonggaLog("GonggaRequestUtil: insertItemWithImage: mime == null");
            return;
        }

        // The image is the first part, named "image", followed by the same item fields insertItem
        // sends. addFormDataPart also rejects null values, so every itemBaseInfo field must be
        // non-null.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", fileName, RequestBody.create(imgFile, MediaType.parse(mime)))
                .addFormDataPart("accountType", LoginUtils.getAccountType())
                .addFormDataPart("accessToken", LoginUtils.getTargetAccessToken())
                .addFormDataPart("userId", LoginUtils.getTargetUserId())
                .addFormDataPart("roomId", itemBaseInfo.roomId)
                .addFormDataPart("isIncome", itemBaseInfo.isIncome)
                .addFormDataPart("price", itemBaseInfo.price)
                .addFormDataPart("item", itemBaseInfo.item)
                .addFormDataPart("categoryId", itemBaseInfo.categoryId)
                .addFormDataPart("comment", itemBaseInfo.comment)
                .addFormDataPart("date", itemBaseInfo.date)
                .addFormDataPart("paymentMethod", itemBaseInfo.paymentMethod)
                .addFormDataPart("paymentInstallment", itemBaseInfo.paymentInstallment)
                .addFormDataPart("sourceId", itemBaseInfo.sourceId)
                .addFormDataPart("sourceId2", itemBaseInfo.sourceId2)
                .addFormDataPart("repeatMethod", itemBaseInfo.repeatMethod)
                .addFormDataPart("repeatEndDateString", itemBaseInfo.repeatEndDateString)
                .addFormDataPart("isActive", itemBaseInfo.isActive)
                .addFormDataPart("autoInserted", itemBaseInfo.autoInserted) // 자동 삽입된건지 여부
                .addFormDataPart("singleInstallment", itemBaseInfo.singleInstallment)
                .addFormDataPart("debug", "0")
                .build();

        // Same endpoint as insertItem; only the body encoding and the extra image part differ.
        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "insert_item.php")
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    // [이미지] 이미지 첨부가 가능한 아이템 수정하기
    public static void updateItemWithImage(ItemBaseInfo itemBaseInfo, File imgFile, String imgDelete, Callback callback) {

        // Updates an item as a multipart form, where the image part is optional. Unlike
        // insertItemWithImage, a null imgFile still sends the update, just without an image part.
        // A file whose mime type can't be found stops the whole request, and callback is not
        // called.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: updateItemWithImage");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client;

        Utils.gonggaLog("GonggaRequestUtil: updateItemWithImage [S]===========================");
        Utils.gonggaLog("GonggaRequestUtil: updateItemWithImage: " + itemBaseInfo.toString());
        Utils.gonggaLog("GonggaRequestUtil: updateItemWithImage [E]===========================");
        Utils.gonggaLog("GonggaRequestUtil: updateItemWithImage imgFile = " + imgFile); // 이미지 데이터 상태 표시 로그
        Utils.gonggaLog("GonggaRequestUtil: updateItemWithImage imgDelete = " + imgDelete);

        String extension;
        String mime;
        String fileName;

        // A client with the same settings as the one from NetworkManager, built the same way as in
        // insertItemWithImage.
        client = NetworkManager.getInstance().getClient().newBuilder().build();

        // The builder is created before the image check so that the image part, when present, ends
        // up first and the text fields follow it.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);


        // With a file, its extension is lower-cased and looked up, as in insertItemWithImage. A
        // null mime returns before anything is posted.
        if(imgFile != null) {
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(imgFile).toString());
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            fileName = imgFile.getName();

            // [이미지업로드] mime 타입을 알 수 없으면 요청하지 않는다
            if (mime == null) {
                Utils.gonggaLog("GonggaRequestUtil: updateItemWithImage: mime == null");
                return;
            }

            builder.addFormDataPart("image", fileName, RequestBody.create(imgFile, MediaType.parse(mime)));
        }

        // itemBaseInfo.date goes out under the key newDate here, while the insert methods use
        // date. imgDelete is passed through as given and must be non-null, like every other value.
        builder.addFormDataPart("accountType", LoginUtils.getAccountType())
                .addFormDataPart("accessToken", LoginUtils.getTargetAccessToken())
                .addFormDataPart("userId", LoginUtils.getTargetUserId())
                .addFormDataPart("roomId", itemBaseInfo.roomId)
                .addFormDataPart("itemId", itemBaseInfo.itemId)
                .addFormDataPart("isIncome", itemBaseInfo.isIncome)
                .addFormDataPart("price", itemBaseInfo.price)
                .addFormDataPart("item", itemBaseInfo.item)
                .addFormDataPart("categoryId", itemBaseInfo.categoryId)
                .addFormDataPart("comment", itemBaseInfo.comment)
                .addFormDataPart("newDate", itemBaseInfo.date)
                .addFormDataPart("paymentMethod", itemBaseInfo.paymentMethod)
                .addFormDataPart("sourceId", itemBaseInfo.sourceId)
                .addFormDataPart("sourceId2", itemBaseInfo.sourceId2)
                .addFormDataPart("isActive", itemBaseInfo.isActive)
                .addFormDataPart("imgDelete",imgDelete)
                .addFormDataPart("debug","0");

        RequestBody formBody = builder.build();


        // Posts to update_item.php. This image-capable update is the only item update request in
        // this class.
        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "update_item.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }


    /* 회원 탈퇴 */
    public static void deleteUser(Callback callback) {
        // Requests deletion of the logged-in account. Only the account fields are sent, so the
        // user is the one LoginUtils holds at call time.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: deleteUser");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "delete_user.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 이미지 업로드 가능 상태 체크 */
    public static void getImageUploadStatus(Callback callback) {
        // Posts an empty form to get_image_upload_status.php under base_url. It reads nothing from
        // LoginUtils, so the answer does not depend on the account.
        Utils.gonggaLog("GonggaRequestUtil: getImageUploadStatus");
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_image_upload_status.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 잔액 설정 가져오기 */
    public static void getSourceBalanceSetting(String roomId, Callback callback) {
        // Fetches the room's balance settings through get_source_balance_setting.php.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getSourceBalanceSetting");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        Utils.gonggaLog("GonggaRequestUtil: getSourceBalanceSetting: roomId = " + roomId);
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_source_balance_setting.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 잔액 설정 1개 생성하기 */
    public static void insertSourceBalanceSetting(String roomId, String sbName, Callback callback) {
        // Creates one balance setting named sbName in roomId. Only the name is sent; its sources
        // are set later through updateSourceBalanceSetting.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: insertSourceBalanceSetting");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        Utils.gonggaLog("GonggaRequestUtil: insertSourceBalanceSetting: roomId = " + roomId);
        Utils.gonggaLog("GonggaRequestUtil: insertSourceBalanceSetting: sbName = " + sbName);
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("sbName", sbName)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "insert_source_balance_setting.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 잔액 설정 1개 삭제하기 */
    public static void deleteSourceBalanceSetting(String roomId, String sbId, Callback callback) {
        // Deletes one balance setting, identified by roomId and sbId.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: deleteSourceBalanceSetting");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        Utils.gonggaLog("GonggaRequestUtil: deleteSourceBalanceSetting: roomId = " + roomId);
        Utils.gonggaLog("GonggaRequestUtil: deleteSourceBalanceSetting: sbId = " + sbId);
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("sbId", sbId)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "delete_source_balance_setting.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 잔액 설정 1개 내용 수정하기 */
    public static void updateSourceBalanceSetting(String roomId,SourceBalanceSettingUnit sourceBalanceSettingUnit, Callback callback) {

        // Changes one balance setting, either renaming it or replacing its sources. Which one
        // depends on whether sbName is set, and the two sets of fields are never sent together.
        // sourceBalanceSettingUnit must be non-null, since its toString is logged first.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: updateSourceBalanceSetting");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        Utils.gonggaLog("GonggaRequestUtil: updateSourceBalanceSetting: roomId = " + roomId);
        Utils.gonggaLog("GonggaRequestUtil: updateSourceBalanceSetting: sourceBalanceSettingUnit = " + sourceBalanceSettingUnit.toString());
        OkHttpClient client = NetworkManager.getInstance().getClient();

        // roomId and sbId are sent in both cases, so the target setting is always named.
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("sbId", sourceBalanceSettingUnit.sbId)
                .add("debug", "0");

        // 이름이 있으면 이름만 변경하고, 없으면 source 설정을 변경한다
        if(sourceBalanceSettingUnit.sbName != null) {
            // Only the new name is added; sourceId, isIncome and queryRange are left out of this
            // request entirely.
            formBuilder.add("newSbName", sourceBalanceSettingUnit.sbName);
        }
        else {
            // There are always four source slots. sourceId and isIncome must each have at least
            // four entries, or this throws ArrayIndexOutOfBoundsException. Empty slots are sent as
            // the literal text "null", not as an empty string. For example, sourceId {"7", null,
            // null, null} is sent as sourceId1=7 and sourceId2, sourceId3 and sourceId4 all equal
            // to "null". The isIncome entries and queryRange get no such substitution and must be
            // non-null.
            formBuilder.add("sourceId1", (sourceBalanceSettingUnit.sourceId[0] == null) ? "null" : sourceBalanceSettingUnit.sourceId[0])
                    .add("sourceId2", (sourceBalanceSettingUnit.sourceId[1] == null) ? "null" : sourceBalanceSettingUnit.sourceId[1])
                    .add("sourceId3", (sourceBalanceSettingUnit.sourceId[2] == null) ? "null" : sourceBalanceSettingUnit.sourceId[2])
                    .add("sourceId4", (sourceBalanceSettingUnit.sourceId[3] == null) ? "null" : sourceBalanceSettingUnit.sourceId[3])
                    .add("isIncome1", sourceBalanceSettingUnit.isIncome[0])
                    .add("isIncome2", sourceBalanceSettingUnit.isIncome[1])
                    .add("isIncome3", sourceBalanceSettingUnit.isIncome[2])
                    .add("isIncome4", sourceBalanceSettingUnit.isIncome[3])
                    .add("queryRange", sourceBalanceSettingUnit.queryRange);
        }

        RequestBody formBody = formBuilder.build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "update_source_balance_setting.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 잔액 설정 모드 값 가져오기 */
    public static void getSourceBalancePrice(String roomId, String queryYear, String queryMonth, String queryMonthCount, Callback callback) {
        // Asks get_source_balance_price.php for balance amounts by year, month and month count.
        // All three are strings passed through unchanged, with no base-day shift, unlike the
        // item-list queries.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getSourceBalancePrice");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");

        Utils.gonggaLog("GonggaRequestUtil: getSourceBalancePrice");
        Utils.gonggaLog("GonggaRequestUtil: getSourceBalancePrice: roomId = " + roomId);
        Utils.gonggaLog("GonggaRequestUtil: getSourceBalancePrice: queryYear = " + queryYear);
        Utils.gonggaLog("GonggaRequestUtil: getSourceBalancePrice: queryMonth = " + queryMonth);
        Utils.gonggaLog("GonggaRequestUtil: getSourceBalancePrice: queryMonthCount = " + queryMonthCount);

        OkHttpClient client = NetworkManager.getInstance().getClient();


        // queryYear, queryMonth and queryMonthCount must be non-null for FormBody.add.
        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("roomId", roomId)
                .add("queryYear", queryYear)
                .add("queryMonth", queryMonth)
                .add("queryMonthCount", queryMonthCount)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_source_balance_price.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* SMS 정보 저장 */
    public static void insertSms(String sms, Callback callback) {
        // Uploads an SMS text under the key sms, together with the account fields. The SMS content
        // is not logged, though the account fields are still sent.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: insertSms");
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("sms", sms)
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "insert_sms.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /* 유저 정보에서 약관 동의한 시간 데이터를 가져온다 */
    public static void getTermsAgreedAt(Callback callback) {

        // Fetches when the account agreed to the terms. The form carries only the account fields.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: getTermsAgreedAt");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "get_terms_agreed_at.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);

    }


    /* 약관 동의한 시간 데이터를 업로드한다 */
    public static void updateTermsAgreedAt(Callback callback) {
        // Records terms agreement for the account. No time value is sent; the request carries only
        // the account fields and the debug flag.
        Utils.gonggaLog("=============");
        Utils.gonggaLog("GonggaRequestUtil: updateTermsAgreedAt");
        Utils.gonggaLog("accountType = " + LoginUtils.getAccountType());
        Utils.gonggaLog("userId = " + LoginUtils.getTargetUserId());
        Utils.gonggaLog("=============");
        OkHttpClient client = NetworkManager.getInstance().getClient();


        RequestBody formBody = new FormBody.Builder()
                .add("accountType", LoginUtils.getAccountType())
                .add("accessToken", LoginUtils.getTargetAccessToken())
                .add("userId", LoginUtils.getTargetUserId())
                .add("debug", "0")
                .build();

        Request request = new Request.Builder()
                .url(GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.base_url)
                        + "update_terms_agreed_at.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

}
