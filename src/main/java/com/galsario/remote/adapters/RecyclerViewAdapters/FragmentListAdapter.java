/*
 * Gives a ViewPager2 a list of fragments built in advance. Page i is the i-th fragment in the
 * list, and a null list gives no pages.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentStateAdapter {
    private List<Fragment> fragments;

    public FragmentListAdapter(@NonNull Fragment fragment, List<Fragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance at this index rather than building one, so page positions
        // must match the list order.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments!=null?fragments.size():0;
    }
}
