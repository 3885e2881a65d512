package media;

import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The session windows that run in tasks of their own (chat next to a desktop, file transfer):
 * each task id is registered with the computer's uuid, identity and session mode, so that opening
 * the same session again brings its task to the front.
 */
public class SessionTaskRegistry {
    private static final class Entry {
        final String uuid;
        final String identity;
        final int mode;

        Entry(String uuid, String identity, int mode) {
            this.uuid = uuid;
            this.identity = identity;
            this.mode = mode;
        }
    }

    private final Map<Integer, Entry> tasks = new LinkedHashMap<>();

    public synchronized void register(int taskId, String uuid, String identity, int mode) {
        tasks.put(taskId, new Entry(uuid, identity, mode));
    }

    public synchronized void unregister(int taskId) {
        tasks.remove(taskId);
    }

    /**
     * The task of a registered session with this computer and mode, or null.
     */
    @Nullable
    public synchronized Integer findTaskId(String uuid, String identity, int mode) {
        for (Map.Entry<Integer, Entry> e : tasks.entrySet()) {
            Entry entry = e.getValue();
            if (mode == entry.mode && equal(uuid, entry.uuid) && equal(identity, entry.identity)) {
                return e.getKey();
            }
        }
        return null;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
