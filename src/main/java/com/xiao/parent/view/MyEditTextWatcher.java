package com.xiao.parent.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Limits a number field as the user types: at most integerDigits digits before the point (-1 for
 * no limit) and decimalDigits after it. With (-1, 1), "12.34" is cut back to "12.3"; a leading
 * point becomes "0.". A leading minus sign is allowed and not counted.
 */
public class MyEditTextWatcher implements TextWatcher {

    private final int integerDigits;
    private final int decimalDigits;

    public MyEditTextWatcher(int integerDigits, int decimalDigits) {
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        int signLen = text.startsWith("-") ? 1 : 0;
        int dot = text.indexOf('.');
        if (dot == signLen) {
            // ".5" becomes "0.5"; the insert re-enters this method with the fixed text.
            editable.insert(signLen, "0");
            return;
        }
        int intEnd = dot < 0 ? text.length() : dot;
        if (integerDigits >= 0 && intEnd - signLen > integerDigits) {
            editable.delete(signLen + integerDigits, intEnd);
            return;
        }
        if (dot >= 0) {
            if (decimalDigits <= 0) {
                editable.delete(dot, text.length());
            } else if (text.length() - dot - 1 > decimalDigits) {
                editable.delete(dot + 1 + decimalDigits, text.length());
            }
        }
    }
}
