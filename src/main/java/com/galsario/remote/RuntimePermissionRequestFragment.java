/*
 * The launcher is registered in a field initializer because AndroidX requires registration before
 * the fragment is created; onCreate then launches it with the permission name.
 */
package com.galsario.remote;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks the system for the permission that PermissionRequestActivity was started with (its
 * argument, under RuntimePermission's simple name) and closes that activity's task when the
 * answer comes.
 */
public class RuntimePermissionRequestFragment extends Fragment {
    private static final Logger log = LoggerFactory.getLogger("ST-Main");

    private final ActivityResultLauncher<String> launcher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
                log.info("permission granted:{}", granted);
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // Runs for a grant and a denial alike.
                    activity.finishAndRemoveTask();
                }
            });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was added without arguments; a missing
        // permission entry gives null instead.
        RuntimePermission permission = (RuntimePermission) requireArguments()
                .getSerializable(RuntimePermission.class.getSimpleName());
        // A recreated fragment does not launch again, so the system is asked only on first
        // creation, and the pending answer still reaches the callback. With a null permission
        // nothing is asked and the activity stays open.
        if (savedInstanceState == null && permission != null) {
            launcher.launch(permission.getName());
        }
    }
}
