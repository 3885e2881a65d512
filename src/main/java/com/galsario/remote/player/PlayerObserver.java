/*
 * Copies the scale and translation of an observed HotkeyMap onto a PlayerController whenever the
 * map notifies its observers.
 */
package com.galsario.remote.player;

import java.util.Observable;
import java.util.Observer;

import gesture.HotkeyMap;

public class PlayerObserver implements Observer {
    private final PlayerController controller;

    public PlayerObserver(PlayerController l) {
        controller = l;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Assumes registration only on HotkeyMap instances; any other Observable throws
        // ClassCastException, and arg is ignored.
        HotkeyMap hkm = (HotkeyMap) o;
        float osc = hkm.getScale();
        int offsetX = hkm.getTranslateX();
        int offsetY = hkm.getTranslateY();
        controller.setTransform(offsetX, offsetY, osc);
    }
}
