/*
 * Defines one state of a UI state machine, and a holder that forwards enable checks, resets and
 * touches to its current state. setState calls exit on the old state before apply on the new one.
 */
package com.galsario.remote;

import android.view.View;

public interface UiState {
    boolean isEnabled();
    void reset();
    void onTouchDown(View view);
    void onTouchUp(View view);
    void apply();
    void exit();

    abstract class UiStateHolder {
        /**
         * Must be set through setState before any forwarding method runs, or those methods fail on
         * null.
         */
        protected UiState state;

        public boolean isActive() {
            return state.isEnabled();
        }

        public void resetState() {
            state.reset();
        }

        public void touchDown(final View view) {
            state.onTouchDown(view);
        }

        public void touchUp(final View view) {
            state.onTouchUp(view);
        }

        protected void setState(final UiState state) {
            if (this.state != null) {
                this.state.exit();
            }
            this.state = state;
            this.state.apply();
        }

        protected abstract void onActiveChanged(boolean active);
    }
}
