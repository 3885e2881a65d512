/*
 * Shows a numeric keypad panel and sends a key tap for each button pressed. createView inflates
 * the keypad layout, gives its content area the profile's background, and registers the widget as
 * click listener on every TextView found under that area. onClick maps the clicked view's id to an
 * Android key code and sends it through the InputSink; the toggle button instead flips the
 * visibility of the expandable and secondary layouts.
 */
package com.galsario.remote.xpad;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.xpad.profile.dao.NumericKeypadInfo;


public class NumericKeypadWidget extends BaseWidget<View, NumericKeypadInfo> implements View.OnClickListener {

    private final InputSink keyInput;

    private LinearLayout contentLayout;
    /**
     * Kept from createView so toggleLayouts can flip them later; null until then.
     */
    private LinearLayout expandableLayout;
    private LinearLayout secondaryLayout;


    public NumericKeypadWidget(InputSink keyInput) {
        this.keyInput = keyInput;
    }

    /**
     * Depth-first walk: TextViews, including buttons since Button extends TextView, get this
     * listener and nested groups are searched; any other view is skipped.
     */
    private void bindClickListeners(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                child.setOnClickListener(this);
            } else if (child instanceof ViewGroup) {
                bindClickListeners((ViewGroup) child);
            }
        }
    }

    /**
     * Each repetition calls sendTap with 0 and then 1 for the same key, so a count of 3 makes six
     * calls in that order.
     */
    private void sendKeyRepeat(int keyId, int count) {
        for (int i = 0; i < count; ++i) {
            keyInput.sendTap(0, keyId);
            keyInput.sendTap(1, keyId);
        }
    }

    @Override
    public View createView(NumericKeypadInfo mappingTarget) {
        Context context = getHost().getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Inflated with no parent, so layout_ attributes on the layout's root are not applied; the
        // host places the returned view.
        View rootView = inflater.inflate(R.layout.numeric_keypad_widget, null);

        contentLayout = rootView.findViewById(R.id.numericKeypadWidget_content);

        Drawable drawContent = getDrawableByName(mappingTarget.getBackgroundUp());
        contentLayout.setBackgroundDrawable(drawContent);



        expandableLayout = rootView.findViewById(R.id.numericKeypadWidget_expandableLayout);
        secondaryLayout = rootView.findViewById(R.id.numericKeypadWidget_secondaryLayout);

        // Only the content layout is walked, so the toggle and keys respond only if they lie
        // inside it.
        bindClickListeners(contentLayout);

        return rootView;
    }

    @Override
    protected void onRelease() {
    }

    private void toggleLayouts(){
        // Each layout flips on its own current state; GONE, unlike INVISIBLE, also frees its
        // space. If the two start in opposite states, one shows while the other hides after every
        // toggle.
        if (expandableLayout.getVisibility() == View.VISIBLE) {
            expandableLayout.setVisibility(View.GONE);
        }else {
            expandableLayout.setVisibility(View.VISIBLE);
        }

        if (secondaryLayout.getVisibility() == View.VISIBLE) {
            secondaryLayout.setVisibility(View.GONE);
        }else {
            secondaryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // 0 means no key: the toggle and any unmatched id leave it at 0, so nothing is sent.
        int keyCode = 0;
        int repeat = 1;

        int viewId = view.getId();
        if (viewId == R.id.numericKeypadWidget_toggle) {
            toggleLayouts();
        } else if (viewId == R.id.key_divide) {
            keyCode = KeyEvent.KEYCODE_NUMPAD_DIVIDE;
        } else if (viewId == R.id.key_multiply) {
            keyCode = KeyEvent.KEYCODE_NUMPAD_MULTIPLY;
        } else if (viewId == R.id.key_subtract) {
            keyCode = KeyEvent.KEYCODE_NUMPAD_SUBTRACT;
        } else if (viewId == R.id.key_add) {
            keyCode = KeyEvent.KEYCODE_NUMPAD_ADD;
        } else if (viewId == R.id.key_dot) {
            keyCode = KeyEvent.KEYCODE_NUMPAD_DOT;
        } else if (viewId == R.id.key_enter) {
            keyCode = KeyEvent.KEYCODE_NUMPAD_ENTER;
        } else if (viewId == R.id.key_backspace) {
            // Backspace maps to KEYCODE_DEL, while the delete key further down maps to
            // KEYCODE_FORWARD_DEL.
            keyCode = KeyEvent.KEYCODE_DEL;
        } else if (viewId == R.id.key_triple_zero) {
            // Triple zero sends NUMPAD_0 three times, each as a full pair of taps.
            repeat = 3;
            keyCode = KeyEvent.KEYCODE_NUMPAD_0;
        } else if (viewId == R.id.key_0) {
            keyCode = KeyEvent.KEYCODE_NUMPAD_0;
        } else if (viewId == R.id.key_1) {
            keyCode = KeyEvent.KEYCODE_NUMPAD_1;
        } else if (viewId == R.id.key_2) {
            keyCode = KeyEvent.KEYCODE_NUMPAD_2;
        } else if (viewId == R.id.key_3) {
            keyCode = KeyEvent.KEYCODE_NUMPAD_3;
        } else if (viewId == R.id.key_4) {
            keyCode = KeyEvent.KEYCODE_NUMPAD_4;
        } else if (viewId == R.id.key_5) {
            keyCode = KeyEvent.KEYCODE_NUMPAD_5;
        } else if (viewId == R.id.key_6) {
            keyCode = KeyEvent.KEYCODE_NUMPAD_6;
        } else if (viewId == R.id.key_7) {
            keyCode = KeyEvent.KEYCODE_NUMPAD_7;
        } else if (viewId == R.id.key_8) {
            keyCode = KeyEvent.KEYCODE_NUMPAD_8;
        } else if (viewId == R.id.key_9) {
            keyCode = KeyEvent.KEYCODE_NUMPAD_9;
        } else if (viewId == R.id.key_home) {
            keyCode = KeyEvent.KEYCODE_MOVE_HOME;
        } else if (viewId == R.id.key_end) {
            keyCode = KeyEvent.KEYCODE_MOVE_END;
        } else if (viewId == R.id.key_page_up) {
            keyCode = KeyEvent.KEYCODE_PAGE_UP;
        } else if (viewId == R.id.key_page_down) {
            keyCode = KeyEvent.KEYCODE_PAGE_DOWN;
        } else if (viewId == R.id.key_insert) {
            keyCode = KeyEvent.KEYCODE_INSERT;
        } else if (viewId == R.id.key_tab) {
            keyCode = KeyEvent.KEYCODE_TAB;
        } else if (viewId == R.id.key_up) {
            keyCode = KeyEvent.KEYCODE_DPAD_UP;
        } else if (viewId == R.id.key_down) {
            keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
        } else if (viewId == R.id.key_left) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else if (viewId == R.id.key_right) {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        } else if (viewId == R.id.key_delete) {
            keyCode = KeyEvent.KEYCODE_FORWARD_DEL;
        }

        if (keyCode != 0) sendKeyRepeat(keyCode, repeat);
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onHide() {
    }



}
