/*
 * Shows one runtime-permission request in its own task. The static helpers put a RuntimePermission
 * into the launching intent as a serializable extra, keyed by that class's simple name. onCreate
 * reads the extra back, lets the window show over the lock screen and wake the display, and hosts
 * a RuntimePermissionRequestFragment under a fixed tag. Without the extra the activity closes at
 * once.
 */
package com.galsario.remote;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PermissionRequestActivity
	extends AppCompatActivity
	implements androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback {

	private static final Logger log = LoggerFactory.getLogger("ST-Main");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// These window flags let the request appear while the device is locked and switch the
		// screen on.
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
		Intent intent = getIntent();
		FragmentManager fm = getSupportFragmentManager();
		
		Bundle arguments = new Bundle();
		RuntimePermission permission = (RuntimePermission)intent.getSerializableExtra(RuntimePermission.class.getSimpleName());
		log.trace("permission:{}, this:{}", permission, hashCode());
		
		if (permission != null) {
			// After a configuration change the fragment manager restores the tagged fragment, so
			// this lookup stops a second request fragment from being added.
			Fragment fragment = fm.findFragmentByTag("RuntimePermissionRequestFragment");
			if (fragment != null) {
				log.trace("RuntimePermissionRequestFragment already in stack");
			} else {
				// The permission is passed on under the same key the intent used.
				arguments.putSerializable(RuntimePermission.class.getSimpleName(), permission);
				
				fragment = new RuntimePermissionRequestFragment();
				fragment.setArguments(arguments);
				fm.beginTransaction().add(android.R.id.content, fragment, "RuntimePermissionRequestFragment").commit();
			}
			
		} else {
			// There is nothing to request, so the activity and its task are closed.
			finishTask();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void finishTask() {
		// finishAndRemoveTask exists from API 21 and also removes the separate task created by the
		// launch flags; older versions can only finish the activity.
		if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
			finishAndRemoveTask();
		} else {
			finish();
		}
	}
	
	public static void start(Context context, RuntimePermission permission) {
		context.startActivity(createIntent(context, permission));
	}
	
	public static Intent createIntent(Context context, RuntimePermission permission) {
		Intent intent = new Intent(context, PermissionRequestActivity.class);
		intent.putExtra(RuntimePermission.class.getSimpleName(), permission);
		// NEW_TASK allows a start from a non-activity context such as a service, and MULTIPLE_TASK
		// gives each launch its own task instead of reusing one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		return intent;
	}
	
}
