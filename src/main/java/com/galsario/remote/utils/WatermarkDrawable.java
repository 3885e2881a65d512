/*
 * Draws a repeating, rotated watermark across the window on each draw call. draw inflates a text
 * tile layout and fills its message, title and label from the config, applying optional colors and
 * sizes. It then measures and renders the tile into a bitmap and stamps that bitmap over a grid
 * covering the window. The drawing area comes from the window size of the context, which must be
 * an Activity. Nothing is kept between draws; alpha and color filters are ignored and opacity is
 * reported as unknown.
 */
package com.galsario.remote.utils;

import com.galsario.remote.pcp.v2.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IntRange;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.binding.StrokeTextBinding;
import com.galsario.remote.session.builder.WaterMarkConfig;

public class WatermarkDrawable extends Drawable {
    private final WaterMarkConfig watermarkInfo;
    private final Logger LOG=LoggerFactory.getLogger("ST-SessionFragment");
    private final Paint paint = new Paint();
    /**
     * Degrees passed to Matrix.setRotate, which turns each tile about its own top-left corner.
     */
    private final int rotation;
    /**
     * Cast to Activity in draw to read the window width and height.
     */
    private final Context context;

    public WatermarkDrawable(Context context, int rotation, WaterMarkConfig waterMarkConfig) {
        this.context = context;
        this.rotation = rotation;
        this.watermarkInfo = waterMarkConfig;
    }

    @Override
    public void draw(@androidx.annotation.NonNull Canvas canvas) {
        // The opaque color keeps full alpha for drawBitmap; the paint otherwise only adds
        // anti-aliasing to the rotated bitmap.
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);

        canvas.save();

        int width = 0;
        int height = 0;

        width = ViewUtils.getWindowWidth((Activity) context);
        height = ViewUtils.getWindowHeight((Activity) context);

        // A fresh tile view is inflated on every draw, so it always reflects the current config.
        StrokeTextBinding tile = StrokeTextBinding.inflate(LayoutInflater.from(context));

        // Colors and sizes are applied only when message text is present; a zero in any of these
        // fields keeps the layout's default.
        if (!StringUtils.isEmpty(watermarkInfo.text)) {
            tile.textMessage.setText(watermarkInfo.text);
            if (watermarkInfo.fontColor != 0) {
                tile.textMessage.setTextColor(watermarkInfo.fontColor);
                tile.textTitle.setTextColor(watermarkInfo.fontColor);
                tile.textLabel.setTextColor(watermarkInfo.fontColor);
            }
            if (watermarkInfo.textSize != 0) {
                tile.textMessage.setTextSize(watermarkInfo.textSize);
                tile.textMessage.outlineTextView.setTextSize(watermarkInfo.textSize);
            }
            if (watermarkInfo.fontBorderColor != 0) {
                tile.textMessage.outlineTextView.setTextColor(watermarkInfo.fontBorderColor);
                tile.textTitle.outlineTextView.setTextColor(watermarkInfo.fontBorderColor);
                tile.textLabel.outlineTextView.setTextColor(watermarkInfo.fontBorderColor);
            }
            if (watermarkInfo.subTextSize != 0) {
                tile.textTitle.setTextSize(watermarkInfo.subTextSize);
                tile.textTitle.outlineTextView.setTextSize(watermarkInfo.subTextSize);
                tile.textLabel.setTextSize(watermarkInfo.subTextSize);
                tile.textLabel.outlineTextView.setTextSize(watermarkInfo.subTextSize);
            }
        }

        // The title is the source name plus an IP suffix from a string resource when that IP is
        // set. The label below follows the same rule for the user.
        if (!StringUtils.isEmpty(watermarkInfo.srsName)) {
            tile.textTitle.setText(new StringBuilder().
                    append(watermarkInfo.srsName).
                    append(StringUtils.isEmpty(watermarkInfo.srsIP) ? "" : context.getResources().getString(R.string.watermark_ip_suffix, watermarkInfo.srsIP)).
                    toString());
        }
        if (!StringUtils.isEmpty(watermarkInfo.srcUser)) {
            tile.textLabel.setText(new StringBuilder().
                    append(watermarkInfo.srcUser).
                    append(StringUtils.isEmpty(watermarkInfo.srcIP) ? "" : context.getResources().getString(R.string.watermark_ip_suffix, watermarkInfo.srcIP)).
                    toString());
        }

        // The width cap is layoutWidth in dp when set, or else 0.866 of the shorter window side,
        // so a 1080 by 2400 window gives 935 px. AT_MOST lets the tile be narrower than that, and
        // UNSPECIFIED leaves its height free.
        int w = watermarkInfo.layoutWidth != 0 ? ViewUtils.dpToPxRounded(tile.getRoot().getContext(), watermarkInfo.layoutWidth) : (int) (Math.min(width, height) * 0.866);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED);
        View tileRoot = tile.getRoot();
        tileRoot.measure(widthSpec, heightSpec);
        // Laying out at the measured size gives the view real bounds before they are read below.
        tileRoot.layout(0, 0, tileRoot.getMeasuredWidth(), tileRoot.getMeasuredHeight());
        tileRoot.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        tileRoot.setDrawingCacheEnabled(true);

        w = tileRoot.getWidth() == 0 ? tileRoot.getMeasuredWidth() : tileRoot.getWidth();
        int h = tileRoot.getHeight() == 0 ? tileRoot.getMeasuredHeight() : tileRoot.getHeight();
        // If layout still reports zero width, the width is estimated from the widest of the three
        // texts' measured lengths, capped at layoutWidth when set.
        if (w == 0) {
            w = (int) Math.max(w, tile.textMessage.getPaint().measureText(tile.textMessage.getText().toString()));
            w = (int) Math.max(w, tile.textTitle.getPaint().measureText(tile.textTitle.getText().toString()));
            w = (int) Math.max(w, tile.textLabel.getPaint().measureText(tile.textLabel.getText().toString()));
            if (watermarkInfo.layoutWidth != 0)
                w = Math.min(w, ViewUtils.dpToPxRounded(tile.getRoot().getContext(), watermarkInfo.layoutWidth));
        }
        // A zero height likewise falls back to the sum of line count times line height over the
        // three texts.
        if (h == 0) {
            h = h + tile.textMessage.getLineCount() * tile.textMessage.getLineHeight() + tile.textTitle.getLineCount() * tile.textTitle.getLineHeight() + tile.textLabel.getLineCount() * tile.textLabel.getLineHeight();
        }
        Bitmap tileBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas tileCanvas = new Canvas(tileBitmap);
        // Lays the view out again at the final size so it draws across the whole bitmap.
        tileRoot.layout(0, 0, w, h);
        tileRoot.draw(tileCanvas);

        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);

        // Tiles are laid out on a grid sized by the tile's extent rotated by 30 degrees
        double w1 = 0.866 * w;
        double h2 = 0.5 * h;
        double w2 = 0.5 * w;
        double h1 = 0.866 * h;
        // layoutSpacing sets the extra gap as a fraction of the rotated extent. With w 200, h 100
        // and spacing 0.5, w1 plus h2 is 223.2 and step_tmu is 111, so x advances by 334 px.
        int step_tmu = (int) (watermarkInfo.layoutSpacing * (w1 + h2));
        int step_tmv = (int) (watermarkInfo.layoutSpacing * (w2 + h1));
        for (int x = 0; x < width; x = (int) (x + step_tmu + w1 + h2)) {
            // Rows start w2 below the top and continue until one rotated tile extent, w2 plus h1,
            // past the bottom edge.
            for (int y = (int) w2; y < height + w2 + h1; y = (int) (y + step_tmv + w2 + h1)) {
                // Each tile is drawn by translating to its cell and back, so the canvas matrix is
                // unchanged between tiles.
                canvas.translate(x, y);
                canvas.drawBitmap(tileBitmap, matrix, paint);
                canvas.translate(-x, -y);
            }
        }

        canvas.restore();
        // The tile bitmap is released right after use, since a new one is built on the next draw.
        tileBitmap.recycle();
    }

    /**
     * Alpha and color filters are accepted but have no effect on drawing.
     */
    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@androidx.annotation.Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
