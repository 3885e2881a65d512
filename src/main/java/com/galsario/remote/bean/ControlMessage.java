package com.galsario.remote.bean;

import androidx.annotation.Keep;

import com.galsario.remote.session.input.InputEvent;

/**
 * One input event for the remote computer: its kind and two values whose meaning the kind gives
 * (a position, a pointer id and position, a key and its state).
 */
@Keep
public class ControlMessage implements InputEvent {
    @Keep public final int kind;
    @Keep public final int first;
    @Keep public final int second;

    public ControlMessage(int kind, int first, int second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "ControlMessage{kind=" + kind + ", first=" + first + ", second=" + second + '}';
    }
}
