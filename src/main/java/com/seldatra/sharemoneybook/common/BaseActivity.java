/*
 * Gives subclassing activities shared helpers for the global waiting dialog and for redirecting to
 * the room list or login screen with the existing back stack wiped.
 */
package com.seldatra.sharemoneybook.common;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.seldatra.sharemoneybook.common.widget.WaitingDialog;

public abstract class BaseActivity extends AppCompatActivity {
    protected void showWaitingDialog() {
        WaitingDialog.showWaitingDialog(this);

    }

    protected void cancelWaitingDialog() {
        WaitingDialog.cancelWaitingDialog();
    }

    protected void redirectRoomListActivity(Bundle bundle) {
        Intent intent = new Intent(this, com.seldatra.sharemoneybook.RoomListActivity.class);
        // A null bundle is allowed and simply starts the room list with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // Together these flags make the target the root of a fresh task, so Back cannot return to
        // any screen opened before the redirect.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
    protected void redirectGonggaLoginActivity() {
        Intent intent = new Intent(this, com.seldatra.sharemoneybook.LoginActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
