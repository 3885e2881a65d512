package com.galsario.remote.servicedesk;

import androidx.lifecycle.ViewModel;

/**
 * Only carries references to the two data view models. Both are null until their setters run, so
 * set them before reading.
 */
public class SessionListViewModel extends ViewModel {
    private ServiceDeskViewModel2 serviceDeskDataViewModel;
    private ChannelViewModel sessionListDataViewModel;

    public ServiceDeskViewModel2 getServiceDeskDataViewModel() {
        return serviceDeskDataViewModel;
    }

    public ChannelViewModel getSessionListDataViewModel() {
        return sessionListDataViewModel;
    }

    public void setServiceDeskDataViewModel(ServiceDeskViewModel2 newServiceDeskDataViewModel) {
        serviceDeskDataViewModel = newServiceDeskDataViewModel;
    }

    public void setSessionListDataViewModel(ChannelViewModel newSessionListDataViewModel) {
        this.sessionListDataViewModel = newSessionListDataViewModel;
    }
}
