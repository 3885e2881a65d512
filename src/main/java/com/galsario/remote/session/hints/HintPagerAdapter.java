/*
 * Supplies a ViewPager with one page per HintItem. Each page is built on demand by inflating a
 * text frame binding, setting its text resource and nesting a separately inflated layout inside
 * the frame. instantiateItem adds the page view to the container and returns that same view as the
 * page key, isViewFromObject matches by identity, and destroyItem removes it again. The list is
 * kept by reference, so getCount reports its size at each call.
 */
package com.galsario.remote.session.hints;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.binding.FrameTextBinding;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HintPagerAdapter extends PagerAdapter {

    private Logger logger = LoggerFactory.getLogger("ST-Hint");

    private final List<HintItem> hints;
    private LayoutInflater inflater;

    public HintPagerAdapter(LayoutInflater inflater, List<HintItem> hints) {
        this.hints = hints;
        this.inflater = inflater;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            logger.trace("");
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        return hints.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        logger.trace("");
        // Each call builds a fresh view and nothing is cached, so a page that comes back after
        // destroyItem is inflated again.
        View view = hints.get(position).createView(inflater);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    public static class HintItem {
        private int textResId;
        private int layoutResId;

        public HintItem(int textResId,int layoutResId){
            this.textResId = textResId;
            this.layoutResId = layoutResId;
        }

        public View createView(@NonNull LayoutInflater inflater) {
            FrameTextBinding binding = FrameTextBinding.inflate(inflater);
            binding.textView.setText(textResId);
            // With a null parent, the root layout params from the layout file are not applied
            // before the view is added to the frame.
            View view = inflater.inflate(layoutResId, null);
            binding.frameLayout.addView(view);
            return binding.getRoot();
        }

    }
}
