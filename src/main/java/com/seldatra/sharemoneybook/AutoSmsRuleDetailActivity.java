/*
 * Shows one SMS-handling rule passed in the launching Intent, lets the user edit its filters and
 * its income and expense sources, and sends an update or delete request through GonggaRequestUtil
 * with OkHttp callbacks. onCreate reads the extras, binds the views, fills them from the rule,
 * wires the listeners and finally asks for the room's source list, whose callback turns the rule's
 * stored source ids into button labels. The source buttons open AutoSmsRuleSourceActivity with
 * request code 333, and onActivityResult stores the chosen id and label in the shared fields that
 * the update click copies back into autoSmsRule. The update and delete callbacks finish with
 * result 1 or 2 on a "1" reply and otherwise show an error dialog whose only button closes the
 * screen; UI work from the callbacks is posted with runOnUiThread because they may run off the
 * main thread.
 */
package com.seldatra.sharemoneybook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.seldatra.sharemoneybook.common.dialog.AutoSmsRuleDetailHelpDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.widget.WaitingDialog;
import com.seldatra.sharemoneybook.data.AutoSms.AutoSmsRule;
import com.seldatra.sharemoneybook.data.SourceData.SourceFullInfo;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AutoSmsRuleDetailActivity  extends AppCompatActivity {

    Toolbar mToolbar;
    TextView tvTitle;

    /**
     * Rule deserialized from the "AutoSmsRule" extra; the update click writes the edited values
     * into this same object before sending it, and delete sends it as it stands.
     */
    AutoSmsRule autoSmsRule;
    /**
     * Stays null until getItemSourceCallback parses a source list, so a source button tapped
     * before that reply puts a null SOURCE_FULL_INFO extra on the picker Intent.
     */
    SourceFullInfo sourceFullInfo;
    String roomNickName;
    String roomId;
    /**
     * The "0" and "???" defaults are replaced in onCreate by the rule's ids; "???" is also the
     * label used when an id is not found in the fetched source list.
     */
    String expenseSourceId = "0";
    String expenseSourceString = "???";
    String incomeSourceId = "0";
    String incomeSourceString = "???";

    TextView tv_auto_sms_rule_no;

    TextView tv_room_nick_name;

    RadioButton rb_handle_all_sms;
    RadioButton rb_apply_specific_rule;

    LinearLayout ll_rule_user_name;
    LinearLayout ll_rule_card_number;
    LinearLayout ll_rule_card_bank_name;

    EditText et_rule_user_name;
    EditText et_rule_card_number;
    EditText et_rule_card_bank_name;

    Button btn_rule_income_source;
    Button btn_rule_expense_source;

    Button btn_update;
    Button btn_delete;

    Button btn_help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Utils.gonggaLog("AutoSmsRuleDetailActivity : onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_auto_sms_rule_detail);

        // The rule extra is required: its fields are read right away with no null check, so
        // launching without it throws here.
        autoSmsRule = (AutoSmsRule)getIntent().getSerializableExtra("AutoSmsRule");
        roomNickName = getIntent().getStringExtra("ROOM_NICK_NAME");
        roomId = getIntent().getStringExtra("ROOM_ID");

        // Seeding the ids from the rule means the picker opens on the stored source and an update
        // without any pick sends the same ids back.
        incomeSourceId = autoSmsRule.incomeSourceId;
        expenseSourceId = autoSmsRule.expenseSourceId;

        ll_rule_user_name = findViewById(R.id.ll_rule_user_name);
        ll_rule_card_number = findViewById(R.id.ll_rule_card_number);
        ll_rule_card_bank_name = findViewById(R.id.ll_rule_card_bank_name);

        tv_auto_sms_rule_no = findViewById(R.id.tv_auto_sms_rule_no);
        rb_handle_all_sms = findViewById(R.id.rb_handle_all_sms);
        rb_apply_specific_rule = findViewById(R.id.rb_apply_specific_rule);

        et_rule_user_name = findViewById(R.id.et_rule_user_name);

        et_rule_card_number = findViewById(R.id.et_rule_card_number);

        et_rule_card_bank_name = findViewById(R.id.et_rule_card_bank_name);

        btn_rule_income_source = findViewById(R.id.btn_rule_income_source);
        btn_rule_expense_source = findViewById(R.id.btn_rule_expense_source);

        btn_update = findViewById(R.id.btn_update);
        btn_delete = findViewById(R.id.btn_delete);

        btn_help = findViewById(R.id.btn_help);

        // SOURCE_FULL_INFO goes straight onto the Intent while the other values go into a Bundle;
        // putExtras merges that Bundle into the Intent, so the picker receives all of them as
        // extras.
        btn_rule_expense_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AutoSmsRuleSourceActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("ROOM_ID",roomId);
                bundle.putString("ROOM_NICK_NAME",roomNickName);
                intent.putExtra("SOURCE_FULL_INFO", sourceFullInfo);
                // Passes the expense id currently held, which may already be a value picked
                // earlier in this session rather than the stored one.
                bundle.putString("SOURCE_ID",expenseSourceId);
                bundle.putBoolean("IS_INCOME",false);

                intent.putExtras(bundle);

                // Both source buttons use request code 333, so onActivityResult cannot tell them
                // apart by code and relies on the IS_INCOME flag in the returned data instead.
                startActivityForResult(intent,333);
            }
        });

        // Same as the expense button except that it passes the income id and IS_INCOME true.
        btn_rule_income_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AutoSmsRuleSourceActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("ROOM_ID",roomId);
                bundle.putString("ROOM_NICK_NAME",roomNickName);
                intent.putExtra("SOURCE_FULL_INFO", sourceFullInfo);
                bundle.putString("SOURCE_ID",incomeSourceId);
                bundle.putBoolean("IS_INCOME",true);

                intent.putExtras(bundle);

                startActivityForResult(intent,333);
            }
        });

        btn_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("AutoSmsRuleDetailActivity: btn_help");
                AutoSmsRuleDetailHelpDialog dialog = new AutoSmsRuleDetailHelpDialog();
                dialog.show(AutoSmsRuleDetailActivity.this.getSupportFragmentManager(),
                        "AUTO_SMS_RULE_DETAIL_HELP_DIALOG");
            }
        });

        tv_room_nick_name = findViewById(R.id.tv_room_nick_name);
        tv_room_nick_name.setText(roomNickName);

        // ruleOrder is stored as a string and shown one higher, e.g. "0" is displayed as "1"; a
        // null or non-numeric value throws NumberFormatException and stops onCreate.
        String s = Integer.toString(Integer.parseInt(autoSmsRule.ruleOrder)+1);
        tv_auto_sms_rule_no.setText(s);

        // Only the exact string "1" selects handle-all and hides the three filter rows; any other
        // value, null included, checks the specific-rule button and leaves the rows as the layout
        // sets them. This runs before the checked-change listeners are attached, so the initial
        // setChecked calls do not trigger them.
        if ("1".equals(autoSmsRule.handleAllSms))
        {
            rb_handle_all_sms.setChecked(true);
            ll_rule_user_name.setVisibility(View.GONE);
            ll_rule_card_number.setVisibility(View.GONE);
            ll_rule_card_bank_name.setVisibility(View.GONE);

        }
        else {
            rb_apply_specific_rule.setChecked(true);
        }

        // Each of the two listeners reacts only when its own button becomes checked (b true), so
        // row visibility always follows the button that was checked last; unchecking is ignored
        // here because the other listener handles that transition.
        rb_handle_all_sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Utils.gonggaLog("AutoSmsRuleDetailActivity: rb_handle_all_sms: b = "+b);

                if (b)
                {
                    ll_rule_user_name.setVisibility(View.GONE);
                    ll_rule_card_number.setVisibility(View.GONE);
                    ll_rule_card_bank_name.setVisibility(View.GONE);
                }
            }
        });

        rb_apply_specific_rule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                Utils.gonggaLog("AutoSmsRuleDetailActivity: rb_apply_specific_rule: b = "+b);

                if (b)
                {
                    ll_rule_user_name.setVisibility(View.VISIBLE);
                    ll_rule_card_number.setVisibility(View.VISIBLE);
                    ll_rule_card_bank_name.setVisibility(View.VISIBLE);
                }
            }
        });

        // Builds the outgoing rule from the current screen state and sends it; the reply is
        // handled by updateAutoSmsRuleCallback.
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utils.gonggaLog("AutoSmsRuleDetailActivity: btn_update: onClick");

                // The radio choice is stored as the string flag "1" or "0", the same encoding
                // onCreate reads back.
                if (rb_handle_all_sms.isChecked())
                {
                    autoSmsRule.handleAllSms = "1";
                }
                else
                {
                    autoSmsRule.handleAllSms = "0";
                }

                // The three text fields are copied even when their rows are hidden, so filter
                // values stay in the rule when handle-all is chosen.
                autoSmsRule.userName = et_rule_user_name.getText().toString();
                autoSmsRule.cardNumber = et_rule_card_number.getText().toString();
                autoSmsRule.cardBankName = et_rule_card_bank_name.getText().toString();
                // The ids come from the fields, which hold either the rule's stored ids or the
                // ones returned by the picker in onActivityResult.
                autoSmsRule.expenseSourceId = expenseSourceId;
                autoSmsRule.incomeSourceId = incomeSourceId;

                GonggaRequestUtil.updateAutoSmsRule(autoSmsRule,updateAutoSmsRuleCallback);
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                Utils.gonggaLog("AutoSmsRuleDetailActivity: btn_delete: onClick");

                // Delete sends the rule as received in the Intent; edits made on screen are not
                // copied into it first.
                GonggaRequestUtil.deleteAutoSmsRule(autoSmsRule,deleteAutoSmsRuleCallback);
            }
        });

        // Filling the text fields after the listeners are wired is harmless here because none of
        // the listeners watch text changes.
        et_rule_user_name.setText(autoSmsRule.userName);
        et_rule_card_number.setText(autoSmsRule.cardNumber);
        et_rule_card_bank_name.setText(autoSmsRule.cardBankName);

        // set : reference to toolbar to action bar controller
        mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);

        // The toolbar's built-in title is turned off and the visible heading is the separate
        // toolbar_title TextView set below, so the setTitle text is not displayed.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        // Shows the Up arrow, which onOptionsItemSelected routes to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Test Title");

        // set toolbar's title
        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(getResources().getString(R.string.sms_handle_rule));

        // Fetching the sources last means every view the callback touches is already bound when
        // its reply is processed.
        GonggaRequestUtil.getSource(roomId,getItemSourceCallback);
    }

    @Override
    protected void onResume() {
        Utils.gonggaLog("AutoSmsRuleDetailActivity : onResume");

        super.onResume();
    }

    /**
     * Handles the update reply: a network failure or any of the replies "-2", "-1" and "0" ends in
     * the same error dialog, and "1" finishes with result 1.
     */
    private Callback updateAutoSmsRuleCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {

            // The waiting dialog is cancelled before anything else, on failure and on response
            // alike, so it never stays up after a reply.
            WaitingDialog.cancelWaitingDialog();

            Utils.gonggaLog("ERROR Message : "+e.getMessage());

            AutoSmsRuleDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    GonggaCommonDialog dialog = new GonggaCommonDialog();
                    dialog.dialogTitle = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.dialog_title_for_error);
                    dialog.dialogMessage = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.dialog_message_for_error);
                    dialog.cancelButtonEnabled = false;
                    // The dialog cannot be dismissed by back or outside tap and has no cancel
                    // button, so its confirm button, which finishes the activity, is the only way
                    // out.
                    dialog.cancelable = false;
                    dialog.btnConfirmText = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.text_for_exit);

                    dialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AutoSmsRuleDetailActivity.this.finish();
                        }
                    };

                    dialog.show(AutoSmsRuleDetailActivity.this.getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {

            WaitingDialog.cancelWaitingDialog();

            // The body is read once as a string; the server answers with a JSON string literal, so
            // the comparisons below include the quote characters, e.g. the raw body "1" with
            // quotes matches "\"1\"".
            String responseData = response.body().string();

            Utils.gonggaLog("AutoSmsRuleDetailActivity: updateAutoSmsRuleCallback: onResponse(): responseData = " + responseData);

            // The replies "-2", "-1" and "0" are logged separately but lead to the identical
            // exit-only error dialog; a body matching none of the four literals does nothing,
            // leaving the screen open with no message.
            if ("\"-2\"".equals(responseData)) {
                Utils.gonggaLog("AutoSmsRuleDetailActivity: updateAutoSmsRuleCallback: onResponse(): -2");

                AutoSmsRuleDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        GonggaCommonDialog dialog = new GonggaCommonDialog();
                        dialog.dialogTitle = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.dialog_title_for_error);
                        dialog.dialogMessage = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.dialog_message_for_error);
                        dialog.cancelButtonEnabled = false;
                        dialog.cancelable = false;
                        dialog.btnConfirmText = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.text_for_exit);

                        dialog.onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                AutoSmsRuleDetailActivity.this.finish();
                            }
                        };

                        dialog.show(AutoSmsRuleDetailActivity.this.getSupportFragmentManager(), "ERROR_DIALOG");
                    }
                });
            }
            else if ("\"-1\"".equals(responseData)) {
                Utils.gonggaLog("AutoSmsRuleDetailActivity: updateAutoSmsRuleCallback: onResponse(): -1");

                AutoSmsRuleDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GonggaCommonDialog dialog = new GonggaCommonDialog();
                        dialog.dialogTitle = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.dialog_title_for_error);
                        dialog.dialogMessage = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.dialog_message_for_error);
                        dialog.cancelButtonEnabled = false;
                        dialog.cancelable = false;
                        dialog.btnConfirmText = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.text_for_exit);

                        dialog.onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                AutoSmsRuleDetailActivity.this.finish();
                            }
                        };

                        dialog.show(AutoSmsRuleDetailActivity.this.getSupportFragmentManager(), "ERROR_DIALOG");
                    }
                });
            }
            else if ("\"0\"".equals(responseData)) {
                Utils.gonggaLog("AutoSmsRuleDetailActivity: updateAutoSmsRuleCallback: onResponse(): 0");

                AutoSmsRuleDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GonggaCommonDialog dialog = new GonggaCommonDialog();
                        dialog.dialogTitle = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.dialog_title_for_error);
                        dialog.dialogMessage = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.dialog_message_for_error);
                        dialog.cancelButtonEnabled = false;
                        dialog.cancelable = false;
                        dialog.btnConfirmText = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.text_for_exit);

                        dialog.onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                AutoSmsRuleDetailActivity.this.finish();
                            }
                        };

                        dialog.show(AutoSmsRuleDetailActivity.this.getSupportFragmentManager(), "ERROR_DIALOG");
                    }
                });
            }
            else if ("\"1\"".equals(responseData)) {

                Utils.gonggaLog("AutoSmsRuleDetailActivity: updateAutoSmsRuleCallback: onResponse(): normal case");

                // Result code 1 tells the caller the rule was updated, while the delete callback
                // uses 2, so the caller can tell the two outcomes apart.
                AutoSmsRuleDetailActivity.this.setResult(1);
                AutoSmsRuleDetailActivity.this.finish();
            }
        }
    };

    /**
     * Handles the delete reply with the same branches as the update callback; only the success
     * result code differs.
     */
    private Callback deleteAutoSmsRuleCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {

            WaitingDialog.cancelWaitingDialog();

            Utils.gonggaLog("ERROR Message : "+e.getMessage());

            AutoSmsRuleDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    GonggaCommonDialog dialog = new GonggaCommonDialog();
                    dialog.dialogTitle = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.dialog_title_for_error);
                    dialog.dialogMessage = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.dialog_message_for_error);
                    dialog.cancelButtonEnabled = false;
                    dialog.cancelable = false;
                    dialog.btnConfirmText = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.text_for_exit);

                    dialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AutoSmsRuleDetailActivity.this.finish();
                        }
                    };

                    dialog.show(AutoSmsRuleDetailActivity.this.getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {

            // Cancels the waiting dialog first for the same reason as in the update callback.
            WaitingDialog.cancelWaitingDialog();

            String responseData = response.body().string();

            Utils.gonggaLog("AutoSmsRuleDetailActivity: deleteAutoSmsRuleCallback: onResponse(): responseData = " + responseData);

            // As for update, "-2", "-1" and "0" all show the exit-only error dialog and an
            // unmatched body changes nothing.
            if ("\"-2\"".equals(responseData)) {
                Utils.gonggaLog("AutoSmsRuleDetailActivity: deleteAutoSmsRuleCallback: onResponse(): -2");

                AutoSmsRuleDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        GonggaCommonDialog dialog = new GonggaCommonDialog();
                        dialog.dialogTitle = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.dialog_title_for_error);
                        dialog.dialogMessage = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.dialog_message_for_error);
                        dialog.cancelButtonEnabled = false;
                        dialog.cancelable = false;
                        dialog.btnConfirmText = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.text_for_exit);

                        dialog.onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                AutoSmsRuleDetailActivity.this.finish();
                            }
                        };

                        dialog.show(AutoSmsRuleDetailActivity.this.getSupportFragmentManager(), "ERROR_DIALOG");
                    }
                });
            }
            else if ("\"-1\"".equals(responseData)) {
                Utils.gonggaLog("AutoSmsRuleDetailActivity: deleteAutoSmsRuleCallback: onResponse(): -1");

                AutoSmsRuleDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        GonggaCommonDialog dialog = new GonggaCommonDialog();
                        dialog.dialogTitle = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.dialog_title_for_error);
                        dialog.dialogMessage = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.dialog_message_for_error);
                        dialog.cancelButtonEnabled = false;
                        dialog.cancelable = false;
                        dialog.btnConfirmText = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.text_for_exit);

                        dialog.onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                AutoSmsRuleDetailActivity.this.finish();
                            }
                        };

                        dialog.show(AutoSmsRuleDetailActivity.this.getSupportFragmentManager(), "ERROR_DIALOG");
                    }
                });
            }
            else if ("\"0\"".equals(responseData)) {
                Utils.gonggaLog("AutoSmsRuleDetailActivity: deleteAutoSmsRuleCallback: onResponse(): 0");

                AutoSmsRuleDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        GonggaCommonDialog dialog = new GonggaCommonDialog();
                        dialog.dialogTitle = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.dialog_title_for_error);
                        dialog.dialogMessage = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.dialog_message_for_error);
                        dialog.cancelButtonEnabled = false;
                        dialog.cancelable = false;
                        dialog.btnConfirmText = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.text_for_exit);

                        dialog.onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                AutoSmsRuleDetailActivity.this.finish();
                            }
                        };

                        dialog.show(AutoSmsRuleDetailActivity.this.getSupportFragmentManager(), "ERROR_DIALOG");
                    }
                });
            }
            else if ("\"1\"".equals(responseData)) {

                Utils.gonggaLog("AutoSmsRuleDetailActivity: deleteAutoSmsRuleCallback: onResponse(): normal case");

                // Result code 2 marks a successful delete for the caller.
                AutoSmsRuleDetailActivity.this.setResult(2);
                AutoSmsRuleDetailActivity.this.finish();
            }
        }
    };

    /**
     * Receives the room's source list and resolves the rule's income and expense ids to the labels
     * shown on the two source buttons.
     */
    public Callback getItemSourceCallback = new Callback() {

        // Unlike the update and delete callbacks, this failure path does not cancel the waiting
        // dialog before showing the exit-only error.
        @Override
        public void onFailure(final Call call, final IOException e) {
            Utils.gonggaLog("AutoSmsRuleDetailActivity: getItemSourceCallback: ERROR Message = " + e.getMessage());

            AutoSmsRuleDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    GonggaCommonDialog dialog = new GonggaCommonDialog();
                    dialog.dialogTitle = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.dialog_title_for_error);
                    dialog.dialogMessage = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.dialog_message_for_error);
                    dialog.cancelButtonEnabled = false;
                    dialog.cancelable = false;
                    dialog.btnConfirmText = AutoSmsRuleDetailActivity.this.getResources().getString(R.string.text_for_exit);

                    dialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AutoSmsRuleDetailActivity.this.finish();
                        }
                    };

                    dialog.show(AutoSmsRuleDetailActivity.this.getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(final Call call, final Response response) throws IOException {

            final String responseData = response.body().string();

            Utils.gonggaLog("AutoSmsRuleDetailActivity: getItemSourceCallback: onResponse()");
            Utils.gonggaLog("AutoSmsRuleDetailActivity: getItemSourceCallback: onResponse() responseData = " + responseData);

            // The replies "0" and "-1" are only logged, so sourceFullInfo stays null and the
            // button labels are not set by this callback.
            if ("\"0\"".equals(responseData))
            {
                Utils.gonggaLog("AutoSmsRuleDetailActivity: getItemSourceCallback: onResponse() -> \"0\" detected");
            }
            else if ("\"-1\"".equals(responseData)) {
                Utils.gonggaLog("AutoSmsRuleDetailActivity: getItemSourceCallback: onResponse() -> \"-1\" detected");
            }
            else {
                Utils.gonggaLog("AutoSmsRuleDetailActivity: getItemSourceCallback: onResponse() -> normal case");

                // A body of zero or one character is treated as having no sources and is skipped
                // without a message.
                if (responseData.length() <= 1){
                    Utils.gonggaLog("AutoSmsRuleDetailActivity: getItemSourceCallback: onResponse() -> responseData.length() <= 1");
                }
                else{
                    Utils.gonggaLog("AutoSmsRuleDetailActivity: getItemSourceCallback: onResponse() -> responseData.length() > 1");
                    // Parsing happens on the callback thread and the result is stored in the field
                    // before the UI work is posted, so a later tap on a source button forwards the
                    // parsed list to the picker.
                    final SourceFullInfo sourceFullInfo = GonggaJsonParserUtil.parseSourceJson(responseData);

                    AutoSmsRuleDetailActivity.this.sourceFullInfo = sourceFullInfo;

                    AutoSmsRuleDetailActivity.this.runOnUiThread(new Runnable() {
                        public void run() {

                            // Linear search of each list for the current id; the first entry whose
                            // sourceId equals it wins. E.g. with incomeSourceId "3" and income
                            // entries with ids "1" and "3", the second entry's sourceString
                            // becomes the income label.
                            boolean isMatched = false;

                            // The id fields are read when this Runnable runs, so an id already
                            // picked through onActivityResult is the one looked up.
                            for(int j = 0; j < sourceFullInfo.sourceInfoIncome.size(); j++){
                                if (incomeSourceId.equals(sourceFullInfo.sourceInfoIncome.get(j).sourceId)) {
                                    incomeSourceString = sourceFullInfo.sourceInfoIncome.get(j).sourceString;
                                    isMatched = true;
                                    break;
                                }
                            }

                            // No match, including an empty list, resets the label to "???" rather
                            // than keeping an earlier value.
                            if (!isMatched)
                            {
                                incomeSourceString = "???";
                            }

                            // The flag is reset so a match in the income list cannot mask a
                            // missing expense id.
                            isMatched = false;

                            for(int j = 0; j < sourceFullInfo.sourceInfoExpense.size(); j++){
                                if (expenseSourceId.equals(sourceFullInfo.sourceInfoExpense.get(j).sourceId)) {
                                    expenseSourceString = sourceFullInfo.sourceInfoExpense.get(j).sourceString;
                                    isMatched = true;
                                    break;
                                }
                            }

                            if (!isMatched)
                            {
                                expenseSourceString = "???";
                            }

                            AutoSmsRuleDetailActivity.this.btn_rule_expense_source.setText(expenseSourceString);
                            AutoSmsRuleDetailActivity.this.btn_rule_income_source.setText(incomeSourceString);
                        }
                    });
                }

            }
        }
    };

    /**
     * Maps the toolbar's Up arrow to back, which leaves without setting a result, so the caller
     * gets the default canceled result; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.gonggaLog("AutoSmsRuleDetailActivity : onOptionsItemSelected");

        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Accepts only request 333 with result code 1 and non-null data; any other result, such as
     * backing out of the picker, leaves the current ids and labels unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Utils.gonggaLog("AutoSmsRuleDetailActivity: onActivityResult: requestCode = "+requestCode);
        Utils.gonggaLog("AutoSmsRuleDetailActivity: onActivityResult: resultCode = "+resultCode);

        if(requestCode == 333 && resultCode == 1){
            if (data != null) {

                // IS_INCOME defaults to false, so a result without the flag is applied to the
                // expense source.
                if (data.getBooleanExtra("IS_INCOME",false))
                {
                    // The picked id and label only update the fields and button text; they reach
                    // the server only when the user presses update.
                    incomeSourceId = data.getStringExtra("SOURCE_ID");
                    incomeSourceString = data.getStringExtra("SOURCE_STRING");
                    btn_rule_income_source.setText(incomeSourceString);
                }
                else
                {
                    expenseSourceId = data.getStringExtra("SOURCE_ID");
                    expenseSourceString = data.getStringExtra("SOURCE_STRING");
                    btn_rule_expense_source.setText(expenseSourceString);
                }
            }
        }
    }
}
