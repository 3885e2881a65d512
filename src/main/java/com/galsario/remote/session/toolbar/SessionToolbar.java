/*
 * Builds the floating session toolbar on top of the session layout and keeps it placed, expanded
 * or collapsed, and in step with session state. The constructor inflates the button bar and a
 * small image popup (the mini knob shown when the bar is collapsed), adds a full-size
 * DragHandleView, and registers one ToolbarItem per class in toolbarsByName, keyed by simple class
 * name. Placement runs through the DragHandleView: it builds the allowed region, clamps a handle
 * rectangle into it, and hands the centre to positionListener, which rewrites the bar's layout
 * margins. A long click on the collapsed bar starts a drag whose final position is stored in
 * default preferences as fractions. showToolbar expands the bar and isExpanded collapses it, while
 * toolbarCallback keeps at most one item panel open at a time.
 */
package com.galsario.remote.session.toolbar;

import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.bean.FileTransferObservable;
import com.galsario.remote.bean.ObservableSettings;
import com.galsario.remote.bean.ObservableState;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionMessage;
import com.galsario.remote.bean.SrsSettingsBean;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.permission.PermissionResource;
import com.galsario.remote.session.SizeObserverableLinearLayout;
import com.galsario.remote.session.SessionController;
import com.galsario.remote.session.SessionView;
import com.galsario.remote.session.channel.SessionChannel;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.trackpad.TrackpadSettings;
import com.galsario.remote.utils.AppUtils;
import com.galsario.remote.utils.SessionStateUtils;
import com.galsario.remote.utils.ViewUtils;

import app.binding.FrameImageBinding;
import databinding.ToolbarMainBinding;
import app.touch.KeyListenerDelegate;
import com.galsario.remote.pcp.v2.R;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionToolbar implements View.OnTouchListener, SessionView, SessionController
{
    /**
     * Class-level logger under a fixed tag; most methods only trace through it.
     */
    private final Logger logger = LoggerFactory.getLogger("ST-View");

    private final Context context;
    @NonNull
    private final ToolbarState sessionSettings;
    private final int sessionType;
    private final ToolbarMainBinding mainBinding;
    private final FrameImageBinding popupBinding;
    private final RelativeLayout parentLayout;
    private final Handler handler;
    private final HashMap<String, ToolbarItem> toolbarsByName;
    /**
     * Bottom insets reported through setPosition, keyed by caller id; their sum is cached in
     * bottomMarginTotal and lifts the lower strip the bar may sit in.
     */
    private final SparseIntArray bottomMargins = new SparseIntArray();
    private final com.galsario.remote.session.toolbar.ToolbarStates statusValues;
    private final ToolbarContract settingsBinder;
    private final com.galsario.remote.session.toolbar.ToolbarStates.ToolbarPanelD statusHolder;
    private final DragHandleView dragView;
    private int bottomMarginTotal;
    private ToggleListener listener;
    /**
     * The item whose panel is currently open, or null; toolbarCallback keeps it current so that
     * opening one panel closes the previous one.
     */
    private ToolbarItem activeToolbar;

    /**
     * Region that can push a rectangle into itself by the smallest move; the drag handle uses it
     * to keep the bar inside the allowed strips.
     */
    public static class RegionHitTester extends Region
    {
        // Shifts r by the smallest offset found toward one of this region's rectangles
        public boolean offsetIntoRegion(Rect r)
        {
            // Returns true when r was moved. For each region rectangle it computes the shift that
            // lines r up with that rectangle's edges and keeps the shift with the smallest squared
            // length. Example: r = (90,10,110,30) and a region rect (0,0,100,100) gives dx = -10
            // and dy = 0, so r becomes (80,10,100,30). An empty region leaves r where it is and
            // returns false.
            int dx, dy;
            int distance;
            int bestDx = 0;
            int bestDy = 0;
            int bestDistance = -1;

            // quickContains is true only for a single-rectangle region that holds r, so a union of
            // strips always goes through the loop; a strip that already holds r gives distance 0
            // and wins.
            if( quickContains(r) ) {
                dx = dy = 0;
            } else {
                RegionIterator iter = new RegionIterator(this);
                Rect region_r = new Rect();

                while( iter.next(region_r) ) {
                    dx = dy = 0;
                    // When r is wider than the rectangle, the right-edge test runs second and its
                    // shift replaces the left one, so r ends up right-aligned. Top and bottom
                    // behave the same way.
                    if( r.left < region_r.left ) {
                        dx = region_r.left - r.left;
                    }
                    if( r.right > region_r.right ) {
                        dx = region_r.right - r.right;
                    }
                    if( r.top < region_r.top ) {
                        dy = region_r.top - r.top;
                    }
                    if( r.bottom > region_r.bottom ) {
                        dy = region_r.bottom - r.bottom;
                    }
                    distance = dx * dx + dy * dy;
                    // -1 marks "no candidate yet", because real squared distances are never
                    // negative.
                    if( bestDistance == -1 || distance < bestDistance ) {
                        bestDistance = distance;
                        bestDx = dx;
                        bestDy = dy;
                    }
                }
                dx = bestDx;
                dy = bestDy;
            }

            r.offset(dx, dy);
            return !(dx == 0 && dy == 0);
        }
    }

    /**
     * Full-size overlay that owns the bar's allowed region, turns the stored fractional position
     * into a centre point, handles drag events while the bar is moved, and paints the region
     * during a drag.
     */
    class DragHandleView extends View
    {
        private boolean dragging = false;
        /**
         * -1 means no drag location has arrived yet; ACTION_DRAG_ENDED saves a position only when
         * one of these is at least 0.
         */
        private float dragX = -1;
        private float dragY = -1;
        private Paint handlePaint = new Paint();
        private RegionHitTester handleRegion = new RegionHitTester();
        /**
         * Handle size equals the main toolbar's measured size; it is fed by the size-change
         * listener set up in the constructor.
         */
        private int handleWidth;
        private int handleHeight;
        private Rect regionRect = new Rect();
        private OnPositionChangedListener positionListener;

        public DragHandleView(Context context)
        {
            super(context);

            // ARGB colour with partial alpha, so the region highlight lets the session show
            // through.
            handlePaint.setColor(0x88FF6C00);
        }

        /**
         * Rectangle of the handle's size centred on the point. Integer halving drops odd pixels: a
         * 101-px width gives a 100-px rectangle.
         */
        private Rect createHandleRect(int centreX, int centreY)
        {
            int dx = handleWidth / 2;
            int dy = handleHeight / 2;

            return new Rect(centreX - dx, centreY - dy, centreX + dx, centreY + dy);
        }

        /**
         * Rebuilds the allowed region from the current view sizes and re-places the bar from the
         * saved preference fractions. It runs through post so that getWidth and getHeight return
         * laid-out values.
         */
        private Runnable refreshRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                handleRegion.setEmpty();
                // Lower strip is one handle high and ends bottomMarginTotal above the view's
                // bottom edge, so reported insets push the bar upward.
                handleRegion.set(new Rect(0, getHeight() - handleHeight - bottomMarginTotal, getWidth(), getHeight() - bottomMarginTotal));

                Region region = new RegionHitTester();
                // Upper strip runs from the top of the view down by the toolbar root's height; it
                // is joined with the lower strip so the bar may rest at either edge.
                region.set(new Rect(0, 0, getWidth(), mainBinding.getRoot().getHeight()));
                handleRegion.op(region, Region.Op.UNION);

                if( positionListener != null ) {
                    SharedPreferences prefs = AppUtils.getDefaultPreferences(getContext());
                    float horizontal = prefs.getFloat("CONTROL_PANEL_ICON_POSITION_HORIZONTAL", 1.0f);
                    float vertical = prefs.getFloat("CONTROL_PANEL_ICON_POSITION_VERTICAL", 1.0f);

                    // Maps the 0..1 fractions to a centre point; the default 1.0 means
                    // bottom-right. Example: width 1000, handle 400 wide, horizontal 1.0 gives 600
                    // + 200 = 800. Height 2000, handle 100, vertical 1.0 gives centre 1950. With a
                    // 200-px bottom margin the strip is 1700..1800, so the clamp moves the centre
                    // to 1750.
                    double tempX = (horizontal * (getWidth() - handleWidth) + handleWidth / 2.0f);
                    double tempY = (vertical * (getHeight() - handleHeight) + handleHeight / 2.0f);
                    int centerX = (int) tempX;
                    int centerY = (int) tempY;

                    Rect rect = createHandleRect(centerX, centerY);
                    handleRegion.offsetIntoRegion(rect);

                    positionListener.onPositionChanged(rect.centerX(), rect.centerY());
                }
            }
        };

        /**
         * Callers use this after any change that can move or resize the bar. The work is deferred
         * to the view's message queue.
         */
        public void scheduleRefresh()
        {
            post(refreshRunnable);
        }

        /**
         * The region and the centre mapping both depend on the handle size, so a size change
         * re-places the bar.
         */
        public void setHandleSize(int width, int height)
        {
            handleWidth = width;
            handleHeight = height;

            scheduleRefresh();
        }

        public void setPositionListener(OnPositionChangedListener listener)
        {
            positionListener = listener;
        }

        @Override
        public boolean onDragEvent(DragEvent event)
        {
            switch( event.getAction() ) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Only drags started by startToolDrag carry this toolbar as local state. Other
                // drags are refused, and the stored point is reset so a later end event cannot
                // save it.
                if( !SessionToolbar.this.equals(event.getLocalState()) ) {
                    dragX = dragY = -1;
                    return false;
                }
                dragging = true;
                invalidate();
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                dragging = false;
                invalidate();
                // Turns the last clamped centre back into fractions for the refresh runnable to
                // read. Example: dragX 800, width 1000, handle 400 gives (800 - 200) / 600 = 1.0.
                // The vertical denominator also removes bottomMarginTotal.
                if( dragX >= 0 || dragY >= 0 ) {
                    float horizontal = (dragX - handleWidth / 2.0f) / (getWidth() - handleWidth);
                    float vertical = (dragY - handleHeight / 2.0f) / (getHeight() - handleHeight - bottomMarginTotal);
                    AppUtils.getDefaultPreferences(getContext()).edit()
                            .putFloat("CONTROL_PANEL_ICON_POSITION_HORIZONTAL", horizontal)
                            .putFloat("CONTROL_PANEL_ICON_POSITION_VERTICAL", vertical)
                            .apply();

                    // Reports to the toggle listener after the drop whether the bar's root sits at
                    // least 5 px below the parent's top. This uses listener, which
                    // setToggleListener assigns.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.onToggle(SessionToolbar.this, mainBinding.getRoot().getY() >= 5);
                        }
                    });
                }
                break;

            case DragEvent.ACTION_DRAG_LOCATION:
                // Moves the bar live while dragging. The finger point is clamped into the allowed
                // region first, and the clamped centre is what ACTION_DRAG_ENDED later saves.
                Rect rect = createHandleRect((int) event.getX(), (int) event.getY());
                handleRegion.offsetIntoRegion(rect);
                if( positionListener != null ) {
                    positionListener.onPositionChanged(rect.centerX(), rect.centerY());
                }
                dragX = rect.centerX();
                dragY = rect.centerY();
                break;
            }

            return true;
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            // Paints each rectangle of the allowed region only while a drag is in progress;
            // ACTION_DRAG_STARTED and ACTION_DRAG_ENDED invalidate the view to start and stop
            // this.
            if( dragging ) {
                RegionIterator iter = new RegionIterator(handleRegion);

                while( iter.next(regionRect) ) {
                    canvas.drawRect(regionRect, handlePaint);
                }
            }

            super.onDraw(canvas);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            // Both strips and the fraction mapping use this view's size, so a resize re-places the
            // bar.
            scheduleRefresh();
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public SessionToolbar(Context context, RelativeLayout layout, Handler handler, int sessionType,
                          boolean isLandscape, ServerBean server, TrackpadSettings trackpadSettings,
                          @NonNull com.galsario.remote.session.toolbar.ToolbarStates statusValues, @NonNull ToolbarState sessionSettings,
                          SessionChannel sessionChannel, InputSink inputSink, SessionView.ToolbarStates viewStates)
    {
        this.context = context;
        this.parentLayout = layout;
        this.handler = handler;
        this.toolbarsByName = new HashMap<>();
        this.sessionSettings = sessionSettings;
        this.sessionType = sessionType;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both the bar and the popup start aligned to the parent's bottom; positionListener later
        // replaces the bar's params with explicit margins.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        SizeObserverableLinearLayout mainLayout = (SizeObserverableLinearLayout) layoutInflater.inflate(
                R.layout.toolbar_main, null);
        mainLayout.setOnSizeChangeListener(new SizeObserverableLinearLayout.OnSizeChangeListener()
        {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh)
            {
                // The handle takes the toolbar's size, so placement and region strips track the
                // bar as buttons appear or hide.
                dragView.setHandleSize(w, h);
            }
        });
        // Generic motion and touch events on the bar are consumed, so they do not reach views
        // underneath it.
        mainLayout.setOnGenericMotionListener((view, event) -> consumeMotionEvent(view, event));
        mainLayout.setOnTouchListener(this);


        FrameLayout popupLayout = (FrameLayout) layoutInflater.inflate(
                R.layout.frame_image, null);
        RelativeLayout.LayoutParams popupLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // For legacy server types the bar and popup are inflated and bound but never attached; the
        // drag view is still added below.
        if (!server.isLegacyType()) {
            parentLayout.addView(mainLayout, params);
            parentLayout.addView(popupLayout, popupLayoutParams);
        }

        mainBinding = ToolbarMainBinding.bind(mainLayout);
        popupBinding = FrameImageBinding.bind(popupLayout);
        popupBinding.image.setOnClickListener((view) -> onMainButtonClick(view));

        popupBinding.getRoot().setVisibility(View.GONE);

        dragView = new DragHandleView(context);
        // positionListener is a field initializer, so it already exists when the constructor body
        // runs here.
        dragView.setPositionListener(positionListener);
        parentLayout.addView(dragView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        this.statusValues = statusValues;

        ToolbarLayoutController.ToolbarLayoutBuilder layoutBuilder = new ToolbarLayoutController.ToolbarLayoutBuilder();
        // Capability and flag checks on the server and on team permissions pick which controls the
        // layout controller enables.
        layoutBuilder.setLandscape(isLandscape)
                    .setHasCursor(server.hasCapability(14))
                    .setHasPinch(server.hasFlagBit8())
                    .setHasStylus(server.hasFlagBit16())
                    .setHasMouse(FeatureViewModel.getInstance().getCurrentFeatures().anyTeamHasPermission(18));

        // State-holder entry 0 is cast to Boolean, so it must hold a Boolean by the time the
        // toolbar is built.
        this.settingsBinder = layoutBuilder.setServerType(sessionType)
                .setEnabledOne((Boolean) statusValues.getStateHolder().get(0))
                .build();

        createToolbars(mainLayout, server, sessionType, trackpadSettings, statusValues, settingsBinder, sessionChannel, inputSink, viewStates);
        // Starts with no reported insets, so the first refresh uses the full height.
        bottomMargins.clear();
        // A locked toolbar starts expanded; otherwise isExpanded is called for its collapsing side
        // effect and its result is ignored.
        if (sessionSettings.isToolbarLocked()) {
            showToolbar();
        }
        else {
            isExpanded();
        }

        // statusHolder must be assigned before toolbarStateObserver is registered, because the
        // observer reads from it.
        statusHolder = statusValues.getPanelD();
        statusHolder.asObservable().addObserver(this.toolbarStateObserver);
        statusValues.getStateHolder().asObservable().addObserver((observable, o) -> onStatusChanged(observable, o));
    }

    private void useNormalBackground() {
        mainBinding.statusIndicator.setBackgroundResource(R.drawable.toolbar_bg_normal);
    }

    private void useActiveBackground() {
        mainBinding.statusIndicator.setBackgroundResource(R.drawable.toolbar_bg_active);
    }

    private void useWarningBackground() {
        mainBinding.statusIndicator.setBackgroundResource(R.drawable.toolbar_bg_warning);
    }

    /**
     * Only state-holder changes for key 9 reach the indicator. Value 8 selects the active
     * background, 9 the normal one, and any other value the warning one. Each change is posted to
     * the indicator view so the background is set on that view's thread.
     */
    private void onStatusChanged(Observable observable, Object data) {
        if (data == null) return;
        if (!(observable instanceof com.galsario.remote.session.toolbar.ToolbarStates.StateHolder)) return;
        int key = (int) data;
        if (key != 9) {
            return;
        }
        int state = (int) statusValues.getStateHolder().get(key);
        logger.trace("status:{}", state);
        switch (state) {
            case 8:
                mainBinding.statusIndicator.post(() -> useActiveBackground());
                break;
            case 9:
                mainBinding.statusIndicator.post(() -> useNormalBackground());
                break;
            default:
                mainBinding.statusIndicator.post(() -> useWarningBackground());
                break;
        }
    }

    /**
     * Turns the mini-knob transparency percentage into the popup image's alpha. 0 or less keeps it
     * opaque. Otherwise alpha = (100 - p) * 0.9 / 100 + 0.1, so 50 gives 0.55 and 100 gives 0.1.
     */
    private void updateAlpha() {
        int alphaInPercent = sessionSettings.getMiniKnobTransparency();
        float alpha = 1.0f;
        if (alphaInPercent > 0) {
            float MIN_ALPHA = 0.1f;
            float MAX_ALPHA = 0.9f;
            float tmp = ((100.0f - alphaInPercent) * (MAX_ALPHA) / 100.0f) + MIN_ALPHA;
            if (tmp > 1.0f) {
                alpha = 1.0f;
            }
            else {
                alpha = tmp;
            }
        }
        popupBinding.image.setAlpha(alpha);
    }

    /**
     * Always true, so generic motion over the bar is swallowed.
     */
    private static boolean consumeMotionEvent(View view, MotionEvent event) {
        return true;
    }

    private void onMainButtonClick(View view) {
        showToolbar();
    }

    /**
     * Width of the expanded bar. Tablets get 70% of the shorter screen side (a 1600x2560 tablet
     * gives 1120). Phones in portrait get the drag view's width minus 32 dp, which is 0 before
     * that view is laid out.
     */
    private int computeToolbarWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (ViewUtils.isTablet(this.context)) {
            return (int) (Math.min(metrics.heightPixels, metrics.widthPixels) * 0.7);
        }
        else {
            // take 70% of width in landscape
            if (metrics.widthPixels > metrics.heightPixels) {
                return (int) (metrics.widthPixels * 0.7);
            }
            else {
                return (dragView.getWidth() - ViewUtils.dpToPxRounded(this.context, 32));
            }
        }
    }

    /**
     * Mirrors the permission result on the toggle item; both deny cases also force the off icon.
     * The cast relies on createToolbars always registering ToggleToolbarButton.
     */
    @Override
    public void onPermissionChanged(@Nullable PermissionResource.PermissionStatus status)
    {
        if (status == null) return;
        switch (status) {
            case GRANT:
                ((ToggleToolbarButton) findToolbar(ToggleToolbarButton.class.getSimpleName()))
                        .setToggled(true);
                break;
            case DENY:
                ((ToggleToolbarButton) findToolbar(ToggleToolbarButton.class.getSimpleName()))
                        .setToggled(false);
                mainBinding.toggleButton.setImageResource(R.drawable.toggle_off);
                break;
            case DENY_NEVER_ASK:
                ((ToggleToolbarButton) findToolbar(ToggleToolbarButton.class.getSimpleName()))
                        .setToggled(false);
                mainBinding.toggleButton.setImageResource(R.drawable.toggle_off);
                break;
        }
    }

    /**
     * Keys are simple class names, so there is at most one item per class; returns null for items
     * that were never created.
     */
    private ToolbarItem findToolbar(String key) {
        return toolbarsByName.get(key);
    }

    /**
     * Creates each toolbar item, wires it as its button's click listener, and registers it by
     * class name. Every optional observable stays null when viewStates is null.
     */
    private void createToolbars(ViewGroup parent, ServerBean serverBean, int sessionType, TrackpadSettings trackpadSettings, @NonNull com.galsario.remote.session.toolbar.ToolbarStates statusValues, @NonNull ToolbarContract settingsBinder, SessionChannel sessionChannel, InputSink inputSink, @Nullable SessionView.ToolbarStates viewStates)
    {
        ToolbarResources.ResourceObservable<ToolbarResources.AnnotationResource> annotationResource = null;
        if (viewStates != null) {
            annotationResource = viewStates.getQuinaryItems();
        }
        CredentialToolbarView credentialToolbarView = new CredentialToolbarView(parentLayout, mainBinding.switchButton, handler, toolbarCallback, sessionSettings,
                statusValues.getPanelE(), settingsBinder, (serverBean != null ? serverBean.getMacName() : ""), sessionChannel, annotationResource);
        mainBinding.switchButton.setOnClickListener(credentialToolbarView);
        this.toolbarsByName.put(CredentialToolbarView.class.getSimpleName(), credentialToolbarView);
        // With an empty panel-A list the menu button is hidden and no menu item is registered, so
        // lookups for it return null.
        if (statusValues.getPanelA().isEmpty()) {
            mainBinding.menuButton.setVisibility(View.GONE);
        }
        else {
            ToolbarResources.ResourceObservable menuItem = null;
            if (viewStates != null) {
                menuItem = viewStates.getVisibleState();
            }
            ToolBarMenuItem menuItemToolbar = new ToolBarMenuItem(parentLayout, mainBinding.menuButton, handler, toolbarCallback, sessionSettings, statusValues.getPanelA(), menuItem);
            mainBinding.menuButton.setVisibility(View.VISIBLE);
            mainBinding.menuButton.setOnClickListener(menuItemToolbar);
            this.toolbarsByName.put(ToolBarMenuItem.class.getSimpleName(), menuItemToolbar);
        }

        ToolbarResources.ResourceObservable sessionBinder = null;
        ToolbarResources.ResourceObservable sessionStatus = null;
        if (viewStates != null) {
            sessionBinder = viewStates.getSecondaryItems();
            sessionStatus = viewStates.getCenterItems();
        }
        // The session panel receives the toolbarsByName map itself, so it sees items added after
        // it as well.
        SessionToolbarPanel sessionToolbarPanel = new SessionToolbarPanel(parentLayout, mainBinding.sessionButton, handler, toolbarCallback, toolbarsByName, sessionSettings, statusValues.getPanelG(), sessionBinder, sessionStatus);
        mainBinding.sessionButton.setOnClickListener(sessionToolbarPanel);
        this.toolbarsByName.put(SessionToolbarPanel.class.getSimpleName(), sessionToolbarPanel);

        // As with the menu button, an empty panel-B list hides the main button and leaves
        // MainToolbarPanel unregistered; update checks for that null.
        if (statusValues.getPanelB().isEmpty()) {
            mainBinding.mainButton.setVisibility(View.GONE);
        }
        else {
            ToolbarResources.ResourceObservable permissionStatus = null;
            if (viewStates != null) {
                permissionStatus = viewStates.getExtraItems();
            }
            MainToolbarPanel mainToolbarPanel = new MainToolbarPanel(parentLayout, mainBinding.mainButton, handler, toolbarCallback, trackpadSettings, sessionSettings, statusValues.getPanelB(), annotationResource, permissionStatus);
            mainBinding.mainButton.setOnClickListener(mainToolbarPanel);
            this.toolbarsByName.put(MainToolbarPanel.class.getSimpleName(), mainToolbarPanel);
        }

        ToolbarResources.ResourceObservable viewObservable = null;
        ToolbarResources.ResourceObservable overflowObservable = null;
        ToolbarResources.ResourceObservable tertiaryObservable = null;
        ToolbarResources.ResourceObservable sessionPanelObservable = null;
        ToolbarResources.ResourceObservable quaternaryObservable = null;
        ToolbarResources.ResourceObservable screenObservable = null;
        if (viewStates != null) {
            viewObservable = viewStates.getTertiaryItems();
            overflowObservable = viewStates.getOverflowItems();
            tertiaryObservable = viewStates.getLeftItems();
            sessionPanelObservable = viewStates.getPrimaryItems();
            quaternaryObservable = viewStates.getQuaternaryItems();
            screenObservable = viewStates.getRightItems();

        }
        ToolbarViewHolder toolbarViewHolder = new ToolbarViewHolder(parentLayout, mainBinding.viewButton, handler, toolbarCallback, sessionSettings, statusValues.getAudioState(), inputSink,
                viewObservable, overflowObservable, tertiaryObservable, sessionPanelObservable, quaternaryObservable, screenObservable);
        mainBinding.viewButton.setOnClickListener(toolbarViewHolder);
        this.toolbarsByName.put(ToolbarViewHolder.class.getSimpleName(), toolbarViewHolder);

        // Long clicks on the camera and shortcut buttons start the position drag through
        // longClickListener.
        mainBinding.cameraButton.setOnLongClickListener(longClickListener);
        ToolbarResources.ResourceObservable<ToolbarResources.AnnotationResource> annotationObservable = null;
        if (viewStates != null) {
            annotationObservable = viewStates.getQuinaryItems();
        }
        ImageToolbarItem imageButton = new ImageToolbarItem(mainBinding.cameraButton, handler, toolbarCallback);
        if (annotationObservable != null) {
            // The camera item listens to the quinary annotation items so it can follow their
            // changes.
            annotationObservable.addCallback(imageButton);
        }
        mainBinding.cameraButton.setOnClickListener(imageButton);
        this.toolbarsByName.put(ImageToolbarItem.class.getSimpleName(), imageButton);

        mainBinding.shortcutButton.setOnLongClickListener(longClickListener);
        ActionToolbarButton shortcutButton = new ActionToolbarButton(mainBinding.shortcutButton, handler, toolbarCallback);
        mainBinding.shortcutButton.setOnClickListener(shortcutButton);

        this.toolbarsByName.put(ActionToolbarButton.class.getSimpleName(), shortcutButton);
        // The status indicator only shows state through its background and is not meant to be
        // pressed.
        mainBinding.statusIndicator.setEnabled(false);

        SignalToolbarButton signalButton = new SignalToolbarButton(mainBinding.signalButton, handler, toolbarCallback);
        mainBinding.signalButton.setOnClickListener(signalButton);
        this.toolbarsByName.put(SignalToolbarButton.class.getSimpleName(), signalButton);

        MessageToolbarButton messageToolbarButton = new MessageToolbarButton(mainBinding.messageButton, handler, toolbarCallback);
        mainBinding.messageButton.setOnClickListener(messageToolbarButton);
        this.toolbarsByName.put(MessageToolbarButton.class.getSimpleName(), messageToolbarButton);

        EventToolbarButton eventToolbarButton= new EventToolbarButton(mainBinding.eventButton, handler, toolbarCallback);
        mainBinding.eventButton.setOnClickListener(eventToolbarButton);
        this.toolbarsByName.put(EventToolbarButton.class.getSimpleName(), eventToolbarButton);

        ToggleToolbarButton toggleButton = new ToggleToolbarButton(mainBinding.toggleButton, handler, toolbarCallback);
        mainBinding.toggleButton.setOnClickListener(toggleButton);
        this.toolbarsByName.put(ToggleToolbarButton.class.getSimpleName(), toggleButton);
    }

    /**
     * Shared by every item. It keeps activeToolbar pointing at the one open panel, and closes that
     * panel when a plain action or image button is clicked.
     */
    private ToolbarItem.ItemActionListener toolbarCallback = new ToolbarItem.ItemActionListener()
    {
        @Override
        public void onItemHide(ToolbarItem view) {
            activeToolbar = null;
        }

        @Override
        public void onItemShow(ToolbarItem view) {
            if (activeToolbar != null && activeToolbar != view) {
                // hide() calls onItemHide, which clears activeToolbar, so the new item must be
                // assigned after it.
                activeToolbar.hide();
            }
            activeToolbar = view;
        }

        @Override
        public void onItemClick(ToolbarItem view, View target) {
            // Only ActionToolbarButton and ImageToolbarItem clicks close the open panel; clicks on
            // other items leave it alone.
            if (!(view instanceof ActionToolbarButton) && !(view instanceof ImageToolbarItem)) return;
            if (activeToolbar != null) {
                activeToolbar.hide();
                activeToolbar = null;
            }
        }
    };

    /**
     * Applies panel-D state changes to the matching bar button. Keys 0, 1, 3 and 5 to 9 each map
     * to one button, and any other key changes nothing. Every update, including an ignored key,
     * re-places the bar.
     */
    private final Observer toolbarStateObserver = new Observer()
    {
        @Override
        public void update(Observable o, Object arg)
        {
            if (mainBinding == null) return;
            if (arg == null) return;
            int key = (int) arg;
            int status = statusHolder.get(key);
            switch (key) {
            case 0:
                ToolbarUtils.applyState(mainBinding.switchButton, status);
                break;
            case 1:
                ToolbarUtils.applyState(mainBinding.sessionButton, status);
                break;
            case 3:
                ToolbarUtils.applyState(mainBinding.viewButton, status);
                break;
            case 5:
                ToolbarUtils.applyState(mainBinding.cameraButton, status);
                break;
            case 6:
                ToolbarUtils.applyState(mainBinding.eventButton, status);
                break;
            case 7:
                ToolbarUtils.applyState(mainBinding.signalButton, status);
                break;
            case 8:
                ToolbarUtils.applyState(mainBinding.messageButton, status);
                break;
            case 9:
                ToolbarUtils.applyState(mainBinding.toggleButton, status);
                break;
            default:
                break;
            }

            dragView.scheduleRefresh();
        }
    };

    /**
     * Expands the bar: hides the mini knob, shows the body and expanded panel, and brings the
     * whole session layout to the front. The refresh lets positionListener recentre the bar and
     * apply the expanded width.
     */
    public void showToolbar()
    {
        logger.trace("");
        popupBinding.getRoot().setVisibility(View.GONE);
        mainBinding.toolbarBody.setVisibility(View.VISIBLE);
        ToolbarItem shortcutButton = findToolbar(ActionToolbarButton.class.getSimpleName());
        if (shortcutButton != null) {
            // In an active session type the shortcut button shows its expanded icon and the
            // divider appears; otherwise the shortcut is hidden.
            if (SessionStateUtils.isActiveState(sessionType)) {
                shortcutButton.setIcon(R.drawable.ic_shortcut_expanded);
                mainBinding.divider.setVisibility(View.VISIBLE);
            }
            else {
                shortcutButton.setVisibilityAsync(View.GONE);
            }
        }
        mainBinding.expandedPanel.setVisibility(View.VISIBLE);
        parentLayout.bringToFront();
        dragView.scheduleRefresh();
    }

    @Override
    public void setToolbarVisible(boolean toolbarVisible)
    {

    }

    @Override
    public void hide()
    {

    }

    /**
     * Sends the listener an initial callback through the handler, carrying the same "at least 5 px
     * from the top" test that a finished drag reports.
     */
    @Override
    public void setToggleListener(ToggleListener listener)
    {
        this.listener = listener;

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                SessionToolbar.this.listener.onToggle(SessionToolbar.this, mainBinding.getRoot().getY() >= 5);
            }
        });
    }

    @Override
    public void show()
    {

    }

    /**
     * Handles a touch somewhere on the session. Only ACTION_DOWN counts, and the Y value is
     * shifted by statusBarOffset to match view coordinates.
     */
    public void onTouchOutside(MotionEvent event, int statusBarOffset)
    {
        if (event == null) return;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View rootView = mainBinding.getRoot();
            View popupMenu = parentLayout.findViewById(R.id.toolbar_panel);
            if (popupMenu != null) {
                // Outside the box that spans the open panel's width and the combined vertical
                // extent of panel and bar, the touch closes the open panel and returns without
                // collapsing the bar.
                if (!(event.getX() > popupMenu.getLeft() && event.getX() < popupMenu.getRight()
                        && (event.getY() - statusBarOffset) > Math.min(popupMenu.getTop(), rootView.getTop())
                        && (event.getY() - statusBarOffset) < Math.max(popupMenu.getBottom(), rootView.getBottom()))) {
                    logger.trace("out-of popup menu, remove the previous popup toolbar");
                    if (activeToolbar != null) {
                        activeToolbar.hide();
                    }
                    return;
                }
            }
            // Touches on the bar or on the open panel leave everything as it is. Anything else
            // collapses the bar through isExpanded.
            if (event.getX() > rootView.getLeft() && event.getX() < rootView.getRight()) {
                if ((event.getY() - statusBarOffset) > rootView.getTop()
                        && (event.getY() - statusBarOffset) < rootView.getBottom()) {
                    return;
                }
            }
            if (popupMenu != null) {
                if (event.getX() > popupMenu.getLeft() && event.getX() < popupMenu.getRight()) {
                    if ((event.getY() - statusBarOffset) > popupMenu.getTop()
                            && (event.getY() - statusBarOffset) < popupMenu.getBottom()) {
                        return;
                    }
                }
            }
            isExpanded();
        }
    }

    public void hideAllToolbars()
    {
        for (ToolbarItem item : this.toolbarsByName.values()) {
            item.hide();
        }
    }

    /**
     * Simulates a click on the toggle button, which runs that button's item listener.
     */
    public void performMainClick()
    {
        mainBinding.toggleButton.performClick();
    }

    @Override
    public void restoreState(Bundle bundle)
    {
        for (ToolbarItem item : this.toolbarsByName.values()) {
            item.onRestoreState(bundle);
        }
    }

    /**
     * Despite its name this collapses the bar and returns true only when an expanded panel was
     * actually collapsed. A locked toolbar is never collapsed. While any item panel is open it
     * only re-places the bar and returns false.
     */
    @Override
    public boolean isExpanded() {
        logger.trace("");

        if (sessionSettings.isToolbarLocked()) {
            return false;
        }
        boolean anyPanelOpen = false;
        for (ToolbarItem item : this.toolbarsByName.values()) {
            if (!(item instanceof AbstractToolbarPanel)) continue;
            if (!((AbstractToolbarPanel) item).isPanelShown()) continue;
            anyPanelOpen = true;
            break;
        }
        if (anyPanelOpen) {
            dragView.scheduleRefresh();
            return false;
        }

        // In mini-knob mode the bar body becomes INVISIBLE and the translucent popup shows in its
        // place. Otherwise the expanded panel is removed with GONE and the shortcut button goes
        // back to its collapsed look.
        boolean persistentMode = sessionSettings.isMiniKnobEnabled();
        if (mainBinding.expandedPanel.isShown())
        {
            if (persistentMode)
            {
                popupBinding.getRoot().setVisibility(View.VISIBLE);
                updateAlpha();
                mainBinding.toolbarBody.setVisibility(View.INVISIBLE);
            }
            else
            {
                popupBinding.getRoot().setVisibility(View.GONE);
                ToolbarItem shortcutButton = findToolbar(ActionToolbarButton.class.getSimpleName());
                if (shortcutButton != null) {
                    if (SessionStateUtils.isActiveState(sessionType)) {
                        shortcutButton.setIcon(R.drawable.ic_shortcut_collapsed);
                        mainBinding.divider.setVisibility(View.GONE);
                    }
                    else {
                        shortcutButton.setVisibilityAsync(View.VISIBLE);
                    }
                }
                mainBinding.expandedPanel.setVisibility(View.GONE);
            }
            dragView.scheduleRefresh();
            return true;
        }
        else
        {
            // Even when nothing was expanded, mini-knob mode still swaps in the popup, so the knob
            // appears after the mode is turned on.
            if (persistentMode)
            {
                popupBinding.getRoot().setVisibility(View.VISIBLE);
                updateAlpha();
                mainBinding.toolbarBody.setVisibility(View.INVISIBLE);
            }
            return false;
        }
    }

    @Override
    public View.OnKeyListener setOnKeyListener(View.OnKeyListener listener)
    {
        // Wraps the given listener so that the menu key toggles the bar and every other key goes
        // on to it.
        return new MenuKeyListener(listener);
    }

    @Override
    public void setActive(boolean active)
    {
        if (mainBinding != null) {
            mainBinding.cameraButton.setActivated(active);
        }
    }

    /**
     * A locked toolbar ignores inset reports. SparseIntArray.get returns 0 for a missing id, so a
     * first report of 0 changes nothing. The total sums every stored id: ids reporting 100 and 50
     * lift the lower strip by 150 px.
     */
    @Override
    public void setPosition(int id, int bottomMargin)
    {
        if (sessionSettings.isToolbarLocked()) {
            return;
        }
        if (this.bottomMargins.get(id) != bottomMargin) {
            logger.trace("set bottomMargin id:{}, value:{}", id, bottomMargin);
            this.bottomMargins.put(id, bottomMargin);

            int margin = 0;
            for (int i = 0; i < this.bottomMargins.size(); i++) {
                int key = this.bottomMargins.keyAt(i);
                margin += this.bottomMargins.get(key);
            }
            bottomMarginTotal = margin;

            // recalc toolbar position
            dragView.scheduleRefresh();
        }
    }

    @Override
    public int getHeight() {
        return this.mainBinding.getRoot().getHeight();
    }

    @Override
    public void saveState(Bundle outState)
    {
        for (ToolbarItem item : this.toolbarsByName.values()) {
            item.onSaveState(outState);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return true;
    }

    /**
     * Starts a system drag of the bar with this toolbar as local state, which DragHandleView
     * checks on ACTION_DRAG_STARTED. API 24 and later use startDragAndDrop; older versions use
     * startDrag. The clip data is only a placeholder.
     */
    public void startToolDrag()
    {
        ClipData.Item item = new ClipData.Item("");
        ClipData data = new ClipData("", new String[]{ "text/plain" }, item);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mainBinding.getRoot().startDragAndDrop(data, new View.DragShadowBuilder(mainBinding.getRoot()), this, View.DRAG_FLAG_GLOBAL);
        }
        else {
            mainBinding.getRoot().startDrag(data, new View.DragShadowBuilder(mainBinding.getRoot()), this, View.DRAG_FLAG_GLOBAL);
        }
    }

    public interface OnPositionChangedListener
    {
        void onPositionChanged(int centerX, int centerY);
    }

    /**
     * Dragging is offered only while the expanded panel is not shown. Returning false lets the
     * button's normal long-click handling run instead.
     */
    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View v)
        {
            if (mainBinding.expandedPanel.isShown())
                return false;

            startToolDrag();
            return true;
        }
    };

    /**
     * Turns a clamped handle centre into the bar's layout params. An expanded bar is forced to the
     * horizontal middle and gets the computed width; a collapsed one wraps its content.
     */
    private final OnPositionChangedListener positionListener = new OnPositionChangedListener()
    {
        @Override
        public void onPositionChanged(int centerX, int centerY)
        {
            if (mainBinding.expandedPanel.isShown()) {
                centerX = dragView.getWidth() / 2;
            }
            int toolbarWidth = mainBinding.getRoot().getWidth();
            int toolbarHeight = mainBinding.getRoot().getHeight();

            int maxToolbarWidth = computeToolbarWidth(context);
            boolean isContentHidden = mainBinding.expandedPanel.getVisibility() == View.GONE;
            // Counts the visible buttons in the button bar. When expanded, the camera and shortcut
            // buttons are counted too, because the available width is shared between them.
            int visibleChild = 0;
            for (int i = 0; i < mainBinding.buttonBar.getChildCount(); i++) {
                if (mainBinding.buttonBar.getChildAt(i).getVisibility() == View.VISIBLE) {
                    visibleChild++;
                }
            }
            if (!isContentHidden) {
                if (mainBinding.cameraButton.getVisibility() == View.VISIBLE) {
                    visibleChild++;
                }
                if (mainBinding.shortcutButton.getVisibility() == View.VISIBLE) {
                    visibleChild++;
                }
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(isContentHidden
                    ? ViewGroup.LayoutParams.WRAP_CONTENT : maxToolbarWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            int posX = centerX;
            int posY = centerY;

            // (-1, -1) places the bar at the bottom-right corner; the clamp below pulls it back on
            // screen.
            if (centerX == -1 && centerY == -1) {
                posX = dragView.getWidth();
                posY = dragView.getHeight();
            }

            // Converts the centre to a top-left corner and clamps it to the drag view. Example:
            // view 1000x2000, bar 400x100, centre (800, 1950) gives (600, 1900). Both values are
            // at their maximum, so they stay.
            posX = posX - toolbarWidth / 2;
            posY = posY - toolbarHeight / 2;

            int maxX = dragView.getWidth() - toolbarWidth;
            int maxY = dragView.getHeight() - toolbarHeight;

            if (posX < 0)
                posX = 0;
            else if (posX >= maxX)
                posX = maxX;

            if (posY < 0)
                posY = 0;
            else if (posY > maxY)
                posY = maxY;

            params.setMargins(posX, posY, -toolbarWidth, -toolbarHeight);

            // A bar that starts within 60 px of the top is recorded as not at the bottom.
            if (posY < 60) {
                sessionSettings.setLocationBottom(false);
            }
            else {
                sessionSettings.setLocationBottom(true);
            }

            mainBinding.getRoot().setLayoutParams(params);
            ViewGroup.LayoutParams cameraParams = mainBinding.cameraButton.getLayoutParams();
            // When expanded, the camera and shortcut buttons each get an equal share of the
            // computed width, but never less than 48 dp. Example: 1120 px across 7 buttons gives
            // 160 px, above 144 px (48 dp at density 3).
            cameraParams.width = isContentHidden ? ViewGroup.LayoutParams.WRAP_CONTENT : Math.max(computeToolbarWidth(context) / visibleChild , ViewUtils.dpToPxRounded(context, 48));
            mainBinding.cameraButton.setLayoutParams(cameraParams);
            cameraParams = mainBinding.shortcutButton.getLayoutParams();
            cameraParams.width = isContentHidden ? ViewGroup.LayoutParams.WRAP_CONTENT : Math.max(computeToolbarWidth(context) / visibleChild, ViewUtils.dpToPxRounded(context, 48));
            mainBinding.shortcutButton.setLayoutParams(cameraParams);
        }
    };

    private class MenuKeyListener extends KeyListenerDelegate
    {
        public MenuKeyListener()
        {
            super();
        }

        public MenuKeyListener(View.OnKeyListener listener)
        {
            super(listener);
        }

        /**
         * The menu key is consumed on both down and up but toggles only on up, so one press
         * toggles the bar once.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        toggle();
                    }
                    return true;
            }

            return super.onKey(v, keyCode, event);
        }
    }

    /**
     * Flips between the two states: collapses through isExpanded when the expanded panel is shown,
     * and expands otherwise.
     */
    @Override
    public void toggle() {
        if (mainBinding.expandedPanel.isShown()) {
            isExpanded();
        }
        else {
            showToolbar();
        }
    }

    public View getRootView()
    {
        return mainBinding.getRoot();
    }

    /**
     * Asks for the on-screen keyboard the way the toolbar's keyboard button does (message 102,
     * which shows the keyboard unless the toolbar already opened it). The presenter calls this
     * when a legacy server's session starts.
     */
    public void showKeyboard()
    {
        handler.sendEmptyMessage(102);
    }

    /**
     * Routes each observed session event by its type. File-transfer events are ignored, and the
     * other types update the state holder, the layout controller's state source, or the matching
     * item when that item exists.
     */
    @Override
    public void update(Observable o, Object arg)
    {
        logger.trace("");
        if (o instanceof FileTransferObservable) {

        }
        else if (o instanceof ObservableState) {
            ObservableState state = (ObservableState)o;
            // Copies the session flags into fixed state-holder keys and locks the state source
            // while the screen is blanked.
            this.statusValues.getStateHolder().set(0, state.isBlanked());
            this.statusValues.getStateHolder().set(3, state.isHidden());
            this.statusValues.getStateHolder().set(4, state.isPaused());
            this.statusValues.getStateHolder().set(5, state.isVisible());
            this.statusValues.getStateHolder().set(14, state.getLevel());

            this.settingsBinder.getStateSource().setLocked(state.isBlanked());

            ToolbarViewHolder viewHolder = (ToolbarViewHolder) findToolbar(ToolbarViewHolder.class.getSimpleName());
            if (viewHolder != null) {
                viewHolder.postShareChecked(state.isEnabled());
                viewHolder.setClipboardEnabled(state.isActive());
            }
        }
        else if (o instanceof ObservableSettings) {
            ObservableSettings state = (ObservableSettings)o;
            this.settingsBinder.getStateSource().setEnabledOne(state.isActive());
            this.settingsBinder.getStateSource().setMode(state.getPriority());
            this.settingsBinder.getStateSource().setVisible(state.isVisible());
        }
        else if (o instanceof SessionMessage.DisplayListObservable) {
            SessionMessage.DisplayListObservable displayListObservable = (SessionMessage.DisplayListObservable)o;
            List<SessionMessage.DisplayMonitorBean> displays = displayListObservable.getDisplays();
            SessionToolbarPanel panel = ((SessionToolbarPanel)findToolbar(SessionToolbarPanel.class.getSimpleName()));
            if (panel != null) {
                panel.updateMonitors(displays);
            }
        }
        else if (o instanceof SessionMessage.SrsSettingsObservable) {
            SessionMessage.SrsSettingsObservable observable = (SessionMessage.SrsSettingsObservable)o;
            SrsSettingsBean settings = observable.getSettings();
            MainToolbarPanel panel = ((MainToolbarPanel)findToolbar(MainToolbarPanel.class.getSimpleName()));
            if (panel != null) {
                panel.setSession(settings);
            }

            SrsSettingsBean.PolicyControl policy = null;
            if (settings != null) {
                policy = settings.getPolicyControl();
            }

            // Both policy flags end up false when the settings, the policy, or the flag itself is
            // null; Boolean.TRUE.equals handles a null flag.
            this.statusValues.getStateHolder().set(16, policy != null && Boolean.TRUE.equals(policy.isBlankScreen()));
            this.statusValues.getStateHolder().set(17, policy != null && Boolean.TRUE.equals(policy.isLockInput()));
        }
        else if (o instanceof SessionMessage.SessionsInfoObservable) {
            SessionMessage.SessionsInfoBean sessionsInfo = ((SessionMessage.SessionsInfoObservable) o).getSessionsInfo();
            CredentialToolbarView panel = ((CredentialToolbarView)findToolbar(CredentialToolbarView.class.getSimpleName()));
            // Credentials are forwarded only when both the panel and the sessions info exist.
            if (panel != null && sessionsInfo != null) {
                panel.setCredentials(sessionsInfo.sessions);
            }
        }
    }
}
