/*
 * Shows a draggable button bar over a RelativeLayout and forwards its taps to a Handler as message
 * codes. The bar is inflated and pinned at the parent's top-left, and a ProfileBarIcon view
 * stacked over the whole parent receives drag events. A long press anywhere on the bar starts a
 * drag whose local state is this ProfileBar. The icon accepts only such drags and turns each drag
 * location into a PositionListener call that moves the bar by its margins. It saves the last spot
 * as fractions of its own size, and whenever the bar or the icon changes size, those fractions are
 * read back and the bar is placed again.
 */
package com.galsario.remote.xpad.bar;

import com.galsario.remote.pcp.v2.R;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.galsario.remote.session.SizeObserverableLinearLayout;
import com.galsario.remote.utils.AppUtils;
import com.galsario.remote.utils.ViewUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class ProfileBar
{
    
    private static final Logger    LOG = LoggerFactory.getLogger( "ST-View" );
    
    private ProfileBarIcon icon;
    
    /**
     * Receives a point in icon coordinates and makes it the bar's centre by setting the bar's
     * margins inside the parent.
     */
    private PositionListener positionListener = new PositionListener()
    {
        
        @Override
        public void onPositionChanged( int x, int y )
        {
            
            final int width = barLayout.getWidth();
            final int height = barLayout.getHeight();

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( 
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT );

            // The pair (-1, -1) is mapped to (0, 0) before centring.
            if( x == -1 && y == -1 )
            {
                x = 0;
                y = 0;
            }

            // Example: in a 1000-px-wide parent, a 200-px-wide bar asked for x = 950 gets
            // position_x 850, which exceeds 1000 - 200 = 800, so the left margin becomes 800.
            final int position_x = x - width/2;
            final int position_y = y - height/2;

            // Clamp to the parent; the right/bottom bound is applied last
            final int left = position_x < 0 ? 0 : position_x;
            final int top = position_y < 0 ? 0 : position_y;

            params.setMargins(
                left > parentLayout.getWidth() - width ? parentLayout.getWidth() - width : left,
                top > parentLayout.getHeight() - height ? parentLayout.getHeight() - height : top,
                -width,
                -height);

            barLayout.setLayoutParams( params );
            
        }
    };

    private final Context                 context;

    private final RelativeLayout          parentLayout;
    /**
     * Target of the message codes sent by the touch listeners; destroy sets it to null.
     */
    private Handler                handler;
    /**
     * The inflated bar; its margins, set by positionListener and onConfigurationChanged, carry its
     * position inside parentLayout.
     */
    private final SizeObserverableLinearLayout barLayout;

    public ProfileBar( Context context, RelativeLayout parentLayout, Handler handler )
    {

        this.context = context;
        this.parentLayout = parentLayout;
        this.handler = handler;

        // The cast requires context to be an Activity; any other Context fails here with a
        // ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        
        barLayout = (SizeObserverableLinearLayout) inflater.inflate( R.layout.profileBar, null);
        
        // The callback reads icon, which is assigned further down; size changes come from layout
        // passes after the bar is added, and they pass the bar's size to the icon so it can
        // re-apply the saved position.
        barLayout.setOnSizeChangeListener( new SizeObserverableLinearLayout.OnSizeChangeListener()
        {
            
            @Override
            public void onSizeChanged( int w, int h, int oldw, int oldh )
            {
                icon.setSize( w, h );
            }
        });
        
        RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams( 
            RelativeLayout.LayoutParams.WRAP_CONTENT, 
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        // The bar starts at the parent's top-left, and its margins then shift it from there.
        cp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        parentLayout.addView(barLayout, cp);

        icon = new ProfileBarIcon( context, null );
        icon.setListener( positionListener );

        // Added after the bar and filling the whole parent, the icon is drawn above the bar and
        // covers every point a drag can reach.
        parentLayout.addView( icon, new RelativeLayout.LayoutParams( 
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT ) );

        // Touches on the bar's background: a long press starts a drag, and every ACTION_DOWN sends
        // code 5 at once, before the gesture is classified.
        barLayout.setOnTouchListener( new View.OnTouchListener() {

            private GestureDetector detector = new GestureDetector( context, new GestureDetector.SimpleOnGestureListener(){

                @Override
                public void onLongPress( MotionEvent e )
                {
                    startDrag();
                }

            } );
            
            @Override
            public boolean onTouch( View arg0, MotionEvent ev )
            {
                
                detector.onTouchEvent( ev );

                if( ev.getAction() == MotionEvent.ACTION_DOWN )
                {
                    ProfileBar.this.handler.sendEmptyMessage( 5 );
                }

                // Returning true claims the gesture so later MOVE and UP events keep reaching the
                // detector; returning false on ACTION_DOWN would stop them.
                return true;

            }

        
        });
        
        // Each of the four buttons follows one pattern: a long press drags the whole bar, and a
        // confirmed single tap sends that button's code. onSingleTapConfirmed fires only once a
        // double tap is ruled out.
        barLayout.findViewById( R.id.btn_toggle_panel ).setOnTouchListener( new View.OnTouchListener() {

            private GestureDetector detector = new GestureDetector( context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public void onLongPress( MotionEvent e )
                {
                    startDrag();
                }

                @Override
                public boolean onSingleTapConfirmed( MotionEvent e )
                {
                    ProfileBar.this.handler.sendEmptyMessage( 1 );
                    return false;
                }

            });

            @Override
            public boolean onTouch( View view, MotionEvent ev )
            {

                detector.onTouchEvent( ev );

                return true;

            }

        });
        // Same pattern, sending code 2.
        barLayout.findViewById( R.id.btn_toggle_keys ).setOnTouchListener( new View.OnTouchListener() {

            private GestureDetector detector = new GestureDetector( context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public void onLongPress( MotionEvent e )
                {
                    startDrag();
                }

                @Override
                public boolean onSingleTapConfirmed( MotionEvent e )
                {
                    ProfileBar.this.handler.sendEmptyMessage( 2 );
                    return false;
                }

            });

            @Override
            public boolean onTouch( View view, MotionEvent ev )
            {

                detector.onTouchEvent( ev );

                return true;

            }

        });

        // Same pattern, sending code 3.
        barLayout.findViewById( R.id.btn_bar_profiles ).setOnTouchListener( new View.OnTouchListener() {

            private GestureDetector detector = new GestureDetector( context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public void onLongPress( MotionEvent e )
                {
                    startDrag();
                }

                @Override
                public boolean onSingleTapConfirmed( MotionEvent e )
                {
                    ProfileBar.this.handler.sendEmptyMessage( 3 );
                    return false;
                }

            });

            @Override
            public boolean onTouch( View view, MotionEvent ev )
            {

                detector.onTouchEvent( ev );

                return true;

            }

        });

        // Same pattern, sending code 6.
        barLayout.findViewById( R.id.barButtonMessage6 ).setOnTouchListener( new View.OnTouchListener() {

            private GestureDetector detector = new GestureDetector( context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public void onLongPress( MotionEvent e )
                {
                    startDrag();
                }

                @Override
                public boolean onSingleTapConfirmed( MotionEvent e )
                {
                    ProfileBar.this.handler.sendEmptyMessage( 6 );
                    return false;
                }

            });

            @Override
            public boolean onTouch( View view, MotionEvent ev )
            {

                detector.onTouchEvent( ev );

                return true;

            }

        });

    }
    
    /**
     * Starts a system drag with the bar as its shadow and this ProfileBar as local state, which
     * ProfileBarIcon checks before accepting the drag. The ClipData holds only an empty plain-text
     * item. API 24 and later use startDragAndDrop; older versions call startDrag with the same
     * arguments.
     */
    public void startDrag()
    {
        ClipData.Item item = new ClipData.Item( "" );
        ClipData data = new ClipData( "", new String[]{ ClipDescription.MIMETYPE_TEXT_PLAIN }, item );

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
            barLayout.startDragAndDrop( data, new View.DragShadowBuilder( barLayout ), ProfileBar.this, View.DRAG_FLAG_GLOBAL );
        else
            barLayout.startDrag( data, new View.DragShadowBuilder( barLayout ), ProfileBar.this, View.DRAG_FLAG_GLOBAL );
    }

    public View findViewById( int id )
    {
        return barLayout != null ? barLayout.findViewById( id ) : null;
    }

    /**
     * Reports 0 when the bar is INVISIBLE or GONE, otherwise the bar's laid-out height.
     */
    public int getBarHeight()
    {
        return barLayout.getVisibility() == View.VISIBLE ? barLayout.getHeight() : 0;
    }

    public void onResume()
    {
    }

    /**
     * Removes both views that the constructor added and clears the handler reference.
     */
    public void destroy()
    {
        parentLayout.removeView( barLayout );
        parentLayout.removeView( icon );

        handler = null;

    }

    /**
     * Keeps the bar at the same relative horizontal place when the screen width changes. mul
     * divides the new screen width in pixels by the parent's current width; for example, a left
     * margin of 300 in a 1000-px parent becomes 480 when the new width is 1600 px. The top margin
     * is left as it is.
     */
    public void onConfigurationChanged( Configuration newConfig )
    {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) barLayout.getLayoutParams();
        int old_x = p.leftMargin;
        int old_height = parentLayout.getHeight();
        int old_width = parentLayout.getWidth();
        // Scale the horizontal offset to the new screen width
        float mul = (float) ViewUtils.dpToPxRounded( barLayout.getContext(), newConfig.screenWidthDp ) / parentLayout.getWidth();
        p.leftMargin = (int) ( old_x * mul );
        barLayout.setLayoutParams( p );
    }

    /**
     * Showing the bar also raises it above the full-size icon view, which was added later and
     * would otherwise be drawn over it.
     */
    public void setVisibility( int visibility )
    {
        barLayout.setVisibility( visibility );
        
        if( visibility == View.VISIBLE ) barLayout.bringToFront();
    }
    
    public interface PositionListener
    {
        public void onPositionChanged( int left, int top );
    }

    /**
     * Holds no image of its own: it only draws a highlight band while a drag is active and turns
     * drag locations and saved fractions into PositionListener calls.
     */
    class ProfileBarIcon extends View
    {
        private PositionListener listener;

        /**
         * Half of the bar's size rounded up, set by setSize; for example, a width of 201 gives
         * 101.
         */
        private int halfWidth, halfHeight;
        
        private int viewWidth, viewHeight;
        
        private boolean highlighted = false;

        /**
         * Last clamped drag location; -1 in both means none has been recorded, and then nothing is
         * saved when the drag ends.
         */
        private float dragX = -1;
        private float dragY = -1;
        
        private Paint highlightPaint;
        private Rect highlightRect;

        public ProfileBarIcon( Context context, Bitmap imge )
        {
            super( context );
            
            this.highlightPaint = new Paint();
            this.highlightRect = new Rect();
            // Translucent ARGB colour for the highlight band.
            this.highlightPaint.setColor( 0x88FF6C00 );
        }

        /**
         * Keeps x as given and caps y: when |y| exceeds halfHeight, y becomes halfHeight. With an
         * 80-px-high bar, halfHeight is 40, so y = 200 and y = -50 both become 40, while y = 30
         * stays 30.
         */
        private PointF clampToBounds( float x, float y )
        {
            PointF clamped = new PointF( x, y );
            clamped.y = Math.abs( clamped.y ) > halfHeight ? halfHeight : y;
            return clamped;
        }

        /**
         * Turns the saved fractions back into icon coordinates. With nothing saved, both default
         * to 0, which places the bar at the top-left. For example, fractions 0.5 and 0.25 on a
         * 1000 x 800 icon give (500, 200) before clamping.
         */
        private Runnable restorePositionTask = new Runnable()
        {

            @Override
            public void run()
            {
                if( listener != null)
                {
                    SharedPreferences prefs = AppUtils.getDefaultPreferences( getContext() );
                    float hor = prefs.getFloat( "PROFILE_BAR_ICON_POSITION_HORIZONTAL", 0 );
                    float ver = prefs.getFloat( "PROFILE_BAR_ICON_POSITION_VERTICAL", 0 );

                    PointF position = clampToBounds( hor * getWidth(), ver * getHeight() );

                    listener.onPositionChanged( (int) position.x, (int) position.y );

                }

            }

        };
        /**
         * Posting defers the task to the view's queue, so it runs after the calling size callback
         * has returned.
         */
        public void restorePosition()
        {
            post( restorePositionTask );
        }

        /**
         * Called with the bar's size; the height also bounds the highlight band that onDraw draws.
         */
        public void setSize( int width, int height )
        {
            viewWidth = width;
            viewHeight = height;

            halfWidth = width - ( width / 2 );
            halfHeight = height - ( height / 2 );

            restorePosition();

        }

        public void setListener( PositionListener listener )
        {
            this.listener = listener;
        }

        @Override
        public boolean onDragEvent( DragEvent ev )
        {

            switch( ev.getAction() )
            {
                case DragEvent.ACTION_DRAG_STARTED:

                    // Only accept drags started by this bar
                    if( !ProfileBar.this.equals( ev.getLocalState() ) )
                    {
                        // A rejected drag resets the recorded location; returning false here means
                        // this view gets no more events for that drag.
                        dragX = dragY = -1;
                        return false;
                    }

                    // Accepting turns on the highlight and keeps this view receiving location and
                    // end events.
                    this.highlighted = true;
                    invalidate();
                    return true;

                case DragEvent.ACTION_DRAG_ENTERED: break;
                case DragEvent.ACTION_DRAG_ENDED:

                    // The highlight is cleared whether or not a drop happened. The position is
                    // saved when either coordinate is non-negative: dragX 500 on a 1000-px-wide
                    // icon is stored as 0.5, and restorePositionTask multiplies it back by the
                    // width.
                    this.highlighted = false;
                    invalidate();

                    // Store the last position as a fraction of the view size
                    if( !( dragX < 0 ) || !( dragY < 0 ) )
                        AppUtils.getDefaultPreferences( getContext() )
                                .edit()
                                .putFloat( "PROFILE_BAR_ICON_POSITION_HORIZONTAL", dragX / (float) getWidth() )
                                .putFloat( "PROFILE_BAR_ICON_POSITION_VERTICAL", dragY / (float) getHeight() )
                                .apply();

                    break;
                case DragEvent.ACTION_DRAG_EXITED: break;
                case DragEvent.ACTION_DRAG_LOCATION:

                    // Each location event moves the bar live and records the clamped point for the
                    // save at drag end.
                    PointF position = clampToBounds(ev.getX(), ev.getY());

                    if( this.listener != null )
                        this.listener.onPositionChanged( (int) position.x, (int) position.y );

                    this.dragX = position.x;
                    this.dragY = position.y;

                    break;
                case DragEvent.ACTION_DROP:
                default: break;

            }

            return true;
        }

        @Override
        protected void onDraw( Canvas canvas )
        {

            // The band covers the full icon width and the bar's height, measured from the top
            // edge.
            if( this.highlighted )
            {
                this.highlightRect.set( 0, 0, getWidth(), this.viewHeight );
                canvas.drawRect( this.highlightRect, this.highlightPaint );
            }

            super.onDraw( canvas );

        }

        /**
         * The position is saved as fractions of this view's size, so any new size needs the bar
         * placed again.
         */
        @Override
        protected void onSizeChanged( int w, int h, int oldw, int oldh )
        {
            restorePosition();
            super.onSizeChanged( w, h, oldw, oldh );
        }
    }
    
}
