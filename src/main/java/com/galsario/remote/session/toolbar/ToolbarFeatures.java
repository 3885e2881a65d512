/*
 * Computes integer flags for each item of seven toolbar panel state objects from a device mode and
 * a set of boolean switches. Each flag starts as a row of a six-column table, picked by the item
 * index and deviceMode. It is then ANDed with rows of two-column tables, each column picked by one
 * boolean, so a flag can only end as 0b010001, 0b010000 or 0. The constructor fixes deviceMode and
 * most booleans from a Builder and creates a mutable FeatureState, which this class observes. Each
 * FeatureState.set that passes its checks calls update, which reruns refreshAll and rewrites the
 * panel objects that the getters return.
 */
package com.galsario.remote.session.toolbar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Observable;
import java.util.Observer;

import com.galsario.remote.utils.SessionStateUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ToolbarFeatures implements ToolbarStates, Observer {
    /**
     * Logs the out-of-range volume caught in resolveMenuFlag, and at trace level the order values
     * that FeatureState.setOrder ignores.
     */
    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");

    /**
     * Column indexes for the six-column base tables; the constructor stores exactly one of them in
     * deviceMode, so every resolver's first lookup stays inside its row.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_PHONE = 1;
    private static final int MODE_TABLET = 2;
    private static final int MODE_TV = 3;
    private static final int MODE_WATCH = 4;
    private static final int MODE_DESKTOP = 5;
    private static final int MODE_COUNT = 6;
    /**
     * Base table for resolveZoomFlag, read as primaryRules[item][deviceMode] for items 0 to 5 of
     * headerState; only item 3 varies, being 0 in modes 0, 1 and 2 and 0b010001 in modes 3, 4 and
     * 5.
     */
    private final static int[][] primaryRules = new int[][]{
            {0b010001,
                    0b010001, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b000000, 0b000000, 0b000000, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001, 0b010001, 0b010001, 0b010001}
    };

    private final static int[][] secondaryRules = new int[][]{
            {0b000000,
                    0b000000, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b000000, 0b000000, 0b000000, 0b000000, 0b000000, 0b010001},
            {0b000000, 0b000000, 0b000000, 0b000000, 0b000000, 0b010001},
            {0b000000, 0b000000, 0b000000, 0b010001, 0b010001, 0b010001}
    };

    /**
     * Base table for resolveSwitchFlag, items 0 to 4 of footerState; item 0 is off in mode 1,
     * items 2 and 4 are off in modes 0 to 2, and items 1 and 3 are on in every mode.
     */
    private final static int[][] zoomRules = new int[][]{
            {0b010001,
                    0b000000, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b000000, 0b000000, 0b000000, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b000000, 0b000000, 0b000000, 0b010001, 0b010001, 0b010001}
    };

    /**
     * Base table for resolveCursorFlag, items 0 to 8 of sidebarState; item 2 is off in modes 0 to
     * 2, and items 3, 4, 7 and 8 are off only in mode 1.
     */
    private final static int[][] cursorRules = new int[][]{
            {0b010001,
                    0b010001, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b000000, 0b000000, 0b000000, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b000000, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b000000, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b000000, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b000000, 0b010001, 0b010001, 0b010001, 0b010001}
    };


    /**
     * Base table for resolveMenuFlag, items 0 to 14 of overlayState; items 0, 1 and 10 are on in
     * every mode, items 5 and 12 only in mode 5, item 6 only in mode 3 and item 14 only in mode 2.
     */
    private final static int[][] gestureRules = new int[][]{
            {0b010001,
                    0b010001, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b000000, 0b000000, 0b000000, 0b010001, 0b000000, 0b010001},
            {0b000000, 0b000000, 0b000000, 0b010001, 0b000000, 0b010001},
            {0b000000, 0b000000, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b000000, 0b000000, 0b000000, 0b000000, 0b000000, 0b010001},
            {0b000000, 0b000000, 0b000000, 0b010001, 0b000000, 0b000000},
            {0b010001, 0b000000, 0b000000, 0b010001, 0b000000, 0b010001},
            {0b010001, 0b000000, 0b000000, 0b010001, 0b000000, 0b010001},
            {0b010001, 0b000000, 0b000000, 0b010001, 0b000000, 0b010001},
            {0b010001, 0b010001, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b000000, 0b000000, 0b010001, 0b010001, 0b010001},
            {0b000000, 0b000000, 0b000000, 0b000000, 0b000000, 0b010001},
            {0b000000, 0b000000, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b000000, 0b000000, 0b010001, 0b000000, 0b000000, 0b000000}
    };


    /**
     * Base table for resolveHeaderFlag, items 0 to 6 of menuState; items 1 and 5 are on in every
     * mode, item 6 in all but mode 4, and item 3 only in modes 3 and 5.
     */
    private final static int[][] keyboardRules = new int[][]{
            {0b000000,
                    0b000000, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b000000, 0b000000, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b000000, 0b000000, 0b000000, 0b010001, 0b000000, 0b010001},
            {0b000000, 0b000000, 0b000000, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001, 0b010001, 0b000000, 0b010001}
    };

    /**
     * Base table for resolveMirrorFlag, items 0 to 9 of panelState; items 6 to 9 are on only in
     * modes 1 and 2, and item 5 starts at 0b010000 in mode 1.
     */
    private final static int[][] mirrorRules = new int[][]{
            {0b010001,
                    0b010001, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b010001, 0b010000, 0b010001, 0b010001, 0b010001, 0b010001},
            {0b000000, 0b010001, 0b010001, 0b000000, 0b000000, 0b000000},
            {0b000000, 0b010001, 0b010001, 0b000000, 0b000000, 0b000000},
            {0b000000, 0b010001, 0b010001, 0b000000, 0b000000, 0b000000},
            {0b000000, 0b010001, 0b010001, 0b000000, 0b000000, 0b000000}
    };

    /**
     * Single-row base table for resolveRecordFlag; the dialog flag can be nonzero only in modes 3,
     * 4 and 5.
     */
    private final static int[][] recordRules = new int[][]{
            {0b000000,
                    0b000000, 0b000000, 0b010001, 0b010001, 0b010001}
    };

    /**
     * Read by resolveZoomFlag with column 1 when compactMode is true, which clears items 3 and 4.
     * Every two-column table here uses column 0 when its selecting boolean is false and column 1
     * when it is true.
     */
    private final static int[][] volumeRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b010001}
    };

    /**
     * resolveCursorFlag, selected by compactMode; when true, items 2 and 8 of sidebarState are
     * forced to 0.
     */
    private final static int[][] muteRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b000000},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b000000}
    };

    /**
     * resolveMenuFlag, selected by compactMode; when true, items 2, 3, 6 to 9, 11 and 12 of
     * overlayState are cleared.
     */
    private final static int[][] shareRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b010001},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveHeaderFlag, selected by compactMode; when true, only items 4 and 5 of menuState can
     * stay nonzero.
     */
    private final static int[][] rotateRules = new int[][]{
            {0b010001,
                    0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b000000}
    };

    /**
     * resolveZoomFlag, selected by tabletMode; when true, items 3 and 4 of headerState are
     * cleared.
     */
    private final static int[][] scrollRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b010001}
    };

    /**
     * resolveCursorFlag, selected by tabletMode; same shape as muteRules, clearing items 2 and 8
     * when true.
     */
    private final static int[][] audioRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b000000},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b000000}
    };

    /**
     * resolveMenuFlag, selected by tabletMode; when true, only items 0, 1, 4, 10 and 14 can stay
     * nonzero.
     */
    private final static int[][] sessionRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b010001},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b010001},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b010001}
    };

    /**
     * resolveHeaderFlag, selected by tabletMode; when true, only items 4 and 5 survive, matching
     * rotateRules for compactMode.
     */
    private final static int[][] pinRules = new int[][]{
            {0b010001,
                    0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b000000}
    };

    /**
     * resolveZoomFlag, selected by landscape; column 1 is all zero, so landscape turns off every
     * headerState item.
     */
    private final static int[][] lockRules = new int[][]{
            {0b010001,
                    0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000}
    };

    /**
     * resolveSwitchFlag, selected by landscape; column 1 is all zero, so landscape clears every
     * footerState item.
     */
    private final static int[][] hideRules = new int[][]{
            {0b010001,
                    0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000}
    };

    /**
     * resolveCursorFlag, selected by landscape; column 1 is all zero, so landscape clears every
     * sidebarState item.
     */
    private final static int[][] expandRules = new int[][]{
            {0b010001,
                    0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000}
    };

    /**
     * resolveMenuFlag, selected by landscape; column 1 is all zero, so landscape clears all
     * fifteen overlayState items.
     */
    private final static int[][] dimRules = new int[][]{
            {0b010001,
                    0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000}
    };


    /**
     * resolveHeaderFlag, selected by landscape; column 1 is all zero, so landscape clears every
     * menuState item.
     */
    private final static int[][] pendingRules = new int[][]{
            {0b010001,
                    0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000}
    };

    /**
     * resolveMirrorFlag, selected by landscape, splits panelState in two: items 0 to 5 can be on
     * only when landscape is false, and items 6 to 9 only when it is true.
     */
    private final static int[][] touchRules = new int[][]{
            {0b010001,
                    0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b000000, 0b010001},
            {0b000000, 0b010001},
            {0b000000, 0b010001},
            {0b000000, 0b010001}
    };

    /**
     * resolveRecordFlag, selected by landscape; the dialog flag is 0 whenever landscape is true.
     */
    private final static int[][] singleRule = new int[][]{
            {0b010001,
                    0b000000}
    };

    /**
     * resolveZoomFlag, selected by fullScreen; item 4 of headerState stays off unless fullScreen
     * is true.
     */
    private final static int[][] fullScreenRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b000000, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveZoomFlag, but its column comes from locked, not landscape; when locked is true, items
     * 2 and 4 are cleared.
     */
    private final static int[][] landscapeRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b000000},
            {0b010001, 0b010001},
            {0b010001, 0b000000},
            {0b010001, 0b010001}
    };

    /**
     * resolveHeaderFlag, selected by locked; when true, item 5 of menuState is cleared.
     */
    private final static int[][] lockedRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b000000},
            {0b010001, 0b010001}
    };

    private final static int[][] compactRules = new int[][]{
            {0b000000,
                    0b010001},
            {0b000000, 0b010001},
            {0b000000, 0b010001},
            {0b000000, 0b010001}
    };

    /**
     * resolveHeaderFlag, but its column comes from fullScreen; when true, item 0 of menuState is
     * cleared.
     */
    private final static int[][] connectedRules = new int[][]{
            {0b010001,
                    0b000000},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    private final static int[][] connectRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };


    /**
     * resolveZoomFlag, selected by featureState.glow; when glow is true, item 4 drops from
     * 0b010001 to 0b010000.
     */
    private final static int[][] cursorVisibleRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010000},
            {0b010001, 0b010001}
    };

    private final static int[][] zoomedRules = new int[][]{
            {0b010001,
                    0b010000},
            {0b010001, 0b010000},
            {0b010001, 0b010000},
            {0b010001, 0b010000}
    };

    /**
     * resolveCursorFlag, selected by featureState.glow; when true, items 0 to 4 and 6 drop to
     * 0b010000, while items 5, 7 and 8 keep 0b010001.
     */
    private final static int[][] multiUserRules = new int[][]{
            {0b010001,
                    0b010000},
            {0b010001, 0b010000},
            {0b010001, 0b010000},
            {0b010001, 0b010000},
            {0b010001, 0b010000},
            {0b010001, 0b010001},
            {0b010001, 0b010000},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveMenuFlag, selected by featureState.glow; when true, items 2 to 6 and 13 drop to
     * 0b010000.
     */
    private final static int[][] mirrorModeRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010000},
            {0b010001, 0b010000},
            {0b010001, 0b010000},
            {0b010001, 0b010000},
            {0b010001, 0b010000},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010000},
            {0b010001, 0b010001}
    };

    /**
     * resolveHeaderFlag, selected by featureState.glow; when true, items 3 and 4 drop to 0b010000.
     */
    private final static int[][] recordModeRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010000},
            {0b010001, 0b010000},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveMirrorFlag, selected by featureState.glow; when true, item 5 drops to 0b010000 and
     * items 6 to 9 are cleared.
     */
    private final static int[][] switchRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b000000}
    };

    /**
     * resolveSwitchFlag, selected by featureState.hidden; item 4 of footerState stays off until
     * hidden is true.
     */
    private final static int[][] sharedRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b000000, 0b010001},
    };

    /**
     * resolveHeaderFlag, selected by featureState.pending; while pending is false, item 3 is
     * capped at 0b010000.
     */
    private final static int[][] rotatedRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010000, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
    };

    /**
     * resolveHeaderFlag, selected by featureState.pinnedState; while it is false, item 4 is capped
     * at 0b010000.
     */
    private final static int[][] tiltRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010000, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
    };


    /**
     * resolveMenuFlag, selected by featureState.audio; while audio is false, items 7, 8 and 9 are
     * capped at 0b010000.
     */
    private final static int[][] tileRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010000, 0b010001},
            {0b010000, 0b010001},
            {0b010000, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
    };

    /**
     * resolveHeaderFlag, selected by featureState.pending2; item 5 stays off until pending2 is
     * true.
     */
    private final static int[][] touchModeRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b000000, 0b010001},
            {0b010001, 0b010001},
    };

    /**
     * resolveHeaderFlag, selected by featureState.sharing; item 6 stays off until it is true.
     */
    private final static int[][] gestureModeRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b000000, 0b010001},
    };

    /**
     * resolveHeaderFlag, selected by the connected field; when true, items 3 and 4 are cleared.
     */
    private final static int[][] pinnedRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveSwitchFlag, selected by the pinned field; items 3 and 4 stay off until it is true.
     */
    private final static int[][] hiddenRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b000000, 0b010001},
            {0b000000, 0b010001},
    };

    /**
     * resolveHeaderFlag, selected by gestureMode; when false, item 3 is cleared.
     */
    private final static int[][] dualRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b000000, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveHeaderFlag, selected by cursorVisible; when false, item 4 is cleared.
     */
    private final static int[][] shadowRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b000000, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };
    /**
     * resolveMenuFlag, selected by audioOn; when false, item 2 is cleared.
     */
    private final static int[][] scaleRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b000000, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveCursorFlag, selected by keyboardShown; when false, items 7 and 8 are cleared.
     */
    private final static int[][] glowRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b000000, 0b010001},
            {0b000000, 0b010001}
    };
    /**
     * resolveMenuFlag, selected by multiUser; when false, item 9 is cleared.
     */
    private final static int[][] blurRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b000000, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
    };

    /**
     * The only three-column table, indexed directly by featureState.volume rather than by a
     * boolean. Only item 10 varies: volume 0 gives 0, volume 1 gives 0b010000, and volume 2 leaves
     * the flag unchanged.
     */
    private final static int[][] extraRules = new int[][]{
            {0b010001,
                    0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001},
            {0b000000, 0b010000, 0b010001},
            {0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001},
            {0b010001, 0b010001, 0b010001}
    };

    /**
     * resolveMenuFlag, selected by featureState.shadow; when true, item 10 is capped at 0b010000.
     */
    private final static int[][] altRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010000},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveMenuFlag, selected by featureState.scale; when true, item 2 is capped at 0b010000.
     */
    private final static int[][] altModeRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010000},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveMenuFlag, selected by featureState.glowState; when true, item 3 is capped at
     * 0b010000.
     */
    private final static int[][] altTwoRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010000},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveMenuFlag, selected by touchMode; when false, item 11 is cleared.
     */
    private final static int[][] altThreeRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b000000, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveMenuFlag, selected by SessionStateUtils.isActiveState(featureState.order); when that
     * returns false, item 11 is capped at 0b010000.
     */
    private final static int[][] altFourRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010000, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveMenuFlag, selected by the pending field; when false, item 4 is capped at 0b010000.
     */
    private final static int[][] altFiveRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010000, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveHeaderFlag, selected by volumeLevel; item 0 stays off until it is true.
     */
    private final static int[][] altSixRules = new int[][]{
            {0b000000,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveHeaderFlag, selected by the zoomed field; item 1 stays off until it is true.
     */
    private final static int[][] altSevenRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b000000, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveHeaderFlag, selected by the rotated field; item 2 stays off until it is true.
     */
    private final static int[][] altEightRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b000000, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveCursorFlag, selected by featureState.header; while header is false, item 1 is capped
     * at 0b010000.
     */
    private final static int[][] altNineRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010000, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveCursorFlag, selected by featureState.menu; when menu is true, item 1 is capped at
     * 0b010000.
     */
    private final static int[][] altTenRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010000},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveCursorFlag, selected by featureState.footer; when true, items 0, 1, 3 and 4 are
     * cleared.
     */
    private final static int[][] altElevenRules = new int[][]{
            {0b010001,
                    0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b010001},
            {0b010001, 0b000000},
            {0b010001, 0b000000},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveCursorFlag, selected by the expanded field; item 8 stays off until it is true.
     */
    private final static int[][] altTwelveRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b000000, 0b010001}
    };

    /**
     * resolveHeaderFlag, selected by recording; item 0 needs this true as well as volumeLevel
     * through altSixRules.
     */
    private final static int[][] altThirteenRules = new int[][]{
            {0b000000,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveHeaderFlag, selected by muted; item 1 needs this true as well as zoomed through
     * altSevenRules.
     */
    private final static int[][] altFourteenRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b000000, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveHeaderFlag, selected by the sharing field; item 2 needs this true as well as rotated
     * through altEightRules.
     */
    private final static int[][] altFifteenRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b000000, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveRecordFlag, selected by the hidden field; the dialog flag is 0 unless it is true.
     */
    private final static int[][] altSixteenRules = new int[][]{
            {0b000000,
                    0b010001}
    };

    /**
     * resolveZoomFlag, with column 1 when featureState.rowIndex is above zero; item 5 stays off
     * while rowIndex is 0 or negative.
     */
    private final static int[][] altSeventeenRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b000000, 0b010001}
    };

    private final static int[][] altEighteenRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001}
    };

    /**
     * resolveMenuFlag, selected by the dimmed field; item 14 stays off until it is true.
     */
    private final static int[][] altNineteenRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b000000, 0b010001}
    };

    /**
     * resolveMenuFlag, selected by the scrollable field; item 13 stays off until it is true.
     */
    private final static int[][] altTwentyRules = new int[][]{
            {0b010001,
                    0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b010001, 0b010001},
            {0b000000, 0b010001},
            {0b010001, 0b010001}
    };


    /**
     * Items 0 to 5, filled from resolveZoomFlag and returned by getPanelE; refreshAll writes into
     * this same instance rather than replacing it.
     */
    private final ToolbarPanelE.ToolbarPanelEImpl headerState = new ToolbarPanelE.ToolbarPanelEImpl();
    /**
     * Items 0 to 4 from resolveSwitchFlag, returned by getPanelG.
     */
    private final ToolbarPanelG.ToolbarPanelGImpl footerState = new ToolbarPanelG.ToolbarPanelGImpl();
    /**
     * Items 0 to 8 from resolveCursorFlag, returned by getPanelB.
     */
    private final ToolbarPanelB.ToolbarPanelBImpl sidebarState = new ToolbarPanelB.ToolbarPanelBImpl();
    /**
     * Items 0 to 14 from resolveMenuFlag, returned by getAudioState.
     */
    private final AudioStateSource.AudioStateSourceImpl overlayState = new AudioStateSource.AudioStateSourceImpl();
    /**
     * Items 0 to 6 from resolveHeaderFlag, returned by getPanelA.
     */
    private final ToolbarPanelA.ToolbarPanelAImpl menuState = new ToolbarPanelA.ToolbarPanelAImpl();
    /**
     * Items 0 to 9 from resolveMirrorFlag, returned by getPanelD.
     */
    private final ToolbarPanelD.ToolbarPanelDImpl panelState = new ToolbarPanelD.ToolbarPanelDImpl();
    /**
     * Only index 0, from resolveRecordFlag, returned by getSingleIntState.
     */
    private final SingleIntState.SingleIntStateImpl dialogState = new SingleIntState.SingleIntStateImpl();

    /**
     * One of 0 to 5, chosen once in the constructor; it is the column for every base table.
     */
    private final int deviceMode;
    /**
     * These booleans are fixed at construction and are fed by Builder fields with other names; the
     * constructor lists each pairing, and the resolvers read them by these field names.
     */
    private final boolean compactMode;
    private final boolean tabletMode;
    private final boolean landscape;
    private final boolean fullScreen;
    private final boolean locked;
    private final boolean recording;
    private final boolean muted;
    private final boolean sharing;
    private final boolean connected;
    private final boolean audioOn;
    private final boolean keyboardShown;
    private final boolean multiUser;
    private final boolean touchMode;
    private final boolean gestureMode;
    private final boolean cursorVisible;
    private final boolean volumeLevel;
    private final boolean zoomed;
    private final boolean rotated;
    private final boolean pinned;
    private final boolean hidden;
    private final boolean expanded;
    private final boolean pending;
    private final boolean scrollable;
    private final boolean dimmed;
    /**
     * The only input that changes after construction; its fields are read by the resolvers, and
     * each change made through set triggers a full refresh.
     */
    private final FeatureState featureState;


    @Retention(RetentionPolicy.SOURCE)
    @interface ToolbarFlag {
    }


    /**
     * Recomputes every item of every panel, whichever value changed. Each loop bound equals the
     * row count of every table its resolver reads (6, 5, 9, 15, 7, 10 and 1), so raising a bound
     * without adding a row to each of those tables throws ArrayIndexOutOfBoundsException. It runs
     * at the end of the constructor and from update.
     */
    private void refreshAll() {
        for (int i = 0; i < 6; i++) {
            final int flag = resolveZoomFlag(i);
            headerState.set(i, flag);
        }

        for (int i = 0; i < 5; i++) {
            final int flag = resolveSwitchFlag(i);
            footerState.set(i, flag);
        }

        for (int i = 0; i < 9; i++) {
            final int flag = resolveCursorFlag(i);
            sidebarState.set(i, flag);
        }

        // Every item reads extraRules with the same volume, so a volume outside 0 to 2 produces
        // fifteen logged warnings per refresh.
        for (int i = 0; i < 15; i++) {
            final int flag = resolveMenuFlag(i);
            overlayState.set(i, flag);
        }

        for (int i = 0; i < 7; i++) {
            final int flag = resolveHeaderFlag(i);
            menuState.set(i, flag);
        }

        for (int i = 0; i < 10; i++) {
            final int flag = resolveMirrorFlag(i);
            panelState.set(i, flag);
        }

        {
            final int flag = resolveRecordFlag(0);
            dialogState.set(0, flag);
        }
    }

    /**
     * Exposes the shared FeatureState; calling set on it is how flags change after construction,
     * and because observers run synchronously every panel is refreshed before that call returns.
     */
    @Override
    public StateHolder getStateHolder() {
        return featureState;
    }

    /**
     * Returns the same sidebarState instance on every call.
     */
    @Override
    public ToolbarPanelB getPanelB() {
        return sidebarState;
    }

    /**
     * Returns menuState, whose items come from resolveHeaderFlag.
     */
    @Override
    public ToolbarPanelA getPanelA() {
        return menuState;
    }

    /**
     * Returns headerState, whose items come from resolveZoomFlag.
     */
    @Override
    public ToolbarPanelE getPanelE() {
        return headerState;
    }

    /**
     * Returns overlayState, whose fifteen items come from resolveMenuFlag.
     */
    @Override
    public AudioStateSource getAudioState() {
        return overlayState;
    }

    /**
     * Returns footerState, whose five items come from resolveSwitchFlag.
     */
    @Override
    public ToolbarPanelG getPanelG() {
        return footerState;
    }

    /**
     * Returns panelState, whose ten items come from resolveMirrorFlag.
     */
    @Override
    public ToolbarPanelD getPanelD() {
        return panelState;
    }

    /**
     * Returns dialogState, whose single item comes from resolveRecordFlag.
     */
    @Override
    public SingleIntState getSingleIntState() {
        return dialogState;
    }

    /**
     * Flag for item type 0 to 6 of menuState: the keyboardRules base for deviceMode ANDed with
     * nineteen boolean-selected rows. AND is the only operation, so the order of these lines does
     * not change the result, and any zero entry fixes the flag at 0. Example: type 3, mode 3, glow
     * and pending false, gestureMode true, and connected, compactMode, tabletMode and landscape
     * false. rotatedRules contributes 0b010000, so the flag is 0b010000; with pending true it
     * stays 0b010001.
     */
    public int resolveHeaderFlag(int type) {
        // A type outside 0 to 6 throws ArrayIndexOutOfBoundsException here, before any other table
        // is read.
        int result = keyboardRules[type][deviceMode];
        result &= connectedRules[type][fullScreen ? 1 : 0];
        result &= recordModeRules[type][featureState.glow ? 1 : 0];
        result &= rotatedRules[type][featureState.pending ? 1 : 0];
        result &= tiltRules[type][featureState.pinnedState ? 1 : 0];
        result &= dualRules[type][gestureMode ? 1 : 0];
        result &= shadowRules[type][cursorVisible ? 1 : 0];
        result &= altSixRules[type][volumeLevel ? 1 : 0];
        result &= altSevenRules[type][zoomed ? 1 : 0];
        result &= altEightRules[type][rotated ? 1 : 0];
        result &= pinnedRules[type][connected ? 1 : 0];
        result &= altThirteenRules[type][recording ? 1 : 0];
        result &= altFourteenRules[type][muted ? 1 : 0];
        result &= altFifteenRules[type][sharing ? 1 : 0];
        result &= touchModeRules[type][featureState.pending2 ? 1 : 0];
        result &= rotateRules[type][compactMode ? 1 : 0];
        result &= pinRules[type][tabletMode ? 1 : 0];
        result &= pendingRules[type][landscape ? 1 : 0];
        result &= gestureModeRules[type][featureState.sharing ? 1 : 0];
        result &= lockedRules[type][locked ? 1 : 0];
        return result;
    }

    /**
     * Flag for item type 0 to 8 of sidebarState: the cursorRules base ANDed with nine rows chosen
     * by FeatureState fields and fixed booleans. Example: type 1 in mode 1 with
     * featureState.header false and every other selector false gives 0b010001 & 0b010000 from
     * altNineRules, so 0b010000; turning footer on clears it through altElevenRules.
     */
    public int resolveCursorFlag(int type) {
        int result = cursorRules[type][deviceMode];
        result &= multiUserRules[type][featureState.glow ? 1 : 0];
        result &= altNineRules[type][featureState.header ? 1 : 0];
        result &= altTenRules[type][featureState.menu ? 1 : 0];
        result &= altElevenRules[type][featureState.footer ? 1 : 0];
        result &= glowRules[type][keyboardShown ? 1 : 0];
        result &= altTwelveRules[type][expanded ? 1 : 0];
        result &= muteRules[type][compactMode ? 1 : 0];
        result &= audioRules[type][tabletMode ? 1 : 0];
        result &= expandRules[type][landscape ? 1 : 0];
        return result;
    }

    /**
     * Flag for the single dialog item, so type must be 0. Example: mode 3 gives 0b010001; hidden
     * true keeps it through altSixteenRules and landscape false keeps it through singleRule, so
     * the flag is 0b010001, while hidden false or landscape true gives 0.
     */
    public int resolveRecordFlag(int type) {
        int result = recordRules[type][deviceMode];
        result &= altSixteenRules[type][hidden ? 1 : 0];
        result &= singleRule[type][landscape ? 1 : 0];
        return result;
    }

    /**
     * Flag for item type 0 to 5 of headerState: primaryRules by deviceMode ANDed with seven more
     * rows. Example: type 4 in mode 1 with fullScreen and glow true and locked, compactMode,
     * tabletMode and landscape false. fullScreenRules keeps 0b010001, cursorVisibleRules lowers it
     * to 0b010000, and nothing later clears it; with fullScreen false the flag is 0.
     */
    public int resolveZoomFlag(int type) {
        int result = primaryRules[type][deviceMode];
        result &= fullScreenRules[type][fullScreen ? 1 : 0];
        result &= landscapeRules[type][locked ? 1 : 0];
        result &= cursorVisibleRules[type][featureState.glow ? 1 : 0];
        result &= volumeRules[type][compactMode ? 1 : 0];
        result &= scrollRules[type][tabletMode ? 1 : 0];
        result &= lockRules[type][landscape ? 1 : 0];
        // rowIndex is only compared with zero, so any positive value selects column 1 and the
        // index itself never reaches the array.
        result &= altSeventeenRules[type][featureState.rowIndex > 0 ? 1 : 0];
        return result;
    }


    /**
     * Flag for item type 0 to 14 of overlayState: gestureRules by deviceMode ANDed with seventeen
     * rows, one of them indexed by volume, then a final override for items 7 to 9. Example: type
     * 10 with the other builder defaults and volume 1 gives 0b010000 from extraRules; the default
     * volume of 0 gives 0.
     */
    public int resolveMenuFlag(int type) {
        int result = gestureRules[type][deviceMode];
        result &= shareRules[type][compactMode ? 1 : 0];
        result &= sessionRules[type][tabletMode ? 1 : 0];
        result &= mirrorModeRules[type][featureState.glow ? 1 : 0];
        result &= scaleRules[type][audioOn ? 1 : 0];
        result &= blurRules[type][multiUser ? 1 : 0];
        // the volume state indexes the table directly and may fall outside it
        try {
            // On an out-of-range or negative volume the array read throws before the compound
            // assignment stores anything, so result keeps its earlier value and this mask acts as
            // all ones.
            result &= extraRules[type][featureState.volume];
        } catch (ArrayIndexOutOfBoundsException e) {
            LOG.warn("featRecording Exception:\n", e);
        }
        result &= altRules[type][featureState.shadow ? 1 : 0];
        result &= altModeRules[type][featureState.scale ? 1 : 0];
        result &= altTwoRules[type][featureState.glowState ? 1 : 0];
        result &= altThreeRules[type][touchMode ? 1 : 0];
        // order is reduced to a boolean by SessionStateUtils.isActiveState; once setOrder has
        // stored 1 or 2, later key 9 updates no longer move this column.
        result &= altFourRules[type][SessionStateUtils.isActiveState(featureState.order) ? 1 : 0];
        result &= altFiveRules[type][pending ? 1 : 0];
        result &= dimRules[type][landscape ? 1 : 0];
        result &= tileRules[type][featureState.audio ? 1 : 0];
        result &= altEighteenRules[type][featureState.expanded ? 1 : 0];
        result &= altTwentyRules[type][scrollable ? 1 : 0];
        result &= altNineteenRules[type][dimmed ? 1 : 0];
        // items 7, 8 and 9 are always off in mode 3 with full screen
        return (7 == type || 9 == type || 8 == type) && MODE_TV == deviceMode && fullScreen ? 0 : result;
    }

    /**
     * Flag for item type 0 to 9 of panelState from three lookups. Example: type 7, mode 2, glow
     * false, landscape true takes 0b010001 from mirrorRules, switchRules and touchRules alike, so
     * 0b010001. Type 5, mode 1, glow true, landscape false gives 0b010000 & 0b010000 & 0b010001 =
     * 0b010000.
     */
    public int resolveMirrorFlag(int type) {
        int result = mirrorRules[type][deviceMode];
        result &= switchRules[type][featureState.glow ? 1 : 0];
        result &= touchRules[type][landscape ? 1 : 0];
        return result;
    }


    /**
     * Flag for item type 0 to 4 of footerState. Example: type 4 is 0b010001 only in modes 3 to 5
     * with pinned true, featureState.hidden true and landscape false; missing any of these gives
     * 0.
     */
    public int resolveSwitchFlag(int type) {
        int result = zoomRules[type][deviceMode];
        result &= connectRules[type][fullScreen ? 1 : 0];
        result &= hiddenRules[type][pinned ? 1 : 0];
        result &= sharedRules[type][featureState.hidden ? 1 : 0];
        result &= hideRules[type][landscape ? 1 : 0];
        return result;
    }

    /**
     * Observer callback registered by the constructor. FeatureState passes the changed key as a
     * non-null Integer, so each change it reports reruns refreshAll; the key itself is not
     * consulted, because all panels are rebuilt.
     */
    @Override
    public void update(Observable observable, Object o) {
        // A notification without an argument is ignored and nothing is refreshed.
        if (o == null) {
            return;
        }
        refreshAll();
    }


    /**
     * {@link StateHolder} implementation
     */
    private static class FeatureState extends Observable implements StateHolder {
        /**
         * Mutable inputs read directly by the resolvers; after construction they change only
         * through set, which maps keys 0 to 5 and 7 to 17 onto these seventeen fields.
         */
        private boolean header;
        private boolean footer;
        private boolean menu;
        private boolean hidden;
        private boolean glow;
        private boolean pending;
        private boolean pending2;
        private boolean pinnedState;
        private boolean sharing;
        private boolean glowState;
        private boolean shadow;
        private boolean audio;
        private boolean scale;
        private boolean expanded;
        /**
         * Used as a column index into extraRules; only 0, 1 and 2 fall inside it.
         */
        private int volume;
        /**
         * Passed to SessionStateUtils.isActiveState by resolveMenuFlag; setOrder decides when it
         * stops changing.
         */
        private int order;
        /**
         * Only its sign matters to resolveZoomFlag, which checks rowIndex > 0.
         */
        private int rowIndex;


        /**
         * Returns this object itself, so other observers can register beside the ToolbarFeatures
         * that already observes it.
         */
        @Override
        public Observable asObservable() {
            return this;
        }


        /**
         * Maps a key to a boxed field value. Keys 8, 9 and 14 give an Integer, the other mapped
         * keys give a Boolean, and key 6 or any unmapped number gives null, which set treats as an
         * unknown key.
         */
        @Override
        public Object get(int key) {
            Object result;
            switch (key) {
                case 0:
                    result = getGlow();
                    break;
                case 1:
                    result = getPending();
                    break;
                case 2:
                    result = getPinnedState();
                    break;
                case 3:
                    result = getHeader();
                    break;
                case 4:
                    result = getFooter();
                    break;
                case 5:
                    result = getMenu();
                    break;
                case 7:
                    result = getHidden();
                    break;
                case 8:
                    result = getVolume();
                    break;
                case 9:
                    result = getOrder();
                    break;
                case 10:
                    result = getPending2();
                    break;
                case 11:
                    result = getShadow();
                    break;
                case 12:
                    result = getAudio();
                    break;
                case 13:
                    result = getSharing();
                    break;
                case 14:
                    result = getIndex();
                    break;
                case 15:
                    result = getExpanded();
                    break;
                case 16:
                    result = getScale();
                    break;
                case 17:
                    result = getGlowState();
                    break;
                default:
                    result = null;
            }
            return result;
        }

        /**
         * Applies one keyed change and, if it passes the checks below, notifies observers. The
         * value's type must match the key, Integer for 8, 9 and 14 and Boolean otherwise, or the
         * cast throws ClassCastException.
         */
        @Override
        public void set(int key, Object value) {
            // A null value is dropped with no notification.
            if (value == null) {
                return;
            }

            // get returns null for keys it does not map, so unknown keys, including 6, end here
            // silently.
            final Object oldValue = get(key);
            if (oldValue == null) {
                return;
            }

            // Compares references, not values; autoboxed Booleans share the TRUE and FALSE
            // instances, so sending an unchanged boolean returns here without notifying.
            final boolean changed = oldValue != value;
            if (!changed) {
                return;
            }

            switch (key) {
                case 0:
                    setGlow((Boolean) value);
                    break;
                case 1:
                    setPending((Boolean) value);
                    break;
                case 2:
                    setPinnedState((Boolean) value);
                    break;
                case 3:
                    setHeader((Boolean) value);
                    break;
                case 4:
                    setFooter((Boolean) value);
                    break;
                case 5:
                    setMenu((Boolean) value);
                    break;
                case 7:
                    setHidden((Boolean) value);
                    break;
                case 8:
                    setVolume((Integer) value);
                    break;
                case 9:
                    // The new order goes through setOrder, which may ignore it; the notification
                    // below is sent either way.
                    setOrder((int) value);
                    break;
                case 10:
                    setPending2((Boolean) value);
                    break;
                case 11:
                    setShadow((Boolean) value);
                    break;
                case 12:
                    setAudio((Boolean) value);
                    break;
                case 13:
                    setSharing((Boolean) value);
                    break;
                case 14:
                    setIndex((int) value);
                    break;
                case 15:
                    setExpanded((Boolean) value);
                    break;
                case 16:
                    setScale((Boolean) value);
                    break;
                case 17:
                    setGlowState((Boolean) value);
                    break;
                default:
                    throw new RuntimeException("unhandled key:" + key);
            }


            // Observable.notifyObservers does nothing unless the changed flag is set first;
            // observers run synchronously, so every panel has been refreshed before set returns.
            setChanged();
            notifyObservers(key);

        }

        private void setHeader(boolean header) {
            this.header = header;
        }

        private void setFooter(boolean footer) {
            this.footer = footer;
        }

        private void setMenu(boolean menu) {
            this.menu = menu;
        }

        private void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        /**
         * Called only from set with key 9. set has already judged the value changed, so a skipped
         * order still leads to a notification and a refresh with the old order. The constructor
         * stores the builder's order directly, so a starting 1 or 2 is locked from the outset.
         */
        private void setOrder(int order) {
            // once the state is 1 or 2 it is kept
            if (1 == this.order || 2 == this.order) {
                LOG.trace("skip value:{}, last state:{}", order, this.order);
                return;
            }

            this.order = order;

        }

        private void setIndex(int rowIndex) {
            this.rowIndex = rowIndex;
        }

        private void setVolume(int volume) {
            this.volume = volume;
        }

        private void setGlow(boolean glow) {
            this.glow = glow;
        }

        private void setPending(boolean pending) {
            this.pending = pending;
        }

        private void setGlowState(boolean glowState) {
            this.glowState = glowState;
        }

        private void setPending2(boolean pending2) {
            this.pending2 = pending2;
        }

        private void setPinnedState(boolean pinnedState) {
            this.pinnedState = pinnedState;
        }

        private void setScale(boolean scale) {
            this.scale = scale;
        }

        private void setShadow(boolean shadow) {
            this.shadow = shadow;
        }

        private void setSharing(boolean sharing) {
            this.sharing = sharing;
        }

        private void setAudio(boolean audio) {
            this.audio = audio;
        }

        private void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        /**
         * Boolean getters box the field so get can return it as an Object; autoboxing yields the
         * shared Boolean.TRUE or Boolean.FALSE, which the identity check in set relies on.
         */
        private Boolean getHeader() {
            return header;
        }

        private Boolean getFooter() {
            return footer;
        }

        private Boolean getMenu() {
            return menu;
        }

        private Boolean getHidden() {
            return hidden;
        }

        /**
         * Boxed to Integer when get stores it in its Object result.
         */
        private int getVolume() {
            return volume;
        }

        private int getOrder() {
            return order;
        }

        private int getIndex() {
            return rowIndex;
        }

        private Boolean getGlow() {
            return glow;
        }

        private Boolean getPending() {
            return pending;
        }

        private Boolean getGlowState() {
            return glowState;
        }

        private Boolean getPinnedState() {
            return pinnedState;
        }

        private Boolean getPending2() {
            return pending2;
        }

        private Boolean getScale() {
            return scale;
        }

        private Boolean getShadow() {
            return shadow;
        }

        private Boolean getSharing() {
            return sharing;
        }

        private Boolean getAudio() {
            return audio;
        }

        private Boolean getExpanded() {
            return expanded;
        }


        /**
         * Copies seventeen builder values and keeps no reference to the builder, so later builder
         * changes do not reach this instance. builder.sharing, hidden, expanded and pending land
         * here, while record, keyboard, locked and sidebar feed the ToolbarFeatures fields named
         * sharing, hidden, expanded and pending.
         */
        private FeatureState(Builder builder) {
            this.glow = builder.glow;
            this.pending = builder.pending;
            this.pinnedState = builder.pinnedState;
            this.header = builder.header;
            this.footer = builder.footer;
            this.menu = builder.menu;
            this.hidden = builder.hidden;
            this.order = builder.order;
            this.pending2 = builder.pending2;
            this.shadow = builder.shadow;
            this.volume = builder.volume;
            this.scale = builder.scale;
            this.glowState = builder.glowState;
            this.audio = builder.audio;
            this.sharing = builder.sharing;
            this.rowIndex = builder.rowIndex;
            this.expanded = builder.expanded;
        }

    }

    /**
     * Fixes deviceMode and every boolean input, creates the FeatureState, subscribes to it and
     * computes all flags once. refreshAll must come last, because every resolver reads deviceMode,
     * the booleans and featureState.
     */
    private ToolbarFeatures(Builder builder) {
        int mode = builder.mode;
        // The SessionStateUtils checks run in this order and the first match wins, so a mode
        // accepted by more than one check takes the earlier column; a mode that matches none maps
        // to 0.
        if (SessionStateUtils.isTerminalState(mode)) {
            deviceMode = MODE_DESKTOP;
        } else if (SessionStateUtils.isReadyState(mode)) {
            deviceMode = MODE_TV;
        } else if (SessionStateUtils.isConnectingState(mode)) {
            deviceMode = MODE_TABLET;
        } else if (SessionStateUtils.isIdleState(mode)) {
            deviceMode = MODE_PHONE;
        } else if (SessionStateUtils.isRelayState(mode)) {
            deviceMode = MODE_WATCH;
        } else {
            deviceMode = MODE_NONE;
        }
        // Builder names differ from these fields: overlay feeds compactMode, blur feeds
        // tabletMode, dual feeds fullScreen, compact feeds locked, pinned feeds recording, mirror
        // feeds muted, record feeds sharing, visible feeds connected, alt feeds audioOn and cursor
        // feeds keyboardShown.
        this.compactMode = builder.overlay;
        this.tabletMode = builder.blur;
        this.landscape = builder.landscape;
        this.fullScreen = builder.dual;
        this.locked = builder.compact;
        this.recording = builder.pinned;
        this.muted = builder.mirror;
        this.sharing = builder.record;
        this.connected = builder.visible;
        this.audioOn = builder.alt;
        this.keyboardShown = builder.cursor;

        // tileMode, true by default, becomes multiUser, which selects the blurRules column.
        this.multiUser = builder.tileMode;


        // Only touchMode keeps its builder name in this block; the others cross-map, for example
        // connected feeds cursorVisible and multiUser feeds pinned.
        this.touchMode = builder.touchMode;
        this.gestureMode = builder.gesture;
        this.cursorVisible = builder.connected;
        this.volumeLevel = builder.zoomed;
        this.zoomed = builder.dimmed;
        this.rotated = builder.tilt;
        this.pinned = builder.multiUser;
        this.hidden = builder.keyboard;
        this.expanded = builder.locked;
        this.pending = builder.sidebar;
        this.scrollable = builder.rotated;
        this.dimmed = builder.scrollable;
        // FeatureState copies its own subset of builder fields, separate from the final booleans
        // above even where the names match, as with sharing and hidden.
        this.featureState = new FeatureState(builder);
        // Registers this object so that each change FeatureState.set reports calls update.
        this.featureState.addObserver(this);
        refreshAll();
    }


    /**
     * Collects the inputs for one ToolbarFeatures. Fields left unset keep false or 0, except alt,
     * cursor, audio, tileMode, touchMode, gesture and connected, which start true. Setters return
     * this for chaining.
     */
    public static class Builder {
        /**
         * Raw value that the constructor classifies into deviceMode 0 to 5.
         */
        private int mode;
        private boolean pending2;
        private boolean tilt;
        private boolean keyboard;
        private boolean alt = true;
        private boolean overlay;
        private boolean pending;
        private boolean pinned;
        private boolean compact;
        private boolean landscape;
        private boolean dual;


        private boolean mirror;
        private boolean cursor = true;
        private boolean footer;
        private boolean record;
        private boolean audio = true;
        private boolean header;
        private boolean sidebar;
        private boolean visible;
        private boolean glow;
        private boolean expanded;
        private boolean tileMode = true;
        private boolean zoomed;
        private boolean menu;
        private boolean rotated;
        private boolean touchMode = true;
        private boolean sharing;
        private boolean glowState;
        private boolean shadow;
        private boolean gesture = true;
        private boolean connected = true;
        private boolean scale;
        private int order;
        private int volume;
        private int rowIndex;
        private boolean hidden;


        private boolean scrollable;
        private boolean locked;
        private boolean pinnedState;
        private boolean multiUser;
        private boolean dimmed;
        private boolean blur;


        /**
         * Becomes fullScreen, which picks columns in fullScreenRules, connectedRules and
         * connectRules and, in mode 3, zeroes overlayState items 7 to 9.
         */
        public Builder setDual(boolean dual) {
            this.dual = dual;
            return this;
        }


        /**
         * Becomes muted, read only by altFourteenRules.
         */
        public Builder setMirror(boolean mirror) {
            this.mirror = mirror;
            return this;
        }


        /**
         * Becomes the ToolbarFeatures sharing field read by altFifteenRules, not
         * FeatureState.sharing, which setSharing sets.
         */
        public Builder setRecord(boolean record) {
            this.record = record;
            return this;
        }


        /**
         * Becomes recording, read by altThirteenRules.
         */
        public Builder setPinned(boolean pinned) {
            this.pinned = pinned;
            return this;
        }


        /**
         * Initial FeatureState.hidden, key 7, read by sharedRules; setKeyboard sets the separate
         * hidden field.
         */
        public Builder setHidden(boolean hidden) {
            this.hidden = hidden;
            return this;
        }

        /**
         * Initial FeatureState.glow, key 0, the selector used by five of the seven resolvers.
         */
        public Builder setGlow(boolean glow) {
            this.glow = glow;
            return this;
        }

        /**
         * Becomes tabletMode, read by scrollRules, audioRules, sessionRules and pinRules.
         */
        public Builder setBlur(boolean blur) {
            this.blur = blur;
            return this;
        }

        /**
         * Becomes the expanded field read by altTwelveRules; FeatureState.expanded comes from
         * setExpanded instead.
         */
        public Builder setLocked(boolean locked) {
            this.locked = locked;
            return this;
        }

        /**
         * Each call creates a new instance that copies the current values, so the builder can be
         * changed and built again.
         */
        public ToolbarFeatures build() {
            return new ToolbarFeatures(this);
        }

        public Builder setTileMode(boolean tileMode) {
            this.tileMode = tileMode;
            return this;
        }

        public Builder setAlt(boolean alt) {
            this.alt = alt;
            return this;
        }

        /**
         * Becomes the zoomed field, read by altSevenRules.
         */
        public Builder setDimmed(boolean dimmed) {
            this.dimmed = dimmed;
            return this;
        }

        /**
         * Becomes scrollable, read by altTwentyRules.
         */
        public Builder setRotated(boolean rotated) {
            this.rotated = rotated;
            return this;
        }

        /**
         * Becomes the rotated field, read by altEightRules.
         */
        public Builder setTilt(boolean tilt) {
            this.tilt = tilt;
            return this;
        }

        /**
         * Becomes volumeLevel, a boolean read by altSixRules; it is separate from setVolume.
         */
        public Builder setZoomed(boolean zoomed) {
            this.zoomed = zoomed;
            return this;
        }

        /**
         * Becomes dimmed, read by altNineteenRules.
         */
        public Builder setScrollable(boolean scrollable) {
            this.scrollable = scrollable;
            return this;
        }

        /**
         * Becomes pinned, read by hiddenRules in resolveSwitchFlag.
         */
        public Builder setMultiUser(boolean multiUser) {
            this.multiUser = multiUser;
            return this;
        }

        public Builder setTouchMode(boolean touchMode) {
            this.touchMode = touchMode;
            return this;
        }

        /**
         * Becomes keyboardShown, read by glowRules.
         */
        public Builder setCursor(boolean cursor) {
            this.cursor = cursor;
            return this;
        }

        /**
         * Initial FeatureState.sharing, key 13, read by gestureModeRules.
         */
        public Builder setSharing(boolean sharing) {
            this.sharing = sharing;
            return this;
        }

        public Builder setGesture(boolean gesture) {
            this.gesture = gesture;
            return this;
        }

        /**
         * Becomes cursorVisible, read by shadowRules; the connected field comes from setVisible.
         */
        public Builder setConnected(boolean connected) {
            this.connected = connected;
            return this;
        }

        /**
         * Initial FeatureState.audio, key 12, read by tileRules.
         */
        public Builder setAudio(boolean audio) {
            this.audio = audio;
            return this;
        }

        /**
         * Initial FeatureState.volume, key 8; values other than 0, 1 and 2 make resolveMenuFlag
         * log and skip extraRules.
         */
        public Builder setVolume(int volume) {
            this.volume = volume;
            return this;
        }

        public Builder setExpanded(boolean expanded) {
            this.expanded = expanded;
            return this;
        }

        /**
         * Initial FeatureState.pending, key 1, read by rotatedRules; setSidebar sets the separate
         * pending field.
         */
        public Builder setPending(boolean pending) {
            this.pending = pending;
            return this;
        }

        public Builder setPinnedState(boolean pinnedState) {
            this.pinnedState = pinnedState;
            return this;
        }

        /**
         * Becomes the hidden field, read by altSixteenRules in resolveRecordFlag.
         */
        public Builder setKeyboard(boolean keyboard) {
            this.keyboard = keyboard;
            return this;
        }

        /**
         * Initial FeatureState.rowIndex, key 14; only whether it is above zero matters.
         */
        public Builder setRowIndex(int rowIndex) {
            this.rowIndex = rowIndex;
            return this;
        }

        public Builder setScale(boolean scale) {
            this.scale = scale;
            return this;
        }

        public Builder setGlowState(boolean glowState) {
            this.glowState = glowState;
            return this;
        }

        public Builder setShadow(boolean shadow) {
            this.shadow = shadow;
            return this;
        }

        public Builder setHeader(boolean header) {
            this.header = header;
            return this;
        }

        public Builder setFooter(boolean footer) {
            this.footer = footer;
            return this;
        }

        public Builder setMenu(boolean menu) {
            this.menu = menu;
            return this;
        }

        /**
         * Becomes the pending field, read by altFiveRules in resolveMenuFlag.
         */
        public Builder setSidebar(boolean sidebar) {
            this.sidebar = sidebar;
            return this;
        }


        /**
         * Becomes compactMode, read by volumeRules, muteRules, shareRules and rotateRules.
         */
        public Builder setOverlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        /**
         * Initial FeatureState.order, key 9; a starting 1 or 2 can never be replaced through set.
         */
        public Builder setOrder(int order) {
            this.order = order;
            return this;
        }

        /**
         * Becomes locked, read by landscapeRules and lockedRules.
         */
        public Builder setCompact(boolean compact) {
            this.compact = compact;
            return this;
        }


        /**
         * Raw mode that the constructor classifies into deviceMode; values no SessionStateUtils
         * check accepts map to 0.
         */
        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setPending2(boolean pending2) {
            this.pending2 = pending2;
            return this;
        }

        /**
         * Becomes connected, read by pinnedRules in resolveHeaderFlag.
         */
        public Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        /**
         * Read by all seven resolvers; true clears every item except panelState items 6 to 9,
         * which need it true.
         */
        public Builder setLandscape(boolean landscape) {
            this.landscape = landscape;
            return this;
        }
    }
}
