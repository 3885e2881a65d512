/*
 * Exposes the window operations of a windowed cursor that may sit under several CursorWrapper
 * layers. The constructor peels off up to ten layers and keeps the first non-wrapper it reaches.
 * Window calls, onMove and getWrappedCursor then go to that inner cursor, while the other Cursor
 * methods go through the wrapper chain passed to super.
 */
package cursor;

import android.database.AbstractWindowedCursor;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.annotations.PublicApi;

@PublicApi
public class WindowedCursorWrapper extends CursorWrapper implements CrossProcessCursor {
  private AbstractWindowedCursor windowedCursor;

  @PublicApi
  public WindowedCursorWrapper(@NonNull Cursor cursor) {
    super(cursor);
    // Unwrap at most 10 nested wrappers to reach the windowed cursor.
    var unwrapping = cursor;
    int i = 0;
    while (i < 10 && unwrapping instanceof CursorWrapper) {
      unwrapping = ((CursorWrapper) unwrapping).getWrappedCursor();
      i++;
    }

    // A cursor that is not windowed, or a chain still wrapped after ten layers, is rejected with
    // IllegalArgumentException.
    if (unwrapping instanceof AbstractWindowedCursor) {
      windowedCursor = (AbstractWindowedCursor) unwrapping;
    } else {
      throw new IllegalArgumentException("Unknown type: " + unwrapping.getClass().getName());
    }
  }

  @PublicApi
  public void setWindow(@Nullable CursorWindow window) {
    windowedCursor.setWindow(window);
  }

  @Override
  @PublicApi
  public void fillWindow(int position, @NonNull CursorWindow window) {
    windowedCursor.fillWindow(position, window);
  }

  @Override
  @Nullable
  @PublicApi
  public CursorWindow getWindow() {
    return windowedCursor.getWindow();
  }

  @Override
  @NonNull
  public final Cursor getWrappedCursor() {
    return windowedCursor;
  }

  @Override
  public final boolean onMove(int oldPosition, int newPosition) {
    return windowedCursor.onMove(oldPosition, newPosition);
  }
}
