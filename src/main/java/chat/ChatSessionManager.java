/*
 * Stores each incoming server event, writes a session record for chat-capable servers, then
 * decides whether to raise a chat notification. A counter raised by start, lowered by stop and
 * reported by getState works with the flag set by setPaused: a notification is posted when that
 * flag is true or the counter is zero. setMuted decides whether channel 0 events are stored with
 * status 1, and setStatus forwards cancellation to the notifier.
 */
package chat;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galsario.remote.AccountItem;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerBeanMapper;
import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.database.SessionRecord;
import com.galsario.remote.database.EventRecord;
import com.galsario.remote.database.room.ServerRoomDatabase;
import com.galsario.remote.database.viewmodel.ServerViewModel;
import com.galsario.remote.database.viewmodel.SessionRecordViewModel;
import com.galsario.remote.database.viewmodel.repository.SessionRepository;
import com.galsario.remote.database.viewmodel.repository.RecentServerRepository;
import com.galsario.remote.service.ServiceStatus;
import com.galsario.remote.utils.EndpointHasher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatSessionManager implements ServiceStatus {
    private final Logger LOG = LoggerFactory.getLogger("ST-Chat");
    private final Context context;
    private final ChatNotification notifier;

    /**
     * Never drops below zero, because stop returns early at zero.
     */
    private int unreadCount = 0;
    private boolean preSetMsgReadStatus = true;
    private boolean notifyEnabled = true;

    private final ServerViewModel chatViewModel;
    private final SessionRecordViewModel chatRepository;

    public ChatSessionManager(Context context, ChatNotification notifier) {
        this.context = context;
        this.notifier = notifier;

        ServerRoomDatabase db = ServerRoomDatabase.getInstance(context);
        chatViewModel = new ServerViewModel(new SessionRepository(db.getServerDao()));
        chatRepository = new SessionRecordViewModel(new RecentServerRepository(context));
    }

    private boolean isPreSetMsgReadStatus() {
        return preSetMsgReadStatus;
    }

    private boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    @Override
    public void start() {
        unreadCount++;
    }

    @Override
    public void setMuted(boolean muted) {
        preSetMsgReadStatus = muted;
    }

    @Override
    public void connect(@NonNull ServerBean bean, int channel, String message, boolean chatCapable) {

        // The server id is a hash of the logged-in account's enterprise, host and email, so stored
        // records carry that account's id.
        AccountItem account = ((RemoteApp) context.getApplicationContext()).getLoginClient().getAccount();
        String serverId = EndpointHasher.hash(account.enterprise, account.host,
                account.email);
        // Status is 1 only when preSetMsgReadStatus is true and the event is on channel 0; every
        // other event is stored with 0.
        int status = (isPreSetMsgReadStatus() && channel == 0) ? 1 : 0;

        EventRecord chatMsg = new EventRecord.Builder()
                .setUserId(serverId)
                .setUuid(bean.getMacUid())
                .setType(channel)
                .setStatus(status)
                .setTime(System.currentTimeMillis())
                .setContent(message)
                .build();

        chatViewModel.saveServer(chatMsg);

        // Both the caller's chatCapable flag and the bean's own capability check must hold before
        // a session record of type 2 is written.
        if (chatCapable && bean.hasCapabilityAndFlag()) {
            SessionRecord record = SessionRecord.fromServer(bean, serverId, 2);
            record.setStartTimestamp(System.currentTimeMillis());
            chatRepository.write(record);
        }

        // Example: after setPaused(false) and one start() the counter is 1, so nothing is posted;
        // after stop() it is 0 and channel 0 messages notify again.
        if (isNotifyEnabled() || (getState() == 0)) {
            if (channel == 0) {
                // The mapped bean gets the account hash, the current time and channel 2 before it
                // is passed to the notifier.
                ServerBean2 serverBean2 = ServerBeanMapper.toServerInfo(bean);
                serverBean2.setServerId(serverId);
                serverBean2.setTimestamp(System.currentTimeMillis());
                serverBean2.setChannel(2);

                notifier.notify(serverBean2, message);
            }
        }
    }

    @Override
    public void setPaused(boolean pause) {
        notifyEnabled = pause;
    }

    @Override
    public void setStatus(boolean allServer, String uuidList) {
        notifier.cancelNotifications(allServer, uuidList);
    }

    @Override
    public void stop() {
        if (unreadCount < 1) {
            return;
        }
        unreadCount--;
    }

    @Override
    public int getState() {
        return unreadCount;
    }
}
