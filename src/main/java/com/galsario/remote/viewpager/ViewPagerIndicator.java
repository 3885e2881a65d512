/*
 * Contract for a row of page marks that attaches to a ViewPager and, as that pager's page change
 * listener, tracks and sets the selected page.
 */
package com.galsario.remote.viewpager;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of page marks that follows a ViewPager.
 */
public interface ViewPagerIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager viewPager);

    void setViewPagerAndItem(ViewPager viewPager, int item);

    void selectItemInPager(int item, ViewPager viewPager);

    int getCurrentItem();

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void refreshSelection();
}
