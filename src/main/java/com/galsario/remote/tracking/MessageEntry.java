/*
 * Holds the data for one message event and renders it as a comma-separated key=value line
 * beginning with t=12. Chained setters fill the fields, validate requires provider id, message id,
 * action and receive time, and toString writes every field, including the two flags.
 */
package com.galsario.remote.tracking;

public class MessageEntry implements TrackingEntry {
    private String messageProviderId;
    private Integer messageId;
    private Integer messageAction;
    private Integer messageReceiveTime;
    /**
     * Primitive ints default to 0, so rf and cf are always written as numbers even when their
     * setters are never called.
     */
    private int messageRetryFlag;
    private int messageCacheFlag;

    private final int type = 12;

    /**
     * Checks run in field order and stop at the first null with IllegalArgumentException;
     * otherwise true is returned.
     */
    @Override
    public boolean validate() throws IllegalArgumentException {
        if(messageProviderId == null) {
            throw new IllegalArgumentException("MessageEntry missing the user id");
        }
        if(messageId == null) {
            throw new IllegalArgumentException("MessageEntry missing the message id");
        }
        if(messageAction == null) {
            throw new IllegalArgumentException("MessageEntry missing the message type");
        }
        if(messageReceiveTime == null) {
            throw new IllegalArgumentException("MessageEntry missing the retrieved time");
        }
        return true;
    }
    public MessageEntry setMessageProviderId(String messageProviderId) {
        this.messageProviderId = messageProviderId;
        return this;
    }

    public MessageEntry setMessageId(Integer messageId) {
        this.messageId = messageId;
        return this;
    }

    public MessageEntry setMessageAction(Integer messageAction) {
        this.messageAction = messageAction;
        return this;
    }

    public MessageEntry setMessageReceiveTime(Integer messageReceiveTime) {
        this.messageReceiveTime = messageReceiveTime;
        return this;
    }

    public MessageEntry setMessageRetryFlag(int messageRetryFlag) {
        this.messageRetryFlag = messageRetryFlag;
        return this;
    }

    /**
     * Stores the boolean as 1 or 0, so true appears as cf=1.
     */
    public MessageEntry setMessageCacheFlag(boolean messageCacheFlag) {
        this.messageCacheFlag = messageCacheFlag ? 1 : 0;
        return this;
    }

    @Override
    public String toString() {
        // Unlike the other entry classes, the type here also passes through
        // TrackingUtils.toQueryValue.
        return "t=" + TrackingUtils.toQueryValue(this.type) +
                ",uid=" + TrackingUtils.toQueryValue(this.messageProviderId) +
                ",mid=" + TrackingUtils.toQueryValue(this.messageId) +
                ",mt=" + TrackingUtils.toQueryValue(this.messageAction) +
                ",rt=" + TrackingUtils.toQueryValue(this.messageReceiveTime) +
                ",rf=" + TrackingUtils.toQueryValue(this.messageRetryFlag) +
                ",cf=" + TrackingUtils.toQueryValue(this.messageCacheFlag);
    }
}
