/*
 * Draws the trackpad's own pointer as an ImageView inside the trackpad layout and moves it by
 * rewriting that view's RelativeLayout margins. Cursor messages from the session arrive through
 * the handler returned by getPresenterListener. Their image is decoded on the calling thread, then
 * a Runnable posted to this object's Handler swaps the bitmap and the hotspot offsets together.
 * updatePosition subtracts those offsets, so the hotspot rather than the image corner lands on the
 * target point. show loads the bundled cursor drawable and resets the offsets, so a received image
 * only lasts until the cursor is next shown; hide recycles the current bitmap.
 */
package com.galsario.remote.session.trackpad;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import com.galsario.remote.bean.SessionMessage;
import com.galsario.remote.session.mvp.presenter.SessionMessageHandler;


import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import gesture.GestureCallback;

public class TrackpadCursor {
    private static final Logger logger = LoggerFactory.getLogger("ST-Trackpad");

    public final static int DEFAULT_DPI  = 72;

    /**
     * Currently not in use
     */
    public final static int HIDE_DELAY_MS = 5 * 1000;
    
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the constructor
     * must run on a thread with a Looper, and posted image swaps run on that thread.
     */
    private final Handler handler;
    private final Context context;
    private final View anchorView;
    /**
     * Supplies the four insets that shrink the area updatePosition uses to keep the cursor inside
     * the right and bottom edges.
     */
    private final GestureCallback insets;
    //
    private final ImageView cursorImage;
    /**
     * Hotspot offsets in pixels that are subtracted from the target point; 1 until a cursor
     * message sets them, and set back to 1 by show.
     */
    private int offsetX = 1;
    private int offsetY = 1;
    /**
     * Cached layout size. reset uses it for the centre point, and every updatePosition rereads it
     * from anchorView, so setViewSize values only hold until the next move.
     */
    private int viewWidth, viewHeight;

    public TrackpadCursor(Context context, View layoutView, GestureCallback insets) {
        this.handler = new Handler();
        this.context = context;
        anchorView = layoutView;
        this.insets = insets;
        // These are 0 if the layout has not been measured yet, in which case reset would centre at
        // (0,0).
        viewWidth = layoutView.getWidth();
        viewHeight = layoutView.getHeight();
        cursorImage = (ImageView) layoutView.findViewById(R.id.trackpad_cursor);
    }
    /**
     * Returns null for null data, a null context or bytes that do not decode, and the caller then
     * keeps its current image.
     */
    private Bitmap decodeCursorImage(Context context, byte [] data, int offset)
    {
        if (data == null)
            return null;

        if (context == null)
            return null;

        int dataSize = data.length;

        final BitmapFactory.Options o = new BitmapFactory.Options();
        o.inDensity = 160;		// decoded as mdpi and scaled to the screen density
        // Scaling is target over source density: on a 320 dpi screen a 16 px image decodes to 32
        // px.
        o.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        o.inScaled = true;

        Bitmap image = null;

        // a positive offset skips leading bytes, a negative one decodes nothing
        if(offset > 0) {
            // The stream covers the bytes from offset to the end; for example, offset 4 of 20
            // bytes decodes the last 16.
            InputStream stream = new ByteArrayInputStream(data, offset, dataSize - offset);
            image = BitmapFactory.decodeStream(stream, null, o);
            try {
                stream.close();
            } catch (IOException e) {
                logger.warn("Exception:\n", e);
            }
        } else if (offset == 0) {
            image = BitmapFactory.decodeByteArray(data, 0, dataSize, o);
        }


        if (image == null) {
            logger.info("TrackpadCursor bad cursor image data");
            return null;
        }

        return image;
    }

    /**
     * DisplayMetrics.density is 1.0 at 160 dpi, and the result keeps its fraction until the caller
     * casts it.
     */
    private float dpToPx(int dp) {

        return dp * (context.getResources().getDisplayMetrics().density);
    }
    
	/**
	 * Recycles the bitmap behind the view's drawable and then clears the view. Any exception, such
	 * as a ClassCastException for a drawable that is not a BitmapDrawable, is swallowed so the
	 * view is still cleared.
	 */
	private static void recycleImage(ImageView imageView) {
		if (imageView == null)
			return;

		// obtain the underlying drawable to recycle its bitmap
		try {
			BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();

			if (bd != null) {
				// Detaches the drawable from the view before its bitmap is recycled.
				bd.setCallback(null);
				Bitmap b = bd.getBitmap();
				b.recycle();
			}
		} catch (Exception e) {
		}

		imageView.setImageBitmap(null);
	}
	
	/**
	 * Recycles the previous bitmap before installing the new one. A null view or image leaves the
	 * current image untouched.
	 */
	@UiThread
	private void setImage(ImageView imageView, Bitmap image) {
		if (imageView == null || image == null)
			return;

		Drawable drawable;

        recycleImage(imageView);

		drawable = new BitmapDrawable(imageView.getResources(), image);
		imageView.setImageDrawable(drawable);
	}

    /**
     * Listener that receives cursor messages
     */
    public SessionMessageHandler getPresenterListener() {
        return presenterListener;
    }

    /**
     * Fades out and hides the cursor image
     */
    public void hide() {
        // isShown is false when the view or any ancestor is not visible, so in that case nothing
        // is animated or recycled.
        if (cursorImage.isShown()) {
            Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
            cursorImage.startAnimation(fadeOut);
            cursorImage.setVisibility(ImageView.GONE);
            recycleImage(cursorImage);
        }
    }

    /**
     * Hiding and then showing makes show reload the default image and hotspot. The centre comes
     * from the cached size.
     */
    public void reset() {
        hide();
        updatePosition(viewWidth/2, viewHeight/2);
        show();
    }

    /**
     * Moves the cursor image to the given position using layout margins
     *
     * @param x
     * @param y
     */
    public void updatePosition(int x, int y) {
        // Fresh WRAP_CONTENT params replace any earlier ones, so only the margins carry the
        // position.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        viewWidth = anchorView.getWidth();
        viewHeight = anchorView.getHeight();
        // Example: a 1080 px view with zero insets and a 40 px cursor gives limitX 1040, and x =
        // 1060 then sets a right margin of -20.
        int maxWidth = viewWidth - insets.getLeftInset() - insets.getRightInset();
        int maxHeight = viewHeight - insets.getTopInset() - insets.getBottomInset();

        int containerWidth = cursorImage.getWidth();
        int containerHeight = cursorImage.getHeight();

        int paramx, paramy, paramw, paramh;

        paramx = offsetX;
        paramy = offsetY;
        paramw = 0;
        paramh = 0;

        // negative right/bottom margins once the cursor reaches the right or bottom edge
        if (maxWidth > 0) {
            int limitX = maxWidth - containerWidth;
            if (x >= limitX)
                paramw = limitX - x;
        }

        if (maxHeight > 0) {
            int limitY = maxHeight - containerHeight;
            if (y >= limitY)
                paramh = limitY - y;
        }
        // Left and top margins put the hotspot at (x, y); with offset 8, x = 100 gives a left
        // margin of 92.
        params.setMargins(x - paramx, y - paramy, paramw, paramh);

        cursorImage.setLayoutParams(params);
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void release() {}
    
    public void show() {
        if (!cursorImage.isShown()) {

            // The offsets go back to 1 to match the bundled image that replaces any received one.
            recycleImage(cursorImage);
            offsetX = 1;
            offsetY = 1;
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.trackpad_cursor);

            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bmp);
            cursorImage.setImageDrawable(drawable);

            // 'fade in' cursor
            try {
                Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
                fadeIn.setInterpolator(context, android.R.anim.decelerate_interpolator);

                cursorImage.startAnimation(fadeIn);
            } catch (Exception e) {
                logger.error("startAnimation error: \n", e);
            }

            cursorImage.setVisibility(ImageView.VISIBLE);
        }
    }
    
    /**
     * Runs on whatever thread delivers the message; only the view and offset update is posted to
     * the handler.
     */
    private final SessionMessageHandler presenterListener = new SessionMessageHandler.CursorHandler() {
        @Override
        public void onCursorMessage(final SessionMessage.CursorMessage cursorMsg) {
            if (cursorMsg == null)
                return;

            // The hotspot arrives in dp; at density 2.0, x=4 becomes 8 px. It changes together
            // with the posted image swap.
            final int newOffsetX = (int) dpToPx(cursorMsg.x);
            final int newOffsetY = (int) dpToPx(cursorMsg.y);

            // A message whose image does not decode is dropped whole, so its hotspot is not
            // applied either.
            Bitmap image = decodeCursorImage(context, cursorMsg.image, 0);
            if (image != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // move back to UI thread
                        offsetX = newOffsetX;
                        offsetY = newOffsetY;
                        setImage(cursorImage, image);
                    }
                });

            }
        }
    };
}
