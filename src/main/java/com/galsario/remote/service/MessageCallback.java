/*
 * Callback that receives a start signal and then lists of Message2 items as they are added or
 * removed.
 */
package com.galsario.remote.service;

import com.galsario.remote.service.message.Message2;

import java.util.List;

public interface MessageCallback {
    void onStart();
    void onAdded(List<Message2> added);
    void onRemoved(List<Message2> removed);
}
