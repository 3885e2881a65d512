/*
 * Styles service-desk log text while Html.fromHtml parses it, acting on the custom tags s1, s2,
 * s3, Galsario, d1 and c1 when each closes. handleTag records the output length when any tag opens
 * and styles from that offset to the length at close. Only one start offset is held, so the most
 * recent opening tag supplies it. Several tags also put a line break before their text, c1 swaps
 * its content for a clickable show-comment link, and the first of these tags to close strips the
 * log prefix from the start if the text contains it.
 */
package com.galsario.remote.servicedesk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.galsario.remote.adapters.RecyclerViewAdapters.ServiceDeskLogAdapter;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.ViewUtils;

import org.xml.sax.XMLReader;

public class LogTagHandler implements Html.TagHandler {

    private int spanStart = 0;
    private int spanEnd = 0;
    /**
     * Once true, no later tag in this handler strips the prefix; setHasReplaced(false) re-arms it
     * before the handler is reused for another string.
     */
    private boolean hasReplaced;
    /**
     * Copied into each CommentClickSpan when c1 closes, so it must be set before the text is
     * parsed.
     */
    private int commentPosition;
    private Context context;
    private OnCommentClickListener commentClickListener;
    private OnTagRangeListener tagListener;

    public LogTagHandler(Context context) {
        this.context = context;
    }

    public void setCommentClickListener(OnCommentClickListener commentClick) {
        commentClickListener = commentClick;
    }

    public void setHasReplaced(boolean haveReplace) {
        hasReplaced = haveReplace;
    }

    public void setCommentPosition(int position) {
        commentPosition = position;
    }

    public void setTagListener(OnTagRangeListener tagForTest) {
        tagListener = tagForTest;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening) {
            recordStart(output);
        } else {
            applyTag(tag, output);
        }
    }

    public void recordStart(Editable output) {
        spanStart = output.length();
    }

    public void applyTag(String tag, Editable output) {
        // The range from spanStart to spanEnd is the text written between the tags. It is reported
        // to the listener before any insertion or removal shifts it.
        spanEnd = output.length();
        if (tagListener != null) {
            tagListener.onTagRange(tag, spanStart, spanEnd);
        }
        if (tag.equalsIgnoreCase("s1")) {
            output.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ss_log_content)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The true flag makes 14 a dip size. The other tags pass ViewUtils.dpToPxRounded
            // values, which AbsoluteSizeSpan takes as pixels.
            output.setSpan(new AbsoluteSizeSpan(14, true), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            output.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Strip the leading prefix once, the first time a tag is handled
            if (!hasReplaced && output.toString().contains(ServiceDeskLogAdapter.LOG_PREFIX)) {
                // Removes the first LOG_PREFIX.length() characters of the output; spans already
                // set move left with the text they cover.
                output.replace(0, ServiceDeskLogAdapter.LOG_PREFIX.length(), "");
            }
            hasReplaced = true;
        }
        if (tag.equalsIgnoreCase("s2")) {
            output.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ss_log_content)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            output.setSpan(new AbsoluteSizeSpan(ViewUtils.dpToPxRounded(context, 14)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            output
                    .setSpan(new RoundedBackgroundSpan(context.getResources().getColor(R.color.ss_log_s2), ViewUtils.dpToPxRounded(context, 5)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The spans are exclusive and already set, so inserting at spanStart moves them one
            // character right. This leaves the newline unstyled and starts the tag text on a new
            // line.
            output.insert(spanStart, "\n");

            if (!hasReplaced && output.toString().contains(ServiceDeskLogAdapter.LOG_PREFIX)) {
                output.replace(0, ServiceDeskLogAdapter.LOG_PREFIX.length(), "");
            }
            hasReplaced = true;
        }
        if (tag.equalsIgnoreCase("s3")) {
            output.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ss_log_content)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            output.setSpan(new AbsoluteSizeSpan(ViewUtils.dpToPxRounded(context, 14)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            output
                    .setSpan(new RoundedBackgroundSpan(context.getResources().getColor(R.color.ss_log_s3), ViewUtils.dpToPxRounded(context, 5)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            output.insert(spanStart, "\n");

            if (!hasReplaced && output.toString().contains(ServiceDeskLogAdapter.LOG_PREFIX)) {
                output.replace(0, ServiceDeskLogAdapter.LOG_PREFIX.length(), "");
            }
            hasReplaced = true;
        }
        if (tag.equalsIgnoreCase("Galsario")) {
            output.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ss_log_time)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            output.setSpan(new AbsoluteSizeSpan(ViewUtils.dpToPxRounded(context, 12)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            output.insert(spanStart, "\n");

            if (!hasReplaced && output.toString().contains(ServiceDeskLogAdapter.LOG_PREFIX)) {
                output.replace(0, ServiceDeskLogAdapter.LOG_PREFIX.length(), "");
            }
            hasReplaced = true;
        }
        // d1 only recolors and resizes in place; unlike s2, s3 and the time tag, it adds no line
        // break.
        if (tag.equalsIgnoreCase("d1")) {
            output.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.darker_gray)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            output.setSpan(new AbsoluteSizeSpan(ViewUtils.dpToPxRounded(context, 14)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (!hasReplaced && output.toString().contains(ServiceDeskLogAdapter.LOG_PREFIX)) {
                output.replace(0, ServiceDeskLogAdapter.LOG_PREFIX.length(), "");
            }
            hasReplaced = true;
        }
        if (tag.equalsIgnoreCase("c1")) {
            String showComment = context.getString(R.string.show_comment);
            // The tag's own text is deleted and the show_comment string is put in its place, so
            // the clickable range comes from that string's length, not from spanEnd.
            output.replace(spanStart, spanEnd, "");
            output.insert(spanStart, showComment);
            output.setSpan(new CommentClickSpan(commentPosition, commentClickListener), spanStart, spanStart + showComment.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Inserted after the click span is set, so the span shifts past the newline and only
            // the link text is clickable.
            output.insert(spanStart, "\n");

            if (!hasReplaced && output.toString().contains(ServiceDeskLogAdapter.LOG_PREFIX)) {
                output.replace(0, ServiceDeskLogAdapter.LOG_PREFIX.length(), "");
            }

            hasReplaced = true;
        }

    }

    public interface OnCommentClickListener {
        void onCommentClick(int position);
    }

    public interface OnTagRangeListener {
        void onTagRange(String tag, int start, int end);
    }

    /**
     * Draws a filled rounded box behind its text in place of the normal glyphs, padding the text
     * by the radius on the left and right.
     */
    public static class RoundedBackgroundSpan extends ReplacementSpan {
        private int width;
        private int color;
        private int radius;

        public RoundedBackgroundSpan(int color, int radius) {
            super();
            this.color = color;
            this.radius = radius;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            final int tempColor = paint.getColor();
            paint.setColor(color);
            paint.setAntiAlias(true);
            RectF rect = new RectF(x, y + paint.ascent(), x + width, y + paint.descent());
            canvas.drawRoundRect(rect, radius, radius, paint);
            // Square off the top-left corner
            canvas.drawRect(rect.left, rect.top, rect.right - radius, rect.bottom - radius, paint);
            paint.setColor(tempColor);
            // The paint's original color is restored before the text is drawn, so the text uses
            // the color the paint arrived with rather than the box color; it starts radius pixels
            // in.
            canvas.drawText(text, start, end, x + radius, y, paint);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Width is the text width plus twice the radius, and it is stored for draw to use: for
            // example, 40 px of text with a 5 px radius gives 50. fm is left untouched, so line
            // height is unchanged.
            return width = (int) (paint.measureText(text, start, end) + (radius + radius));
        }
    }

    /**
     * Link span for c1 that reports the comment position it was built with. The listener is also
     * captured at creation, so setCommentClickListener must come before parsing.
     */
    public static class CommentClickSpan extends ClickableSpan {

        private int position;
        private OnCommentClickListener clickListener;

        public CommentClickSpan(int position, OnCommentClickListener click) {
            this.position = position;
            clickListener = click;
        }

        @Override
        public void onClick(@NonNull View widget) {
            clickListener.onCommentClick(position);
        }
    }
}
