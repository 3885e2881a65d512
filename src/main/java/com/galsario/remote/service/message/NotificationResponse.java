/*
 * Wraps a notification API outcome in a BaseResult and turns its JSON payload into Message2
 * objects. Task outcomes go through ofTask, which maps a task code to a result code and copies the
 * summary and result code. Fetched payloads go through ofJson with result code 0, and toMessages
 * then reads the payload back out as messages.
 */
package com.galsario.remote.service.message;

import com.galsario.fulong.json.FulongNotifiesJson;
import com.galsario.fulong.task.ApiResult;
import com.galsario.remote.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class NotificationResponse extends BaseResult {
    private FulongNotifiesJson notifyJson;

    public NotificationResponse(int what) {
        super(what);
    }

    /**
     * Task codes 0 and 8 both map to 1, 6 maps to 2, 7 to 3 and 9 to 8; any other code maps to
     * -100. A null result leaves message and error detail unset.
     */
    public static NotificationResponse ofTask(int task, ApiResult result) {
        int what;
        switch (task) {
            case 0:
                what = 1;
                break;
            case 6:
                what = 2;
                break;
            case 7:
                what = 3;
                break;
            case 8:
                what = 1;
                break;
            case 9:
                what = 8;
                break;
            default:
                what = -100;
                break;
        }

        NotificationResponse response = new NotificationResponse(what);
        if (result != null) {
            response.setMessage(result.getSummary());
            response.setErrorDetail(result.getResultCode());
        }
        return response;
    }

    public static NotificationResponse ofJson(FulongNotifiesJson json) {
        NotificationResponse response = new NotificationResponse(0);
        response.notifyJson = json;
        return response;
    }

    /**
     * Returns an empty, modifiable list when the response, its payload or its node list is null,
     * so callers need not check for null.
     */
    public static List<Message2> toMessages(NotificationResponse response) {
        List<Message2> messages = new ArrayList<>();
        if (response == null || response.getNotifyJson() == null) {
            return messages;
        }

        List<FulongNotifiesJson.Node> notifications = response.getNotifyJson().getNotifications();
        if (notifications == null) {
            return messages;
        }

        for (FulongNotifiesJson.Node n : notifications) {
            // Creation time is taken at conversion, not from the node, and it feeds the hash.
            // Converting the same node in two different milliseconds therefore gives two different
            // hashes. Read, pinned and hidden are not taken from the node and stay false.
            Message2 msg = new Message2.Builder()
                    .withId(n.getId())
                    .withKind(n.getKind())
                    .withText(n.getText())
                    .withTitle(n.getTitle())
                    .withImageUrl(n.getImageUrl())
                    .withSeverity(n.getSeverity())
                    .withCategory(n.getCategory())
                    .withSince(n.getSince())
                    .withUntil(n.getUntil())
                    .withKibanaTracking(n.isKibanaTracking())
                    .withLinkText(n.getLinkText())
                    .withLinkStyle(n.getLinkStyle())
                    .withLinkUrl(n.getLinkUrl())
                    .withCreatedTime(System.currentTimeMillis())
                    .withRevoked(n.isRevoked())
                    .build();
            messages.add(msg);
        }

        return messages;
    }

    public FulongNotifiesJson getNotifyJson() {
        return notifyJson;
    }

}
