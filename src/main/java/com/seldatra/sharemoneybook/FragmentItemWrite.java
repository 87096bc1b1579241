/*
 * Collects a price, name, side (expense or income), category and source for a new item dated on
 * the day the view is built, and posts it with GonggaRequestUtil.insertItem. The form lives in
 * fields as well as views, because picking a category or source replaces this fragment through a
 * back-stack transaction. While the picker shows, this view is destroyed, and onCreateView later
 * rebuilds it from the fields. keepTypedText must therefore run before leaving. The pickers write
 * back through setCategoryData and setSourceData. On success the money book's shared cache is
 * cleared and the latest back-stack entry is popped.
 */
package com.seldatra.sharemoneybook;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.widget.WaitingDialog;
import com.seldatra.sharemoneybook.data.Category.CategoryConstants;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;
import com.seldatra.sharemoneybook.util.GonggaCurrencyUtil;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Quick entry inside the money book (MoneyBookActivity's frame_container, tag
 * ITEM_WRITE_FRAGMENT): price, name, category and payment source of an item for today. The
 * category and source are picked in FragmentCategory and FragmentSource, which replace this
 * fragment and hand the choice back through setCategoryData and setSourceData.
 */
public class FragmentItemWrite extends Fragment {
    public static final String TAG = "ITEM_WRITE_FRAGMENT";

    /**
     * false is the expense side. The form starts as an expense with the expense unclassified
     * category and source "0".
     */
    boolean isIncome = false;
    String categoryId = CategoryConstants.CATEGORYID_EXPENSE_UNCLASSIFIED;
    String categoryText;
    /**
     * "0" means no source chosen. setCategoryData resets it to "0" whenever the side flips.
     */
    String sourceId = "0";
    /**
     * While null, the source button shows the unclassified label. The same rule applies to
     * categoryText.
     */
    String sourceString;
    /**
     * Copies of the two EditTexts, kept so typed text survives while a picker has replaced this
     * view. keepTypedText refreshes them.
     */
    String price = "";
    String itemName = "";

    TextView tvDate;
    RadioButton rbExpense, rbIncome;
    EditText etPrice, etItemName;
    Button btnCategory, btnSource, btnSave;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_item_write, container, false);
        tvDate = v.findViewById(R.id.tv_date);
        rbExpense = v.findViewById(R.id.rb_expense);
        rbIncome = v.findViewById(R.id.rb_income);
        etPrice = v.findViewById(R.id.et_price);
        etItemName = v.findViewById(R.id.et_item_name);
        btnCategory = v.findViewById(R.id.btn_category);
        btnSource = v.findViewById(R.id.btn_source);
        btnSave = v.findViewById(R.id.btn_save);

        // save reads the date back from this TextView, so the item gets the day this view was
        // created.
        tvDate.setText(GonggaDateUtil.dfYearMonthDay.format(new Date()));
        etPrice.setText(price);
        etItemName.setText(itemName);
        // Runs after every view field is assigned, and paints the radio buttons and both labels
        // from the fields.
        showChoice();

        // Only a real change of side acts. Passing majorId null takes the reset path of
        // setCategoryData, which picks that side's unclassified category and drops the source.
        rbExpense.setOnClickListener(view -> {
            if (isIncome) {
                setCategoryData(false, null, null, null, null, true, null);
            }
        });
        rbIncome.setOnClickListener(view -> {
            if (!isIncome) {
                setCategoryData(true, null, null, null, null, true, null);
            }
        });
        btnCategory.setOnClickListener(view -> {
            // Saved first because the EditTexts are destroyed when the picker replaces this view.
            // The current category and side go along as arguments.
            keepTypedText();
            Bundle args = new Bundle();
            args.putString("CATEGORYID", categoryId);
            args.putBoolean("ISINCOME", isIncome);
            FragmentCategory fragmentCategory = new FragmentCategory();
            fragmentCategory.setArguments(args);
            showPicker(fragmentCategory, "ITEM_CATEGORY_FRAGMENT");
        });
        btnSource.setOnClickListener(view -> {
            keepTypedText();
            Bundle args = new Bundle();
            args.putString("SOURCEID", sourceId);
            // The room comes from the static MoneyBookActivity.roomId, because a source belongs to
            // a room.
            args.putString("ROOMID", MoneyBookActivity.roomId);
            args.putBoolean("ISINCOME", isIncome);
            FragmentSource fragmentSource = new FragmentSource();
            fragmentSource.setArguments(args);
            showPicker(fragmentSource, "ITEM_SOURCE_FRAGMENT");
        });
        btnSave.setOnClickListener(view -> onSaveClick());
        return v;
    }

    private void keepTypedText() {
        price = etPrice.getText().toString();
        itemName = etItemName.getText().toString();
    }

    private void showPicker(Fragment picker, String tag) {
        // replace rather than add, and addToBackStack(null), so popping the back stack brings this
        // fragment back and onCreateView runs again.
        getParentFragmentManager().beginTransaction()
                .replace(R.id.frame_container, picker, tag)
                .addToBackStack(null)
                .commit();
    }

    private void showChoice() {
        // Before the first onCreateView the view fields are still null. The setters may already
        // have stored values, and these are painted once the view is built.
        if (rbExpense == null) {
            return;
        }
        rbExpense.setChecked(!isIncome);
        rbIncome.setChecked(isIncome);
        btnCategory.setText(categoryText != null ? categoryText : getString(R.string.unclassified));
        btnSource.setText(sourceString != null ? sourceString : getString(R.string.unclassified));
    }

    /**
     * The chosen category. Switching between expense and income (majorId null) starts from that
     * side's unclassified category and source. With updateView the shown form follows at once.
     */
    public void setCategoryData(boolean isIncome, String majorId, String majorString, String subString,
                                String categoryId, boolean updateView, String majorImgString) {
        // majorId null is the reset path used by the radio buttons. The source is cleared only
        // when the side actually flips, because sources are listed per side. Example: expense to
        // income compares false with true, so sourceId becomes "0" and the category becomes income
        // unclassified. A reset on the same side keeps the source.
        if (majorId == null) {
            if (this.isIncome != isIncome) {
                this.sourceId = "0";
                this.sourceString = null;
            }
            this.categoryId = isIncome ? CategoryConstants.CATEGORYID_INCOME_UNCLASSIFIED : CategoryConstants.CATEGORYID_EXPENSE_UNCLASSIFIED;
            this.categoryText = null;
        } else {
            this.categoryId = categoryId;
            // The label joins major and sub, e.g. "Food" and "Lunch" give "Food > Lunch".
            this.categoryText = majorString + " > " + subString;
        }
        // Assigned only after the comparison at the reset path, which needs the old side.
        this.isIncome = isIncome;
        if (updateView) {
            showChoice();
        }
    }

    /** The chosen payment source. */
    public void setSourceData(boolean isIncome, String sourceId, String sourceString) {
        // Always followed by showChoice, which returns early while no view exists.
        this.sourceId = sourceId;
        this.sourceString = sourceString;
        showChoice();
    }

    void onSaveClick() {
        keepTypedText();
        // The trimmed text goes through getCommaRemovedString. Only a string that
        // Double.parseDouble accepts passes, so an empty field fails and shows the price-required
        // notice.
        String plainPrice = GonggaCurrencyUtil.getCommaRemovedString(price.trim());
        try {
            Double.parseDouble(plainPrice);
        } catch (NumberFormatException e) {
            showMessage(getString(R.string.item_price_required_message));
            return;
        }
        // Fields the quick form does not offer get fixed codes. Payment "1" and repeat "0" are the
        // codes ItemWriteActivity.collectForm produces for its first payment button and for no
        // repeat.
        ItemBaseInfo item = new ItemBaseInfo();
        item.roomId = MoneyBookActivity.roomId;
        item.isIncome = isIncome ? "1" : "0";
        item.price = plainPrice;
        item.item = itemName;
        item.categoryId = categoryId;
        item.comment = "";
        item.date = tvDate.getText().toString();
        item.paymentMethod = "1";
        item.paymentInstallment = "";
        item.sourceId = sourceId;
        item.sourceId2 = "";
        item.repeatMethod = "0";
        item.repeatEndDateString = "0";
        item.isActive = "1";
        item.autoInserted = "0";
        item.singleInstallment = "0";

        // Both callbacks cancel this waiting dialog first, so it closes on success, error or
        // network failure alike.
        WaitingDialog.showWaitingDialog(getActivity());
        GonggaRequestUtil.insertItem(item, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WaitingDialog.cancelWaitingDialog();
                Context context = getContext();
                if (context != null) {
                    showMessage(context.getString(R.string.item_write_error));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                WaitingDialog.cancelWaitingDialog();
                String responseData = response.body().string();
                // Success is only the exact body "1" with its quotes. Any other body is shown
                // inside the error message.
                if (!"\"1\"".equals(responseData)) {
                    Context context = getContext();
                    if (context != null) {
                        showMessage(context.getString(R.string.item_write_error) + " (" + responseData + ")");
                    }
                    return;
                }
                // Flags the room list for reload and empties the shared month cache, resetting
                // queryDate to currentDate, so the money book fetches fresh data.
                GlobalApplication.reloadRoomListActivity = true;
                MoneyBookActivity.itemFullInfoMap.clear();
                MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;
                if (getActivity() != null) {
                    // Fragment transactions are posted to the UI thread. The pop is skipped when
                    // the fragment is already detached.
                    getActivity().runOnUiThread(() -> getParentFragmentManager().popBackStack());
                }
            }
        });
    }

    private void showMessage(String message) {
        // Messages can come from network threads, so the dialog is built inside runOnUiThread.
        // Nothing is shown once the activity is gone.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            GonggaCommonDialog dialog = new GonggaCommonDialog();
            dialog.dialogTitle = getString(R.string.item_write_title);
            dialog.dialogMessage = message;
            dialog.cancelButtonEnabled = false;
            dialog.onClickListener = v -> dialog.getDialog().cancel();
            dialog.show(getParentFragmentManager(), "ITEM_WRITE_MESSAGE");
        });
    }
}
