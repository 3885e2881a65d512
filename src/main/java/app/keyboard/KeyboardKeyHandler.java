/*
 * Interface for an on-screen keyboard controller that also receives View key events, since it
 * extends OnKeyListener. It takes its key list together with session callbacks, and a layout
 * resource together with a toolbar listener. It builds the InputConnection that links an editor
 * view to an InputSink. Key codes with their meta state go to the KeyEventHandler returned by
 * getListener.
 */
package app.keyboard;

import android.content.Context;
import android.graphics.Point;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.session.control.SessionLifecycleCallbacks;
import app.session.control.ToolbarStateListener;
import com.galsario.remote.session.input.InputSink;

import java.util.List;

public interface KeyboardKeyHandler extends View.OnKeyListener {

  void init(Context context);

  boolean canShow(View anchor);

  boolean isViewAttached(View anchor);

  void setKeys(List<Keyboard.Key> keys, SessionLifecycleCallbacks sessionLifecycleCallbacks);

  Point getDisplaySize();

  void loadLayout(Context context, int layoutId, ToolbarStateListener toolListener);

  boolean isShown();

  InputConnection createInputConnection(View view, EditorInfo outAttrs, InputSink inputSink);

  KeyEventHandler getListener();

  interface KeyEventHandler {

    void onKeyEvent(int keyCode, int metaState);
  }
}
