/*
 * Shows a status card whose heading, subtitle, caption, action button and icon come from resource
 * IDs carried in a serializable FreezeFragmentArgs. FreezeFragmentArgs.build stores that object in
 * the fragment's arguments Bundle, keyed by the class's canonical name. onCreateView inflates the
 * card, reads the object back and applies each value through a chain of private setters. A zero ID
 * hides the matching view. The action button's clicks go to whatever listener setClickListener
 * last stored.
 */
package com.galsario.remote.player.fragment;

import com.galsario.remote.pcp.v2.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import app.binding.ConstraintCardBinding;


import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreezeFragment extends Fragment {
    public static final String TAG = "FreezeFragment";

    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");

    /**
     * Assigned in onCreateView before any setter runs; the private setters dereference it, so they
     * are only usable after inflation.
     */
    private ConstraintCardBinding  binding;
    /**
     * Read when the button is clicked, not when it is wired, so a listener set after onCreateView
     * still takes effect; while null, clicks do nothing.
     */
    private View.OnClickListener   clickListener;

    /**
     * A resource ID of 0 means "no caption": the view is set to GONE, so it takes no space, rather
     * than showing empty text.
     */
    private FreezeFragment setDetail(@StringRes int resId) {
        if (resId == 0) {
            binding.caption.setVisibility(View.GONE);
        } else {
            binding.caption.setVisibility(View.VISIBLE);
            binding.caption.setText(resId);
        }
        return this;
    }

    private FreezeFragment setAction(@StringRes int resId) {
        if (resId == 0) {
            binding.action.setVisibility(View.GONE);
        } else {
            binding.action.setVisibility(View.VISIBLE);
            binding.action.setText(resId);
            // The listener is installed only when the action is shown, and it forwards through the
            // field so the target can change later.
            binding.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LOG.trace("");
                    if(clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
        }
        return this;
    }

    // Without an icon the placeholder view is shown instead
    private FreezeFragment setIcon(@DrawableRes int resId) {
        // An icon ID of 0 is the default when withIcon is never called, so a card built without an
        // icon shows the progress view.
        if (resId == 0) {
            binding.progress.setVisibility(View.VISIBLE);
            binding.icon.setVisibility(View.GONE);
        } else {
            binding.progress.setVisibility(View.GONE);
            binding.icon.setImageResource(resId);
            binding.icon.setVisibility(View.VISIBLE);
        }
        return this;
    }

    private FreezeFragment setTitle(@StringRes int resId) {
        if (resId == 0) {
            binding.heading.setVisibility(View.GONE);
        } else {
            binding.heading.setVisibility(View.VISIBLE);
            binding.heading.setText(resId);
        }
        return this;
    }

    private FreezeFragment setSubtitle(@StringRes int resId) {
        if (resId == 0) {
            binding.subtitle.setVisibility(View.GONE);
        } else {
            binding.subtitle.setVisibility(View.VISIBLE);
            binding.subtitle.setText(resId);
        }
        return this;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.constraint_card, container, false);
        binding = ConstraintCardBinding.bind(root);

        // Without arguments no setter runs and every view keeps its state from the layout file.
        Bundle b = getArguments();
        if (b != null) {
            FreezeFragmentArgs fb = FreezeFragmentArgs.fromBundle(b);
            // The setters return this so they can be chained; each touches different views, so
            // their order does not change the result.
            setTitle(fb.title).setSubtitle(fb.subtitle).setDetail(fb.detail).setIcon(fb.icon).setAction(fb.action);
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Every field defaults to 0, which the fragment's setters treat as "hide this view" (or "show
     * progress" for the icon), so only the parts set through with* appear.
     */
    public static class FreezeFragmentArgs implements Serializable {
        private @DrawableRes        int icon;
        private @StringRes          int title;
        private @StringRes          int subtitle;
        private @StringRes          int detail;
        private @StringRes          int action;

        /**
         * Reads the object under the same canonical-name key that putInto writes, casting it back
         * to this type.
         */
        public static FreezeFragmentArgs fromBundle(@NonNull Bundle bundle) throws IllegalArgumentException {
            return (FreezeFragmentArgs) bundle.getSerializable(FreezeFragmentArgs.class.getCanonicalName());
        }

        public FreezeFragmentArgs withIcon(@DrawableRes int icon) {
            this.icon = icon;
            return this;
        }

        public FreezeFragmentArgs withTitle(@StringRes int title) {
            this.title = title;
            return this;
        }

        public FreezeFragmentArgs withSubtitle(@StringRes int subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public FreezeFragmentArgs withDetail(@StringRes int detail) {
            this.detail = detail;
            return this;
        }

        public FreezeFragmentArgs withAction(@StringRes int action) {
            this.action = action;
            return this;
        }

        public void putInto(@NonNull Bundle bundle) {
            bundle.putSerializable(FreezeFragmentArgs.class.getCanonicalName(), this);
        }

        /**
         * Creates a fresh fragment carrying this object as its arguments; the click listener is
         * not part of the arguments and must be set separately on the returned fragment.
         */
        public Fragment build() {
            Fragment fragment = new FreezeFragment();
            Bundle args = new Bundle();
            putInto(args);
            fragment.setArguments(args);
            return fragment;
        }

    }

}
