/*
 * Switches a page between four views (content, loading, empty and error) so that at most the one
 * for the current state is visible. Views come from a StateViewProvider, and any view it returns
 * as null is skipped. NullStateViews returns null for all four.
 */
package com.galsario.remote;

import android.view.View;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PageState {
    private final Logger logger = LoggerFactory.getLogger("ST-PageState");

    /**
     * Source-only annotation that lets lint check that a state argument is one of the four
     * constants.
     */
    @IntDef({STATE_CONTENT, STATE_LOADING, STATE_EMPTY, STATE_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    public @interface StateDef {
    }

    public static final int STATE_CONTENT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;

    public interface StateViewProvider {
        View getEmptyView();
        View getLoadingView();
        View getContentView();
        View getErrorView();
    }

    public static class NullStateViews implements StateViewProvider {
        @Override
        public View getEmptyView() {
            return null;
        }

        @Override
        public View getLoadingView() {
            return null;
        }

        @Override
        public View getContentView() {
            return null;
        }

        @Override
        public View getErrorView() {
            return null;
        }
    }

    private final StateViewProvider provider;
    private int state;

    public PageState(StateViewProvider provider) {
        // -1 matches no state, so the setState call below is not skipped by its equality check and
        // the views are set up at once.
        state = -1;
        if (provider == null)
            throw new IllegalArgumentException("state view provider is null");

        this.provider = provider;
        setState(STATE_CONTENT);
    }

    /**
     * Hides all four views first and then shows the one for the state, so no earlier view stays
     * visible. An unknown value logs an error and leaves all four views hidden.
     */
    private void updateViews(final @StateDef int state) {
        View view;

        view = provider.getContentView();
        if (null != view)
            view.setVisibility(View.GONE);

        view = provider.getLoadingView();
        if (null != view)
            view.setVisibility(View.GONE);

        view = provider.getEmptyView();
        if (null != view)
            view.setVisibility(View.GONE);

        view = provider.getErrorView();
        if (null != view)
            view.setVisibility(View.GONE);

        switch (state) {
            case STATE_CONTENT:
                view = provider.getContentView();
                if (null != view) {
                    view.setVisibility(View.VISIBLE);
                }
                break;
            case STATE_LOADING:
                view = provider.getLoadingView();
                if (null != view) {
                    view.setVisibility(View.VISIBLE);
                }
                break;
            case STATE_EMPTY:
                view = provider.getEmptyView();
                if (null != view) {
                    view.setVisibility(View.VISIBLE);
                }
                break;
            case STATE_ERROR:
                view = provider.getErrorView();
                if (null != view) {
                    view.setVisibility(View.VISIBLE);
                }
                break;
            default:
                logger.error("unsupported state:{}", state);
                break;
        }
    }

    public void setState(final @StateDef int state) {
        // Repeating the current state does nothing, so the views are not touched again.
        if (this.state == state) return;

        this.state = state;

        updateViews(state);
    }
}
