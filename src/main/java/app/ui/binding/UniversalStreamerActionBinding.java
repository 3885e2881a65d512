/*
 * Binds the universal_streamer_action_layout layout, a LinearLayout root holding six required
 * ImageButtons. The buttons are chat, cmd, connect, detail, favorite and file transfer. The
 * inflate overloads create the tree and hand it to bind. bind looks up the six ids in order and
 * throws, naming the first missing one, if any is absent. Unlike the button fields,
 * itemActionContainer is not looked up by id: it is the root itself. As a result, getRoot() and
 * itemActionContainer always refer to the same object.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.pcp.v2.R;

/**
 * {@link ViewBinding} implementation for {@code layout/universal_streamer_action_layout.xml}.
 */
public final class UniversalStreamerActionBinding implements ViewBinding {

    /**
     * Shares its object with itemActionContainer, so layout changes made through either reference
     * affect the same view.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton actionChat;

    @NonNull
    public final ImageButton actionCmd;

    @NonNull
    public final ImageButton actionConnect;

    @NonNull
    public final ImageButton actionDetail;

    @NonNull
    public final ImageButton actionFavorite;

    @NonNull
    public final ImageButton actionFileTransfer;

    /**
     * Never null when bind returns, because it comes from the root rather than from a child lookup
     * that could fail.
     */
    @NonNull
    public final LinearLayout itemActionContainer;

    private UniversalStreamerActionBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton actionChat, @NonNull ImageButton actionCmd,
            @NonNull ImageButton actionConnect, @NonNull ImageButton actionDetail,
            @NonNull ImageButton actionFavorite, @NonNull ImageButton actionFileTransfer,
            @NonNull LinearLayout itemActionContainer) {
        this.rootView = rootView;
        this.actionChat = actionChat;
        this.actionCmd = actionCmd;
        this.actionConnect = actionConnect;
        this.actionDetail = actionDetail;
        this.actionFavorite = actionFavorite;
        this.actionFileTransfer = actionFileTransfer;
        this.itemActionContainer = itemActionContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UniversalStreamerActionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UniversalStreamerActionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A true attachToParent requires a non-null parent, since addView is called on it. The
        // one-argument overload passes null and false.
        View root = inflater.inflate(R.layout.universal_streamer_action_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UniversalStreamerActionBinding bind(@NonNull View rootView) {
        int id;
        // The six button ids are checked from action_chat to action_file_transfer. For example, if
        // action_connect is absent, id stays at action_connect and the detail, favorite and
        // file-transfer buttons are never searched.
        missingId: {
            id = R.id.action_chat;
            ImageButton actionChat = ViewBindings.findChildViewById(rootView, id);
            if (actionChat == null) {
                break missingId;
            }

            id = R.id.action_cmd;
            ImageButton actionCmd = ViewBindings.findChildViewById(rootView, id);
            if (actionCmd == null) {
                break missingId;
            }

            id = R.id.action_connect;
            ImageButton actionConnect = ViewBindings.findChildViewById(rootView, id);
            if (actionConnect == null) {
                break missingId;
            }

            id = R.id.action_detail;
            ImageButton actionDetail = ViewBindings.findChildViewById(rootView, id);
            if (actionDetail == null) {
                break missingId;
            }

            id = R.id.action_favorite;
            ImageButton actionFavorite = ViewBindings.findChildViewById(rootView, id);
            if (actionFavorite == null) {
                break missingId;
            }

            id = R.id.action_file_transfer;
            ImageButton actionFileTransfer = ViewBindings.findChildViewById(rootView, id);
            if (actionFileTransfer == null) {
                break missingId;
            }

            // The root view itself is the action container.
            LinearLayout itemActionContainer = (LinearLayout) rootView;

            // rootView is passed twice, as root and as container. A root that is not a
            // LinearLayout has already thrown ClassCastException at the container cast just above.
            return new UniversalStreamerActionBinding((LinearLayout) rootView, actionChat, actionCmd,
                    actionConnect, actionDetail, actionFavorite, actionFileTransfer,
                    itemActionContainer);
        }
        // The message uses the resource name of the id that ended the lookups, and the failure
        // surfaces as a NullPointerException rather than as a null return.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
