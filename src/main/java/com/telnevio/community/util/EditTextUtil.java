package com.telnevio.community.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.telnevio.community.pro.R;

/**
 * Input limits for text fields.
 */
public class EditTextUtil {

    /**
     * Caps the text of editText at max characters. Input that would go past the cap is cut to what
     * still fits, and a toast says the text is too long.
     */
    public static void limitInputLength(Context context, EditText editText, int max) {
        Context appContext = context.getApplicationContext();
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                // LengthFilter returns null when the input fits as it is.
                if (result != null) {
                    ToastUtil.showShortToastById(appContext, R.string.input_out_of_limit);
                }
                return result;
            }
        }});
    }
}
