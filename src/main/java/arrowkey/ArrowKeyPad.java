package arrowkey;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.widgetview.ToolbarWidget;
import com.galsario.remote.session.widgetview.WidgetConfig;

/**
 * The floating arrow-key pad over the session. Holding a key sends its key down, lifting it the
 * key up, as the gamepad's keys do. Its position is saved per orientation, top in x and left in y.
 */
public class ArrowKeyPad {
    private final Context context;
    private final RelativeLayout container;
    private final ToolbarWidget placementStore;
    private final InputSink inputSink;
    private final ArrowKeyView pad;

    public ArrowKeyPad(Context context, RelativeLayout container, ToolbarWidget placementStore, InputSink inputSink) {
        this.context = context;
        this.container = container;
        this.placementStore = placementStore;
        this.inputSink = inputSink;
        pad = new ArrowKeyView(context, null);
        for (int i = 0; i < pad.getChildCount(); i++) {
            pad.getChildAt(i).setOnTouchListener(this::onKeyTouch);
        }
        pad.setVisibility(View.GONE);
        container.addView(pad, layoutFor(context.getResources().getConfiguration().orientation));
    }

    private boolean onKeyTouch(View key, MotionEvent event) {
        int code = (Integer) key.getTag();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                key.setPressed(true);
                inputSink.sendTap(0, code);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                key.setPressed(false);
                inputSink.sendTap(1, code);
                break;
        }
        return true;
    }

    private Point saved(int orientation) {
        return Configuration.ORIENTATION_LANDSCAPE == orientation
                ? placementStore.getLandscapePosition() : placementStore.getPortraitPosition();
    }

    /** The saved spot, or the bottom-left corner above the toolbar when nothing is saved. */
    private RelativeLayout.LayoutParams layoutFor(int orientation) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Point point = saved(orientation);
        if (point == null) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.topMargin = point.x;
            lp.leftMargin = point.y;
        }
        return lp;
    }

    public boolean isShown() {
        return pad.isShown();
    }

    public void show() {
        pad.setVisibility(View.VISIBLE);
    }

    public void hide() {
        pad.setVisibility(View.GONE);
    }

    /** The saved spot for the widget editor; -1/-1 when nothing is saved. */
    public WidgetConfig getWidget(int orientation) {
        Point point = saved(orientation);
        WidgetConfig.WidgetConfigBuilder builder = new WidgetConfig.WidgetConfigBuilder(WidgetConfig.WidgetType.ARROWKEY);
        if (point != null) {
            builder.setTop(point.x).setLeft(point.y);
        }
        return builder.build();
    }

    /** Moves the pad and saves the spot for the current orientation. */
    public void setPosition(int top, int left) {
        Point point = new Point(top, left);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            placementStore.setLandscapePosition(point);
        } else {
            placementStore.setPortraitPosition(point);
        }
        pad.setLayoutParams(layoutFor(context.getResources().getConfiguration().orientation));
    }

    public void setOrientation(int orientation) {
        pad.setLayoutParams(layoutFor(orientation));
    }

    /** Hides the pad when the screen starts again; the pad stays in its container for the next show. */
    public void dismiss() {
        hide();
    }
}
