/*
 * Shows an alert dialog with one text field for entering a new name. An inline validator checks
 * the trimmed text against three rules, marks the two rule icons, shows an error message, and
 * enables OK only when all three rules pass. The factory methods put the initial name, title, hint
 * and error into the arguments, and onCreateDialog reads them after the view binding exists. The
 * listener is held only in a field, not in the arguments; if it is null, OK just closes the
 * dialog.
 */
package com.galsario.remote.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.UiThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.RenameComputerNameBinding;

import com.galsario.remote.form.EditTextValidator;
import com.galsario.remote.pcp.v2.R;

import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>RenameDialogFragment</code>
 * <ul>
 * <li>valid computer name accepted as follow</li>
 * <ul>
 * <li>not empty</li>
 * <li>length at most 64 characters</li>
 * <li>not contain: &lt; &gt; , ; : &quot; * + = | ?</li>
 * </ul>
 * </ul>
 */
public class RenameDialogFragment extends DialogFragment {

    public static final String TAG = "RenameDialogFragment";
    /**
     * Show hints for rename dialog
     * @see String
     */
    private static final String BUNDLE_HINT = "hint";
    /**
     * Show errors for rename dialog
     * @see String
     */
    private static final String BUNDLE_ERROR = "error";
    /**
     * Show dialog title
     * @see String
     */
    private static final String BUNDLE_TITLE = "title";
    /**
     * Show ui name
     * @see String
     */
    private static final String BUNDLE_NAME = "name";
    private final Logger logger = LoggerFactory.getLogger("ST-View");

    private RenameComputerNameBinding binding;

    @Nullable
    private RenameListener listener;
    /**
     * Created in onCreateDialog; the show listener checks it for null before revalidating.
     */
    private EditTextValidator<String> validator;

    /**
     * Compared with the trimmed length, so surrounding spaces do not count toward the limit.
     */
    private static final int MAX_NAME_LENGTH = 64;
    /**
     * A character class used with find(): a single forbidden character anywhere in the name fails
     * the format rule.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("[<>,;:\"*+=|?]");

    /**
     * The name is stored even when it is null or empty. setName then ignores it, and no title,
     * hint or error keys are set, so the defaults apply.
     */
    public static RenameDialogFragment newInstance(String name, RenameListener listener) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_NAME, name);
        RenameDialogFragment fragment = new RenameDialogFragment();
        fragment.setListener(listener);
        fragment.setArguments(args);
        fragment.setCancelable(true);

        return fragment;
    }

    /**
     * Empty name, hint and error are left out, so containsKey is false for them later. The title
     * is always put, even when null, so it always replaces the default title.
     */
    public static RenameDialogFragment newInstanceWithHints(String name, String title, String hint, String error, RenameListener listener) {
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(name)) {
            args.putString(BUNDLE_NAME, name);
        }
        args.putString(BUNDLE_TITLE, title);
        if (!TextUtils.isEmpty(hint)) {
            args.putString(BUNDLE_HINT, hint);
        }
        if (!TextUtils.isEmpty(error)) {
            args.putString(BUNDLE_ERROR, error);
        }
        RenameDialogFragment fragment = new RenameDialogFragment();
        fragment.setListener(listener);
        fragment.setArguments(args);
        fragment.setCancelable(true);

        return fragment;
    }

    /**
     * Sends the untrimmed field text. Validation trims, so an input like "  PC1 " passes and the
     * listener receives "  PC1 " with its spaces.
     */
    private void onPositiveClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onRename(this.binding.renameEditText.getEditText().getText().toString());
        }
    }

    /**
     * Nothing to do: clicking an AlertDialog button dismisses the dialog anyway.
     */
    private static void onNegativeClick(DialogInterface dialog, int which) {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated with no parent because the root view is handed to the AlertDialog builder.
        this.binding = RenameComputerNameBinding.inflate(getLayoutInflater(), null, false);

        this.validator = new EditTextValidator<String>(this.binding.renameEditText.getEditText()) {
            // Created lazily on first use by errors().
            private RenameErrors errorsHolder;

            @NonNull
            private RenameErrors errors() {
                if (errorsHolder == null) {
                    errorsHolder = new RenameErrors();
                }
                return errorsHolder;
            }

            // Returns early until the dialog is shown and its OK button exists. The length icon is
            // active for 1 to 64 trimmed characters. Too long takes priority for the message; the
            // format message is suppressed for empty text. For example, empty input sets both
            // short and bad-format errors, shows no message, leaves both icons inactive and
            // disables OK.
            @Override
            public void onRevalidate() {
                super.onRevalidate();

                AlertDialog dialog = (AlertDialog) getDialog();
                View okButton = (dialog != null) ? dialog.getButton(AlertDialog.BUTTON_POSITIVE) : null;
                if (okButton == null) {
                    return;
                }

                final RenameErrors errors = errors();
                final boolean errTooShort = errors().hasError(RenameError.ERR_TOO_SHORT);
                final boolean errTooLong = errors().hasError(RenameError.ERR_TOO_LONG);
                final boolean errBadFormat = errors.hasError(RenameError.ERR_BAD_FORMAT);
                final boolean isValid = !errors.hasErrors();

                RenameDialogFragment.this.binding.signRule1Icon.setActivated(!errTooShort && !errTooLong);
                RenameDialogFragment.this.binding.signRule2Icon.setActivated(!errBadFormat);

                if (errTooLong) {
                    RenameDialogFragment.this.binding.renameEditText.setError(RenameDialogFragment.this.getString(R.string.rename_hint_rule1));
                } else if (errBadFormat && !errTooShort) {
                    RenameDialogFragment.this.binding.renameEditText.setError(RenameDialogFragment.this.getString(R.string.rename_hint_rule2));
                } else {
                    RenameDialogFragment.this.binding.renameEditText.setError(null);
                    RenameDialogFragment.this.binding.renameEditText.setErrorEnabled(false);
                }

                okButton.setEnabled(isValid);
            }

            @Override
            protected boolean validate(String inputText) {
                final RenameErrors errors = errors();
                // Trimming makes whitespace-only input count as empty.
                inputText = inputText.trim();
                final boolean errTooShort = TextUtils.isEmpty(inputText);
                final boolean errTooLong = inputText.length() > MAX_NAME_LENGTH;
                // Empty text also counts as bad format, so the format icon is off for an empty
                // field.
                final boolean errBadFormat = (inputText.length() == 0) || (NAME_PATTERN.matcher(inputText)
                                                                                      .find());

                /*
                 * Accumulates changed state.
                 */
                boolean hasChanged = false;
                // The non-short-circuit |= makes all three updates run every time; with || a
                // change in an earlier rule would skip the later updates and leave stale errors.
                hasChanged |= errors.updateError(RenameError.ERR_TOO_SHORT, errTooShort);
                hasChanged |= errors.updateError(RenameError.ERR_TOO_LONG, errTooLong);
                hasChanged |= errors.updateError(RenameError.ERR_BAD_FORMAT, errBadFormat);

                if (hasChanged) {
                    onRevalidate();
                }

                return !errors.hasErrors();
            }
        };

        // setName only takes effect now, because the binding was created above.
        final Bundle args = getArguments();
        String title = this.getString(R.string.edit_computer_name);
        if (args != null) {
            setName(args.getString(BUNDLE_NAME));
            if (args.containsKey(BUNDLE_TITLE)) {
                title = args.getString(BUNDLE_TITLE);
            }
            if (args.containsKey(BUNDLE_HINT)) {
                this.binding.renameEditText.setHint(args.getString(BUNDLE_HINT));
            }
            if (args.containsKey(BUNDLE_ERROR)) {
                this.binding.renameEditText.setError(args.getString(BUNDLE_ERROR));
            }
        }

        // The positive button sends the name; the negative button only closes.
        final Dialog dialog = new AlertDialog.Builder(getActivity(), R.style.alertDialogDayNightTheme).setTitle(title)
                                                                                             .setView(binding.getRoot())
                                                                                             .setCancelable(false)
                                                                                             .setPositiveButton(getString(R.string.alert_dialog_ok),
                                                                                                   this::onPositiveClick)
                                                                                             .setNegativeButton(getString(R.string.alert_dialog_cancel),
                                                                                                     RenameDialogFragment::onNegativeClick)
                                                                                             .create();

        // The OK button exists only once the dialog is shown, so this is the first revalidation
        // that can enable or disable it.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                RenameDialogFragment.this.binding.renameEditText.requestFocus();
                // When an error was passed in args, it is set again after the first revalidation
                // so the else branch does not clear that error.
                if (RenameDialogFragment.this.validator != null) {
                    RenameDialogFragment.this.validator.onRevalidate();
                    if (args.containsKey(BUNDLE_ERROR)) {
                        RenameDialogFragment.this.binding.renameEditText.setError(args.getString(BUNDLE_ERROR));
                    }
                }
            }
        });

        return dialog;
    }

    /**
     * Ignored before onCreateDialog has created the binding, and ignored for null or empty names.
     */
    @UiThread
    public void setName(String newName) {
        if (this.binding != null && !TextUtils.isEmpty(newName)) {
            this.binding.renameEditText.getEditText().setText(newName);
        }
    }

    public void setListener(RenameListener listener) {
        this.listener = listener;
    }

    public interface RenameListener {
        void onRename(String newName);
    }

    private enum RenameError {
        ERR_TOO_SHORT,
        ERR_TOO_LONG,
        ERR_BAD_FORMAT
    }

    private static class RenameErrors {
        /**
         * An EnumSet holds at most one entry per rule, so adding an error twice reports no change.
         */
        private final Set<RenameError> errors = EnumSet.noneOf(RenameError.class);

        /**
         * Remove error
         * @param e errors
         * @return true if operation change set content
         * @see Set
         * @see java.util.Collection#remove(Object)
         */
        private boolean removeError(RenameError e) {
            return errors.remove(e);
        }

        /**
         * Convenient method of {@link RenameErrors#addError} and {@link RenameErrors#removeError}
         * @param e errors
         * @param error true if set the error
         * @return true if operation change set content
         */
        private boolean updateError(RenameError e, boolean error) {
            return error ? addError(e) : removeError(e);
        }

        /**
         * Check if any error set
         * @return true if has error
         */
        private boolean hasErrors() {
            return !errors.isEmpty();
        }

        /**
         * Check if specific errors has been set
         * @param e error
         * @return true if set the specific error
         * @see Set
         * @see java.util.Collection#contains(Object)
         */
        private boolean hasError(RenameError e) {
            return errors.contains(e);
        }

        /**
         * Add specific errors
         * @param e the specific errors
         * @return true if operation change set content
         * @see Set
         * @see java.util.Collection#add(Object)
         */
        private boolean addError(RenameError e) {
            return errors.add(e);
        }

        /**
         * Returns the backing set itself, not a copy, so changes made through it affect hasErrors.
         */
        public Set<RenameError> getErrors() {
            return errors;
        }
    }
}
