/*
 * Tracks which activity classes have live instances and which activity was last resumed, and moves
 * LoginService listeners between a foreground set and a background set. On resume the count and
 * email listeners are registered and the account listener removed; on pause the reverse happens,
 * so count and email events are handled only while an activity is resumed and account events only
 * between a pause and the next resume. Each listener posts its work to the current activity's UI
 * thread, to start ExitActivity or restart to login, and logs a warning when no activity is held.
 */
package com.galsario.remote;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.login.LoginService;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.SessionSingleActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records live activity classes and the last resumed activity. It swaps LoginService listeners so
 * foreground and background events take different paths.
 */
class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private final static Logger     logger                  = LoggerFactory.getLogger("ST-Main");

    /**
     * Keyed by each instance's hashCode, so two live instances of one class take two entries and
     * destroying one leaves the class still found by containsValue.
     */
    private final HashMap<Integer,Class> activityClasses    = new HashMap<>();
    /**
     * A weak reference, so holding the last resumed activity never keeps it from being collected.
     */
    private WeakReference<Activity> currentActivity;

    private final LoginService      loginDataManager;
    private final LoginService.CountListener infraChangeListener;

    /**
     * Registered only while an activity is paused; it starts ExitActivity from that paused
     * activity with the account message and the trackExit flag.
     */
    private final LoginService.AccountListener exitListener = new LoginService.AccountListener() {
        @Override
        public void onAccountChanged(final String message, final boolean trackExit) {
            if( null != getCurrentActivity() ) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ExitActivity.start(getCurrentActivity(), message, trackExit);
                    }
                });
            } else {
                ActivityLifecycleTracker.logger.warn("current activity is null");
            }
        }
    };

    /**
     * Registered only while an activity is resumed; it does nothing when the resumed activity is a
     * SessionSingleActivity, and otherwise starts ExitActivity with the email as its message and
     * trackExit false.
     */
    private final LoginService.EmailListener sessionExitListener = new LoginService.EmailListener() {
        @Override
        public void onServerSet(final String email) {
            if( null != getCurrentActivity() ) {
                if (getCurrentActivity() instanceof SessionSingleActivity) {
                    return;
                }
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ExitActivity.start(getCurrentActivity(), email, false);
                    }
                });
            } else {
                ActivityLifecycleTracker.logger.warn("current activity is null");
            }
        }
    };

    public ActivityLifecycleTracker(@NonNull LoginService loginDataManager) {
        if( null == loginDataManager ) {
            throw new IllegalArgumentException("login data manager is null!");
        }
        this.loginDataManager = loginDataManager;
        // Created once, so the very same instance is added on each resume and removed on each
        // pause.
        infraChangeListener = new InfraChangeHandler(loginDataManager);
    }

    /**
     * The last resumed activity, still set while it is paused or stopped. Null once it has been
     * destroyed or collected.
     */
    @Nullable
    public Activity getCurrentActivity() {
        if( null != currentActivity) {
            return currentActivity.get();
        }
        return null;
    }

    public boolean isPortalAndMainAbsent() {
        final boolean isPortalActivityInStack = isActivityInStack(PortalActivity.class);
        final boolean isMainActivityInStack = isActivityInStack(MainActivity.class);
        ActivityLifecycleTracker.logger.info("isPortalActivityInStack:{}, isMainActivityInStack:{}",
                isPortalActivityInStack, isMainActivityInStack);
        // True only when neither PortalActivity nor MainActivity has a live instance; both checks
        // are logged first.
        return !isPortalActivityInStack && !isMainActivityInStack;
    }

    public boolean isActivityInStack(Class clazz) {
        return activityClasses.containsValue(clazz);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Class activityClass = activity.getClass();
        activityClasses.put(activity.hashCode(), activityClass);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume replaces the reference, so the most recently resumed activity wins.
        currentActivity = new WeakReference<>(activity);
        loginDataManager.removeAccountListener(exitListener);
        loginDataManager.addCountListener(infraChangeListener);
        loginDataManager.addEmailListener(sessionExitListener);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Kept on pause, so exitListener can start the exit screen from it.
        loginDataManager.addAccountListener(exitListener);
        // Dropped while paused, so infra count changes and server-set emails are ignored until
        // some activity resumes again.
        loginDataManager.removeCountListener(infraChangeListener);
        loginDataManager.removeEmailListener(sessionExitListener);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The entry always goes, but the current pointer is cleared only when the destroyed
        // activity is the current one, so destroying a background activity keeps the foreground
        // reference.
        activityClasses.remove(activity.hashCode());
        if (getCurrentActivity() == activity) {
            currentActivity = null;
        }
    }

    /**
     * On a count event it works on the current activity's UI thread: it stores the retry value,
     * asks the application, cast to RemoteApp, to restart to login with auto-login, then shows a
     * long toast.
     */
    private class InfraChangeHandler implements LoginService.CountListener {

        private final LoginService loginDataManager;

        public InfraChangeHandler(LoginService loginDataManager) {
            this.loginDataManager = loginDataManager;
        }

        @Override
        public void onCount(final int retry) {
            final Activity activity = getCurrentActivity();
            if( null != activity ) {
                activity.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        loginDataManager.setRetry(retry);
                        ((RemoteApp)activity.getApplicationContext())
                                .restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
                        Toast.makeText(activity, R.string.portal_ready_to_new_infra, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                ActivityLifecycleTracker.logger.warn("current activity is null");
            }
        }
    }
}
