/*
 * Builds a dialog page holding a pager with one page per touch mode, a dot indicator, a check box
 * and a close button, all inflated through PagerBinding. The expected order is: createView
 * inflates the binding, init attaches the adapter, indicator and button, then updateMode,
 * refreshView and setCurrentPosition adjust it, and release tears it down. buildItems chooses the
 * pages from the touch mode last given to updateMode, or else from the constructor's mode.
 * ViewPagerAdapter calls back into createItemView and destroyItemView through ItemProvider. Before
 * each rebuild, the position is copied back from the indicator so the shown page survives the
 * rebuild.
 */
package com.galsario.remote.viewpager;

import com.galsario.remote.pcp.v2.R;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.binding.FrameTextBinding;
import app.binding.PagerBinding;

import com.galsario.remote.AppComponent;
import com.galsario.remote.FlagStore;
import com.galsario.remote.player.SessionEventHandler;


import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PagerController implements ViewPagerAdapter.ItemProvider {
    private final static Logger logger = LoggerFactory.getLogger("ST-View");

    /**
     *  Helper class for construction item view
     */
    protected static class PageItem {
        public int iconRes;
        public int layoutRes;
        public int titleRes;

        /**
         * Holds the resource ids for one page. inflateItem reads only layoutRes and titleRes.
         */
        public PageItem(final int iconRes, final int layoutRes, final int titleRes) {
            this.iconRes = iconRes;
            this.layoutRes = layoutRes;
            this.titleRes = titleRes;
        }

        /**
         * Puts the page layout inside the FrameTextBinding frame, under its title text. The layout
         * is inflated with no parent, so the layout_* attributes on its root are dropped.
         */
        public static View inflateItem(final LayoutInflater inflater, PageItem item) {
            if(inflater == null || item == null)
                return null;

            FrameTextBinding binding = FrameTextBinding.inflate(inflater);
            binding.textView.setText(item.titleRes);
            View v = inflater.inflate(item.layoutRes, null);
            binding.frameLayout.addView(v);

            return binding.getRoot();
        }
    }
    /**
     * Optional extra action that runs after the close button has saved the check box state and
     * dismissed the dialog.
     */
    private View.OnClickListener clickListener;
    /**
     * Must be set through setDialog before the close button is clicked, since the click handler
     * dismisses it without a null check.
     */
    private Dialog dialog;

    protected LayoutInflater inflater;
    protected ViewPagerAdapter pagerAdapter;

    /**
     * The PageItem entries for the current adapter, stored as Object. createItemView casts each
     * one back.
     */
    protected List<Object> items;

    protected int itemCount = 0;
    protected int currentItem = 0;

    /**
     * Set by setupPager and cleared by clearPager. It stops init from attaching a second time.
     */
    private boolean initialized = false;
    private PagerBinding binding;
    private final FlagStore settings;

    // mode for viewPager in case no information
    private final int mode;

    /**
     * The application context must implement AppComponent, or this cast throws ClassCastException.
     */
    public PagerController(final Context context, final int mode) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        settings = ((AppComponent)context.getApplicationContext()).getPreferences(null);
        this.mode = mode;
    }

    /**
     * The old adapter is detached before the new one is attached. The indicator is bound only
     * after setAdapter, because its setViewPager throws if the pager has no adapter.
     */
    private void setupPager() {
        binding.pager.setAdapter(null);

        pagerAdapter = new ViewPagerAdapter(countItems());
        pagerAdapter.setItemProvider(this);
        binding.pager.setAdapter(pagerAdapter);

        bindCloseButton();

        binding.indicator.setViewPagerAndItem(binding.pager, currentItem);

        initialized = true;
    }

    /**
     * Once a binding exists, the indicator holds the live position, since swipes update it and not
     * this field.
     */
    private int readCurrentItem() {
        if (binding != null) {
            currentItem = binding.indicator.getCurrentItem();
        }
        return currentItem;
    }

    /**
     * Rebuilding the items here refills the shared items list as a side effect, so the adapter's
     * count and createItemView always read from the same list.
     */
    private int countItems() {
        List<Object> items = buildItems();
        if (items != null) {
            itemCount = items.size();
        }

        return itemCount;
    }

    /**
     * The adapter passes positions 0 to itemCount-1, which match the entries buildItems just
     * produced.
     */
    @Override
    public View createItemView(final int position) {
        View view = null;
        PageItem item = (PageItem) items.get(position);
        if (item != null) {
            view = PageItem.inflateItem(inflater, item);
        }
        return view;
    }

    /**
     * Empties the page's root so the inflated layout is detached. The adapter then removes the
     * root itself from the pager.
     */
    @Override
    public void destroyItemView(View view, int position) {
        ((ViewGroup) view).removeAllViews();
    }

    /**
     * Saves the position before the old binding is thrown away, then inflates a fresh one. init
     * must follow to attach the adapter.
     */
    public View createView() {
        readCurrentItem();
        clearPager();

        binding = PagerBinding.inflate(inflater);
        return binding.getRoot();
    }

    public void refreshView() {
        readCurrentItem();
        rebuildPager();
    }

    /**
     * After clearPager or release, initialized is false again, so init can run once more on a new
     * binding.
     */
    public void init() {
        if (!initialized) {
            setupPager();
        } else {
            logger.warn("BaseViewPager::Doesn't support double init");
        }
    }

    /**
     * Drops the dialog and the page items, then tears down the views. The binding object itself is
     * kept.
     */
    public void release() {
        dialog = null;
        if (items != null) {
            items.clear();
            items = null;
        }
        clearPager();
    }

    /**
     * Only the field is reset. If a binding exists, the next createView or refreshView reads the
     * indicator's index over it.
     */
    public void resetPosition() {
        currentItem = 0;
    }

    /**
     * Touch mode takes priority over the constructor mode. Example: with no touch mode and mode 2,
     * both pages are added, gesture first. With mode 0 or 1 the list stays empty and the pager
     * gets zero pages.
     */
    protected List<Object> buildItems() {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        if(mTouchMode != null){
            switch(mTouchMode){
                case GESTURE_MODE:
                    items.add(new PageItem(R.layout.touch_mode_tutorial, R.layout.gesture_mode_page, R.string.gesture_mode_title));
                    break;
                case TRACKPAD_MODE:
                    items.add(new PageItem(R.layout.touch_mode_tutorial, R.layout.trackpad_mode_page, R.string.trackpad_mode_title));
                    break;
            }

        } else if(mode != 0 && mode != 1){
            items.add(new PageItem(R.layout.touch_mode_tutorial, R.layout.gesture_mode_page, R.string.gesture_mode_title));
            items.add(new PageItem(R.layout.touch_mode_tutorial, R.layout.trackpad_mode_page, R.string.trackpad_mode_title));
        }

        return items;
    }

    /**
     * The check box state is saved under flag 5 before the dialog is dismissed, so the choice is
     * stored even if the extra listener throws.
     */
    protected void bindCloseButton() {
        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting flag 5 here and reading it back in updateMode keeps the check box
                // consistent across dialog openings.
                settings.set(5, binding.checkBox.isChecked());
                dialog.dismiss();

                if(clickListener != null)
                    clickListener.onClick(v);
            }
        });
    }

    /**
     * Same steps as setupPager, without rebinding the button or touching initialized. createView
     * must have run, since binding is used directly.
     */
    public void rebuildPager() {
        binding.pager.setAdapter(null);

        pagerAdapter = new ViewPagerAdapter(countItems());
        pagerAdapter.setItemProvider(this);
        binding.pager.setAdapter(pagerAdapter);

        binding.indicator.setViewPagerAndItem(binding.pager, currentItem);
    }

    /**
     * Detaching the provider stops the old adapter from calling back into this controller while
     * the pager is torn down.
     */
    protected void clearPager() {
        if (binding != null) {
            binding.getRoot().removeAllViews();
            // pagerAdapter is only set once init or rebuildPager ran after createView.
            if (pagerAdapter != null)
                pagerAdapter.setItemProvider(null);
            binding.pager.setAdapter(null);
            binding.pager.removeAllViews();
            binding.indicator.removeAllViews();
        }

        pagerAdapter = null;
        initialized = false;
    }

    /**
     * Stays null until updateMode gets a value that TouchMode.get recognizes. buildItems reads it.
     */
    private SessionEventHandler.TouchMode mTouchMode = null;

    /**
     * newMode rebuilds the pages only when it maps to a touch mode. touchMode picks the starting
     * page (gesture 0, trackpad 1) and leaves the position alone when it does not map. The check
     * box and button text are set every call, so createView must have run first.
     */
    public void updateMode(final int newMode, final int touchMode, final boolean hasDialogInfo) {
        mTouchMode = SessionEventHandler.TouchMode.get(newMode);
        if(mTouchMode != null){
            rebuildPager();
        }

        SessionEventHandler.TouchMode mode = SessionEventHandler.TouchMode.get(touchMode);
        if(mode != null){
            int position = 0;
            switch (mode){
                case GESTURE_MODE:
                    break;
                case TRACKPAD_MODE:
                    position = 1;
                    break;
            }
            // The position is clamped against the current itemCount. Example: with only the
            // trackpad page built, position 1 clamps to 0.
            setCurrentPosition(position);
        }
        final CheckBox checkView = binding.checkBox;
        checkView.setVisibility(hasDialogInfo? View.VISIBLE: View.GONE);
        // The cast unboxes the stored flag 5 value to a boolean.
        checkView.setChecked((Boolean) settings.get(5));
        binding.button.setText(hasDialogInfo? R.string.tutorial_button_with_checkbox: R.string.tutorial_button);
    }

    /**
     * Example: with itemCount 2, position 5 becomes 1 and position -3 becomes 0. Only the pager is
     * moved here. The indicator follows through its page change listener.
     */
    public void setCurrentPosition(final int position) {
        if(position < 0)
            currentItem = 0;
        else if(position >= itemCount)
            currentItem = itemCount - 1;
        else
            currentItem = position;
        if(binding != null)
            binding.pager.setCurrentItem(currentItem);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
}
