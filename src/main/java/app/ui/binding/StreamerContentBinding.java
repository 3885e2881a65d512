/*
 * Binds the universal streamer content layout. Its LinearLayout root, exposed also as
 * itemContentContainer, holds an ip ImageView inside a ConstraintLayout, title, device name,
 * logged-in user and notes TextViews, and lan, wan and rds_available labels with values. bind
 * walks eleven child IDs in a fixed order and constructs the instance only when all are found. The
 * first missing ID stops the walk and is named in a NullPointerException. inflate and
 * inflateAttached load the layout and feed the root to bind, and getRoot hands back that root.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StreamerContentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ip;

    @NonNull
    public final ConstraintLayout ipLayout;

    /**
     * Same object as rootView; bind casts the root once and passes it for both.
     */
    @NonNull
    public final LinearLayout itemContentContainer;

    @NonNull
    public final TextView itemDeviceName;

    @NonNull
    public final TextView itemLoggedInUser;

    @NonNull
    public final TextView itemNotes;

    @NonNull
    public final TextView itemTitle;

    @NonNull
    public final TextView lan;

    @NonNull
    public final TextView lanValue;

    @NonNull
    public final TextView rdsAvailable;

    @NonNull
    public final TextView wan;

    @NonNull
    public final TextView wanValue;

    private StreamerContentBinding(@NonNull LinearLayout rootView, @NonNull ImageView ip, @NonNull ConstraintLayout ipLayout, @NonNull LinearLayout itemContentContainer, @NonNull TextView itemDeviceName, @NonNull TextView itemLoggedInUser, @NonNull TextView itemNotes, @NonNull TextView itemTitle, @NonNull TextView lan, @NonNull TextView lanValue, @NonNull TextView rdsAvailable, @NonNull TextView wan, @NonNull TextView wanValue) {
        this.rootView = rootView;
        this.ip = ip;
        this.ipLayout = ipLayout;
        this.itemContentContainer = itemContentContainer;
        this.itemDeviceName = itemDeviceName;
        this.itemLoggedInUser = itemLoggedInUser;
        this.itemNotes = itemNotes;
        this.itemTitle = itemTitle;
        this.lan = lan;
        this.lanValue = lanValue;
        this.rdsAvailable = rdsAvailable;
        this.wan = wan;
        this.wanValue = wanValue;
    }

    @NonNull
    public static StreamerContentBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress. If ip and ip_layout are found but item_device_name is
        // null, the throw below reports item_device_name, and the eight later IDs are never
        // searched.
        int id = com.galsario.remote.pcp.v2.R.id.ip;
        ImageView ip = (ImageView)ViewBindings.findChildViewById(rootView, id);
        if(ip != null) {
            id = com.galsario.remote.pcp.v2.R.id.ip_layout;
            ConstraintLayout ipLayout = (ConstraintLayout)ViewBindings.findChildViewById(rootView, id);
            if(ipLayout != null) {
                // The root is cast here, between the second and third lookups, so a root that is
                // not a LinearLayout throws ClassCastException after ip and ip_layout were already
                // found.
                LinearLayout itemContentContainer = (LinearLayout)rootView;
                id = com.galsario.remote.pcp.v2.R.id.item_device_name;
                TextView itemDeviceName = (TextView)ViewBindings.findChildViewById(rootView, id);
                if(itemDeviceName != null) {
                    id = com.galsario.remote.pcp.v2.R.id.item_logged_in_user;
                    TextView itemLoggedInUser = (TextView)ViewBindings.findChildViewById(rootView, id);
                    if(itemLoggedInUser != null) {
                        id = com.galsario.remote.pcp.v2.R.id.item_notes;
                        TextView itemNotes = (TextView)ViewBindings.findChildViewById(rootView, id);
                        if(itemNotes != null) {
                            id = com.galsario.remote.pcp.v2.R.id.item_title;
                            TextView itemTitle = (TextView)ViewBindings.findChildViewById(rootView, id);
                            if(itemTitle != null) {
                                id = com.galsario.remote.pcp.v2.R.id.lan;
                                // lan and lan_value, like wan and wan_value, are separate required
                                // TextViews, and each pair is checked label first.
                                TextView lan = (TextView)ViewBindings.findChildViewById(rootView, id);
                                if(lan != null) {
                                    id = com.galsario.remote.pcp.v2.R.id.lan_value;
                                    TextView lanValue = (TextView)ViewBindings.findChildViewById(rootView, id);
                                    if(lanValue != null) {
                                        id = com.galsario.remote.pcp.v2.R.id.rds_available;
                                        TextView rdsAvailable = (TextView)ViewBindings.findChildViewById(rootView, id);
                                        if(rdsAvailable != null) {
                                            id = com.galsario.remote.pcp.v2.R.id.wan;
                                            TextView wan = (TextView)ViewBindings.findChildViewById(rootView, id);
                                            if(wan != null) {
                                                id = com.galsario.remote.pcp.v2.R.id.wan_value;
                                                TextView wanValue = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                if(wanValue != null) {
                                                    // itemContentContainer goes into both the first and
                                                    // the fourth constructor parameters, so getRoot and
                                                    // itemContentContainer return the same view.
                                                    return new StreamerContentBinding(itemContentContainer, ip, ipLayout, itemContentContainer, itemDeviceName, itemLoggedInUser, itemNotes, itemTitle, lan, lanValue, rdsAvailable, wan, wanValue);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null; getResourceName turns the numeric id into its
        // full resource name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static StreamerContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAttached(inflater, (ViewGroup)null, false);
    }

    @NonNull
    public static StreamerContentBinding inflateAttached(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached so the add below stays conditional; parent only supplies
        // layout params here.
        View view = inflater.inflate(com.galsario.remote.pcp.v2.R.layout.universal_streamer_content_layout, parent, false);
        if(attachToParent) {
            // parent must be non-null when attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(view);
        }

        return bind(view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
