/*
 * Turns session payloads into typed objects and holds the latest display, settings and
 * session-list state for observers. Message subclasses decode a null-terminated byte buffer into a
 * string in their public constructor and pass it to a private one, and some parse it as JSON with
 * the shared Gson instance. The Observable holders parse each new buffer, keep the result in a
 * field and notify observers; observers then read the state back through getters. Each overridden
 * addObserver calls the new observer once straight away, so a late observer still sees the current
 * state.
 */
package com.galsario.remote.bean;

import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.galsario.remote.utils.ByteUtils;
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.utils.json.GsonHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for all messages: the type is fixed by each subclass constructor and exposed both as the
 * enum and as its name.
 */
public abstract class SessionMessage {
    private static final Logger logger = LoggerFactory.getLogger("ST-Session");

    private final SessionMessage.MessageType type;
    /**
     * The session the payload belongs to, carried unchanged from the caller.
     */
    public final long sessionId;

    protected SessionMessage(SessionMessage.MessageType type, long sessionId) {
        this.type = type;
        this.sessionId = sessionId;
    }

    public String getTypeName() {
        return type.name();
    }

    public SessionMessage.MessageType getType() {
        return type;
    }

    public static enum MessageType {
        CHAT,
        CLIPBOARD,
        COMMAND,
        CMPT,
        PROFILE,
        DISPLAY_LIST,
        CURSOR,
        SRS_SETTINGS,
        SESSIONS_INFO,
        FILE_TRANS
    }

    public static class ChatMessage extends SessionMessage {
        public final String text;

        private ChatMessage(final long sessionId, final String msg) {
            super(SessionMessage.MessageType.CHAT, sessionId);
            this.text = msg;
        }

        /**
         * The text runs up to the first null byte in msg; ByteUtils does the decoding.
         */
        public ChatMessage(final long sessionId, final byte[] msg) {
            this(sessionId, ByteUtils.nullTerminatedToString(msg));
        }
    }

    public static class CommandMessage extends SessionMessage {
        private final String commandJson;
        public final DataCommandJson command;

        /**
         * The command JSON is parsed eagerly, so a Gson parse failure is thrown out of the
         * constructor, and no message object is created.
         */
        private CommandMessage(final long sessionId, final String msg) {
            super(SessionMessage.MessageType.COMMAND, sessionId);
            this.commandJson = msg;
            logger.trace("command data:{}", commandJson);
            this.command = GsonHolder.getGson().fromJson(commandJson, DataCommandJson.class);
        }

        public CommandMessage(final long sessionId, final byte[] msg) {
            this(sessionId, ByteUtils.nullTerminatedToString(msg));
        }
    }


    public static class ProfileMessage extends SessionMessage {
        public final String profile;

        private ProfileMessage(final long sessionId, final String profile) {
            super(SessionMessage.MessageType.PROFILE, sessionId);
            this.profile = profile;
        }

        public ProfileMessage(final long sessionId, final byte[] profile) {
            this(sessionId, ByteUtils.nullTerminatedToString(profile));
        }
    }


    public static class CmptMessage extends SessionMessage {
        public final String payload;

        private CmptMessage(long sessionId, String payload) {
            super(SessionMessage.MessageType.CMPT, sessionId);
            this.payload = payload;
        }

        public CmptMessage(long sessionId, byte[] payload) {
            this(sessionId, ByteUtils.nullTerminatedToString(payload));
        }
    }

    public static class ClipboardMessage extends SessionMessage {
        public final String text;
        public final int dataType;

        /**
         * A message built from text always carries type 0, the only type the byte-array
         * constructor decodes.
         */
        public ClipboardMessage(long sessionId, String text) {
            super(MessageType.CLIPBOARD, sessionId);
            this.text = text;
            this.dataType = 0;
        }

        public ClipboardMessage(long sessionId, int dataType, byte[] payload) {
            super(MessageType.CLIPBOARD, sessionId);
            this.dataType = dataType;
            // Any non-zero type leaves text null and only logs a warning, so readers must check
            // dataType or null before using text.
            if (dataType != 0) {
                this.text = null;
                logger.warn("Unsupported ClipBoard type:{}", dataType);
                return;
            }
            this.text = ByteUtils.nullTerminatedToString(payload);
        }
    }

    @Deprecated
    public static class ClipboardObservable extends Observable {
        private final Logger logger = LoggerFactory.getLogger("ST-Session");

        private ClipboardMessage pending;

        /**
         * Observers present now are notified at once, but the message is also kept, so the next
         * observer to register gets it too.
         */
        public void setPending(ClipboardMessage pending) {
            this.pending = pending;
            setChanged();
            notifyObservers(pending);
        }


        @Override
        public synchronized void addObserver(Observer o) {
            logger.trace("");
            super.addObserver(o);
            // The held message goes to the first observer added after it was set, then is cleared,
            // so each message is replayed to at most one late observer.
            if (o != null && this.pending != null) {
                o.update(this, this.pending);
                this.pending = null;
            }
        }
    }

    public static class DisplayMonitorBean {
        @SerializedName("id")
        public Long id;

        @SerializedName("name")
        public String name;

        @SerializedName("active")
        public Integer active;

        @SerializedName("main")
        public Integer main;

        public DisplayMonitorBean(String name, Long id, Integer active, Integer main) {
            this.name = name;
            this.id = id;
            this.active = active;
            this.main = main;
        }

        /**
         * True only for the value -2.
         */
        public static boolean isSpecialId(final int id) {
            return -2 == id;
        }

        /**
         * Comparing through Integer.equals makes a null active field count as not active, without
         * a NullPointerException from unboxing.
         */
        public boolean isActive() {
            return Integer.valueOf(1).equals(active);
        }

        /**
         * A display counts as inactive only when it is neither the local nor the remote entry and
         * is not marked main.
         */
        public boolean isInactive() {
            return !isLocal() && !isRemote() && !isMain();
        }

        public boolean isMain() {
            return Integer.valueOf(1).equals(main);
        }

        /**
         * The literal is a long, 4294967295 and not -1, so only a Long id holding exactly that
         * value matches; a null id gives false.
         */
        public boolean isLocal() {
            return Long.valueOf(0xFFFFFFFFl).equals(id);
        }

        public boolean isRemote() {
            return Long.valueOf(0xFFFFFFFEl).equals(id);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DisplayMonitorBean that = (DisplayMonitorBean) o;
            return ObjectUtils.equals(name, that.name) &&
                    ObjectUtils.equals(id, that.id) &&
                    ObjectUtils.equals(active, that.active) &&
                    ObjectUtils.equals(main, that.main);
        }

        @Override
        public int hashCode() {
            return ObjectUtils.hash(name, id, active, main);
        }

        @Override
        public String toString() {
            return "DisplayMonitorBean{" +
                    "name='" + name + '\'' +
                    ", id=" + id +
                    ", active=" + active +
                    ", main=" + main +
                    '}';
        }
    }

    public static class DisplayListBean {
        @SerializedName("displays")
        public List<DisplayMonitorBean> displays;
    }

    /**
     * localOnly picks the validation rules that parseDisplayList applies to each new display list.
     */
    public static class DisplayListObservable extends Observable {
        private final boolean localOnly;

        private final Logger logger = LoggerFactory.getLogger("ST-Session");

        private DisplayListBean displayList;

        public DisplayListObservable(boolean localOnly) {
            this.localOnly = localOnly;
        }

        /**
         * Every call replaces the stored list, leaves it null on null input or any failure, and
         * notifies observers in all cases. It returns the parsed displays or null.
         */
        private List<DisplayMonitorBean> parseDisplayList(final String displaysJson) {
            logger.trace("displaysJson:{}", displaysJson);
            if (displaysJson != null) {
                try {
                    // The parsed bean is stored before validation because getActiveDisplay and
                    // getMainDisplay read the field, not a local variable.
                    displayList = GsonHolder.getGson().fromJson(displaysJson, DisplayListBean.class);
                    if (displayList != null && displayList.displays != null) {
                        // When localOnly is false, the remote entry is dropped and a list with no
                        // active display falls back to its main one.
                        if (!localOnly) {
                            // remove REMOTE
                            for (DisplayMonitorBean r : displayList.displays) {
                                // Only the first remote entry is removed. The break right after
                                // remove stops the loop before the iterator can see the changed
                                // list.
                                if (r.isRemote()) {
                                    displayList.displays.remove(r);
                                    break;
                                }
                            }
                            DisplayMonitorBean active = getActiveDisplay();
                            DisplayMonitorBean main = getMainDisplay();
                            // Example: displays [{id 5, main 1, active 0}] give active null and
                            // main non-null, so display 5 becomes active; with neither present,
                            // the whole list is rejected.
                            if (active == null && main == null) {
                                throw new IllegalArgumentException("DisplayBeanList without any active and main display id");
                            } else if (active == null) {
                                main.active = 1;
                            } // else do nothing while active not null.
                        } else {
                            // remove nothing for local.
                            DisplayMonitorBean active = getActiveDisplay();
                            DisplayMonitorBean main = getMainDisplay();
                            if (active == null && main == null) {
                                throw new IllegalArgumentException("DisplayBeanList without any active and main display id");
                            }
                        }
                        // The local entry sorts first and the remote entry next; other entries
                        // compare equal, and because Collections.sort is stable they keep their
                        // JSON order.
                        Collections.sort(displayList.displays, new DisplayComparator());
                    }
                } catch (IllegalArgumentException e) {
                    displayList = null;
                    logger.error("DisplayBeanList error :\n{}, \nThe json string is :\n{}", e, displaysJson);
                } catch (Exception e) {
                    displayList = null;
                    logger.error("Json string to DisplayBeanList error :\n{}, \nThe json string is :\n{}", e, displaysJson);
                }
            } else {
                displayList = null;
            }
            // Observers are notified even when parsing failed, so they must handle getDisplays
            // returning null.
            setChanged();
            notifyObservers();
            return (displayList != null) ? displayList.displays : null;
        }

        @Nullable
        public DisplayMonitorBean getActiveDisplay() {
            if (displayList != null && displayList.displays != null) {
                for (DisplayMonitorBean display : displayList.displays) {
                    if (display.isActive()) {
                        return display;
                    }
                }
            }
            return null;
        }

        /**
         * A new observer is called at once with a null argument and reads the current list through
         * the getters.
         */
        @Override
        public synchronized void addObserver(Observer o) {
            logger.trace("");
            if (o != null) {
                super.addObserver(o);
                o.update(this, null);
            }
        }

        public List<DisplayMonitorBean> getDisplays() {
            return (displayList != null) ? displayList.displays : null;
        }

        @Nullable
        public DisplayMonitorBean getMainDisplay() {
            if (displayList != null && displayList.displays != null) {
                for (DisplayMonitorBean display : displayList.displays) {
                    if (display.isMain()) {
                        return display;
                    }
                }
            }
            return null;
        }

        @Override
        public synchronized void deleteObserver(Observer o) {
            logger.trace("");
            super.deleteObserver(o);
        }

        /**
         * The buffer is read up to its first null byte before JSON parsing.
         */
        public List<DisplayMonitorBean> update(byte[] buffer) {
            return parseDisplayList(ByteUtils.nullTerminatedToString(buffer));
        }
    }

    public static final class DisplayComparator implements Comparator<DisplayMonitorBean> {

        /**
         * Any two entries where neither is local or remote compare as 0, so only the local and
         * remote entries move.
         */
        @Override
        public int compare(DisplayMonitorBean o1, DisplayMonitorBean o2) {
            if (o1.isLocal()) {
                return -1;
            }
            if (o2.isLocal()) {
                return 1;
            }
            if (o1.isRemote()) {
                return -1;
            }
            if (o2.isRemote()) {
                return 1;
            }
            return 0;
        }

    }

    public static class CursorMessage extends SessionMessage {
        public final int x;
        public final int y;
        public final byte[] image;

        public CursorMessage(final long sessionId, final int x, final int y, final byte[] image) {
            super(SessionMessage.MessageType.CURSOR, sessionId);
            this.x = x;
            this.y = y;
            this.image = image;
        }
    }

    /**
     * Keeps the last settings parsed from the remote and reports them both to Observable observers
     * and to one optional listener.
     */
    public static class SrsSettingsObservable extends Observable {
        private SrsSettingsBean settings;

        @Nullable
        public SrsSettingsBean getSettings() {
            return settings;
        }

        private SettingsListener listener;

        @Deprecated
        @Override
        public synchronized void addObserver(Observer o) {
            logger.trace("");
            if (o != null) {
                super.addObserver(o);
                o.update(this, null);
            }
        }

        /**
         * Setting a different listener calls it at once with the current settings, which may still
         * be null; setting the same listener again does nothing.
         */
        public void setListener(@Nullable SettingsListener listener) {
            if (this.listener != listener) {
                this.listener = listener;
                if (listener != null) {
                    listener.onSettingsChanged(settings);
                }
            }
        }

        public interface SettingsListener {
            void onSettingsChanged(SrsSettingsBean settings);
        }

        /**
         * A null buffer or an empty decoded string returns early, without notifying observers or
         * the listener.
         */
        public void update(byte[] buffer) {
            if (null == buffer) {
                return;
            }
            String srsSettings = ByteUtils.nullTerminatedToString(buffer);
            if (TextUtils.isEmpty(srsSettings)) {
                return;
            }

            boolean isChanged = false;
            try {
                logger.info("raw setting:{}", srsSettings);
                SrsSettingsBean settingsBean = GsonHolder.getGson().fromJson(srsSettings, SrsSettingsBean.class);
                // Observers are notified only when the parsed bean differs from the stored one by
                // ObjectUtils.equals, so resending identical settings is silent for them.
                if (!ObjectUtils.equals(settings, settingsBean)) {
                    settings = settingsBean;
                    isChanged = true;
                }
                if (isChanged) {
                    logger.trace("isChanged, setSettings:{}", settings);
                    setChanged();
                    notifyObservers();
                }
            } catch (AssertionError e) {
                logger.error("Json string to SrsSettingsBean error :\n", e);
            } catch (Exception e) {
                logger.error("Json string to SrsSettingsBean error :\n{}, \nThe json string is :\n{}", e, srsSettings);
            }

            // The listener is called after every non-empty buffer, even when nothing changed or
            // parsing failed, and gets whatever settings are stored then.
            SettingsListener listener = this.listener;
            if (listener != null) {
                listener.onSettingsChanged(settings);
            }
        }

        @Deprecated
        @Override
        public synchronized void deleteObserver(Observer o) {
            logger.trace("");
            super.deleteObserver(o);
        }
    }


    public static class FileTransferMessage extends SessionMessage {
        public final TransferDirection direction;
        public final String sourcePath;
        public final String targetPath;
        public final long offset;
        public final long size;
        public final TransferState state;

        /**
         * The two paths are decoded up to their first null byte, and the int state is mapped to a
         * TransferState by ordinal.
         */
        public FileTransferMessage(long sessionId, TransferDirection direction, byte[] sourcePath, byte[] targetPath, long offset, long size, int state) {
            this(sessionId, direction, ByteUtils.nullTerminatedToString(sourcePath), ByteUtils.nullTerminatedToString(targetPath), offset, size, state);
        }

        private FileTransferMessage(long sessionId, TransferDirection direction, String sourcePath, String targetPath, long offset, long size, int state) {
            super(SessionMessage.MessageType.FILE_TRANS, sessionId);
            this.direction = direction;
            this.sourcePath = sourcePath;
            this.targetPath = targetPath;
            this.offset = offset;
            this.size = size;
            // The state is used as an index into the declared order, so 2 gives FINISH. A value
            // below 0 or above 4 throws ArrayIndexOutOfBoundsException, and reordering the enum
            // changes the mapping.
            this.state = TransferState.values()[state];
        }

    }

    public enum TransferDirection {
        DOWNLOAD,
        UPLOAD,
    }

    /**
     * The declaration order defines the numeric codes 0 to 4 that FileTransferMessage reads.
     */
    public enum TransferState {
        START,          // Indicates the start of a request for transferring file(s) to or from remote device;
        TRANSFERING,    // Indicates has uploading/downloading.
        FINISH,         // Indicates the end of request for transferring file(s).
        FAILED,         // Indicates the failure of request for transferring files.
        CANCEL,         // Indicates the cancel of request for transferring file(s).
    }

    /**
     * Keeps the latest session list parsed from the remote and notifies observers only when it
     * really changes.
     */
    public static class SessionsInfoObservable extends Observable {
        private SessionsInfoBean sessionsInfo;

        public SessionsInfoBean getSessionsInfo() {
            return sessionsInfo;
        }

        /**
         * Example: receiving the same JSON twice notifies only the first time, because the second
         * parse equals the stored bean through the element-wise equals of SessionNode.
         */
        private void setSessionsInfoJson(final String jsonString) {
            logger.trace("sessionInfoJson:{}", jsonString);
            boolean isChanged = false;
            if (jsonString != null) {
                try {
                    SessionsInfoBean sessionsInfoBean = GsonHolder.getGson().fromJson(jsonString, SessionsInfoBean.class);
                    if (!ObjectUtils.equals(this.sessionsInfo, sessionsInfoBean)) {
                        this.sessionsInfo = sessionsInfoBean;
                        isChanged = true;
                    }
                } catch (JsonSyntaxException e) {
                    logger.warn("SessionsInfoBean JsonSyntaxException:[{}], \n{}", jsonString, e);
                }
            } else {
                // A null string clears the list and always notifies, even when it was already
                // null.
                this.sessionsInfo = null;
                isChanged = true;
            }
            if (isChanged) {
                setChanged();
                notifyObservers();
            }
        }


        /**
         * A new observer gets a null-argument update at once and reads getSessionsInfo itself.
         */
        @Override
        public synchronized void addObserver(Observer o) {
            logger.trace("");
            if (o != null) {
                super.addObserver(o);
                o.update(this, null);
            }
        }

        public void update(byte[] buffer) {
            setSessionsInfoJson(ByteUtils.nullTerminatedToString(buffer));
        }

        @Override
        public synchronized void deleteObserver(Observer o) {
            logger.trace("");
            super.deleteObserver(o);
        }
    }

    public static final class SessionsInfoBean {
        @SerializedName("sessions")
        public List<SessionNode> sessions;

        /**
         * Two beans are equal when their session lists are equal element by element, in the same
         * order, through SessionNode.equals.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SessionsInfoBean that = (SessionsInfoBean) o;
            return ObjectUtils.equals(sessions, that.sessions);
        }

        @Override
        public int hashCode() {
            return ObjectUtils.hash(sessions);
        }

        public static final class SessionNode {
            @SerializedName("name")
            public String name;

            @SerializedName("sessionname")
            public String sessionName;

            @SerializedName("id")
            public Integer id;

            @SerializedName("status")
            public String status;

            @SerializedName("checked")
            public Boolean checked;

            /**
             * The primitive checked argument is boxed here, so a node built this way never has a
             * null checked field, while one parsed by Gson can.
             */
            public SessionNode(String name, String sessionName, Integer id, String status, boolean checked) {
                this.name = name;
                this.sessionName = sessionName;
                this.id = id;
                this.status = status;
                this.checked = checked;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                SessionNode that = (SessionNode) o;
                return ObjectUtils.equals(name, that.name) &&
                        ObjectUtils.equals(sessionName, that.sessionName) &&
                        ObjectUtils.equals(id, that.id) &&
                        ObjectUtils.equals(status, that.status) &&
                        ObjectUtils.equals(checked, that.checked);
            }

            @Override
            public int hashCode() {
                return ObjectUtils.hash(name, sessionName, id, status, checked);
            }

            @Override
            public String toString() {
                return "SessionInfoNode{" +
                        "name='" + name + '\'' +
                        ", sessionname='" + sessionName + '\'' +
                        ", id=" + id +
                        ", status='" + status + '\'' +
                        ", checked=" + checked +
                        '}';
            }
        }
    }
}
