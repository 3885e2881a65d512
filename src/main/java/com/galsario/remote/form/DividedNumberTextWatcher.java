/*
 * Keeps an EditText holding a number split into groups by a divider character and passes the text
 * on for validation. On each edit, if the text is not already in the expected layout, it takes the
 * digits up to a limit and rebuilds the grouped string. It then puts the cursor at the end. The
 * listener is removed while the text is rewritten and added back afterwards, and the resulting
 * text reaches the base validator.
 */
package com.galsario.remote.form;

import android.text.Editable;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DividedNumberTextWatcher extends EditTextValidator<String> {

    /**
     * With these defaults, nine digits become three groups of three, for example "123-456-789".
     * That string is 11 characters, within the 12-symbol limit.
     */
    public static final int    MAX_SYMBOLS       = 12;
    public static final int    MAX_DIGITS        = 9;
    public static final int    DIVIDER_MODULO    = 4;
    public static final int    DIVIDER_POSITION  = 3;
    public static final char   DIVIDER_CHAR      = '-';
    private static final Logger LOG              = LoggerFactory.getLogger("ST-View");

    private final int    totalSymbols;
    private final int    totalDigits;
    private final int    dividerModulo;
    private final int    dividerPosition;
    private final char   divider;

    public DividedNumberTextWatcher(EditText editText, int totalSymbols, int totalDigits, int dividerModulo, int dividerPosition, char divider) {
        super(editText);
        this.totalSymbols = totalSymbols;
        this.totalDigits = totalDigits;
        this.dividerModulo = dividerModulo;
        this.dividerPosition = dividerPosition;
        this.divider = divider;
    }

    /**
     * Adds the divider after every dividerPosition characters but not after the last one. With
     * position 3, "1234567" becomes "123-456-7". Null characters are dropped, yet their index
     * still counts toward grouping.
     */
    @VisibleForTesting
    @NonNull
    public static String insertDividers(@Nullable String value, int dividerPosition, char divider) {
        if (value == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        final int     len     = value.length();
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            if (c != '\0') {
                builder.append(c);
                int pos = (i + 1);
                if (pos % dividerPosition == 0) {
                    if (len != pos) {
                        builder.append(divider);
                    }
                }
            }
        }
        return builder.toString();
    }

    @VisibleForTesting
    @NonNull
    public static String extractDigits(@Nullable String value, final int totalDigits) {
        if (value == null) {
            return "";
        }
        char[] charArray = new char[totalDigits];
        int    charArrayIndex = 0;
        for (int i = 0; i < value.length() && charArrayIndex < totalDigits; i++) {
            char c = value.charAt(i);
            if (Character.isDigit(c)) {
                charArray[charArrayIndex++] = c;
            }
        }
        return new String(charArray,0,charArrayIndex);
    }

    /**
     * Checks length, then requires the divider at every index i where i+1 is a multiple of
     * dividerModulo, and a digit everywhere else. With modulo 4, "123-456" passes and "1234" fails
     * at index 3. The check returns on the first bad character, and a null value counts as
     * formatted.
     */
    @VisibleForTesting
    public static boolean isFormatted(@Nullable String value, int totalSymbols, int dividerModulo, char divider) {
        if (value == null) {
            return true;
        }

        boolean result = value.length() <= totalSymbols;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            result &= (i > 0 && (i + 1) % dividerModulo == 0) ? divider == c : Character.isDigit(c);
            if (!result) {
                return result;
            }
        }
        return result;
    }

    /**
     * Valid when anything other than whitespace remains.
     */
    @Override
    protected boolean validate(String value) {
        return value.trim().length() > 0;
    }


    /**
     * During the base constructor's first call, totalSymbols is still 0 because subclass fields
     * are not yet assigned, so only the value is recorded.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Without removing the listener, the replace and setText calls below would fire this
        // method again while it is still running.
        editText.removeTextChangedListener(this);

        final String lastValue = s.toString();
        try {
            if (totalSymbols > 0 && !isFormatted(lastValue, totalSymbols, dividerModulo, divider)) {
                String value = extractDigits(lastValue, totalDigits);
                value = insertDividers(value, dividerPosition, divider);
                s.replace(0, s.length(), value);
                editText.setText(value);
                editText.setSelection(value.length());
            }
        } catch (NumberFormatException e) {
            LOG.warn("Exception:\n", e);
        } catch (Exception ex) {
            LOG.warn("Exception:\n", ex);
        }
        // The listener is re-added only after the base class has stored the possibly reformatted
        // text, so that store does not trigger another pass.
        super.afterTextChanged(s);
        editText.addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        super.beforeTextChanged(s, start, count, after);
    }


}
