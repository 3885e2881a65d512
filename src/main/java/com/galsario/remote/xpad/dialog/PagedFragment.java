/*
 * Dialog fragment base that walks the user through a list of page layouts one at a time inside a
 * ViewFlipper with the id page_flipper. Subclasses add pages with addPage or addPages and must
 * leave contentView inflated during onSetup, since onCreateView looks up the flipper in it right
 * after. Only the page on screen stays inflated: moving forward or back inflates the target page
 * beside the current one, animates to it, then removes the old view, and onPageShown lets
 * subclasses fill each page once it is inflated. The current index survives recreation under the
 * "Index" key.
 */
package com.galsario.remote.xpad.dialog;

import com.galsario.remote.pcp.v2.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PagedFragment extends androidx.fragment.app.DialogFragment {

    private final static Logger LOG = LoggerFactory.getLogger("ST-View");
    /**
     * Layout ids in page order; currentPage is an index into this list.
     */
    private final List<Integer> pageLayouts = new ArrayList<>();
    private ViewFlipper flipper;
    private View contentView;
    private int currentPage = 0;
    private ScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        onSetup(null);

        flipper = (ViewFlipper) getContentView().findViewById(R.id.page_flipper);
        // Clears whatever the layout put in the flipper, so it holds only the inflated current
        // page.
        flipper.removeAllViews();

        // Restores the page saved under "Index" in onSaveInstanceState(outState).
        if(savedInstanceState != null && savedInstanceState.containsKey("Index")) {
            currentPage = savedInstanceState.getInt("Index");
        }
        // Index 0 makes the page the flipper's only child.
        showPage(currentPage, 0);
        return getContentView();

    }

    protected abstract int getLayoutResId();

    protected void addPage(int layoutId) {
        pageLayouts.add(layoutId);
    }

    protected void addPages(int[] rawLayouts) {
        for (int i = 0; i < rawLayouts.length; i++) {
            addPage(rawLayouts[i]);
        }
    }

    /**
     * Reruns the subclass setup with the given bundle, which onCreateView never passes.
     */
    public void restoreState(Bundle savedState) {
        onSetup(savedState);
    }

    public void reinflate(int newLayout) {
        contentView = getLayoutInflater().inflate(newLayout, null);
        flipper = (ViewFlipper) contentView.findViewById(R.id.page_flipper);
        flipper.removeAllViews();
        showPage(currentPage, 0);
    }

    protected View getContentView() {
        return contentView;
    }

    protected int getPageCount() {
        return pageLayouts.size();
    }

    protected void onSetup(Bundle savedState) {}

    protected void onPageShown(View contentView, int layoutResId) {}

    protected void removePage() {
        int page = currentPage;
        // page is an int, so List.remove(int) removes the current position, not a layout id; the
        // flipper and currentPage are left as they are.
        pageLayouts.remove(page);
    }

    public void inflateContent() {

       contentView = getLayoutInflater().inflate(getLayoutResId(), null);
    }

    protected void showPage(int pageNo, int index) {
        // Inflated with a null parent, so the page root's layout params are not resolved against
        // the flipper.
        View newChild = getLayoutInflater().inflate(pageLayouts.get(pageNo), null);
        flipper.addView(newChild, index);
        onPageShown(newChild, pageLayouts.get(pageNo));
    }

    protected void showNextPage() {
        int numPages = pageLayouts.size();
        flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.page_next_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.page_next_out));

        // On the last page nothing moves, though the animations are still replaced.
        if (currentPage < (numPages - 1)) {
            currentPage++;

            // The new page goes right after the displayed one, index 1 when the current view is at
            // 0; after showNext and removing index 0 it is again the only child, at 0.
            showPage(currentPage, flipper.getDisplayedChild()+1);
            flipper.showNext();
            flipper.removeViewAt(0);
        }
    }

    protected void showPreviousPage() {

        flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.page_previous_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.page_previous_out));

        if (currentPage > 0) {
            currentPage--;

            int oldPage = flipper.getDisplayedChild();
            // With the current view at 0 this passes -1, which addView treats as append, so the
            // new page lands at index 1; showPrevious wraps from 0 to that last child, and
            // removing oldPage 0 leaves it as the only child.
            showPage(currentPage, oldPage - 1);
            flipper.showPrevious();
            flipper.removeViewAt(oldPage);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreateView.
        outState.putInt("Index", currentPage);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Clears pages and the index so a reused instance starts at page 0 and its next onSetup
        // does not add the pages twice.
        pageLayouts.clear();
        currentPage = 0;
    }
}
