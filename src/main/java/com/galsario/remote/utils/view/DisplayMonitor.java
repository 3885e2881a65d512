/*
 * Watches the default display and reports its real size and rotation to a listener, dropping
 * change events that repeat the last reported values. startListening resets the remembered values
 * and registers the DisplayManager listener on the given handler. stopListening unregisters it and
 * clears the flag the callback checks. Two static helpers read orientation and rotation without
 * needing a monitor.
 */
package com.galsario.remote.utils.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.view.Display;

import androidx.annotation.NonNull;

public class DisplayMonitor {

	private final DisplayManager displayManager;
	private final Display display;
	/**
	 * Last reported values, zeroed on each start so the first real event after startListening is
	 * delivered.
	 */
	private int lastWidth, lastHeight;
	private int lastRotation;
	private final DisplayChangeListener listener;
	private boolean listening;
	private final android.hardware.display.DisplayManager.DisplayListener displayListener;

	public interface DisplayChangeListener {
		void onSizeChanged(int width, int height, int rotation);
	}

	/**
	 * @return screen orientation, {@link Configuration#ORIENTATION_LANDSCAPE} or
	 * {@link Configuration#ORIENTATION_PORTRAIT}
	 */
	public static int getScreenOrientation(@NonNull Context context) {
		// Falls back to the window's default display when DisplayManager returns none, which
		// requires context to be an Activity in that case. Landscape is reported only when width
		// strictly exceeds height, so a square 1080x1080 display counts as portrait.
		DisplayManager displayManager =
				(DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
		Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
		if (display == null) {
			display = ((Activity) context).getWindowManager().getDefaultDisplay();
		}
		Point p = new Point();
		display.getRealSize(p);
		return (p.x > p.y) ?
				Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
	}

	public static int getDisplayRotation(@NonNull Context context) {
		DisplayManager displayManager =
				(DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
		Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
		if (display != null) {
			return display.getRotation();
		}

		return ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
	}

	public DisplayMonitor(Context context, DisplayChangeListener listener) {
		displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
		// Fetched once; every later size and rotation read uses this object.
		display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);

		this.listener = listener;

		displayListener = new DisplayManager.DisplayListener() {
			@Override
			public void onDisplayAdded(int displayId) {
			}

			public void onDisplayChanged(int displayId) {
				if (!listening) return;
				if (displayId != Display.DEFAULT_DISPLAY) return;
 				Point p = new Point();
 				// If getRealSize throws, getSize is used instead, which reports the app area
 				// rather than the full panel.
 				try {
 					display.getRealSize(p);
 				}catch (Throwable e){
 					display.getSize(p);
				}
				int rotation = display.getRotation();

				// Example: turning a 1080x2400 portrait phone to landscape gives 2400x1080 with a
				// new rotation, so the event passes. A second event with the same three values
				// returns here without calling the listener.
				if (lastWidth == p.x && lastHeight == p.y && rotation == lastRotation) return;
				lastWidth = p.x;
				lastHeight = p.y;
				lastRotation = rotation;
				DisplayMonitor.this.listener.onSizeChanged(p.x,p.y,rotation);
			}

			@Override
			public void onDisplayRemoved(int displayId) {
			}
 		};
	}

	public Point getRealSize() {
 		Point p = new Point();
		display.getRealSize(p);
		return p;
	}
	public int getRotation(){
		return display.getRotation();
	}

	public void startListening(Handler handler) {
		listening = true;
		lastWidth = lastHeight = lastRotation = 0;
		displayManager.registerDisplayListener(displayListener, handler);
	}

	public void stopListening() {
		displayManager.unregisterDisplayListener(displayListener);
		listening = false;
	}

}
