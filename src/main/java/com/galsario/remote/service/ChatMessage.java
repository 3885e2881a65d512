/*
 * Holds one chat line as a value whose fields never change after build. The nested Builder gathers
 * session id, sequence, text, time and direction through chained setters, and build() copies them
 * into the final fields. Any setter left uncalled leaves its default: 0, null or false.
 */
package com.galsario.remote.service;

/**
 * One chat line of a session's history, incoming or outgoing.
 */
final class ChatMessage {
    final long sessionId;
    final int sequence;
    final String content;
    final long timestamp;
    final boolean outgoing;

    /**
     * Each field is copied once here, so later setter calls on the same builder never reach a
     * message that has already been built.
     */
    private ChatMessage(Builder builder) {
        sessionId = builder.sessionId;
        sequence = builder.sequence;
        content = builder.content;
        timestamp = builder.timestamp;
        outgoing = builder.outgoing;
    }

    static final class Builder {
        private long sessionId;
        private int sequence;
        private String content;
        private long timestamp;
        private boolean outgoing;

        Builder setSessionId(long sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        Builder setSequence(int sequence) {
            this.sequence = sequence;
            return this;
        }

        Builder setContent(String content) {
            this.content = content;
            return this;
        }

        Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        Builder setOutgoing(boolean outgoing) {
            this.outgoing = outgoing;
            return this;
        }

        /**
         * Makes a new message on every call, so one builder can produce several messages, each
         * holding the builder's values at that moment.
         */
        ChatMessage build() {
            return new ChatMessage(this);
        }
    }
}
