/*
 * Lets the user edit a per-account recording path, picked by the sos flag, and save it to
 * UserPreferences. newInstance packs a FilePathArgs into the fragment arguments. onCreate resolves
 * the current account and unpacks the flag and parent path. onCreateDialog builds an AlertDialog
 * whose text field is prefilled from the stored path. Once the dialog is shown, a validator checks
 * the trimmed text with isValidFileName and keeps the shared error field, the hint visibility and
 * the OK button in step. OK, or Enter while the input is valid, saves the trimmed text and then
 * notifies the optional OnConfirmListener.
 */
package com.galsario.remote.preference.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.ui.binding.RecordingFilePathDialogBinding;

import com.galsario.remote.AccountItem;
import com.galsario.remote.LogoutMode;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.form.EditTextValidator;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.UserPreferences;
import com.galsario.remote.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilePathDialogFragment extends DialogFragment {
    public static final String fragmentTag = "DialogFragmentFilePath";
    private final Logger logger = LoggerFactory.getLogger("ST-View");
    private UserPreferences preferences;
    private boolean sos;
    /**
     * Shown in the hint as the prefix of the path; when it is empty, the external storage
     * directory is shown instead.
     */
    private String parentPath;
    private RecordingFilePathDialogBinding binding;

    /**
     * ERR_NONE is only the starting state: validation sets ERR_OK or ERR_BAD_FORMAT, so the first
     * check always differs from it and always refreshes the UI.
     */
    enum PathError {
        ERR_NONE,
        ERR_BAD_FORMAT,
        ERR_OK
    }

    /**
     * Written by the validator and read by onKeyPressed to decide whether Enter may submit.
     */
    private PathError error = PathError.ERR_NONE;

    private OnConfirmListener listener;

    /**
     * The arguments travel in the fragment's Bundle, so they are restored with the fragment when
     * the system recreates it; onCreate reads them back from there.
     */
    public static Fragment newInstance(@NonNull FilePathArgs args) {
        FilePathDialogFragment fragment = new FilePathDialogFragment();
        Bundle bundle = new Bundle();
        args.writeToBundle(bundle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The listener is a plain field and not part of the arguments, so a recreated fragment has
     * none until it is set again.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RemoteApp app = (RemoteApp) getActivity().getApplication();
        AccountItem accountItem = app.getAccount();
        // Without an account there are no user preferences to edit, so the app is sent back to
        // login, the activity is closed, and preferences stays null.
        if (accountItem == null) {
            ((RemoteApp) getActivity().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
            return;
        }
        preferences = new UserPreferences(getActivity().getApplicationContext(), accountItem);

        // Reached only when an account exists, so the arguments are read only after that check.
        FilePathArgs args = FilePathArgs.fromBundle(getArguments());
        this.sos = args.sos;
        this.parentPath = args.parentPath;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Matches the early return in onCreate: with no preferences, a plain dialog is returned
        // instead of the editor.
        if (preferences == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        binding = RecordingFilePathDialogBinding.inflate(getLayoutInflater());
        // For example, an empty parentPath shows the storage root followed by "/", while
        // "/data/rec" shows "/data/rec/".
        binding.hints.setText((StringUtils.isEmpty(parentPath) ? Environment.getExternalStorageDirectory().getPath() : parentPath) + "/");
        // Captured so the button lambdas call this fragment's own handlers.
        final FilePathDialogFragment fragment = this;

        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_session_recording_path)
                .setMessage(null)
                .setView(binding.getRoot())
                .setNegativeButton(R.string.cancel_button, (dialog1, which) -> onCancelClicked(dialog1, which))
                .setPositiveButton(R.string.ok_button, (dialog12, which) -> fragment.onOkClicked(dialog12, which))
                .create();
        // The validator is created in onShow because updateUi fetches the positive button through
        // getDialog(), and the dialog has its buttons only once it is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                new EditTextValidator<String>(binding.pathFolder) {

                    @Override
                    protected boolean validate(String input) {
                        // Null counts as bad format, while an empty string goes on to
                        // isValidFileName and is accepted.
                        if (input == null) {
                            setError(PathError.ERR_BAD_FORMAT);
                            return false;
                        }
                        // Surrounding spaces are ignored here and trimmed again before saving, so
                        // " rec " is checked and stored as "rec".
                        String value = input.trim();
                        if (isValidFileName(value)) {
                            setError(PathError.ERR_OK);
                            return true;
                        } else {
                            setError(PathError.ERR_BAD_FORMAT);
                            return false;
                        }
                    }

                    @Override
                    protected void onValidated(boolean isValid) {

                    }

                    // Refreshes the UI only when the state changes, so repeated checks with the
                    // same outcome do no view work.
                    private void setError(PathError err) {
                        if (error != err) {
                            error = err;
                            updateUi();
                        }
                    }

                    private void updateUi() {
                        switch (error) {
                            case ERR_OK:
                                // The hint is visible only in ERR_BAD_FORMAT, and OK is enabled
                                // only in ERR_OK.
                                binding.hints.setVisibility(View.GONE);
                                try {
                                    ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                                } catch (Exception ex) {
                                    logger.error("Exception:\n", ex);
                                }
                                break;
                            case ERR_BAD_FORMAT:
                                binding.hints.setVisibility(View.VISIBLE);
                                try {
                                    ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                } catch (Exception ex) {
                                    logger.error("Exception:\n", ex);
                                }
                                break;
                            default:
                                // Covers ERR_NONE, where OK stays disabled and the hint hidden.
                                binding.hints.setVisibility(View.GONE);
                                try {
                                    ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                } catch (Exception ex) {
                                    logger.error("Exception:\n", ex);
                                }
                                break;
                        }
                    }
                };
            }
        });
        // Regular Enter key
        View.OnKeyListener listener = (view, keyCode, event) -> fragment.onKeyPressed(view, keyCode, event);
        // Enter is routed to onKeyPressed, which submits only when the last check gave ERR_OK.
        binding.pathFolder.setOnKeyListener(listener);
        // init UI
        binding.pathFolder.setText(preferences.getRecordingPath(sos));
        // Places the cursor after the prefilled text so that typing appends to the stored path.
        binding.pathFolder.setSelection(preferences.getRecordingPath(sos).length());
        return dialog;
    }


    /**
     * Does nothing; the AlertDialog closes itself after the button is clicked.
     */
    private static void onCancelClicked(DialogInterface dialog, int which) {

    }

    /**
     * Reads the field again instead of reusing the validated value, and stores the trimmed text,
     * possibly empty, for the current sos flag before the listener is told.
     */
    private void onOkClicked(DialogInterface dialog, int which) {
        String value = binding.pathFolder.getText().toString().trim();
        preferences.setRecordingPath(sos, value);
        if (listener != null) {
            listener.onClick(dialog, which, sos);
        }
    }


    /**
     * Null and empty are accepted. The exact strings ".", "..", "*" and "/" are rejected, as is
     * any name containing "//". For example "rec/a" passes and "a//b" fails, while "./a" passes
     * because only the whole string is compared.
     */
    public static boolean isValidFileName(@Nullable String name) {
        if (StringUtils.isEmpty(name)) {
            return true;
        }
        if (".".equals(name) || "..".equals(name) || "*".equals(name) || "/".equals(name) || name.contains("//")) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when a canonical form of the path can be built without an IOException, and
     * false for null or on that exception; the file need not exist.
     */
    public static boolean isValidPath(@Nullable String oldPath) {
        if (oldPath == null) {
            return false;
        }
        File file = new File(oldPath);
        try {
            file.getCanonicalPath();
            return true;
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Acts on key release only, so one Enter press submits once; it returns false in every case,
     * so the event is never marked as consumed.
     */
    private boolean onKeyPressed(final View view, final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            // With invalid or not yet checked input, focus goes back to the path field instead of
            // submitting.
            if (PathError.ERR_OK != error) {
                binding.pathFolder.requestFocus();
            } else {
                // Clicking the positive button runs onOkClicked just as a tap would; any failure
                // here is swallowed without logging.
                try {
                    ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                } catch (Exception ex) {
                }
            }
        }
        return false;
    }


    /**
     * Receives the sos flag back, so a single listener can tell which recording path was saved.
     */
    public interface OnConfirmListener {
        void onClick(DialogInterface dialog, int which, boolean sos);
    }

    /**
     * Serializable so that it fits in a Bundle as one value; onCreate copies both fields into the
     * fragment.
     */
    public static class FilePathArgs implements Serializable {
        private final boolean sos;
        private final String parentPath;

        public FilePathArgs(boolean sos, String parentPath) {
            this.sos = sos;
            this.parentPath = parentPath;
        }

        public static FilePathArgs fromBundle(@NonNull Bundle bundle) throws IllegalArgumentException {
            // The key is the class's canonical name, the same key writeToBundle uses.
            return (FilePathArgs) bundle.getSerializable(FilePathArgs.class.getCanonicalName());
        }

        public void writeToBundle(@NonNull Bundle bundle) {
            bundle.putSerializable(FilePathArgs.class.getCanonicalName(), this);
        }

    }
}
