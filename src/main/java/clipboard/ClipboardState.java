package clipboard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The clipboard sync state of a session, as the session's view model publishes it in
 * clipboardItem.
 */
public final class ClipboardState {

    private ClipboardState() {
    }

    /**
     * The clipboard sync mode the session runs with (0 to 3, see ClipboardTracker.mapSyncMode), or
     * null while none has been reported.
     */
    public static final class Item {
        @Nullable
        public final Integer content;

        public Item(@Nullable Integer content) {
            this.content = content;
        }

        @NonNull
        @Override
        public String toString() {
            return "Item{content=" + content + '}';
        }
    }
}
