/*
 * Adds a text input bar pinned to the bottom of a given RelativeLayout and handles showing it,
 * sending its text and keeping it above other bottom insets. show() makes it visible, focuses the
 * field and asks for the soft keyboard. The second button hands the typed text to the
 * OnSendListener and clears the field, and the first button calls hide(). While visible, every
 * layout pass reports the bar's height to the OnHeightChangeListener under key 5, and hide()
 * reports 0 for that key. setKeyInset() collects heights from other sources and lifts the bar by
 * their sum.
 */
package com.galsario.remote.session.widgetview;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import app.binding.InputBarBinding;

public class InputPanel implements View.OnClickListener {

    public interface OnSendListener {
        void onSend(String msg);
    }

    public interface OnHeightChangeListener {
        void onHeightChanged(int key, int newHeight);
    }

    /**
     * Last reported height for each source key, summed into bottomInset; a key that was never
     * stored reads as 0.
     */
    private final SparseIntArray insets = new SparseIntArray();

    private InputBarBinding binding;
    private Context context;
    private OnHeightChangeListener heightListener;
    private OnSendListener sendListener;
    /**
     * Set by show() and cleared by hide(); the layout listener reports the height only while it is
     * true.
     */
    private boolean visible = false;
    private int bottomInset;


    public InputPanel(Context context, RelativeLayout parent) {
        this.context = context;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = InputBarBinding.inflate(inflater, null, false);
        parent.addView(binding.getRoot(), layoutParams);
        // Hidden until show(), as visible says.
        binding.getRoot().setVisibility(View.GONE);
        insets.clear();
        setupListeners();
    }

    void setupListeners() {
        // Send starts disabled because the field starts empty; the text watcher enables it once
        // the field holds non-blank text.
        binding.secondButton.setEnabled(false);
        binding.secondButton.setOnClickListener(this);
        binding.firstButton.setOnClickListener(this);
        binding.inputText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text made only of spaces keeps send disabled.
                String inputText = s.toString().trim();
                if (binding.secondButton == null) {
                    return;
                }
                if (inputText.isEmpty()) {
                    binding.secondButton.setEnabled(false);
                } else {
                    binding.secondButton.setEnabled(true);
                }
            }
        });
        // Fires after each layout pass of the view tree, so a height change from a wrapped line or
        // a new inset is reported when it happens.
        binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (heightListener == null) {
                    return;
                }
                if (visible) {
                    heightListener.onHeightChanged(5, binding.getRoot().getHeight());
                }

            }
        });
    }

    public void hide() {
        visible = false;
        binding.getRoot().setVisibility(View.GONE);
        if (heightListener != null) {
            heightListener.onHeightChanged(5, 0);
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(binding.getRoot().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {

        if (view == binding.secondButton) {
            // This checks the untrimmed length, and onSend gets the text as typed, with any
            // surrounding spaces.
            if (binding.inputText.getText().length() == 0) {
                return;
            }
            if (sendListener != null) {
                sendListener.onSend(binding.inputText.getText().toString());
            }
            // Clearing runs the text watcher, which disables send again.
            binding.inputText.setText("");
        } else if (view == binding.firstButton) {
            hide();
        }
    }

    public void setKeyInset(int source, final int heightValue) {
        // Source 5 is this panel's own height
        if (source == 5) return;

        // SparseIntArray.get gives 0 for a missing key, so a first report of 0 is dropped and
        // never stored; an unchanged value also skips the relayout.
        if (insets.get(source) == heightValue) return;
        insets.put(source, heightValue);

        // Example: source 1 at 120 and source 2 at 40 give a bottom margin of 160, and a later
        // report of 0 for source 2 brings it to 120.
        int sum = 0;
        for (int i = 0; i < insets.size(); i++) {
            sum += insets.get(insets.keyAt(i));
        }
        bottomInset = sum;
        // Posted to the view's queue; the runnable reads bottomInset when it runs, so several
        // quick updates all apply the latest sum.
        binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.setMargins(0, 0, 0, bottomInset);
                binding.getRoot().setLayoutParams(layoutParams);
            }
        });
    }

    public void setHeightListener(OnHeightChangeListener listener) {
        this.heightListener = listener;
    }

    public void setSendListener(OnSendListener listener) {
        this.sendListener = listener;
    }

    public void show() {
        visible = true;
        binding.getRoot().setVisibility(View.VISIBLE);
        binding.inputText.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(binding.inputText, 0);
        }
    }
}
