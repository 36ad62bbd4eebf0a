/*
 * Caps the length of edited text at one less than the value given to the constructor. Typed or
 * pasted text is cut to the space left, and a toast is shown whenever input is cut or refused.
 */
package com.zenvobex.audition.util;

import android.text.InputFilter;
import android.text.Spanned;

import com.hjq.toast.ToastUtils;

public class MaxLengthInputFilter implements InputFilter {
    private int limit;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Length the field keeps once the replaced range dest[dstart, dend) is removed; the
        // incoming text is end - start characters.
        int totalInputLength = dest.length() - (dend - dstart);
        int remainingInputLength = limit - totalInputLength;

        if (remainingInputLength < end - start) {
            ToastUtils.show("输入的字数超过限制啦");
        }

        // With a stored limit of 9 and dest of 7 characters, nothing replaced, 2 characters
        // remain. Typing "abcde" shows the toast and keeps "ab". At 9 characters any input returns
        // "" and is dropped, while returning null accepts the input unchanged.
        if (remainingInputLength <= 0) {
            return "";
        }
        if (remainingInputLength >= end - start)
            return null;
        else
            return (source.subSequence(start, start + remainingInputLength));
    }

    public MaxLengthInputFilter(int limit) {
        // The stored cap is one below the argument: new MaxLengthInputFilter(10) allows at most 9
        // characters.
        this.limit = limit - 1;
    }
}
