/*
 * Builds the session-recording option from device policy when the policy has a storage config, and
 * from user preferences otherwise, then caches it. The primary flag selects
 * getSosSessionRecordingStorage and preference keys 2, 4 and 6 instead of the other config and
 * keys 1, 3 and 5. Both paths are placed under the public DCIM directory.
 */
package com.galsario.remote.video.recorder;

import android.os.Environment;
import android.text.TextUtils;

import com.galsario.remote.preference.PreferencesAccessor;
import com.galsario.remote.service.PolicyController;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.service.policy.DevicePolicy;
import com.galsario.remote.service.policy.SecurityPolicy;

public class UserPrefsRecOptionProvider implements SessionRecOption.RecOptionProvider {

    private final PreferencesAccessor userPrefs;

    private final boolean primary;

    private SessionRecOption cachedOption;

    public UserPrefsRecOptionProvider(boolean primary, PreferencesAccessor userPrefs) throws IllegalArgumentException {
        this.primary = primary;
        this.userPrefs = userPrefs;

        // The fields are assigned before this check, but the exception means no instance is ever
        // returned with null preferences.
        if (userPrefs == null) {
            throw new IllegalArgumentException("IllegalArgument, userPrefs should not null");
        }
    }

    @Override
    public SessionRecOption provide() {

        // The first result is kept for the provider's lifetime, so later policy or preference
        // changes are not seen by this instance.
        if (cachedOption != null) {
            // already cached
            return cachedOption;
        }

        final PolicyController policyController = PolicyManager.getInstance();
        final DevicePolicy policy = policyController.getPolicy();

        final SecurityPolicy.StorageConfig storageConfig;

        if (primary) {
            storageConfig = policy.getSosSessionRecordingStorage();
        } else {
            storageConfig = policy.getSessionRecordingStorage();
        }

        // an empty policy path stores the default folder name in the user preference
        if (storageConfig != null && storageConfig.storagePath != null && storageConfig.storagePath.length() == 0) {
            userPrefs.set(primary ? 2 : 1, "ExampleRemote");
        }

        // the sub path under the Environment.DIRECTORY_DCIM
        String subPath = (String) (primary ?
                                userPrefs.get(2, "") :
                                userPrefs.get(1, ""));

        final int storageLimitInSize;
        final boolean useMdmFlag;
        final boolean enable;

        // A policy config makes the option managed and always auto-starting; a null maxSizeMb
        // becomes a limit of 0.
        if (storageConfig != null) {
            storageLimitInSize = storageConfig.maxSizeMb != null ? storageConfig.maxSizeMb : 0;

            if (!TextUtils.isEmpty(storageConfig.storagePath)) {
                // use the mdm path
                subPath = storageConfig.storagePath;
            }

            useMdmFlag = true;
            enable = true;
        } else {
            // The casts require the stored values to be a Boolean and an Integer; any other stored
            // type fails with ClassCastException.
            enable = (Boolean) (primary ? userPrefs.get(6, Boolean.FALSE) :
                                   userPrefs.get(5, Boolean.FALSE));

            // prepare path/limit from user preference
            storageLimitInSize = (Integer) (primary ?
                    userPrefs.get(4, 0) :
                    userPrefs.get(3, 0));

            useMdmFlag = false;
        }

        // the relative path (start from Environment.DIRECTORY_DCIM) of output
        final String relPath = Environment.DIRECTORY_DCIM + "/" + subPath;

        // the absolute path of output
        final String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + subPath;
        // storageLimitInSize * 1024 is evaluated as an int before the long multiply: 500 MB gives
        // 512,000, then 524,288,000 bytes. The index is never set here, so it stays 0.
        cachedOption = new SessionRecOption.SessionRecOptionBuilder()
                                       .setAutoStart(enable)
                                       .setLimitSize(storageLimitInSize * 1024 * 1024L)
                                       .setStoragePath(path)
                                       .setRelativePath(relPath)
                                       .setManaged(useMdmFlag)
                                       .build();

        return cachedOption;
    }
}
