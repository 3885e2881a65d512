/*
 * Shows usage hints in a full-screen dialog that holds a view pager and an indicator. MODE_ALL
 * shows both hint pages, and MODE_SINGLE shows one page chosen by index. newInstance stores the
 * serialized HintsDialogArgs in the fragment arguments. onViewCreated reads them back, but prefers
 * the values saved by onSaveInstanceState when the fragment is recreated. updateContent rebuilds
 * the pages, checkbox, button and adapter from mode, index and neverShow, and runs again after a
 * configuration change. The confirm button dismisses the dialog and reports to the listener.
 */
package com.galsario.remote.session.hints;

import com.galsario.remote.pcp.v2.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.binding.PagerBinding;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionHintsDialogFragment extends DialogFragment {

    private final Logger logger = LoggerFactory.getLogger("ST-Hint");

    public static final String TAG = "SessionHintsDialog";

    /**
     * A mode outside these two values matches no switch case in updateContent, so the pager gets
     * no pages.
     */
    public static final int MODE_ALL = 1;
    public static final int MODE_SINGLE = 2;

    /**
     * In MODE_SINGLE this selects which page is built. In both modes it is also handed to the
     * indicator together with the pager.
     */
    public static final int INDEX_FIRST = 0;

    public static final int INDEX_SECOND = 1;
    private PagerBinding binding;
    /**
     * Cleared and refilled by every updateContent, and shared by reference with the adapter
     * created there.
     */
    private List<HintPagerAdapter.HintItem> items = new ArrayList<>();

    private int mode;
    private int index;
    /**
     * True when the user opts out of the hints. The checkbox always shows its inverse.
     */
    private boolean neverShow;
    private HintsListener listener;


    @IntDef(value = {MODE_ALL, MODE_SINGLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModeDef {

    }

    @IntDef(value = {INDEX_FIRST, INDEX_SECOND})
    @Retention(RetentionPolicy.SOURCE)
    public @interface IndexDef {

    }

    /**
     * The args go in under the class's canonical name, which is the key fromBundle reads in
     * onViewCreated.
     */
    public static Fragment newInstance(@NonNull HintsDialogArgs args) {
        SessionHintsDialogFragment fragment = new SessionHintsDialogFragment();
        Bundle b = new Bundle();
        args.toBundle(b);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Immutable carrier of mode, index and neverShow. Its constructor is private, so instances
     * come only from HintsDialogArgsBuilder.
     */
    public static class HintsDialogArgs implements Serializable {
        private final int mode;
        private final int index;
        private final boolean neverShow;

        public static HintsDialogArgs fromBundle(@NonNull Bundle bundle) {
            return (HintsDialogArgs) bundle.getSerializable(HintsDialogArgs.class.getCanonicalName());
        }

        public void toBundle(@NonNull Bundle b) {
            b.putSerializable(HintsDialogArgs.class.getCanonicalName(), this);
        }

        @Override
        public String toString() {
            return "Creator{" +
                    "mode=" + mode +
                    ", index=" + index +
                    ", neverShow=" + neverShow +
                    '}';
        }

        private HintsDialogArgs(HintsDialogArgsBuilder builder) {
            this.mode = builder.mode;
            this.index = builder.index;
            this.neverShow = builder.neverShow;
        }

        /**
         * Unset fields stay 0 or false. Mode 0 matches neither mode constant, and index 0 equals
         * INDEX_FIRST.
         */
        public static class HintsDialogArgsBuilder {
            private int mode;
            private int index;
            private boolean neverShow;

            public HintsDialogArgsBuilder() {

            }

            public HintsDialogArgs build() {
                return new HintsDialogArgs(this);
            }

            public HintsDialogArgsBuilder setMode(@ModeDef int mode) {
                this.mode = mode;
                return this;
            }

            public HintsDialogArgsBuilder setIndex(@IndexDef int index) {
                this.index = index;
                return this;
            }

            public HintsDialogArgsBuilder setNeverShow(boolean neverShow) {
                this.neverShow = neverShow;
                return this;
            }
        }
    }

    public void setListener(HintsListener listener) {
        this.listener = listener;
    }

    public interface HintsListener {
        void onNeverShowChanged(boolean neverShow);

        void onConfirm();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment returns the root and
        // the framework attaches it.
        binding = PagerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state takes precedence over the arguments, so a recreated dialog keeps the page
        // reached and the checkbox choice instead of the values it was opened with.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("mode");
            index = savedInstanceState.getInt("index");
            neverShow = savedInstanceState.getBoolean("neverShow");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                HintsDialogArgs args = HintsDialogArgs.fromBundle(bundle);
                mode = args.mode;
                index = args.index;
                neverShow = args.neverShow;
            }
        }
        updateContent();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mode", mode);
        outState.putInt("index", index);
        outState.putBoolean("neverShow", neverShow);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mode == MODE_ALL) {
            // In MODE_ALL the indicator's current page is stored, so the rebuilt pager reopens on
            // it. In MODE_SINGLE the index names the only page and stays as it is.
            index = binding.indicator.getCurrentItem();
        }
        // Detaches the old adapter before updateContent clears and refills the list that adapter
        // still shares.
        binding.pager.setAdapter(null);
        updateContent();
    }

    private void updateContent() {
        logger.trace("mode:{}, index:{}", mode, index);
        // The checkbox means "show again", so it is checked when neverShow is false. The listener
        // keeps neverShow inverted to it, so onSaveInstanceState stores the current choice.
        binding.checkBox.setChecked(!neverShow);
        binding.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> neverShow = !isChecked);
        binding.button.setOnClickListener(
                this::onConfirmClick
        );

        // updateContent runs again after configuration changes, and without this clear the pages
        // would be appended a second time.
        items.clear();
        switch (mode) {
            case MODE_ALL: {
                items.add(new HintPagerAdapter.HintItem(R.string.hint_first_text, R.layout.hint_first_page));
                items.add(new HintPagerAdapter.HintItem(R.string.hint_second_text, R.layout.hint_second_page));
                // INVISIBLE hides the checkbox but keeps its space in the layout.
                binding.checkBox.setVisibility(View.INVISIBLE);
                binding.button.setText(R.string.hint_button_all);
            }
            break;
            case MODE_SINGLE: {
                if (index == INDEX_FIRST) {
                    items.add(new HintPagerAdapter.HintItem(R.string.hint_first_text, R.layout.hint_first_page));
                } else if (index == INDEX_SECOND) {
                    items.add(new HintPagerAdapter.HintItem(R.string.hint_second_text, R.layout.hint_second_page));
                } else {
                    // An index other than the two constants is only logged, which leaves the pager
                    // with no pages.
                    logger.error("index error:{}", index);
                }
                binding.button.setText(R.string.hint_button_single);
                binding.checkBox.setVisibility(View.VISIBLE);

            }
            break;
        }
        HintPagerAdapter adapter = new HintPagerAdapter(getLayoutInflater(), items);
        binding.pager.setAdapter(adapter);
        binding.indicator.setViewPagerAndItem(binding.pager, index);
    }

    /**
     * Dismisses first, then reads the checkbox again: onNeverShowChanged gets true when the box is
     * unchecked and is called before onConfirm. With no listener set, the click only closes the
     * dialog.
     */
    private void onConfirmClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onNeverShowChanged(!binding.checkBox.isChecked());
            listener.onConfirm();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which runs before the dialog is created, so the style applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.hint_dialog_style);
    }
}
