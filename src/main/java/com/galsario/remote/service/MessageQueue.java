/*
 * Contract for an ordered, index-addressable collection of Message2 items, with bulk replace,
 * pending lookup, clearing and release; TYPE_A, TYPE_B and TYPE_C hold 0, 1 and 2.
 */
package com.galsario.remote.service;

import com.galsario.remote.service.message.Message2;

import java.util.List;

public interface MessageQueue {
    int TYPE_A = 0;
    int TYPE_B = 1;
    int TYPE_C = 2;

    int size();
    Message2 get(int index);
    void replaceAll(List<Message2> messages);
    List<Message2> getAll();
    List<Message2> getPending();
    void clear();
    void add(Message2 message);
    void addAll(List<Message2> messages);
    void remove(Message2 message);
    void release();

}
