/*
 * Binds a chat row layout, whose root is a LinearLayout, to two text views and an image view held
 * in public final fields. inflate builds the view tree and passes it to bind. bind finds each
 * child by id and either returns a filled binding or throws, naming the first id it could not
 * find. The binding holds no other state, and its fields never change once set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

/**
 * The constructor is private and only bind calls it, so every instance has all three views
 * resolved and non-null.
 */
public final class ChatItemRemoteBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView author;

    @NonNull
    public final TextView deviceName;

    @NonNull
    public final ImageView icon;

    private ChatItemRemoteBinding(@NonNull final LinearLayout rootView,
            @NonNull final TextView itemAuthor, @NonNull final TextView itemDeviceName,
            @NonNull final ImageView itemIcon) {
        this.rootView = rootView;
        this.author = itemAuthor;
        this.deviceName = itemDeviceName;
        this.icon = itemIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatItemRemoteBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatItemRemoteBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater derive layout params from
        // parent, while this method decides below whether to add the view.
        final View root = inflater.inflate(R.layout.fragment_main_chat_item_remote, parent,
                false);
        // parent is only dereferenced here, so it must be non-null whenever attachToParent is
        // true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatItemRemoteBinding bind(@NonNull final View rootView) {
        // The first view that is not found leaves the block with its id for the error message.
        int id;
        missingId: {
            id = R.id.item_author;
            final TextView itemAuthor = ViewBindings.findChildViewById(rootView, id);
            if (itemAuthor == null) {
                break missingId;
            }

            id = R.id.item_device_name;
            final TextView itemDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (itemDeviceName == null) {
                break missingId;
            }

            id = R.id.item_icon;
            final ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
            if (itemIcon == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout; any other root type throws
            // ClassCastException here.
            return new ChatItemRemoteBinding((LinearLayout) rootView, itemAuthor, itemDeviceName,
                    itemIcon);
        }
        // getResourceName gives the full package:id/name form, so a missing item_device_name
        // yields a message ending in id/item_device_name.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
