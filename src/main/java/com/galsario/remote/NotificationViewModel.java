/*
 * Holds the notification list for a UI as LiveData. The list is seeded once from NotificationCache
 * when the view model is created, and entries are removed on the main thread.
 */
package com.galsario.remote;

import android.app.Application;

import androidx.annotation.UiThread;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.galsario.fulong.json.FulongNotificationJson;

import java.util.List;

public class NotificationViewModel extends AndroidViewModel {
    private final MutableLiveData<List<FulongNotificationJson>> notifications = new MutableLiveData<>();

    @UiThread public NotificationViewModel(Application application) {
        super(application);
        List<FulongNotificationJson> items = NotificationCache.getFilteredNotifications(false);
        // A null or empty result leaves the LiveData without a value, so removeNotification does
        // nothing until a list is set.
        if (items != null && items.size() > 0)
            notifications.setValue(items);
    }

    public LiveData<List<FulongNotificationJson>> getNotifications() {
        return notifications;
    }

    @UiThread public void removeNotification(FulongNotificationJson notification) {
        List<FulongNotificationJson> notificationList = notifications.getValue();
        if (notificationList != null && notificationList.size() > 0) {
            // Edits the list instance held by the LiveData and then sets it again so that
            // observers are notified. Removing an item that is not in the list still triggers that
            // notification.
            notificationList.remove(notification);
            notifications.setValue(notificationList);
        }
    }
}
