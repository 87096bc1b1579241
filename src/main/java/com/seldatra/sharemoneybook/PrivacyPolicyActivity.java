/*
 * Shows the privacy policy by loading a URL from string resources into a WebView, under a toolbar
 * whose up arrow acts as back.
 */
package com.seldatra.sharemoneybook;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.seldatra.sharemoneybook.util.Utils;

public class PrivacyPolicyActivity extends AppCompatActivity {

    Toolbar mToolbar;
    TextView tvTitle;

    WebView webView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        Utils.gonggaLog("PrivacyPolicyActivity: onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_privacy_policy);

        webView = findViewById(R.id.web_view);

        // The toolbar title goes into the custom toolbar_title view, the same pattern the password
        // screen uses.
        mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Test Title");
        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(getResources().getString(R.string.privacy_policy));

        // The address comes from the privacy_policy_url resource; no WebView settings are changed
        // before loading.
        webView.loadUrl(getResources().getString(R.string.privacy_policy_url));
    }


    /**
     * The up arrow arrives as android.R.id.home and is handled as back; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.gonggaLog("PasswordActivity : onOptionsItemSelected");

        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
