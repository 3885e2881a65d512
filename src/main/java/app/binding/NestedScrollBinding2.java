/*
 * Binds the nested_scroll_panel layout, a NestedScrollView root with twenty-five required
 * children, to typed public fields. inflate builds the tree and hands it to bind. bind checks the
 * children one id at a time in a fixed order, throws a NullPointerException naming the first id it
 * cannot find, and casts the root once. The root is then passed twice to the private constructor,
 * so getRoot and scrollContent return the same object. Every field is final, so a new inflation
 * needs a new binding.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


/**
 * View binding for a layout whose root is a {@link NestedScrollView}.
 */
public final class NestedScrollBinding2 implements ViewBinding {

    /**
     * The fully qualified name refers to the same class as the imported NestedScrollView, so root
     * and scrollContent have one type and hold one object.
     */
    @NonNull
    private final androidx.core.widget.NestedScrollView root;

    @NonNull
    public final TextView title;

    /** The root view itself. */
    @NonNull
    public final NestedScrollView scrollContent;

    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final ImageView badge;
    @NonNull
    public final LinearLayout header;

    @NonNull
    public final CheckedTextView checkbox;
    @NonNull
    public final FrameLayout frame;
    @NonNull
    public final TextView label;

    @NonNull
    public final TextView caption;
    @NonNull
    public final TextView summary;

    @NonNull
    public final CheckedTextView toggle;

    @NonNull
    public final FrameLayout panel;

    @NonNull
    public final TextView note;

    /**
     * This container is a FrameLayout child looked up by R.id.container, not the root view; the
     * root is reached through getRoot or scrollContent.
     */
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final CheckedTextView option;

    @NonNull
    public final FrameLayout holder;
    /**
     * Typed only as View, so bind accepts any widget under R.id.divider, and callers need a cast
     * to use methods of a subtype.
     */
    @NonNull
    public final View divider;
    @NonNull
    public final CheckedTextView choice;

    @NonNull
    public final FrameLayout wrapper;
    @NonNull
    public final CheckedTextView selector;
    @NonNull
    public final TextView hint;
    @NonNull
    public final LinearLayout row;

    @NonNull
    public final LinearLayout column;
    @NonNull
    public final LinearLayout strip;
    @NonNull
    public final TextView footer;

    /**
     * Takes twenty-seven views, which bind passes by position. Adding a view means inserting a
     * parameter, an assignment and an argument at matching positions. Two views of the same type,
     * such as two TextViews, can be swapped without any compile error.
     */
    private NestedScrollBinding2(
        @NonNull androidx.core.widget.NestedScrollView root,
        @NonNull TextView title,
        @NonNull NestedScrollView scrollContent,
        @NonNull ImageView icon,
        @NonNull TextView subtitle,
        @NonNull ImageView badge,
        @NonNull LinearLayout header,
        @NonNull CheckedTextView checkbox,
        @NonNull FrameLayout frame,
        @NonNull TextView label,
        @NonNull TextView caption,
        @NonNull TextView summary,
        @NonNull CheckedTextView toggle,
        @NonNull FrameLayout panel,
        @NonNull TextView note,
        @NonNull FrameLayout container,
        @NonNull CheckedTextView option,
        @NonNull FrameLayout holder,
        @NonNull View divider,
        @NonNull CheckedTextView choice,
        @NonNull FrameLayout wrapper,
        @NonNull CheckedTextView selector,
        @NonNull TextView hint,
        @NonNull LinearLayout row,
        @NonNull LinearLayout column,
        @NonNull LinearLayout strip,
        @NonNull TextView footer) {
        this.root = root;
        this.title = title;
        this.scrollContent = scrollContent;
        this.icon = icon;
        this.subtitle = subtitle;
        this.badge = badge;
        this.header = header;
        this.checkbox = checkbox;
        this.frame = frame;
        this.label = label;
        this.caption = caption;
        this.summary = summary;
        this.toggle = toggle;
        this.panel = panel;
        this.note = note;
        this.container = container;
        this.option = option;
        this.holder = holder;
        this.divider = divider;
        this.choice = choice;
        this.wrapper = wrapper;
        this.selector = selector;
        this.hint = hint;
        this.row = row;
        this.column = column;
        this.strip = strip;
        this.footer = footer;
    }

    @Override
    @NonNull
    public androidx.core.widget.NestedScrollView getRoot() {
        return root;
    }

    @NonNull
    public static NestedScrollBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NestedScrollBinding2 inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build the root's layout params
        // from the parent. Attaching is left to the explicit addView below, which needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.nested_scroll_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NestedScrollBinding2 bind(@NonNull View rootView) {
        int id;
        // The lookups follow the field order, and the first failure stops the rest, so when
        // several ids are missing only the earliest checked is named in the exception.
        id = R.id.title;
        TextView title = ViewBindings.findChildViewById(rootView, id);
        if (title == null) {
            throw missingId(rootView, id);
        }
        // The cast runs only after title is found; a root that is not a NestedScrollView then
        // throws ClassCastException.
        androidx.core.widget.NestedScrollView scrollContent = (androidx.core.widget.NestedScrollView) rootView;

        id = R.id.icon;
        // The generic lookup takes its result type from the variable, so a child of another class
        // under this id throws ClassCastException at the assignment instead of giving null.
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon == null) {
            throw missingId(rootView, id);
        }

        id = R.id.subtitle;
        TextView subtitle = ViewBindings.findChildViewById(rootView, id);
        if (subtitle == null) {
            throw missingId(rootView, id);
        }

        id = R.id.badge;
        ImageView badge = ViewBindings.findChildViewById(rootView, id);
        if (badge == null) {
            throw missingId(rootView, id);
        }

        id = R.id.header;
        LinearLayout header = ViewBindings.findChildViewById(rootView, id);
        if (header == null) {
            throw missingId(rootView, id);
        }

        id = R.id.checkbox;
        CheckedTextView checkbox = ViewBindings.findChildViewById(rootView, id);
        if (checkbox == null) {
            throw missingId(rootView, id);
        }

        id = R.id.frame;
        FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
        if (frame == null) {
            throw missingId(rootView, id);
        }

        id = R.id.label;
        TextView label = ViewBindings.findChildViewById(rootView, id);
        if (label == null) {
            throw missingId(rootView, id);
        }

        id = R.id.caption;
        TextView caption = ViewBindings.findChildViewById(rootView, id);
        if (caption == null) {
            throw missingId(rootView, id);
        }

        id = R.id.summary;
        TextView summary = ViewBindings.findChildViewById(rootView, id);
        if (summary == null) {
            throw missingId(rootView, id);
        }

        id = R.id.toggle;
        CheckedTextView toggle = ViewBindings.findChildViewById(rootView, id);
        if (toggle == null) {
            throw missingId(rootView, id);
        }

        id = R.id.panel;
        FrameLayout panel = ViewBindings.findChildViewById(rootView, id);
        if (panel == null) {
            throw missingId(rootView, id);
        }

        id = R.id.note;
        TextView note = ViewBindings.findChildViewById(rootView, id);
        if (note == null) {
            throw missingId(rootView, id);
        }

        id = R.id.container;
        FrameLayout container = ViewBindings.findChildViewById(rootView, id);
        if (container == null) {
            throw missingId(rootView, id);
        }

        id = R.id.option;
        CheckedTextView option = ViewBindings.findChildViewById(rootView, id);
        if (option == null) {
            throw missingId(rootView, id);
        }

        id = R.id.holder;
        FrameLayout holder = ViewBindings.findChildViewById(rootView, id);
        if (holder == null) {
            throw missingId(rootView, id);
        }

        id = R.id.divider;
        View divider = ViewBindings.findChildViewById(rootView, id);
        if (divider == null) {
            throw missingId(rootView, id);
        }

        id = R.id.choice;
        CheckedTextView choice = ViewBindings.findChildViewById(rootView, id);
        if (choice == null) {
            throw missingId(rootView, id);
        }

        id = R.id.wrapper;
        FrameLayout wrapper = ViewBindings.findChildViewById(rootView, id);
        if (wrapper == null) {
            throw missingId(rootView, id);
        }

        id = R.id.selector;
        CheckedTextView selector = ViewBindings.findChildViewById(rootView, id);
        if (selector == null) {
            throw missingId(rootView, id);
        }

        id = R.id.hint;
        TextView hint = ViewBindings.findChildViewById(rootView, id);
        if (hint == null) {
            throw missingId(rootView, id);
        }

        id = R.id.row;
        LinearLayout row = ViewBindings.findChildViewById(rootView, id);
        if (row == null) {
            throw missingId(rootView, id);
        }

        id = R.id.column;
        LinearLayout column = ViewBindings.findChildViewById(rootView, id);
        if (column == null) {
            throw missingId(rootView, id);
        }

        id = R.id.strip;
        LinearLayout strip = ViewBindings.findChildViewById(rootView, id);
        if (strip == null) {
            throw missingId(rootView, id);
        }

        id = R.id.footer;
        TextView footer = ViewBindings.findChildViewById(rootView, id);
        if (footer == null) {
            throw missingId(rootView, id);
        }

        // scrollContent is passed for both the private root and the public scrollContent, so the
        // two always refer to the same view.
        return new NestedScrollBinding2(scrollContent, title, scrollContent, icon, subtitle, badge, header, checkbox, frame, label, caption, summary, toggle, panel, note, container, option, holder, divider, choice, wrapper, selector, hint, row, column, strip, footer);
    }

    /**
     * Builds the exception without throwing it, so each call site can write throw and the compiler
     * knows the branch ends there. getResourceName throws Resources.NotFoundException if the id
     * has no name.
     */
    private static NullPointerException missingId(@NonNull View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
