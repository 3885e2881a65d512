/*
 * Serves a caller-supplied list of fragments to a ViewPager2, returning the stored instance for
 * each position.
 */
package com.galsario.remote.xpad;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class PanelPagerAdapter extends FragmentStateAdapter {
    private List<Fragment> fragments;

    public PanelPagerAdapter(@NonNull Fragment fragment, List<Fragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero pages instead of throwing.
        return null != fragments ? fragments.size() : 0;
    }
}
