/*
 * Contract for installing and removing gesture listeners on a GestureDetector2.
 */
package com.galsario.remote.session.gesture;

import com.galsario.gesture.GestureDetector2;

public interface GestureAttachListener {
    void attach(GestureDetector2 detector2);

    void detach(GestureDetector2 detector2);
}
