package gesture;

import java.util.Observable;

/**
 * How the remote screen is mapped onto the view: its scale and translation. Observers are told
 * of each change.
 */
public class HotkeyMap extends Observable {
    private float scale = 1f;
    private int translateX;
    private int translateY;

    public synchronized float getScale() {
        return scale;
    }

    public synchronized int getTranslateX() {
        return translateX;
    }

    public synchronized int getTranslateY() {
        return translateY;
    }
}
