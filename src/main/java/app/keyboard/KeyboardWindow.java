/*
 * Interface for a keyboard window that checks an anchor view before showing, is positioned by two
 * ints, is dismissed for a given anchor, and reports dismissal through a PopupWindow listener.
 */
package app.keyboard;

import android.view.View;
import android.widget.PopupWindow;

public interface KeyboardWindow {
  public boolean canShow(View anchor);

  public boolean isViewAttached(View anchor);

  public void setPosition(int left, int right);

  public void dismissFor(View anchor);

  public void setDismissListener(PopupWindow.OnDismissListener listener);

  public boolean isShown();
}
