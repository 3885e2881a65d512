/*
 * Stores keyboard toggles and per-orientation keyboard heights in SharedPreferences. Every setter
 * writes with apply and every getter falls back to false or 0. The presenter uses a 0 from mapCode
 * to mean no height was saved.
 */
package com.galsario.remote.keyboard.mvp.presenter.impl;

import android.content.SharedPreferences;
import android.content.res.Configuration;

import app.session.control.ToolbarStateListener;

public class SharedPrefKeyboardSettings implements ToolbarStateListener {

  private static final String KEY_AUTO_POPUP_KEYBOARD = "SP_KEY_AUTO_POPUP_KEYBOARD";

  public static final String KEY_IME_PREDICTION = "SP_KEY_IME_PREDICTION";

  private static final String KEY_MAP_KEY = "SP_KEY_MAP_KEY";

  @Deprecated
  final static String KEY_DISABLE_IME_PREDICTION = "SP_KEY_DISABLE_IME_PREDICTION";

  private static final String KEY_ORIENTATION_PORTRAIT = "ORIENTATION_PORTRAIT";

  private static final String KEY_ORIENTATION_LANDSCAPE = "ORIENTATION_LANDSCAPE";

  private final SharedPreferences prefs;

  public SharedPrefKeyboardSettings(SharedPreferences prefs) {
    this.prefs = prefs;
  }

  @Override
  public boolean isLocked() {
    return prefs.getBoolean(KEY_MAP_KEY, false);
  }

  @Override
  public boolean isShown() {
    return prefs.getBoolean(KEY_AUTO_POPUP_KEYBOARD, false);
  }

  @Override
  public boolean isActive() {
    return prefs.getBoolean(KEY_IME_PREDICTION, false);
  }

  @Override
  public void setLocked(boolean locked) {
    prefs.edit().putBoolean(KEY_MAP_KEY, locked).apply();
  }

  @Override
  public void setShown(boolean shown) {
    prefs.edit().putBoolean(KEY_AUTO_POPUP_KEYBOARD, shown).apply();
  }

  @Override
  public void setActive(boolean active) {
    prefs.edit().putBoolean(KEY_IME_PREDICTION, active).apply();
  }

  /**
   * Moves the legacy inverted flag into KEY_IME_PREDICTION. A stored true becomes false, and the
   * legacy key is then removed, so later calls do nothing.
   */
  @Override
  public void reset() {
    if (prefs.contains(KEY_DISABLE_IME_PREDICTION)) {
      // Reversed value of KEY_DISABLE_IME_PREDICTION to KEY_IME_PREDICTION
      boolean value = !prefs.getBoolean(KEY_DISABLE_IME_PREDICTION, false);
      setActive(value);
      prefs.edit().remove(KEY_DISABLE_IME_PREDICTION).apply();
    }
  }

  @Override
  public void setOffset(int offset, int orientation) {
    // Any orientation other than landscape, including an undefined one, shares the portrait key.
    // mapCode reads back with the same rule.
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      prefs.edit().putInt(KEY_ORIENTATION_LANDSCAPE, offset).apply();
    } else {
      prefs.edit().putInt(KEY_ORIENTATION_PORTRAIT, offset).apply();
    }
  }

  @Override
  public int mapCode(int orientation) {
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      return prefs.getInt(KEY_ORIENTATION_LANDSCAPE, 0);
    } else {
      return prefs.getInt(KEY_ORIENTATION_PORTRAIT, 0);
    }
  }
}
