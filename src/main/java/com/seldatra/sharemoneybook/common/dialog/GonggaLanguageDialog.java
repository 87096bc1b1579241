/*
 * A language picker whose three check boxes act as one choice: default, English or Korean.
 * cb_index holds the choice. Each box's click listener sets cb_index and calls updateCheckBoxes to
 * re-derive all three states, and the initial value comes from
 * GonggaLocaleUtil.getLanguageSettingIndex. Confirm stores "default", "en" or "ko" through
 * GlobalApplication.setLanguage and then calls onCommonSettingClick.onLanguagesConfirmClick.
 * Cancel closes without saving.
 */
package com.seldatra.sharemoneybook.common.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.adapter.OnCommonSettingClick;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.util.GonggaLocaleUtil;
import com.seldatra.sharemoneybook.util.Utils;

public class GonggaLanguageDialog extends DialogFragment {
    private Button btnConfirm, btnCancel;

    CheckBox cb_language_default;
    CheckBox cb_language_en;
    CheckBox cb_language_ko;

    /**
     * Set by the caller before showing. Confirm calls onLanguagesConfirmClick on it after the
     * language is stored.
     */
    public OnCommonSettingClick onCommonSettingClick;

    /**
     * 0 is default, 1 is English, 2 is Korean; updateCheckBoxes treats any other value like 2.
     */
    int cb_index = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.language_picker, null);

        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnCancel = view.findViewById(R.id.btn_cancel);
        cb_language_default = view.findViewById(R.id.cb_language_default);
        cb_language_en = view.findViewById(R.id.cb_language_en);
        cb_language_ko = view.findViewById(R.id.cb_language_ko);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                Utils.gonggaLog("GonggaLanguageDialog : btnCancel.setOnClickListener()");
                getDialog().cancel();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                Utils.gonggaLog("GonggaLanguageDialog : btnConfirm.setOnClickListener()");
                // Reads the box states rather than cb_index. They agree because updateCheckBoxes
                // leaves exactly one box checked, and if somehow none were checked the else branch
                // would store "ko".
                if (cb_language_default.isChecked()) {
                    GlobalApplication.setLanguage("default");
                } else if (cb_language_en.isChecked()) {
                    GlobalApplication.setLanguage("en");
                } else { // 기본: cb_language_ko.isChecked()
                    GlobalApplication.setLanguage("ko");
                }
                // The callback runs after setLanguage, so the listener sees the new setting, and
                // before the dialog closes.
                onCommonSettingClick.onLanguagesConfirmClick();
                getDialog().cancel();
            }
        });

        cb_language_default.setOnClickListener(new View.OnClickListener() {
            // A click toggles the box before this listener runs, so tapping an already checked box
            // unchecks it. Setting the index and calling updateCheckBoxes re-checks it, so one
            // choice always stays selected.
            public void onClick(View v) {
                Utils.gonggaLog("GonggaLanguageDialog: cb_language_default: onClick");
                cb_index = 0;
                updateCheckBoxes();
            }
        });

        cb_language_en.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.gonggaLog("GonggaLanguageDialog: cb_language_en: onClick");
                cb_index = 1;
                updateCheckBoxes();
            }
        });

        cb_language_ko.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.gonggaLog("GonggaLanguageDialog: cb_language_ko: onClick");
                cb_index = 2;
                updateCheckBoxes();
            }
        });

        // Starts from the saved setting; for example, an index of 1 leaves only the English box
        // checked.
        cb_index = GonggaLocaleUtil.getLanguageSettingIndex();
        updateCheckBoxes();
        builder.setView(view);

        Dialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * Sets all three boxes from cb_index alone. It is called by each box listener and once during
     * setup, so the boxes never hold more than one check.
     */
    private void updateCheckBoxes() {
        Utils.gonggaLog("GonggaLanguageDialog: updateCheckBoxes: cb_index = " + cb_index);
        // 선택된 항목 하나만 checked로 둔다.
        if (cb_index == 0) {
            cb_language_default.setChecked(true);
            cb_language_en.setChecked(false);
            cb_language_ko.setChecked(false);
        } else if (cb_index == 1) {
            cb_language_default.setChecked(false);
            cb_language_en.setChecked(true);
            cb_language_ko.setChecked(false);
        } else { // 기본 및 cb_index == 2
            cb_language_default.setChecked(false);
            cb_language_en.setChecked(false);
            cb_language_ko.setChecked(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
