package com.seldatra.sharemoneybook.firebase.fcm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.seldatra.sharemoneybook.util.Utils;

/**
 * The background job MyFirebaseMessagingService schedules for push messages that need longer
 * work than the message callback allows.
 */
public class MyWorker extends Worker {

    public MyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Utils.gonggaLog("MyWorker: doWork: performing long running task in scheduled job");
        return Result.success();
    }
}
