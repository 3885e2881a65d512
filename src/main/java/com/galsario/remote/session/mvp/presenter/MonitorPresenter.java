package com.galsario.remote.session.mvp.presenter;

import com.galsario.remote.bean.MonitorInfo;

/**
 * The monitor picker's reports to the session presenter.
 */
public interface MonitorPresenter {

    interface OnUpdateListener {
        void onUpdate(MonitorInfo.Update update);
    }

    interface OnLayoutListener {
        void onLayout(MonitorInfo.Layout layout);
    }
}
