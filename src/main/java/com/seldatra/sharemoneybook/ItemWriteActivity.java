/*
 * Reads its starting values from intent extras into item (readExtras) and paints them (showItem).
 * The pickers then update item and the views: ItemCategoryActivity and ItemSourceActivity through
 * onActivityResult, the calendar dialog through its callbacks, and the content picker through
 * takeImage. Before every save or favourite request, collectForm copies the remaining views into
 * item and checks the price. The requests go through GonggaRequestUtil. finishingCallback turns a
 * "1" answer into setResult and finish, marks the room list for reload, and records the SMS for an
 * item written from one. The Runnable classes at the end show the error notices on the UI thread.
 */
package com.seldatra.sharemoneybook;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.seldatra.sharemoneybook.common.BaseActivity;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaGridViewCalendar;
import com.seldatra.sharemoneybook.common.dialog.GonggaVerticalButtonDialog;
import com.seldatra.sharemoneybook.common.manager.NetworkManager;
import com.seldatra.sharemoneybook.data.Category.CategoryConstants;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemMonthInfo;
import com.seldatra.sharemoneybook.data.SMS.MessageType;
import com.seldatra.sharemoneybook.data.SMS.WritedSMS;
import com.seldatra.sharemoneybook.data.SMS.WritedSMSViewModel;
import com.seldatra.sharemoneybook.data.SourceData.SourceInfo;
import com.seldatra.sharemoneybook.util.GonggaCurrencyUtil;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Writes or edits one money book item. ITEM_WRITE_MODE 0 writes a new item (optionally filled from
 * an SMS), 1 edits an existing one, 2 writes last month's balance as this period's first item, 3
 * writes an item from a favourite (and can update or delete that favourite). The caller learns
 * what happened from the result code: 1 written, 2 updated, 3 deleted, 10 moved to another day.
 */
public class ItemWriteActivity extends BaseActivity {
    public static final int RESULT_INSERTED = 1;
    public static final int RESULT_UPDATED = 2;
    public static final int RESULT_DELETED = 3;
    /**
     * Chosen by onSaveClick when an edited item's date differs from originalDate.
     */
    public static final int RESULT_MOVED = 10;

    /**
     * Both source request codes open ItemSourceActivity. The code tells onActivityResult which of
     * the two buttons receives the answer.
     */
    static final int REQUEST_CATEGORY = 100;
    static final int REQUEST_SOURCE = 101;
    static final int REQUEST_SOURCE2 = 102;

    /** The picture shown in ZoomActivity. */
    public static Drawable imgDrawable;

    /**
     * Read from ITEM_WRITE_MODE, defaulting to 0. showItem clamps it to 0..3 for the title.
     */
    int mode;
    /** The item as it came in (modes 1 and 3) or as it will be written. */
    ItemBaseInfo item = new ItemBaseInfo();
    /**
     * The day the item had when the screen opened. item.date changes with the calendar, so this
     * copy decides between RESULT_UPDATED and RESULT_MOVED and is what deleteItem sends.
     */
    String originalDate;
    /**
     * Set only for an item written from an SMS. Both this field and messageType must be non-null
     * for the SMS to be recorded after an insert.
     */
    String smsId;
    String messageType;
    /**
     * The cached copy of a newly picked picture. null means no new picture is to be sent.
     */
    File imgFile;
    /**
     * "1" after the delete button, and back to "0" when a new picture is taken. Only
     * updateItemWithImage receives it.
     */
    String imgDelete = "0";

    TextView tvTitle;
    RadioButton rbExpense, rbIncome, rbTransfer;
    TextView tvDate;
    EditText etPrice, etItemName, etComment, etInstallment;
    Button btnCategory, btnSource, btnSource2;
    RadioGroup rgPaymentMethod, rgRepeat;
    TextView tvRepeatEndDate;
    CheckBox cbIsActive;
    ImageView ivItemImage;
    Button btnImagePick, btnImageDelete, btnSave, btnDelete, btnFavorite, btnFavoriteDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_item_write);
        // The field is static, so it is cleared at each start. Otherwise it would still hold a
        // previous screen's picture.
        imgDrawable = null;

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitle = findViewById(R.id.toolbar_title);

        rbExpense = findViewById(R.id.rb_expense);
        rbIncome = findViewById(R.id.rb_income);
        rbTransfer = findViewById(R.id.rb_transfer);
        tvDate = findViewById(R.id.tv_date);
        etPrice = findViewById(R.id.et_price);
        etItemName = findViewById(R.id.et_item_name);
        etComment = findViewById(R.id.et_comment);
        etInstallment = findViewById(R.id.et_installment);
        btnCategory = findViewById(R.id.btn_category);
        btnSource = findViewById(R.id.btn_source);
        btnSource2 = findViewById(R.id.btn_source2);
        rgPaymentMethod = findViewById(R.id.rg_payment_method);
        rgRepeat = findViewById(R.id.rg_repeat);
        tvRepeatEndDate = findViewById(R.id.tv_repeat_end_date);
        cbIsActive = findViewById(R.id.cb_is_active);
        ivItemImage = findViewById(R.id.iv_item_image);
        btnImagePick = findViewById(R.id.btn_image_pick);
        btnImageDelete = findViewById(R.id.btn_image_delete);
        btnSave = findViewById(R.id.btn_save);
        btnDelete = findViewById(R.id.btn_delete);
        btnFavorite = findViewById(R.id.btn_favorite);
        btnFavoriteDelete = findViewById(R.id.btn_favorite_delete);

        // Runs before showItem, which paints from item.
        readExtras(getIntent().getExtras());
        showItem();

        // The type codes are "0" expense, "1" income and "2" transfer, the same values held in
        // item.isIncome.
        rbExpense.setOnClickListener(v -> onTypeChanged("0"));
        rbIncome.setOnClickListener(v -> onTypeChanged("1"));
        rbTransfer.setOnClickListener(v -> onTypeChanged("2"));
        tvDate.setOnClickListener(v -> pickDate(false));
        tvRepeatEndDate.setOnClickListener(v -> pickDate(true));
        btnCategory.setOnClickListener(v -> {
            Intent intent = new Intent(this, ItemCategoryActivity.class);
            intent.putExtra("CATEGORYID", item.categoryId);
            // Only "1" counts as income, so a transfer would open the expense categories.
            // showCategory hides this button for transfers.
            intent.putExtra("ISINCOME", "1".equals(item.isIncome));
            startActivityForResult(intent, REQUEST_CATEGORY);
        });
        btnSource.setOnClickListener(v -> pickSource(item.sourceId, REQUEST_SOURCE));
        btnSource2.setOnClickListener(v -> pickSource(item.sourceId2, REQUEST_SOURCE2));
        // The installment count shows only for the installment button. The repeat end date shows
        // for any repeat except none.
        rgPaymentMethod.setOnCheckedChangeListener((group, checkedId) ->
                etInstallment.setVisibility(checkedId == R.id.rb_installment ? View.VISIBLE : View.GONE));
        rgRepeat.setOnCheckedChangeListener((group, checkedId) ->
                tvRepeatEndDate.setVisibility(checkedId == R.id.rb_repeat_none ? View.GONE : View.VISIBLE));
        btnImagePick.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, GlobalApplication.PICK_IMAGE_REQUEST_CODE);
        });
        // Clears only the local picture. The stored picture is dropped only by saving an edited
        // item, since imgDelete goes only to the update request.
        btnImageDelete.setOnClickListener(v -> {
            imgFile = null;
            imgDelete = "1";
            imgDrawable = null;
            ivItemImage.setImageDrawable(null);
            ivItemImage.setVisibility(View.GONE);
            btnImageDelete.setVisibility(View.GONE);
        });
        ivItemImage.setOnClickListener(v -> {
            // The current drawable is handed over through the static field before ZoomActivity
            // starts.
            imgDrawable = ivItemImage.getDrawable();
            Intent intent = new Intent(this, ZoomActivity.class);
            intent.putExtra("ITEM_NAME", etItemName.getText().toString());
            startActivity(intent);
        });
        btnSave.setOnClickListener(v -> onSaveClick());
        btnDelete.setOnClickListener(v -> onDeleteClick());
        btnFavorite.setOnClickListener(v -> onFavoriteClick());
        btnFavoriteDelete.setOnClickListener(v -> onFavoriteDeleteClick());
    }

    /** Fills item from the extras the callers send; a missing extra keeps the field's default. */
    void readExtras(Bundle extras) {
        if (extras == null) {
            // An empty bundle makes every read below fall back to its default.
            extras = new Bundle();
        }
        mode = extras.getInt("ITEM_WRITE_MODE", 0);
        // The room comes from GlobalApplication, never from the extras.
        item.roomId = GlobalApplication.getRoomId();
        item.date = extras.getString("DATE", GonggaDateUtil.dfYearMonthDay.format(new Date()));
        item.itemOrder = extras.getString("ITEM_ORDER", "0");
        item.isIncome = extras.getString("IS_INCOME", "0");
        item.price = extras.getString("PRICE", "");
        item.item = extras.getString("ITEM_NAME", "");
        item.majorImgId = extras.getString("MAJOR_IMG_ID");
        item.majorId = extras.getString("MAJOR_ID");
        item.majorString = extras.getString("MAJOR_STRING");
        item.subString = extras.getString("SUB_STRING");
        item.categoryId = extras.getString("CATEGORY_ID");
        item.comment = extras.getString("COMMENT", "");
        item.paymentMethod = extras.getString("PAYMENT_METHOD", "1");
        item.paymentInstallment = extras.getString("PAYMENT_INSTALLMENT", "");
        item.paymentId = extras.getString("PAYMENT_ID", "0");
        item.paymentOrder = extras.getString("PAYMENT_ORDER", "0");
        item.writer = extras.getString("WRITER");
        item.modifier = extras.getString("MODIFIER");
        item.writeDate = extras.getString("WRITE_DATE");
        item.modifiedDate = extras.getString("MODIFIED_DATE");
        item.itemId = extras.getString("ITEM_ID");
        item.sourceId = extras.getString("SOURCE_ID", "0");
        item.sourceId2 = extras.getString("SOURCE_ID2", "");
        item.repeatId = extras.getString("REPEAT_ID", "0");
        item.repeatOrder = extras.getString("REPEAT_ORDER", "0");
        item.repeatCount = extras.getString("REPEAT_COUNT", "0");
        item.isActive = extras.getString("IS_ACTIVE", "1");
        item.img = extras.getString("ITEM_IMAGE", "");
        smsId = extras.getString("SMS_ID");
        messageType = extras.getString("MESSAGE_TYPE");

        // The date arrives with or without a time ("yyyy-MM-dd 00:00:00"); the day is what counts.
        if (item.date != null && item.date.length() > 10) {
            // Keeps the first 10 characters, the year-month-day part, so dates compare as plain
            // day strings.
            item.date = item.date.substring(0, 10);
        }
        // Taken after trimming, so onSaveClick compares day against day.
        originalDate = item.date;
        if (item.price != null) {
            item.price = GonggaCurrencyUtil.getCommaRemovedString(item.price);
        }

        // Runs before the category default. It always sets categoryId, so the null check below
        // leaves its choice alone.
        if (mode == 2) {
            fillLastMonthBalance();
        }
        if (item.categoryId == null) {
            item.categoryId = "1".equals(item.isIncome)
                    ? CategoryConstants.CATEGORYID_INCOME_UNCLASSIFIED : CategoryConstants.CATEGORYID_EXPENSE_UNCLASSIFIED;
        }
    }

    /**
     * Mode 2: the balance of the previous book month (from the money book's cache) becomes an
     * income or expense item in the "moved from last month" category.
     */
    private void fillLastMonthBalance() {
        // Sums the active items of the previous month from the money book cache, adding incomes
        // and subtracting expenses. Transfers add 0. Example: incomes of 300000 and an expense of
        // 120000 give 180000, which becomes an income item of 180000. A larger expense gives a
        // negative balance and an expense item.
        double balance = 0;
        if (MoneyBookActivity.itemFullInfoMap != null && MoneyBookActivity.currentDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(MoneyBookActivity.currentDate);
            // The month key is currentDate minus one month, formatted with dfYearMonth. A month
            // missing from the cache leaves the balance at 0.
            calendar.add(Calendar.MONTH, -1);
            ItemMonthInfo lastMonth = MoneyBookActivity.itemFullInfoMap.get(GonggaDateUtil.dfYearMonth.format(calendar.getTime()));
            if (lastMonth != null) {
                for (ItemBaseInfo last : lastMonth.itemBaseInfoArray) {
                    if ("1".equals(last.isActive)) {
                        double price = Double.parseDouble(last.price);
                        balance += "1".equals(last.isIncome) ? price : "0".equals(last.isIncome) ? -price : 0;
                    }
                }
            }
        }
        // A balance of exactly 0 counts as income. The price then keeps the value from the extras,
        // "" by default.
        item.isIncome = balance < 0 ? "0" : "1";
        item.categoryId = balance < 0 ? CategoryConstants.CATEGORYID_EXPENSE_LAST_MONTH_MOVE : CategoryConstants.CATEGORYID_INCOME_LAST_MONTH_MOVE;
        item.majorString = getString(R.string.moved_from_last_month);
        item.subString = getString(R.string.moved_from_last_month);
        item.item = getString(R.string.moved_from_last_month);
        if (balance != 0) {
            // The absolute value is stored, because the sign is carried by isIncome.
            item.price = GonggaCurrencyUtil.getCommaRemovedString(GonggaCurrencyUtil.getGonggaCurrencyFormat(Double.toString(Math.abs(balance))));
        }
    }

    void showItem() {
        int[] titles = {R.string.item_write_title, R.string.item_edit_title, R.string.item_write_title, R.string.favorite_items};
        // Clamping keeps an unexpected mode inside the array. Example: mode 7 shows the title of
        // mode 3.
        tvTitle.setText(getString(titles[Math.max(0, Math.min(3, mode))]));

        rbExpense.setChecked("0".equals(item.isIncome));
        rbIncome.setChecked("1".equals(item.isIncome));
        rbTransfer.setChecked("2".equals(item.isIncome));
        tvDate.setText(item.date);
        etPrice.setText(item.price);
        etItemName.setText(item.item);
        etComment.setText(item.comment);
        etInstallment.setText(item.paymentInstallment);
        // Anything but "0" counts as active, including a missing value.
        cbIsActive.setChecked(!"0".equals(item.isActive));
        showCategory();
        btnSource.setText(getSourceString(item.sourceId, item.isIncome));
        // The second source is always looked up among income sources, matching what pickSource
        // asks for with REQUEST_SOURCE2.
        btnSource2.setText(getSourceString(item.sourceId2, "1"));
        btnSource2.setVisibility("2".equals(item.isIncome) ? View.VISIBLE : View.GONE);

        int[] methods = {R.id.rb_cash, R.id.rb_check_card, R.id.rb_card, R.id.rb_installment};
        int method = 1;
        // Codes "1" to "4" map to the four buttons, cash, check card, card and installment. An
        // unparsable code stays 1. The clamp sends "0" to cash and anything above 4 to
        // installment.
        try {
            method = Integer.parseInt(item.paymentMethod);
        } catch (NumberFormatException e) {
            Utils.gonggaLog("ItemWriteActivity: no payment method");
        }
        rgPaymentMethod.check(methods[Math.max(1, Math.min(4, method)) - 1]);
        // The radio group listeners are attached in onCreate only after showItem, so the
        // visibility is set here by hand.
        etInstallment.setVisibility(method == 4 ? View.VISIBLE : View.GONE);
        // Every screen opens with no repeat. The end date is prefilled so that choosing a repeat
        // already has a value.
        rgRepeat.check(R.id.rb_repeat_none);
        tvRepeatEndDate.setVisibility(View.GONE);
        tvRepeatEndDate.setText(getDefaultRepeatEndDate());
        // Repeats are set when an item is first written; an existing one is edited one row at a time.
        rgRepeat.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);

        boolean hasImage = item.img != null && item.img.length() > 0;
        ivItemImage.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        btnImageDelete.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        if (hasImage) {
            // The stored picture is loaded from its address with the Picasso instance held by
            // NetworkManager.
            NetworkManager.getInstance().getPicasso().load(item.img).into(ivItemImage);
        }

        // Delete appears only in edit mode and favourite delete only in mode 3. The favourite
        // button's text also follows mode 3.
        btnDelete.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        btnFavoriteDelete.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
        btnFavorite.setText(mode == 3 ? R.string.favorite_update : R.string.favorite_save);
    }

    /** A repeat runs for a year after the item's date unless another end is picked. */
    private String getDefaultRepeatEndDate() {
        Calendar calendar = Calendar.getInstance();
        try {
            // If the date does not parse, the calendar stays at now, so the default end is a year
            // from today.
            calendar.setTime(GonggaDateUtil.dfYearMonthDay.parse(item.date));
        } catch (ParseException e) {
            Utils.gonggaLog("ItemWriteActivity: date = " + item.date);
        }
        calendar.add(Calendar.YEAR, 1);
        return GonggaDateUtil.dfYearMonthDay.format(calendar.getTime());
    }

    private void showCategory() {
        if ("2".equals(item.isIncome)) {
            btnCategory.setVisibility(View.GONE);
            return;
        }
        btnCategory.setVisibility(View.VISIBLE);
        // majorString is null for unclassified, and onTypeChanged sets it back to null.
        if (item.majorString != null) {
            btnCategory.setText(item.majorString + " > " + item.subString);
        } else {
            btnCategory.setText(R.string.unclassified);
        }
    }

    /** The name of a source of the room; sourceId "0" or an unknown one is "unclassified". */
    private String getSourceString(String sourceId, String isIncome) {
        if (GlobalApplication.sourceFullInfo != null && sourceId != null) {
            // Income sources for "1", and expense sources for every other code, including transfer
            // "2". A null sourceFullInfo or sourceId, or an id of "" or "0" that matches no listed
            // source, gives the unclassified label.
            ArrayList<SourceInfo> sources = "1".equals(isIncome)
                    ? GlobalApplication.sourceFullInfo.sourceInfoIncome : GlobalApplication.sourceFullInfo.sourceInfoExpense;
            for (SourceInfo source : sources) {
                if (sourceId.equals(source.sourceId)) {
                    return source.sourceString;
                }
            }
        }
        return getString(R.string.unclassified);
    }

    /** Switching between expense, income and transfer starts from that side's unclassified entries. */
    void onTypeChanged(String isIncome) {
        // Clicking the side already chosen keeps the current category and sources.
        if (isIncome.equals(item.isIncome)) {
            return;
        }
        item.isIncome = isIncome;
        item.categoryId = "1".equals(isIncome) ? CategoryConstants.CATEGORYID_INCOME_UNCLASSIFIED : CategoryConstants.CATEGORYID_EXPENSE_UNCLASSIFIED;
        item.majorString = null;
        item.subString = null;
        item.sourceId = "0";
        // "0" gives a transfer its unclassified second source. The other sides keep "", which
        // collectForm enforces again.
        item.sourceId2 = "2".equals(isIncome) ? "0" : "";
        showCategory();
        btnSource.setText(getSourceString(item.sourceId, isIncome));
        btnSource2.setText(getSourceString(item.sourceId2, "1"));
        btnSource2.setVisibility("2".equals(isIncome) ? View.VISIBLE : View.GONE);
    }

    private void pickSource(String sourceId, int requestCode) {
        Intent intent = new Intent(this, ItemSourceActivity.class);
        intent.putExtra("SOURCEID", sourceId);
        intent.putExtra("ROOMID", item.roomId);
        // A transfer goes from an expense source to an income source.
        intent.putExtra("ISINCOME", requestCode == REQUEST_SOURCE2 || "1".equals(item.isIncome));
        startActivityForResult(intent, requestCode);
    }

    private void pickDate(boolean repeatEnd) {
        GonggaGridViewCalendar calendar = new GonggaGridViewCalendar();
        try {
            String shown = repeatEnd ? tvRepeatEndDate.getText().toString() : item.date;
            // The dialog opens on the date currently shown. Text that does not parse opens it on
            // today.
            calendar.setSelectedDate(GonggaDateUtil.dfYearMonthDay.parse(shown));
        } catch (ParseException e) {
            calendar.setSelectedDate(new Date());
        }
        if (repeatEnd) {
            // Picking a repeat end only changes the label. collectForm reads the label when
            // saving.
            calendar.onRepeatEndClick = date -> tvRepeatEndDate.setText(GonggaDateUtil.dfYearMonthDay.format(date));
        } else {
            calendar.onCalendarClick = date -> {
                item.date = GonggaDateUtil.dfYearMonthDay.format(date);
                tvDate.setText(item.date);
            };
        }
        calendar.show(getSupportFragmentManager(), "CALENDAR_DIALOG");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CATEGORY && resultCode == RESULT_OK && data != null) {
            // The picker returns a boolean side, so the result is always "0" or "1". The two radio
            // buttons are updated by hand.
            item.isIncome = data.getBooleanExtra("IS_INCOME", false) ? "1" : "0";
            item.majorId = data.getStringExtra("MAJOR_ID");
            item.majorString = data.getStringExtra("MAJOR_STRING");
            item.subString = data.getStringExtra("SUB_STRING");
            item.categoryId = data.getStringExtra("CATEGORY_ID");
            item.majorImgId = data.getStringExtra("MAJOR_IMG_ID");
            rbExpense.setChecked("0".equals(item.isIncome));
            rbIncome.setChecked("1".equals(item.isIncome));
            showCategory();
        } else if ((requestCode == REQUEST_SOURCE || requestCode == REQUEST_SOURCE2) && data != null && resultCode == 10) {
            String sourceId = data.getStringExtra("SOURCE_ID");
            String sourceString = data.getStringExtra("SOURCE_STRING");
            if (requestCode == REQUEST_SOURCE) {
                item.sourceId = sourceId;
                btnSource.setText(sourceString);
            } else {
                item.sourceId2 = sourceId;
                btnSource2.setText(sourceString);
            }
        } else if ((requestCode == REQUEST_SOURCE || requestCode == REQUEST_SOURCE2) && resultCode == 20) {
            // A source was deleted there; the one chosen here may be gone.
            btnSource.setText(getSourceString(item.sourceId, item.isIncome));
            // Both labels are rebuilt from GlobalApplication.sourceFullInfo with the ids held in
            // item.
            btnSource2.setText(getSourceString(item.sourceId2, "1"));
        } else if (requestCode == GlobalApplication.PICK_IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            takeImage(data.getData());
        }
    }

    /** Copies the picked picture into the app's cache so it can be sent as a file. */
    void takeImage(Uri uri) {
        // The extension comes from the resolver's MIME type, or from the URI text when no type is
        // known. An empty or missing extension shows the picture notice.
        String mime = getContentResolver().getType(uri);
        String extension = mime != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
                : MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (extension != null && extension.isEmpty()) {
            extension = null;
        }
        if (extension == null) {
            runOnUiThread(new ItemWriteImageNotice(this));
            return;
        }
        // A fixed name in the cache directory, so each pick with the same extension overwrites the
        // last copy.
        File file = new File(getCacheDir(), "item_image." + extension);
        // try-with-resources closes both streams. A null input stream fails at read with
        // NullPointerException, which is caught like an IOException.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | NullPointerException e) {
            runOnUiThread(new ItemWriteImageNotice(this));
            return;
        }
        // The state changes only after the copy succeeds. imgDelete goes back to "0" so that the
        // new picture is kept.
        imgFile = file;
        imgDelete = "0";
        ivItemImage.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        ivItemImage.setVisibility(View.VISIBLE);
        btnImageDelete.setVisibility(View.VISIBLE);
    }

    /** Reads the form into item; returns false (after telling the user) when the price is missing. */
    boolean collectForm() {
        // An empty or non-numeric price shows the notice and returns false before any other field
        // is read.
        String price = GonggaCurrencyUtil.getCommaRemovedString(etPrice.getText().toString().trim());
        try {
            Double.parseDouble(price);
        } catch (NumberFormatException e) {
            runOnUiThread(new ItemWritePriceNotice(this));
            return false;
        }
        item.price = price;
        item.item = etItemName.getText().toString();
        item.comment = etComment.getText().toString();
        item.isActive = cbIsActive.isChecked() ? "1" : "0";

        int checked = rgPaymentMethod.getCheckedRadioButtonId();
        // The button ids map back to the codes showItem reads: "2", "3" or "4", and "1" for cash
        // or no checked button.
        item.paymentMethod = checked == R.id.rb_check_card ? "2" : checked == R.id.rb_card ? "3" : checked == R.id.rb_installment ? "4" : "1";
        item.paymentInstallment = "4".equals(item.paymentMethod) ? etInstallment.getText().toString().trim() : "";
        // An installment with no count typed becomes a single installment, "1".
        if ("4".equals(item.paymentMethod) && item.paymentInstallment.length() == 0) {
            item.paymentInstallment = "1";
        }

        int repeat = rgRepeat.getCheckedRadioButtonId();
        // Weekly gives "2", monthly "3" and none "0". The end date is "0" when there is no repeat.
        item.repeatMethod = repeat == R.id.rb_repeat_week ? "2" : repeat == R.id.rb_repeat_month ? "3" : "0";
        item.repeatEndDateString = "0".equals(item.repeatMethod) ? "0" : tvRepeatEndDate.getText().toString();
        // An instalment that is not a repeat is split by the server into monthly payments.
        item.singleInstallment = "4".equals(item.paymentMethod) && "0".equals(item.repeatMethod) ? "1" : "0";
        item.autoInserted = "0";
        // Only transfers keep a second source.
        if (!"2".equals(item.isIncome)) {
            item.sourceId2 = "";
        }
        return true;
    }

    void onSaveClick() {
        if (!collectForm()) {
            return;
        }
        showWaitingDialog();
        if (mode == 1) {
            // Example: an item opened on one day and saved on another closes with RESULT_MOVED.
            // The same day closes with RESULT_UPDATED. An update always sends imgFile and
            // imgDelete, while an insert uploads a picture only when one was picked.
            int result = item.date.equals(originalDate) ? RESULT_UPDATED : RESULT_MOVED;
            GonggaRequestUtil.updateItemWithImage(item, imgFile, imgDelete, finishingCallback(result));
        } else if (imgFile != null) {
            GonggaRequestUtil.insertItemWithImage(item, imgFile, finishingCallback(RESULT_INSERTED));
        } else {
            GonggaRequestUtil.insertItem(item, finishingCallback(RESULT_INSERTED));
        }
    }

    /** A repeated or instalment row can be deleted alone or with every row of its group. */
    void onDeleteClick() {
        // readExtras defaults repeatId and paymentId to "0", so any other value marks a repeat or
        // installment group. deleteMethod "0" deletes one row and "1" deletes the whole group.
        boolean grouped = !"0".equals(item.repeatId) || !"0".equals(item.paymentId);
        if (grouped) {
            GonggaVerticalButtonDialog dialog = new GonggaVerticalButtonDialog();
            dialog.dialogTitle = getString(R.string.delete_item_title);
            dialog.dialogMessage = getString(R.string.delete_item_group_message);
            dialog.btnConfirmText = getString(R.string.delete_item_only);
            dialog.btnOptionText = getString(R.string.delete_item_group);
            dialog.onClickListenerForConfirm = v -> {
                dialog.getDialog().cancel();
                deleteItem("0");
            };
            dialog.onClickListenerForOption = v -> {
                dialog.getDialog().cancel();
                deleteItem("1");
            };
            dialog.show(getSupportFragmentManager(), "DELETE_DIALOG");
        } else {
            GonggaCommonDialog dialog = new GonggaCommonDialog();
            dialog.dialogTitle = getString(R.string.delete_item_title);
            dialog.dialogMessage = getString(R.string.delete_item_message);
            dialog.onClickListener = v -> {
                dialog.getDialog().cancel();
                deleteItem("0");
            };
            dialog.show(getSupportFragmentManager(), "DELETE_DIALOG");
        }
    }

    void deleteItem(String deleteMethod) {
        showWaitingDialog();
        // originalDate is sent instead of item.date, so a date changed in the form does not change
        // which row is deleted.
        GonggaRequestUtil.deleteItem(item.roomId, item.itemId, originalDate, item.itemOrder, item.paymentId,
                deleteMethod, finishingCallback(RESULT_DELETED));
    }

    /** Saves the form as a favourite, or in mode 3 updates the favourite it came from. */
    void onFavoriteClick() {
        if (!collectForm()) {
            return;
        }
        showWaitingDialog();
        // In mode 3 a successful update closes the screen with RESULT_UPDATED. A new favourite
        // leaves the screen open and shows a notice.
        if (mode == 3) {
            GonggaRequestUtil.updateFavoriteItem(item, finishingCallback(RESULT_UPDATED));
        } else {
            GonggaRequestUtil.insertFavoriteItem(item, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    cancelWaitingDialog();
                    runOnUiThread(new ItemWriteErrorNotice(ItemWriteActivity.this, e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    cancelWaitingDialog();
                    String responseData = response.body().string();
                    if ("\"1\"".equals(responseData)) {
                        runOnUiThread(() -> showNotice(R.string.favorite_save, getString(R.string.saved_successfully)));
                    } else {
                        runOnUiThread(new ItemWriteErrorNotice(ItemWriteActivity.this, responseData));
                    }
                }
            });
        }
    }

    void onFavoriteDeleteClick() {
        showWaitingDialog();
        // No confirmation is asked. A "1" answer closes the screen with RESULT_DELETED.
        GonggaRequestUtil.deleteFavoriteItem(item, finishingCallback(RESULT_DELETED));
    }

    /** On "1" the screen closes with resultCode; anything else is shown as an error. */
    private Callback finishingCallback(int resultCode) {
        // Both methods run on an OkHttp thread, so every UI step is posted with runOnUiThread.
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cancelWaitingDialog();
                runOnUiThread(new ItemWriteErrorNotice(ItemWriteActivity.this, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                cancelWaitingDialog();
                String responseData = response.body().string();
                Utils.gonggaLog("ItemWriteActivity: result " + resultCode + ": responseData = " + responseData);
                if (!"\"1\"".equals(responseData)) {
                    runOnUiThread(new ItemWriteErrorNotice(ItemWriteActivity.this, responseData));
                    return;
                }
                GlobalApplication.reloadRoomListActivity = true;
                if (resultCode == RESULT_INSERTED && smsId != null && messageType != null) {
                    // The SMS id is stored with the ordinal of the MessageType named by
                    // messageType. valueOf throws for a name that is not a constant.
                    WritedSMS writedSMS = new WritedSMS(smsId, MessageType.valueOf(messageType).ordinal());
                    runOnUiThread(() -> new ViewModelProvider(ItemWriteActivity.this).get(WritedSMSViewModel.class).insert(writedSMS));
                }
                runOnUiThread(() -> {
                    // setResult comes before finish so that the caller receives the code.
                    setResult(resultCode);
                    finish();
                });
            }
        };
    }

    /** A notice whose only button closes it. */
    void showNotice(int titleId, String message) {
        // No notice is shown once the screen is closing.
        if (isFinishing()) {
            return;
        }
        GonggaCommonDialog dialog = newNotice(titleId, message);
        dialog.onClickListener = v -> dialog.getDialog().cancel();
        dialog.show(getSupportFragmentManager(), "NOTICE_DIALOG");
    }

    /** Builds the one-button notice the $31..$33 runnables show; its button is their cancel listener. */
    GonggaCommonDialog newNotice(int titleId, String message) {
        GonggaCommonDialog dialog = new GonggaCommonDialog();
        dialog.dialogTitle = getString(titleId);
        dialog.dialogMessage = message;
        dialog.cancelButtonEnabled = false;
        return dialog;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow behaves like Back.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}

/** Tells the user that an item needs a price. */
class ItemWritePriceNotice implements Runnable {
    private final ItemWriteActivity activity;

    ItemWritePriceNotice(ItemWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posted through runOnUiThread by collectForm, so it may run while a save or favourite
        // click is being handled.
        GonggaCommonDialog dialog = activity.newNotice(R.string.item_price_required_title, activity.getString(R.string.item_price_required_message));
        dialog.onClickListener = new ItemWritePriceNoticeCancelListener(this, dialog);
        dialog.show(activity.getSupportFragmentManager(), "PRICE_REQUIRED_DIALOG");
    }
}

/** Shows what the server or the network answered when an item could not be written. */
class ItemWriteErrorNotice implements Runnable {
    private final ItemWriteActivity activity;
    private final String reason;

    ItemWriteErrorNotice(ItemWriteActivity activity, String reason) {
        this.activity = activity;
        this.reason = reason;
    }

    @Override
    public void run() {
        // An error can arrive after the screen began closing, and then no dialog is built. The
        // reason is either the exception message or the server's body.
        if (activity.isFinishing()) {
            return;
        }
        GonggaCommonDialog dialog = activity.newNotice(R.string.dialog_title_for_error,
                activity.getString(R.string.item_write_error) + " (" + reason + ")");
        dialog.onClickListener = new ItemWriteErrorNoticeCancelListener(this, dialog);
        dialog.show(activity.getSupportFragmentManager(), "WRITE_ERROR_DIALOG");
    }
}

/** Tells the user that the picked picture cannot be attached. */
class ItemWriteImageNotice implements Runnable {
    private final ItemWriteActivity activity;

    ItemWriteImageNotice(ItemWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posted by takeImage when no extension is found or the copy fails, and the picked picture
        // is left unattached.
        GonggaCommonDialog dialog = activity.newNotice(R.string.dialog_title_for_error, activity.getString(R.string.item_image_error));
        dialog.onClickListener = new ItemWriteImageNoticeCancelListener(this, dialog);
        dialog.show(activity.getSupportFragmentManager(), "IMAGE_ERROR_DIALOG");
    }
}
