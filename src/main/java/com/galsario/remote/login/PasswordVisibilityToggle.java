/*
 * Manages a password field's end icon with a small state object. The state starts null, so icon
 * clicks do nothing until setText picks one. After setText with text, the first click runs
 * ClearState, which empties the field, shows the keyboard, makes input visible and swaps in
 * RevealState. Each later click runs RevealState, which flips between masked and visible. After
 * setText with empty text, clicks go straight to RevealState.
 */
package com.galsario.remote.login;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.VisibleForTesting;

import com.google.android.material.textfield.TextInputLayout;

public class PasswordVisibilityToggle {
    private final EditText editText;


    /**
     * Lets a state reach this field and replace itself without holding the outer object.
     */
    private final ToggleHost host = new ToggleHost() {
        @Override
        public EditText getEditText() {
            return editText;
        }

        @Override
        public void setState(VisibilityState state) {
            PasswordVisibilityToggle.this.setState(state);
        }
    };

    private VisibilityState state;

    public PasswordVisibilityToggle(EditText editText, TextInputLayout textInputLayout) {
        this.editText = editText;
        // The field starts masked, so RevealState's first flip shows the text.
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        textInputLayout.setEndIconOnClickListener(this::onEndIconClick);
    }

    private void onEndIconClick(View view) {
        toggleVisibility();
    }

    public VisibilityState getState() {
        return state;
    }

    public Editable getText() {
        return editText.getText();
    }

    @VisibleForTesting
    public void toggleVisibility() {
        if (state != null) {
            state.apply(host);
        }
    }

    public void setState(VisibilityState s) {
        if (state != s) {
            state = s;
        }
    }

    public void setText(String text) {
        editText.setText(text);

        if (!TextUtils.isEmpty(text)) {
            setState(new ClearState());
            // Re-masks in case an earlier RevealState left the text visible.
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            setState(new RevealState());
        }
    }

    public static abstract class VisibilityState {
        /**
         * The base state does nothing on a click.
         */
        public void apply(ToggleHost host) {

        }
    }

    public static class ClearState extends VisibilityState {
        @Override
        public void apply(ToggleHost host) {
            EditText editText = host.getEditText();
            if (editText == null) {
                return;
            }
            // Prefilled text is discarded rather than revealed, so a saved password becomes an
            // empty, visible field on the first tap.
            editText.setText("");
            editText.requestFocus();

            InputMethodManager imm = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }

            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Keeps the cursor at the end after the text or transformation changes.
            editText.setSelection(editText.getText().length());

            host.setState(new RevealState());
        }
    }

    public static class RevealState extends VisibilityState {
        @Override
        public void apply(ToggleHost host) {
            EditText editText = host.getEditText();
            if (editText == null) {
                return;
            }
            // Compares with the HideReturnsTransformationMethod singleton; anything else,
            // including the password method, switches to visible.
            if (editText.getTransformationMethod().equals(HideReturnsTransformationMethod.getInstance())) {
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            editText.setSelection(editText.getText().length());
        }
    }

    public interface ToggleHost {
        EditText getEditText();

        void setState(VisibilityState state);
    }
}
