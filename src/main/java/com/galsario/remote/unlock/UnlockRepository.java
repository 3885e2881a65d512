package com.galsario.remote.unlock;

/**
 * Signs the account in again (the team list request) to unlock the app, reporting to the callback
 * set last.
 */
public interface UnlockRepository {
    void login(String username, String password);

    void setCallback(UnlockCallback callback);

    interface UnlockCallback {
        void onLoading();

        void onSuccess(UnlockResult result);

        void onError(UnlockResult result);

        void onCancel();
    }
}
