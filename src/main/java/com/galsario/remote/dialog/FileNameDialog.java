/*
 * Shows a one-field dialog for entering a file name when creating or renaming, and validates the
 * text as the user types so the positive button is enabled only for an acceptable name. Callers
 * build a Params object, which newInstance stores in the fragment arguments. onCreateDialog reads
 * it back, pre-fills and selects the old name, and connects the validator to an on-show listener
 * and a text watcher. Both validation paths go through checkName and then updateState, which needs
 * the positive button captured in onStart. Button clicks go to listeners set through the two
 * setters; with none set, a click only closes the dialog.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.ui.binding.FileActionDialogBinding;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.filemanger.fileutils.FileDescriptor;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.regex.Pattern;

public class FileNameDialog  extends androidx.fragment.app.DialogFragment {

    /**
     * Source-only marker for ints that hold one of the name-state constants below; it has no
     * members and nothing of it remains at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NameTypeDef {
    }

    /**
     * Packs params into a new arguments Bundle so a recreated fragment gets the same settings;
     * listeners are not stored there, so a recreated instance has none until the setters are
     * called again.
     */
    public static androidx.fragment.app.DialogFragment newInstance(@NonNull Params params) {
        FileNameDialog newDialogInstance = new FileNameDialog();
        Bundle arg = new Bundle();
        params.toBundle(arg);
        newDialogInstance.setArguments(arg);

        return newDialogInstance;
    }


    /**
     * Immutable settings for one dialog, built with Builder and carried in the arguments Bundle by
     * Java serialization, so every field value must be serializable whenever the Bundle is written
     * out.
     */
    public static class Params implements Serializable {

        /**
         * Single key under which the whole Params object is stored; fromBundle and toBundle must
         * use the same key.
         */
        private static final String DATA_KEY = "DATA";

        public static Params fromBundle(@NonNull Bundle bundle) {
            return (Params) bundle.getSerializable(DATA_KEY);
        }

        public void toBundle(@NonNull Bundle bundle) {
            bundle.putSerializable(DATA_KEY, this);
        }

        public final String title;

        public final boolean singleMode;

        public final String positiveButton;
        public final String negativeButton;

        public final FileDescriptor fileInfo;

        public final FileNameType type;

        public final String oldName;

        public final boolean directory;

        /**
         * Existing names, compared case-insensitively with the entry; checkName loops over it on
         * every change that gets past the earlier checks.
         */
        public final List<String> names;


        /**
         * Fields left unset stay null or false; build hands the values to the private constructor,
         * and names keeps the same list reference rather than a copy.
         */
        public static class Builder {

            private String title;

            private boolean singleMode;

            private String positiveButton;
            private String negativeButton;

            private FileDescriptor fileInfo;

            private FileNameType type;

            private String oldName;

            private boolean directory;

            private List<String> names;

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            public Builder directory(boolean directory) {
                this.directory = directory;
                return this;
            }

            public Builder singleMode(boolean singleMode) {
                this.singleMode = singleMode;
                return this;
            }

            public Builder positiveButton(String positiveBtn) {
                this.positiveButton = positiveBtn;
                return this;
            }

            public Builder negativeButton(String negativeBtn) {
                this.negativeButton = negativeBtn;
                return this;
            }

            public Builder fileInfo(FileDescriptor fileInfo) {
                this.fileInfo = fileInfo;
                return this;
            }

            public Builder type(FileNameType type) {
                this.type = type;
                return this;
            }

            public Builder oldName(String oldName) {
                this.oldName = oldName;
                return this;
            }

            public Builder names(List<String> names) {
                this.names = names;
                return this;
            }

            public Params build() {
                return new Params(this);
            }
        }

        private Params(Builder builder) {
            title = builder.title;

            positiveButton = builder.positiveButton;
            negativeButton = builder.negativeButton;

            singleMode = builder.singleMode;

            fileInfo = builder.fileInfo;

            type = builder.type;

            oldName = builder.oldName;

            directory = builder.directory;

            names = builder.names;
        }
    }

    /**
     * onConfirm is used when Params.singleMode is true and receives Params.fileInfo; otherwise the
     * positive click goes to onClick. Neither one receives the typed name.
     */
    public interface ConfirmListener {
        void onConfirm(DialogInterface dialog, int which, FileDescriptor fileInfo);
        void onClick(DialogInterface dialog, int which);
    }

    /**
     * Returns one of the name-state constants for a candidate name; onCreateDialog binds it to
     * checkName with this dialog's Params.
     */
    private interface NameValidator {
        @NameTypeDef
        int validate(@Nullable String name);
    }


    public enum FileNameType {
        CREATE_FILE,
        RENAME_FILE,
    }

    /**
     * Results of checkName, switched on by updateState; only VALID_NAME enables the positive
     * button.
     */
    private final static int VALID_NAME     = 0;
    private final static int INVALID_CHARS  = 1;
    private final static int EXISTED_NAME   = 2;
    private final static int UNCHANGED_NAME = 3;
    private final static int EMPTY_NAME     = 4;

    /**
     * Matches any single backslash, slash, colon, asterisk, question mark, double quote, angle
     * bracket or pipe; find() in isInvalidName rejects the name if one appears anywhere in it.
     */
    private final static Pattern INVALID_CHARS_PATTERN = Pattern.compile("[\\\\/:*?\"<>|]");

    private FileActionDialogBinding binding;

    /**
     * Null until onStart, so text changes before then skip validation.
     */
    private Button confirmButton;

    private DialogInterface.OnClickListener cancelListener;

    private ConfirmListener confirmListener;

    private boolean isInvalidName(String t) {
        return INVALID_CHARS_PATTERN.matcher(t).find();
    }

    /**
     * Checks run in a fixed order and the first failure wins: empty, then forbidden characters,
     * then unchanged on rename, then a clash with names. Renaming "Report.txt" to "report.TXT"
     * returns UNCHANGED_NAME, while the same text in CREATE_FILE mode goes on to the names loop
     * and returns EXISTED_NAME if "Report.txt" is listed.
     */
    private @NameTypeDef
    int checkName(Params params, String newName) {

        if (TextUtils.isEmpty(newName)) {
            return EMPTY_NAME;
        }

        if (isInvalidName(newName)) {
            return INVALID_CHARS;
        }

        // Case-insensitive, so changing only letter case counts as unchanged; in CREATE_FILE mode
        // the old name is not checked here.
        if(newName.equalsIgnoreCase(params.oldName) && params.type == FileNameType.RENAME_FILE) {
            return UNCHANGED_NAME;
        }


        for (String name: params.names) {
            if (newName.equalsIgnoreCase(name)) {
                return EXISTED_NAME;
            }
        }

        return VALID_NAME;
    }

    /**
     * Pre-selects the part before the last dot so typing replaces only the base name: "notes.txt"
     * selects "notes" (0 to 5). Directories and names without a dot select the whole text, and a
     * leading dot such as ".config" gives an empty selection at 0.
     */
    private void selectBaseName(EditText editText, boolean directory) {
        String textContent = editText.getText().toString();

        int index = textContent.lastIndexOf(".");

        if (index == -1 || directory) {
            index = textContent.length();
        }
        editText.requestFocus();
        editText.setSelection(0, index);
    }

    /**
     * showName true is the on-show pass: an invalid or clashing name still disables the button but
     * its message stays hidden, so the dialog does not open with a warning before the user types;
     * showName false shows the hint text.
     */
    private void updateState(@NameTypeDef int type, boolean showName){
        switch (type) {
            case VALID_NAME:
                confirmButton.setEnabled(true);
                binding.nameError.setText("");
                binding.nameError.setVisibility(View.GONE);
                break;
            case INVALID_CHARS:
                confirmButton.setEnabled(false);
                binding.nameError.setText(showName? " ":getString(R.string.invalid_name_hint));
                binding.nameError.setVisibility(showName? View.GONE:View.VISIBLE);
                break;
            case EXISTED_NAME:
                confirmButton.setEnabled(false);
                binding.nameError.setText(showName? " ":getString(R.string.existed_name_hint));
                binding.nameError.setVisibility(showName? View.GONE:View.VISIBLE);
                break;
            // Empty and unchanged names only disable the button, with no message.
            case UNCHANGED_NAME:
            case EMPTY_NAME:
                confirmButton.setEnabled(false);
                binding.nameError.setText("");
                binding.nameError.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = getLayoutInflater();

        Params params = Params.fromBundle(getArguments());

        // Binds this dialog's Params into the validator so both listeners below run the same
        // checks.
        NameValidator validator = name -> checkName(params, name);

        binding = FileActionDialogBinding.inflate(inflater);

        // Filled in before the text watcher is added, so setting the initial name does not trigger
        // validation; the on-show listener does the first check instead.
        binding.fileNewName.setText(params.oldName);

        selectBaseName(binding.fileNewName, params.directory);

        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(params.title)
                .setView(binding.getRoot())
                .setPositiveButton(params.positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (confirmListener != null) {
                            // In single mode the stored file descriptor goes to onConfirm;
                            // otherwise the plain click is forwarded.
                            if (params.singleMode) {
                                confirmListener.onConfirm(dialog, which, params.fileInfo);
                            } else {
                                confirmListener.onClick(dialog, which);
                            }
                        }
                    }
                })
                .setNegativeButton(params.negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelListener != null) {
                            cancelListener.onClick(dialog, which);
                        }
                    }
                }).create();

        // updateState dereferences confirmButton, which is assigned only in onStart. Both
        // validation paths rely on onStart having run before them.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
           @Override
           public void onShow(DialogInterface dialog) {
               // Trimmed before checking, so a name made only of spaces counts as empty.
               String newName = binding.fileNewName.getText().toString().trim();
               @NameTypeDef int state = validator.validate(newName);
               updateState(state,true);
           }
        });

        binding.fileNewName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips keystrokes that arrive before onStart has captured the button.
                if (confirmButton == null) {
                    return;
                }
                String newName = binding.fileNewName.getText().toString().trim();
                @NameTypeDef int state = validator.validate(newName);
                updateState(state,false);
            }
        });

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Fetched after super.onStart(), which shows the dialog, because the AlertDialog's buttons
        // exist only once it has been shown.
        confirmButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
    }

    public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
