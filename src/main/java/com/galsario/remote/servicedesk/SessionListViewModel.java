/*
 * Holds references to a ServiceDeskDataViewModel and a ChannelViewModel for the session list,
 * which callers set and read. Neither is LiveData nor created here, so both stay null until their
 * setters run.
 */
package com.galsario.remote.servicedesk;

import androidx.lifecycle.ViewModel;

public class SessionListViewModel extends ViewModel {
    private ServiceDeskDataViewModel serviceDeskDataViewModel;
    private ChannelViewModel sessionListDataViewModel;

    public ServiceDeskDataViewModel getServiceDeskDataViewModel() {
        return serviceDeskDataViewModel;
    }

    public ChannelViewModel getSessionListDataViewModel() {
        return sessionListDataViewModel;
    }

    public void setServiceDeskDataViewModel(ServiceDeskDataViewModel newServiceDeskDataViewModel) {
        serviceDeskDataViewModel = newServiceDeskDataViewModel;
    }

    public void setSessionListDataViewModel(ChannelViewModel newSessionListDataViewModel) {
        this.sessionListDataViewModel = newSessionListDataViewModel;
    }
}
