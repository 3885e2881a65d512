package lifecycle;

import com.galsario.video.VideoRenderer;

import java.util.function.IntSupplier;

import gesture.HotkeyMap;

/**
 * Keeps the gesture map of a session view in step with the renderer: each change of the view's
 * size is written to the map (whose observers are told), with the screen rotation read at that
 * moment.
 */
public class ViewSizeTracker implements LifecycleCallback, VideoRenderer.ViewStatusListener {
    private final HotkeyMap map;
    private final IntSupplier rotation;
    private int lastRotation;
    private volatile boolean stopped;

    public ViewSizeTracker(HotkeyMap map, IntSupplier rotation) {
        this.map = map;
        this.rotation = rotation;
    }

    @Override
    public void onDisplaySizeChanged(int oldDisplayWidth, int oldDisplayHeight, int displayWidth, int displayHeight, int viewWidth, int viewHeight) {
        if (!stopped) {
            lastRotation = rotation.getAsInt();
        }
    }

    @Override
    public void onViewSizeChanged(int oldViewWidth, int oldViewHeight, int viewWidth, int viewHeight, float scale, int offsetX, int offsetY, int displayWidth, int displayHeight) {
        if (stopped) {
            return;
        }
        lastRotation = rotation.getAsInt();
        // The scale and offset given are those from before the change; the session's view
        // (canvas.CanvasContainer) has already written the new ones to the map.
        map.setSizes(viewWidth, viewHeight, displayWidth, displayHeight);
    }

    @Override
    public void stop() {
        stopped = true;
    }

    /**
     * The screen rotation read at the last change of the view.
     */
    public int getRotation() {
        return lastRotation;
    }
}
