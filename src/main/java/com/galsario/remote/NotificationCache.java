/*
 * Holds, in static fields, the latest verify response and an optional single pending notification,
 * and answers questions about the notifications they carry. getNotifications prefers the pending
 * notification over the verify response's list, and the kind, expiry and filtering checks all read
 * through it. Expiry compares an item's until time, read as GMT, with the current time; an
 * unreadable time counts as not expired. Capability checks read bits of the verify response's
 * backend info. The state stays in place until clearAll or clearVerifyInfo resets it.
 */
package com.galsario.remote;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.galsario.fulong.json.FulongNotificationJson;
import com.galsario.fulong.json.FulongVerifyJson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NotificationCache {
    private static final Logger logger = LoggerFactory.getLogger("ST-Remote");

    public static final int SPECIAL_NOTIFICATION_ID = 3360;

    /**
     * Replaced by setVerifyInfo and cleared by clearVerifyInfo and clearAll.
     */
    private static FulongVerifyJson verifyInfo = null;
    /**
     * When set it hides the verify response's list; only clearAll resets it, since
     * setPendingNotification ignores null.
     */
    private static FulongNotificationJson pendingNotification = null;

    public static void clearAll() {
        verifyInfo = null;
        pendingNotification = null;
    }

    public static List<FulongNotificationJson> getNotifications() {
        if (pendingNotification != null) {
            // Arrays.asList gives a fixed-size list; sorting it is allowed, but adding or removing
            // elements is not.
            return Arrays.asList(pendingNotification);
        }

        if ((verifyInfo != null) && (verifyInfo.getNotifications() != null)) {
            // Returns the verify response's own list, not a copy, so callers that sort it reorder
            // the cached list.
            return verifyInfo.getNotifications();
        }
        return null;
    }

    public static FulongVerifyJson getVerifyInfo() {
        return verifyInfo;
    }

    public static List<FulongNotificationJson> getFilteredNotifications(boolean targetRemote) {
        // This guard keeps the filtered list below from being empty, unless an item expires
        // between the two checks.
        if (!hasNotificationOfKind(targetRemote)) {
            return null;
        }

        List<FulongNotificationJson> notificationList = getNotifications();
        if ((notificationList == null) || (notificationList.size() == 0)) {
            return null;
        }

        // Sorts in place in descending id order with nulls last, so ids 5, 9, 3 become 9, 5, 3;
        // for the verify list this changes the cached order too.
        Collections.sort(notificationList, new NotificationIdComparator());

        List<FulongNotificationJson> filteredList = new ArrayList<>();
        if (targetRemote) {
            // Add all unexpired system notifications
            for (FulongNotificationJson item : notificationList) {
                if (item == null) {
                    continue;
                }
                if (!isExpired(item) &&
                        item.getKind().equals("system")) {
                    filteredList.add(item);
                }
            }
        } else {
            // Add only the first unexpired non-system notification (highest id),
            // followed by the SPECIAL_NOTIFICATION_ID one if present
            List<FulongNotificationJson> otherNotifications = new ArrayList<>();
            FulongNotificationJson specialNotification = null;
            for (FulongNotificationJson item : notificationList) {
                if (item == null) {
                    continue;
                }
                if (!isExpired(item) &&
                        !item.getKind().equals("system")) {
                    // If several unexpired items carry this id, the last one in sorted order is
                    // kept.
                    if (item.getId() == SPECIAL_NOTIFICATION_ID) {
                        specialNotification = item;
                    } else {
                        otherNotifications.add(item);
                    }
                }
            }

            if (otherNotifications.size() > 0) {
                filteredList.add(otherNotifications.get(0));
            }

            if (specialNotification != null) {
                filteredList.add(specialNotification);
            }
        }
        return filteredList;
    }

    public static boolean isExpired(@NonNull FulongNotificationJson item) {
        String untilDate = item.getUntil();
        // Until times must have the form year-month-day hours:minutes:seconds and are read as GMT.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT-0"));
        Date now, until;

        now = new Date();
        try {
            until = dateFormat.parse(untilDate);
        } catch (ParseException ex) {
            logger.error("ParseException:\n", ex);
            // An unparsable until time leaves until null, which isDateAfter treats as not expired.
            until = null;
        } catch (Exception ex) {
            // Any other exception ends the same way and also counts as not expired.
            logger.error("Exception:\n", ex);
            until = null;
        }
        return NotificationCache.isDateAfter(now, until);
    }

    @VisibleForTesting
    public static boolean isDateAfter(Date d1, Date d2) {
        // True only for strictly later times: equal times are not after, and a null on either side
        // gives false.
        return ((d1 != null) && (d2 != null) && (d1.compareTo(d2) > 0));
    }

    public static boolean hasNotifications() {
        // Note: if pendingNotification is set, it is the only notification in list.
        return (pendingNotification != null) ||
                ((verifyInfo != null) && (verifyInfo.getNotifications() != null) && (verifyInfo.getNotifications().size() > 0));
    }

    public static boolean hasUnexpiredNotification() {
        // Counts items of any kind and skips nulls.
        List<FulongNotificationJson> notificationList = getNotifications();

        if (notificationList != null) {
            for (FulongNotificationJson item : notificationList) {
                if (item == null) {
                    continue;
                }

                if (!isExpired(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasNotificationOfKind(boolean targetRemote) {
        List<FulongNotificationJson> notificationList = getNotifications();

        if (notificationList != null) {
            for (FulongNotificationJson item : notificationList) {
                if (item == null) {
                    continue;
                }

                if (!isExpired(item) &&
                        (targetRemote == item.getKind().equals("system"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Bit positions are checked as given; without verify info or backend info each capability
     * check returns false.
     */
    public static boolean supportsCapability14() {
        if (verifyInfo != null && verifyInfo.getBackendInfo() != null) {
            return verifyInfo.getBackendInfo().getSrcCapability().isSet(14);
        } else {
            return false;
        }
    }

    public static boolean supportsCapability16() {
        if (verifyInfo != null && verifyInfo.getBackendInfo() != null) {
            return verifyInfo.getBackendInfo().getSrcCapability().isSet(16);
        } else {
            return false;
        }
    }

    public static boolean supportsCapability27() {
        if (verifyInfo != null && verifyInfo.getBackendInfo() != null) {
            return verifyInfo.getBackendInfo().getSrcCapability().isSet(27);
        } else {
            return false;
        }
    }

    public static void clearVerifyInfo() {
        // Leaves any pending notification in place, so getNotifications keeps returning it.
        verifyInfo = null;
    }

    public static void setPendingNotification(FulongNotificationJson item) {
        // Null is ignored, so an existing pending notification cannot be cleared here.
        if (item == null) {
            return;
        }

        pendingNotification = item;
    }

    public static void setVerifyInfo(FulongVerifyJson info) {
        verifyInfo = info;
    }

    /**
     * Orders by descending id and places null items after all non-null ones.
     */
    public static class NotificationIdComparator implements Comparator<FulongNotificationJson> {

        @Override
        public int compare(FulongNotificationJson lhs, FulongNotificationJson rhs) {
            if ((lhs == null) || (rhs == null)) {
                // Example: a null lhs with a non-null rhs returns 1, so the null sorts later.
                return (lhs == null) ? ((rhs == null) ? 0 : 1) : -1;
            }
            int id0 = lhs.getId();
            int id1 = rhs.getId();

            // Comparing instead of subtracting avoids the int overflow a subtraction could hit
            // with far-apart ids.
            if (id1 < id0) {
                return -1;
            } else if (id1 > id0) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
