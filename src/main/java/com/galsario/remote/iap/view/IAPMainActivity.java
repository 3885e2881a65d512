/*
 * Hosts a two-page swipe pager of purchase screens, with the subscription page first and the
 * purchase page second, and a tab strip of dots kept in step with it. onCreate inflates the view
 * binding, installs the toolbar, wires the pager and dots, and can open on a page chosen by the
 * "Index" extra. It also hooks the compare button to IAPProductCompareActivity and forces portrait
 * when ViewUtils.isTablet reports false. The toolbar's up arrow behaves like the back button.
 */
package com.galsario.remote.iap.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.ui.binding.IapMainLayoutBinding;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.ViewUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IAPMainActivity extends AppCompatActivity {
    private final Logger logger = LoggerFactory.getLogger("ST-IAP");
    /**
     * Intent extra key read in onCreate; its int value picks the pager's starting page.
     */
    private static final String KEY_INDEX = "Index";

    private IapMainLayoutBinding binding;

    /**
     * Launch failures are logged rather than thrown, so a failed start leaves this screen as it
     * is.
     */
    private void openProductCompare() {
        try {
            Intent intent = new Intent(this, IAPProductCompareActivity.class);
            startActivity(intent);
        } catch (Exception e1) {
            logger.error("start IAPCompareActivity exception:\n", e1);
        }
    }

    private void onCompareClicked(View view) {
        openProductCompare();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be set before any view access below, since every later step goes
        // through it.
        binding = IapMainLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            // Applied only when an action bar exists; a null bar skips all toolbar styling but not
            // the rest of setup.
            actionBar.setHomeAsUpIndicator(R.drawable.grey_back_arrow);
        }

        // MainPagerAdapter fixes the page count at 2, so valid page positions are 0 and 1.
        binding.productViewpager.setAdapter(new MainPagerAdapter(this));

        TabLayout.Tab tabDotsOne = binding.tabDotsLayout.newTab();
        TabLayout.Tab tabDotsTwo = binding.tabDotsLayout.newTab();
        binding.tabDotsLayout.addTab(tabDotsOne);
        binding.tabDotsLayout.addTab(tabDotsTwo);

        // The mediator ties the tab strip to the pager so that selecting a dot changes page and
        // swiping moves the selected dot; the empty strategy gives each tab no text or icon.
        new TabLayoutMediator(binding.tabDotsLayout, binding.productViewpager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
            }
        }).attach();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Without the extra, the pager stays on its first page. For example, Index = 1 opens
            // on PurchaseFragment.
            if (bundle != null && bundle.containsKey(KEY_INDEX)) {
                int index = bundle.getInt(KEY_INDEX);
                binding.productViewpager.setCurrentItem(index);
            }
        }
        binding.sbaIntro.goProdCompare.setOnClickListener(view -> onCompareClicked(view));
        // Phones are kept in portrait orientation
        if (!ViewUtils.isTablet(this) && (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
            // Only requested when not already portrait, so an activity already in portrait is not
            // asked to change again.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow is handled as back and consumed by returning true; other items go
        // to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the pages by position for the ViewPager2 in onCreate; the fragments it creates are
     * owned and restored by the adapter.
     */
    private static class MainPagerAdapter extends FragmentStateAdapter {
        private static final int PAGE_FIRST = 0;
        private static final int PAGE_SECOND = 1;
        private static final int PAGE_THIRD = 2;

        @Retention(RetentionPolicy.SOURCE)
        @interface PageIndex {
        }

        public MainPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Position 0 gives SubscriptionFragment and 1 gives PurchaseFragment; any other
            // position reaches the AssertionError.
            switch (position) {
                case PAGE_FIRST:
                    return new SubscriptionFragment();
                case PAGE_SECOND:
                    return new PurchaseFragment();
            }
            throw new AssertionError();
        }

        @Override
        public int getItemCount() {
            // Bounds the pager to positions 0 and 1, the only ones createFragment handles.
            return 2;
        }
    }
}
