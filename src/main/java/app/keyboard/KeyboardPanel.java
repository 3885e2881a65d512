/*
 * Interface for a keyboard view that a caller creates with a width, height and optional parent,
 * then positions, switches between input modes, shows or hides, and can destroy. Modes are plain
 * ints from 0 to 5, checked only in source by the KeyboardMode annotation. Implementations report
 * back through two listeners: one for keyboard swaps, showing and hiding, each with the current
 * state, and one for size and position changes.
 */
package app.keyboard;

import android.content.Context;
import android.graphics.Point;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface KeyboardPanel {

  /**
   * With SOURCE retention the IntDef check exists only while compiling, so at runtime any int,
   * including values outside 0 to 5, can still reach setMode.
   */
  @IntDef({
    MODE_NONE,
    MODE_ALPHA,
    MODE_NUMERIC,
    MODE_SYMBOLS,
    MODE_PHONE,
    MODE_URL
  })
  @Retention(RetentionPolicy.SOURCE)
  @interface KeyboardMode {}

  int MODE_NONE = 0;
  int MODE_ALPHA = 1;
  int MODE_NUMERIC = 2;
  int MODE_SYMBOLS = 3;
  int MODE_PHONE = 4;
  int MODE_URL = 5;
  /**
   * MODE_DEFAULT is only an alias of MODE_NONE (0), which is why the IntDef does not list it
   * separately.
   */
  int MODE_DEFAULT = MODE_NONE;

  public boolean canShow(View anchor);

  public boolean isViewAttached(View anchor);

  public View createView(Context context, int width, int height, @Nullable ViewGroup parent);

  public void setPosition(int left, int top);

  public void setMode(@KeyboardMode int mode);

  public void hide();

  public void requestLayout();

  public boolean isShown();

  public Keyboard getKeyboard();

  public void invalidate();

  public Point getDisplaySize();

  public void setKeyboardActionListener(KeyboardView.OnKeyboardActionListener listener);

  public int getState();

  public void setStateListener(KeyboardStateListener listener);

  public void setLayoutListener(KeyboardLayoutListener listener);

  public void destroy();

  public interface KeyboardStateListener {
    public void onKeyboardChanged(int state, Keyboard oldKeyboard, Keyboard newKeyboard);

    public void onKeyboardShown(int state, Keyboard keyboard);

    public void onKeyboardHidden(int state, Keyboard keyboard);
  }

  public interface KeyboardLayoutListener {
    public void onSizeChanged(int width, int height);

    public void onPositionChanged(int x, int y, int width);
  }
}
