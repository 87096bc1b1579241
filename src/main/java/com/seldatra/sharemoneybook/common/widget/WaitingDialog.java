/*
 * Keeps a single shared progress dialog in a static field and shows or cancels it on the main
 * thread through one Handler. Every show first posts a cancel. Both runnables go to the same main
 * looper in order, so the old dialog is cleared before the new one is built. A lock guards
 * creating and clearing the field, and the dismiss listener clears it only when the dismissed
 * dialog is still the current one.
 */
package com.seldatra.sharemoneybook.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.util.Utils;

public class WaitingDialog {
    private static Dialog waitingDialog;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Object waitingDialogLock = new Object(); // Lock on when getting / creating / destroying waitingDialog

    /**
     * Returns the existing dialog when one is set; otherwise it builds one in the given context
     * with the custom progress style and the waiting animation. Called on the main thread from the
     * posted show runnable.
     */
    private static Dialog getWaitingDialog(Context context){
        synchronized (waitingDialogLock) { // Lock on to get, or create if it is null.
            if(waitingDialog != null){
                return waitingDialog;
            }
            waitingDialog = new Dialog(context, R.style.CustomProgressDialog);
            waitingDialog.getWindow().getAttributes().windowAnimations = R.style.WaitingDialogAnimation;
            return waitingDialog;
        }
    }

    public static void showWaitingDialog(Context context){
        showWaitingDialog(context, false);
    }

    public static void showWaitingDialog(final Context context, final boolean cancelable){
        showWaitingDialog(context, cancelable, null);
    }

    public static void showWaitingDialog(final Context context, final boolean cancelable, final DialogInterface.OnCancelListener onCancelListener){
        // Make sure there is no previous dialog left behind
        cancelWaitingDialog();

        // Posted rather than run directly, so the dialog is built and shown on the main thread
        // even when this is called from a background thread, and only after the cancel queued just
        // above.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                waitingDialog = getWaitingDialog(context);

                waitingDialog.setContentView(R.layout.layout_waiting_dialog);
                waitingDialog.setCancelable(cancelable);
                // A late dismiss of an older dialog finds a different object in the field and
                // leaves the newer one in place.
                waitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        synchronized (waitingDialogLock) {
                            if (waitingDialog == dialog) {
                                waitingDialog = null;
                            }
                        }
                    }
                });
                if(onCancelListener != null) {
                    waitingDialog.setOnCancelListener(onCancelListener);
                }
                try{
                    // The cast requires an Activity. Any other Context throws here, and the catch
                    // below clears the field so the next call builds a fresh dialog.
                    if(!((Activity)context).isFinishing()){
                        Utils.gonggaLog("WaitingDialog: showWaitingDialog: activity is NOT finishing...");
                        waitingDialog.show();
                    }else{
                        Utils.gonggaLog("WaitingDialog: showWaitingDialog: activity is finishing...");
                        // Skips showing on a finishing activity and drops the reference, so the
                        // next show builds a new dialog.
                        synchronized (waitingDialogLock) {
                            waitingDialog = null;
                        }
                    }
                }catch (Exception e){
                    Utils.gonggaLog("WaitingDialog: showWaitingDialog: e = " + e.toString());
                    synchronized (waitingDialogLock) {
                        waitingDialog = null;
                    }
                }
            }
        });
    }

    /**
     * Posted to the main thread, so it runs after any show already queued there. cancel() also
     * runs any cancel listener set at show time, and the field is then set to null so the next
     * show creates a new dialog.
     */
    public static void cancelWaitingDialog(){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    if (waitingDialog != null) {
                        synchronized (waitingDialogLock) {
                            waitingDialog.cancel();
                            waitingDialog = null;
                        }
                    }
                }catch (Exception e){
                    Utils.gonggaLog("WaitingDialog: cancelWaitingDialog: e = " + e.toString());
                }
            }
        });
    }
}
