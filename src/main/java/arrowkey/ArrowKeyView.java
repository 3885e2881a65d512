package arrowkey;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * The arrow-key pad: up, left, right and down keys in a cross, tagged with their key codes.
 */
public class ArrowKeyView extends GridLayout {
    private static final String[] LABELS = {"\u25B2", "\u25C0", "\u25B6", "\u25BC"};
    private static final int[][] CELLS = {{0, 1}, {1, 0}, {1, 2}, {2, 1}};
    private static final int[] CODES = {android.view.KeyEvent.KEYCODE_DPAD_UP, android.view.KeyEvent.KEYCODE_DPAD_LEFT,
            android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_DPAD_DOWN};
    private final TextView[] keys = new TextView[4];

    public ArrowKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRowCount(3);
        setColumnCount(3);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < keys.length; i++) {
            TextView key = new TextView(context);
            key.setText(LABELS[i]);
            key.setGravity(Gravity.CENTER);
            key.setTag(CODES[i]);
            key.setClickable(true);
            LayoutParams lp = new LayoutParams(spec(CELLS[i][0]), spec(CELLS[i][1]));
            lp.width = size;
            lp.height = size;
            addView(key, lp);
            keys[i] = key;
        }
    }

    /** The keys stop taking clicks, so the pad can be dragged as a whole. */
    public void disableKeyClick() {
        for (TextView key : keys) {
            key.setClickable(false);
        }
    }
}
