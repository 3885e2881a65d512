/*
 * Adapts a page count fixed at construction to ViewPager and hands the creation and teardown of
 * each page view to an ItemProvider. A different page count therefore needs a new adapter. The
 * page view itself is the key object that instantiateItem returns, and isViewFromObject matches it
 * by identity. With no provider set, pages come back null and nothing is added to the pager.
 */
package com.galsario.remote.viewpager;

import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * <b>ViewPagerAdapter</b> manages generation of page views in Android view pager.
 */
public class ViewPagerAdapter extends PagerAdapter {
    /**
     * Defines the way how view is created.
     * <p>
     * <b>createItemView</b> should return the view which is custom view on a page of the pager.
     */
    public interface ItemProvider {
        View createItemView(final int position);
        void destroyItemView(final View view, final int position);
    }

    private ItemProvider provider;
    private int itemCount;

    public ViewPagerAdapter(final int itemCount) {
        super();
        this.itemCount = itemCount;
    }

    /**
     * The provider's cleanup runs before the view is removed. Any exception thrown by the removal
     * is ignored.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        if (provider != null) {
            provider.destroyItemView((View) object, position);
        }
        try {
            ((ViewPager) container).removeView((View) object);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    /**
     * Returns null, adding nothing, when there is no provider or the provider returns no view.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        View pageHolder = null;
        if (provider != null) {
            pageHolder = provider.createItemView(position);
            if (pageHolder != null) {
                ((ViewPager) container).addView(pageHolder, 0);
            }
        }
        return pageHolder;
    }

    /**
     * Works because instantiateItem returns the page view itself as the key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No state is saved, so restoreState has nothing to read.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    /**
     * Passing null detaches the provider, and later pages are then not created.
     */
    public void setItemProvider(ItemProvider provider) {
        this.provider = provider;
    }

}
