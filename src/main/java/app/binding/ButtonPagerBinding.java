/*
 * Wraps one inflated wb_option_button_viewpager layout. Both inflate methods build the view tree
 * and pass its root to bind, which finds the three buttons, the inner LinearLayout and the
 * ViewPager by ID and hands them to the private constructor. The instance then keeps these views
 * in final fields, so callers reach each child without another lookup. A layout that lacks any of
 * the five IDs fails with a NullPointerException that names the first one not found.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;


public final class ButtonPagerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final Button firstButton;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final LinearLayout middleLayout;

    @NonNull
    public final Button thirdButton;

    @NonNull
    public final ViewPager pager;

    private ButtonPagerBinding(@NonNull LinearLayout root, @NonNull Button firstButton,
            @NonNull Button secondButton, @NonNull LinearLayout middleLayout,
            @NonNull Button thirdButton, @NonNull ViewPager pager) {
        this.root = root;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.middleLayout = middleLayout;
        this.thirdButton = thirdButton;
        this.pager = pager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ButtonPagerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout parameters from a container until a
        // caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ButtonPagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached and adds the view afterwards, so bind receives the same root
        // in both cases; attachToParent true needs a non-null parent, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.wb_option_button_viewpager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonPagerBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one is reported by its resource name.
        int id;
        // Any failed null check drops out of the nested ifs to the throw below, with id still
        // holding the ID just looked up; if ib_marker is missing, for example, id equals
        // R.id.ib_marker and the message names it.
        missingId: {
            View firstBtn;
            id = R.id.ib_letter;
            firstBtn = ViewBindings.findChildViewById(rootView, id);
            if (firstBtn != null) {
                // A view under this ID that is not a Button throws ClassCastException instead of
                // the missing-view exception; the same holds for each cast below.
                Button firstButton = (Button) firstBtn;

                View secondBtn;
                id = R.id.ib_marker;
                secondBtn = ViewBindings.findChildViewById(rootView, id);
                if (secondBtn != null) {
                    Button secondButton = (Button) secondBtn;

                    View innervp;
                    id = R.id.innervp;
                    innervp = ViewBindings.findChildViewById(rootView, id);
                    if (innervp != null) {
                        LinearLayout middleLayout = (LinearLayout) innervp;

                        View thirdBtn;
                        id = R.id.ib_pen;
                        thirdBtn = ViewBindings.findChildViewById(rootView, id);
                        if (thirdBtn != null) {
                            Button thirdButton = (Button) thirdBtn;

                            View inside_pager;
                            id = R.id.inside_pager;
                            inside_pager = ViewBindings.findChildViewById(rootView, id);
                            if (inside_pager != null) {
                                ViewPager pager = (ViewPager) inside_pager;

                                // The root must itself be a LinearLayout, or this cast throws
                                // ClassCastException even when all five children were found.
                                return new ButtonPagerBinding((LinearLayout) rootView, firstButton,
                                        secondButton, middleLayout, thirdButton, pager);
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
