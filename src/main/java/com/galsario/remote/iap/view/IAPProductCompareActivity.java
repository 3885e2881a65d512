/*
 * Shows three plan pages (personal, business solo and business pro) in a swipe pager with a tab
 * strip, and swaps a card image above them to match the current tab. Tab clicks move the pager,
 * swipes move the selected tab, and each tab selection reaches onTabSelected, which indexes
 * cardImages by tab position. The toolbar's up arrow acts as back.
 */
package com.galsario.remote.iap.view;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.binding.ProductCompareLayoutBinding;

import com.google.android.material.tabs.TabLayout;
import com.galsario.remote.pcp.v2.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IAPProductCompareActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    private final Logger logger = LoggerFactory.getLogger("ST-IAP");

    private ProductCompareLayoutBinding binding;
    /**
     * Indexed by tab.getPosition() in p(). The order and length must match the pager's pages: personal,
     * business solo, business pro.
     */
    private final int[] cardImages = new int[]{
            R.drawable.personal_card,
            R.drawable.business_solo_card,
            R.drawable.business_pro_card
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ProductCompareLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
        }

        // Pages are built by ComparePagerAdapter; its count of 3 must agree with the length of
        // cardImages.
        binding.viewPager.setAdapter(new ComparePagerAdapter(getSupportFragmentManager()));
        // Tab to pager: selecting a tab sets the pager's current item to that tab's position.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(binding.viewPager));
        // This activity's own tab listener is added second, so the card image changes after the
        // pager has been told to move.
        binding.tabLayout.addOnTabSelectedListener(this);
        // Pager to tab: a swipe selects the matching tab, which fires onTabSelected too, so the
        // image follows swipes as well as clicks.
        binding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow is treated as back and consumed; anything else falls through to the
        // superclass.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Fires only when the selection changes, not for a tab already selected when the listener
        // was added. A position outside 0..2 would throw ArrayIndexOutOfBoundsException.
        binding.topImage.setImageResource(cardImages[tab.getPosition()]);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    private static class ComparePagerAdapter extends FragmentPagerAdapter {

        public ComparePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new PersonalFragment();
                case 1:
                    return new BusinessSoloFragment();
                case 2:
                    return new BusinessProFragment();
            }
            throw new AssertionError();
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public @Nullable
        CharSequence getPageTitle(int position) {
            // Defers to the base PagerAdapter, which returns null, so no page titles come from
            // this adapter.
            return super.getPageTitle(position);
        }
    }
}
