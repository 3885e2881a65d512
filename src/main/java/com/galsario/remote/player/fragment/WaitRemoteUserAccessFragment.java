/*
 * Shows a waiting screen while access is requested from a remote user. It displays an image, a
 * colored title, a subtitle, the user's name and an HTML-formatted status line. These come from
 * resource IDs and a name held in a serializable WaitRemoteUserAccessArgs, stored in the arguments
 * under its canonical class name. onCreateView inflates the layout, applies the arguments and
 * sizes two text views for the current orientation; onConfigurationChanged resizes them again. The
 * button forwards clicks to the listener set by setClickListener.
 */
package com.galsario.remote.player.fragment;

import com.galsario.remote.pcp.v2.R;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.binding.NestedScrollBinding;

import com.galsario.remote.utils.ViewUtils;


import java.io.Serializable;

public class WaitRemoteUserAccessFragment extends Fragment {
    public final static String TAG = "WaitRemoteUserAccessDialog";

    private NestedScrollBinding  binding;
    private View.OnClickListener clickListener;

    /**
     * bindArguments applies every field without checking for zero, so image, title, message and
     * text color all need valid resource IDs when arguments are present.
     */
    public static class WaitRemoteUserAccessArgs implements Serializable {
        private int imageRes;
        private int titleRes;
        private int messageRes;
        private              int textColor;
        private              String userName;

        public static WaitRemoteUserAccessArgs fromBundle(@NonNull Bundle bundle) throws IllegalArgumentException {
            return (WaitRemoteUserAccessArgs) bundle.getSerializable(WaitRemoteUserAccessArgs.class.getCanonicalName());
        }

        public WaitRemoteUserAccessArgs withUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public WaitRemoteUserAccessArgs withImage(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public WaitRemoteUserAccessArgs withTitle(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public WaitRemoteUserAccessArgs withMessage(int messageRes) {
            this.messageRes = messageRes;
            return this;
        }

        public WaitRemoteUserAccessArgs withTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public void putInto(@NonNull Bundle bundle) {
            bundle.putSerializable(WaitRemoteUserAccessArgs.class.getCanonicalName(), this);
        }

        public WaitRemoteUserAccessFragment build() {
            WaitRemoteUserAccessFragment fragment = new WaitRemoteUserAccessFragment();
            Bundle                       args     = new Bundle();
            putInto(args);
            fragment.setArguments(args);
            return fragment;
        }
    }

    private void bindArguments() {
        Bundle b = getArguments();
        if (b != null) {
            WaitRemoteUserAccessArgs args = WaitRemoteUserAccessArgs.fromBundle(b);
            binding.imageView.setImageResource(args.imageRes);
            binding.timeView.setText(getString(R.string.wait_access_user, args.userName));
            // The title string is put inside the status format and the result is parsed as HTML,
            // so markup in either string shows as styling.
            String message = getString(R.string.wait_access_status, getString(args.titleRes));
            binding.statusView.setText(Html.fromHtml(message));
            binding.subtitleView.setText(args.messageRes);
            binding.titleView.setText(args.titleRes);
            // textColor is a color resource ID that is resolved here, not a raw ARGB value.
            binding.titleView.setTextColor(getResources().getColor(args.textColor));

        }
        // The button is wired even when there are no arguments.
        binding.button.setOnClickListener(this::onButtonClick);
    }

    // In landscape the texts take two thirds of the window width
    private void updateWidths(Configuration configuration) {
        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Example: a window width of 1920 gives 1920 / 3.0 * 2 = 1280.0, which is cast to
            // 1280.
            binding.subtitleView.getLayoutParams().width = (int) ((ViewUtils.getWindowWidth(getActivity()) / 3.0 * 2));
            binding.statusView.getLayoutParams().width = (int) ((ViewUtils.getWindowWidth(getActivity()) / 3.0 * 2));
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait a width of 0 fills the constraints: the layout's full width.
            binding.subtitleView.getLayoutParams().width = 0;
            binding.statusView.getLayoutParams().width = 0;
        }
    }

    private void onButtonClick(View view) {
        if(clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = NestedScrollBinding.inflate(inflater, container, false);
        bindArguments();
        // Widths are set here for the starting orientation, because onConfigurationChanged only
        // fires on later changes.
        Configuration configuration = getActivity().getResources().getConfiguration();
        updateWidths(configuration);
        return binding.getRoot();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before onCreateView there is no binding; onCreateView sets the widths itself once it has
        // inflated the view.
        if(binding != null)
            updateWidths(newConfig);
    }

    /**
     * Read when the button is clicked, so it can be set before or after the view exists; while
     * null, clicks are ignored.
     */
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
