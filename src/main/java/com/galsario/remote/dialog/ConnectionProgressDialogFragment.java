/*
 * Shows a frameless progress dialog that the user cannot dismiss by back press or outside touch,
 * with its message and optional cancel button taken from a serializable argument object.
 * newInstance stores a ProgressDialogArgs in the fragment arguments, and onCreateView reads it
 * back to fill the message and to show or hide the cancel button. The cancel button and the
 * framework's onCancel both notify the CancelListener, and the button also calls the
 * RemoteActionListener's onStop. Both listeners live only in fields, so after the framework
 * recreates the fragment they are null until the caller sets them again.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.ui.binding.ConnectionProgressBinding;

import com.galsario.remote.RemoteActionListener;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.ViewUtils;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionProgressDialogFragment extends DialogFragment {

    public static final String TAG = "DIALOG_CONNECTION_PROGRESS_TAG";
    private static final Logger LOGGER = LoggerFactory.getLogger("ST-View");
    /**
     * Null until onCreateView inflates the layout, which is why setMessage checks it.
     */
    private ConnectionProgressBinding binding;

    private RemoteActionListener actionListener;
    private CancelListener cancelListener;


    /**
     * The whole args object is serialized into the arguments Bundle, so it survives recreation;
     * the return type is Fragment, so callers must cast to reach setMessage or the listener
     * setters.
     */
    public static Fragment newInstance(@NonNull final ProgressDialogArgs args) {
        Fragment fragment = new ConnectionProgressDialogFragment();
        Bundle bundle = new Bundle();
        args.writeToBundle(bundle);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final ProgressDialogArgs args = ProgressDialogArgs.fromBundle(getArguments());

        binding = ConnectionProgressBinding.inflate(inflater, container, false);
        binding.messageText.setText(args.message);
        // A null or empty label hides the button, and because setCancelable(false) runs below, the
        // user then has no control in the dialog to close it.
        if (TextUtils.isEmpty(args.negativeButton)) {
            binding.cancelButton.setVisibility(View.GONE);
        } else {
            binding.cancelButton.setVisibility(View.VISIBLE);
            binding.cancelButton.setText(args.negativeButton);
            binding.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    LOGGER.trace("");
                    final Dialog dialog = getDialog();
                    if (dialog != null) {
                        // Reapplies the fullscreen layout to the window before the listeners run.
                        ViewUtils.setFullscreenLayout(dialog.getWindow().getDecorView());
                    }
                    // The CancelListener runs before onStop; neither step dismisses the dialog
                    // itself, so closing it is left to the listeners.
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                    if (actionListener != null) {
                        actionListener.onStop();
                    }
                }
            });
        }
        // With cancelable off, back presses and outside touches no longer cancel the dialog.
        setCancelable(false);
        return binding.getRoot();
    }


    /**
     * Before onCreateView this does nothing. The new text is not written into the arguments, so a
     * recreated dialog shows the original message again.
     */
    public void setMessage(final String message) {
        if (binding != null) {
            binding.messageText.setText(message);
        }
    }

    public void setActionListener(RemoteActionListener listener) {
        actionListener = listener;
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Immersive mode is applied when the dialog is shown, not when the view is created.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialogInterface) {
                    ViewUtils.enterImmersiveMode(dialog.getWindow().getDecorView());
                }
            });
        }
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Reached only when the dialog is cancelled programmatically, because user cancelling is
        // turned off in onCreateView.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus a fullscreen theme lets the layout fill the whole window.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_Fullscreen);
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * Immutable once built and created only through the builder; it is serializable so that it can
     * travel in the arguments Bundle.
     */
    public static class ProgressDialogArgs implements Serializable {
        private static final String KEY_DATA = "DATA";
        private final String title;
        private final String message;
        private final String negativeButton;

        public static ProgressDialogArgs fromBundle(@NonNull Bundle bundle) {
            // Returns null when the Bundle has no entry under KEY_DATA.
            return (ProgressDialogArgs) bundle.getSerializable(KEY_DATA);
        }

        public void writeToBundle(@NonNull Bundle bundle) {
            bundle.putSerializable(KEY_DATA, this);
        }

        private ProgressDialogArgs(@NonNull final ProgressDialogArgsBuilder builder) {
            this.title = builder.title;
            this.message = builder.message;
            this.negativeButton = builder.negativeButton;
        }

        /**
         * Any field that is not set stays null; a null negativeButton hides the cancel button.
         */
        public static class ProgressDialogArgsBuilder {
            private String title;
            private String message;
            private String negativeButton;

            @NonNull
            public ProgressDialogArgs build() {
                return new ProgressDialogArgs(this);
            }

            @NonNull
            public ProgressDialogArgsBuilder message(final String message) {
                this.message = message;
                return this;
            }

            @NonNull
            public ProgressDialogArgsBuilder negativeButton(final String negativeBtn) {
                this.negativeButton = negativeBtn;
                return this;
            }

            @NonNull
            public ProgressDialogArgsBuilder title(final String title) {
                this.title = title;
                return this;
            }
        }
    }
}
