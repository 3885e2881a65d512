/*
 * Draws one dot view per pager page in a horizontal row and marks the selected page by enabling
 * only that dot's view. setViewPager registers this view as the pager's page change listener and
 * rebuilds the dots from the adapter's count. Swipes reach onPageSelected and programmatic moves
 * reach selectItemInPager, and both go through setCurrentItem, which stores the index and calls
 * refreshSelection. setViewPager must run before selection has any visible effect, because the dot
 * list is empty until then.
 */
package com.galsario.remote.viewpager;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;


import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 *  This is a basic view pager indicator which purpose is to
 *  indicate viewPager selection currently.
 * </pre>
 *
 */
public class BaseViewPagerIndicator extends LinearLayout implements ViewPagerIndicator {
    private final static Logger logger = LoggerFactory.getLogger("ST-View");

    /**
     * Dots in page order, so index i always belongs to adapter position i. Only addIndicators
     * fills this list.
     */
    private List<View> indicators;

    /**
     * Selected page index. It can be set before the dots exist, and refreshSelection clamps it and
     * writes the clamped value back.
     */
    private int currentItem;

    public BaseViewPagerIndicator(final Context context) {
        super(context);

        this.currentItem = 0;
        this.indicators = new ArrayList<>();
    }

    public BaseViewPagerIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        currentItem = 0;
        indicators = new ArrayList<>();
    }

    public BaseViewPagerIndicator(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        currentItem = 0;
        indicators = new ArrayList<>();
    }

    /**
     * Scroll progress is ignored. The dots change only when a page is finally selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Clears both the list and the child views first, so calling setViewPager again replaces the
     * dots instead of adding more. The caller must have checked that the adapter is not null.
     */
    private void addIndicators(final ViewPager viewPager) {
        if (viewPager == null)
            return;

        indicators.clear();
        removeAllViews();

        // The count is read once here, so a later change in the adapter's count shows up only
        // after setViewPager runs again.
        final int count = viewPager.getAdapter().getCount();

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // LinearLayout margins are raw pixels, not density-scaled units.
        params.leftMargin = 2;
        params.rightMargin = 2;
        params.gravity = Gravity.CENTER;

        for (int i = 0; i < count; ++i) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.page_indicator);
            // With a single page the dot is still created and listed but hidden, so no lone dot
            // shows. With zero pages the loop adds nothing.
            if(count <= 1){
                imageView.setVisibility(GONE);
            }
            indicators.add(imageView);
            addView(imageView, params);
        }
    }

    @Override
    public void refreshSelection() {
        // Example: with 3 dots and currentItem 5, the index becomes 2. With no dots it becomes -1,
        // and the get below then throws, which the catch swallows, so nothing is marked.
        int size = indicators.size();
        if (currentItem >= size)
            currentItem = size - 1;

        try {
            // Disabling every dot first leaves exactly one enabled dot after the get below
            // succeeds.
            for (View view : indicators) {
                view.setEnabled(false);
            }

            View indicator = indicators.get(currentItem);
            indicator.setEnabled(true);
        } catch (IndexOutOfBoundsException ignored) {
        }
    }

    /**
     * The order matters: the dots must be built before selecting, or refreshSelection would find
     * an empty list.
     */
    @Override
    public void setViewPagerAndItem(final ViewPager viewPager, final int item) {
        setViewPager(viewPager);
        selectItemInPager(item, viewPager);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Called by the pager after a swipe, once setViewPager has registered this view.
     */
    @Override
    public void onPageSelected(final int item) {
        setCurrentItem(item);
    }

    /**
     * Moving the pager can also trigger onPageSelected with the same index, so the dots may be
     * refreshed twice for one move.
     */
    @Override
    public void selectItemInPager(final int item, final ViewPager viewPager) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }

        setCurrentItem(item);
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void setCurrentItem(final int item) {
        currentItem = item;
        refreshSelection();
    }

    /**
     * External listeners are not kept. The pager's single listener slot is taken by this view in
     * setViewPager.
     */
    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {

    }

    @Override
    public void setViewPager(final ViewPager viewPager) {
        if (viewPager == null)
            return;

        // The old listener is dropped before the adapter check, so a pager without an adapter is
        // left with no listener when the exception is thrown.
        viewPager.setOnPageChangeListener(null);
        PagerAdapter adapter = viewPager.getAdapter();

        if (adapter == null)
            throw new IllegalStateException("ViewPager does not have adapter instance.");

        viewPager.setOnPageChangeListener(this);

        addIndicators(viewPager);
    }
}
