/*
 * Callbacks the service raises about its own creation, status and quit requests and about
 * individual sessions, most keyed by a long session id; ServiceEventHandler implements it.
 */
package com.galsario.remote.service;

import android.app.Service;

import com.galsario.remote.session.builder.BaseSession;

public interface ServiceEventListener {
    void onEventA(long serviceSession);
    void onEventB(long sessonId);
    void onEventC();
    void onEventD(long sessonId);
    void onEventE(long sessonId);
    void onEventH(long sessonId);
    void onEventK(long sessonId);
    void onEventN();
    void onQuitRequested(boolean quit);
    void onStatusChanged(ClientService.ServerStatus status);
    void onServiceCreated(Service service);
    void onSessionChanged(BaseSession session);
}
