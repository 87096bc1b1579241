/*
 * Runs after every edit. It strips commas, splits the text at the first dot and regroups the
 * integer part in threes from the right, then writes the result back only when it differs from the
 * text. During the write-back the watcher is detached so its own setText does not call it again,
 * and the cursor is moved to the end.
 */
package com.seldatra.sharemoneybook.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a number being typed into an EditText grouped with thousands separators ("1234567"
 * shows "1,234,567"), leaving any decimal part as typed.
 */
public class CurrencyTextWatcher implements TextWatcher {
    private final EditText editText;

    public CurrencyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String plain = GonggaCurrencyUtil.getCommaRemovedString(editable.toString());
        int dot = plain.indexOf('.');
        String integerPart = dot < 0 ? plain : plain.substring(0, dot);
        String fraction = dot < 0 ? "" : plain.substring(dot);

        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < integerPart.length(); i++) {
            // For "12345" (length 5), a comma goes in only before i=2, since (5-2)%3==0, giving
            // "12,345". The digit check keeps a leading minus from getting a comma: "-123" stays
            // "-123" rather than "-,123".
            if (i > 0 && (integerPart.length() - i) % 3 == 0 && Character.isDigit(integerPart.charAt(i - 1))) {
                grouped.append(',');
            }
            grouped.append(integerPart.charAt(i));
        }
        String formatted = grouped + fraction;

        // Equal text means nothing needs changing; this check also ends the chain after the
        // watcher's own write-back.
        if (!formatted.equals(editable.toString())) {
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }
    }
}
