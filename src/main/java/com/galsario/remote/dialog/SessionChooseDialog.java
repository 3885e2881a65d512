/*
 * A full-width dialog anchored to the bottom of the screen that shows a server's name and icon,
 * with four option buttons reported to a listener as OPTION_1 to OPTION_4. The arguments travel as
 * a serializable SessionChooseArgs in the Bundle. onCreateView inflates the layout, wires the
 * buttons and applies the args through updateView, which can be called again later to refresh the
 * view. Back presses are passed to the hosting activity, and the listener is a plain field that is
 * not restored with the fragment.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.SessionChooseDialogBinding;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.ServerIconProvider;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A fragment to show options that manipulations available in current session.
 */
public class SessionChooseDialog extends DialogFragment {
    public static final String TAG = "SessionChooseDialog";

    private static final Logger LOG = LoggerFactory.getLogger("ST-SessionChooseDialog");

    /**
     * Source-only annotation that lets lint restrict onSelected's argument to the four option
     * constants.
     */
    @IntDef({OPTION_1, OPTION_2, OPTION_3, OPTION_4})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SessionChooseType {
    }

    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final int OPTION_4 = 4;

    private SessionChooseDialogBinding binding;
    private SessionChooseListener listener;

    public static DialogFragment newInstance(@NonNull SessionChooseArgs args) {
        SessionChooseDialog dialog = new SessionChooseDialog();
        Bundle bundle = new Bundle();
        args.toBundle(bundle);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Each handler only reports its option and does not close the dialog. Closing is left to the
     * listener or the activity. A missing listener makes a tap a no-op.
     */
    private void onOption1Click(View view) {
        if (listener != null) {
            listener.onSelected(OPTION_1);
        }
    }

    private void onOption2Click(View view) {
        if (listener != null) {
            listener.onSelected(OPTION_2);
        }
    }

    private void onOption3Click(View view) {
        if (listener != null) {
            listener.onSelected(OPTION_3);
        }
    }

    private void onOption4Click(View view) {
        if (listener != null) {
            listener.onSelected(OPTION_4);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Overrides the dialog's back handling so back goes to the activity instead of cancelling
        // the dialog. The dialog closes on back only if the activity's handling removes it.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Requested before the fragment sets the dialog's content, which is when window features
        // must be requested.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = SessionChooseDialogBinding.inflate(getLayoutInflater(), null, false);

        // Button-to-option mapping: remote gives 1, file gives 2, command gives 3 and chat gives
        // 4.
        binding.remoteButton.setOnClickListener(v -> onOption1Click(v));
        binding.fileButton.setOnClickListener(v -> onOption2Click(v));
        binding.commandButton.setOnClickListener(v -> onOption3Click(v));
        binding.chatButton.setOnClickListener(v -> onOption4Click(v));

        Bundle args = getArguments();
        if (args != null) {
            // fromBundle returns null if the key is missing, and updateView ignores null.
            updateView(SessionChooseArgs.fromBundle(args));
        }

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplied on every start: the dialog is made full-width, anchored to the bottom, given a
        // transparent background and the dialog animation.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.dialogAnim);
    }

    public void setListener(SessionChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Uses binding, so it is only valid after onCreateView has run.
     */
    @UiThread
    public void updateView(@Nullable SessionChooseArgs args) {
        if (args == null) {
            return;
        }

        binding.srsName.setText(args.serverName);
        binding.srsIcon.setImageDrawable(
                ContextCompat.getDrawable(getContext(), ServerIconProvider.getIconForType(args.serverType))
        );

        // The flags map to layouts, not option numbers: showFirst to ftLayout, showSecond to
        // cpLayout and showThird to chatLayout. For example, flags true, false, true show ftLayout
        // and chatLayout and hide cpLayout.
        binding.ftLayout.setVisibility(args.showFirst ? View.VISIBLE : View.GONE);
        binding.chatLayout.setVisibility(args.showThird ? View.VISIBLE : View.GONE);
        binding.cpLayout.setVisibility(!args.showSecond ? View.GONE : View.VISIBLE);
    }

    public interface SessionChooseListener {
        void onSelected(@SessionChooseType int type);
    }

    public static class SessionChooseArgs implements Serializable {
        private final int serverType;
        private final String serverName;
        private final boolean showFirst;
        private final boolean showSecond;
        private final boolean showThird;

        public static SessionChooseArgs fromBundle(@NonNull Bundle bundle) {
            return (SessionChooseArgs) bundle.getSerializable(SessionChooseArgs.class.getCanonicalName());
        }

        public void toBundle(@NonNull Bundle bundle) {
            bundle.putSerializable(SessionChooseArgs.class.getCanonicalName(), this);
        }

        /**
         * Building with a null or empty server name throws IllegalArgumentException. serverType
         * defaults to 0 and the show flags to false.
         */
        private SessionChooseArgs(@NonNull Builder b) {
            serverType = b.serverType;
            serverName = b.serverName;
            showFirst = b.showFirst;
            showSecond = b.showSecond;
            showThird = b.showThird;
            if (TextUtils.isEmpty(serverName)) {
                throw new IllegalArgumentException("srs name is empty");
            }
        }

        public static class Builder {
            private int serverType;
            private String serverName;
            private boolean showFirst;
            private boolean showSecond;
            private boolean showThird;

            public SessionChooseArgs build() {
                return new SessionChooseArgs(this);
            }

            public Builder showThird(boolean showThird) {
                this.showThird = showThird;
                return this;
            }

            public Builder showSecond(boolean showSecond) {
                this.showSecond = showSecond;
                return this;
            }

            public Builder showFirst(boolean showFirst) {
                this.showFirst = showFirst;
                return this;
            }

            public Builder serverName(String serverName) {
                this.serverName = serverName;
                return this;
            }

            public Builder serverType(int serverType) {
                this.serverType = serverType;
                return this;
            }
        }
    }
}
