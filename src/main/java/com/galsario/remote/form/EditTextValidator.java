/*
 * Binds an EditText to a form field. Every text change is forwarded as the field's value, and
 * subclasses decide validity and may reformat the text.
 */
package com.galsario.remote.form;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.UiThread;

public abstract class EditTextValidator<V> extends FormFieldBase<V, String> implements TextWatcher {
    protected final EditText editText;

    /**
     * Registers itself as the watcher and pushes the current text at once, so the field has a
     * value before the user types.
     */
    public EditTextValidator(EditText editText) {
        super(true);
        this.editText = editText;
        this.editText.addTextChangedListener(this);
        //initiate the initial value setup
        afterTextChanged(editText.getText());
    }

    @UiThread
    public void onRevalidate() {

    }

    @Override
    public void afterTextChanged(Editable s) {
        setValue(s.toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

}
