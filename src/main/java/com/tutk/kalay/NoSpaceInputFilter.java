package com.tutk.kalay;

import android.text.InputFilter;
import android.text.Spanned;

final class NoSpaceInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An insertion equal to one space is replaced by "" and dropped. null accepts any other
        // input as typed.
        return source.equals(" ") ? "" : null;
    }
}
