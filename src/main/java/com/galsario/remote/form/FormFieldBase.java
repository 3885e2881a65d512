package com.galsario.remote.form;

/**
 * One input of a form: it holds the latest value of type T and, when asked at construction,
 * validates each value set and passes the result to onValidated.
 */
public abstract class FormFieldBase<V, T> {
    private final boolean validateOnSet;
    private T value;
    private boolean valid;

    protected FormFieldBase(boolean validateOnSet) {
        this.validateOnSet = validateOnSet;
    }

    public void setValue(T value) {
        this.value = value;
        if (validateOnSet) {
            valid = validate(value);
            onValidated(valid);
        }
    }

    public T getValue() {
        return value;
    }

    public boolean isValid() {
        return valid;
    }

    protected abstract boolean validate(T value);

    protected void onValidated(boolean valid) {
    }
}
