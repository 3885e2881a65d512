/*
 * Binds the session basic info layout, a scrolling root that holds a list view, two section
 * layouts and many text views, to typed fields. inflate builds the layout and passes its root to
 * bind, which looks up each child by ID in a fixed order. A single missing view stops the walk and
 * throws with that view's resource name, so a half-filled binding is never returned. Callers then
 * read or set the text views directly through the public fields, and getRoot yields the scroll
 * view to place in the screen.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class SessionBasicInfoBinding implements ViewBinding {
    /**
     * The scroll view at the top of the layout, held privately and reached only through getRoot.
     */
    @NonNull
    private final NestedScrollView rootView;

    /**
     * A RecyclerView, unlike the other children here; whatever fills it must set its own adapter
     * and layout manager, as bind only locates the view.
     */
    @NonNull
    public final RecyclerView customFiled;

    @NonNull
    public final TextView detailInfoTitle;

    @NonNull
    public final TextView deviceIconView;

    /**
     * One of the two ConstraintLayout children, returned so callers can change the whole section
     * at once, such as its visibility.
     */
    @NonNull
    public final ConstraintLayout deviceInfoLayout;

    @NonNull
    public final TextView deviceInfoTitle;

    @NonNull
    public final TextView iconView;

    @NonNull
    public final ConstraintLayout sessionInfoLayout;

    @NonNull
    public final TextView ssChannel;

    @NonNull
    public final TextView ssCustomerIssue;

    @NonNull
    public final TextView ssCustomerName;

    @NonNull
    public final TextView ssDeviceName;

    @NonNull
    public final TextView ssDeviceStatus;

    @NonNull
    public final TextView ssId;

    @NonNull
    public final TextView ssIp;

    @NonNull
    public final TextView ssLastRemoteSession;

    @NonNull
    public final TextView ssName;

    @NonNull
    public final TextView ssOs;

    @NonNull
    public final TextView ssSource;

    @NonNull
    public final TextView ssStatus;

    @NonNull
    public final TextView ssStatusText;

    @NonNull
    public final TextView ssTech;

    @NonNull
    public final TextView ssTech1;

    @NonNull
    public final TextView ssTech2;

    /**
     * Each field name is the view ID turned from snake_case into camelCase, so
     * R.id.value_ss_customer_name becomes valueSsCustomerName.
     */
    @NonNull
    public final TextView valueSsChannel;

    @NonNull
    public final TextView valueSsCustomerIssue;

    @NonNull
    public final TextView valueSsCustomerName;

    @NonNull
    public final TextView valueSsDeviceName;

    @NonNull
    public final TextView valueSsDeviceStatus;

    @NonNull
    public final TextView valueSsId;

    @NonNull
    public final TextView valueSsIp;

    @NonNull
    public final TextView valueSsName;

    @NonNull
    public final TextView valueSsOs;

    @NonNull
    public final TextView valueSsRemoteSession;

    @NonNull
    public final TextView valueSsSource;

    @NonNull
    public final TextView valueSsStatus;

    @NonNull
    public final TextView valueSsTech1;

    @NonNull
    public final TextView valueSsTech2;

    @NonNull
    public final TextView valueTech;

    /**
     * Holds the root plus 38 child views. Most parameters share the TextView type, so a swapped
     * pair still compiles; the argument order in bind must match this list exactly.
     */
    private SessionBasicInfoBinding(@NonNull NestedScrollView rootView,
            @NonNull RecyclerView customFiled, @NonNull TextView detailInfoTitle,
            @NonNull TextView deviceIconView, @NonNull ConstraintLayout deviceInfoLayout,
            @NonNull TextView deviceInfoTitle, @NonNull TextView iconView,
            @NonNull ConstraintLayout sessionInfoLayout, @NonNull TextView ssChannel,
            @NonNull TextView ssCustomerIssue, @NonNull TextView ssCustomerName,
            @NonNull TextView ssDeviceName, @NonNull TextView ssDeviceStatus,
            @NonNull TextView ssId, @NonNull TextView ssIp,
            @NonNull TextView ssLastRemoteSession, @NonNull TextView ssName,
            @NonNull TextView ssOs, @NonNull TextView ssSource, @NonNull TextView ssStatus,
            @NonNull TextView ssStatusText, @NonNull TextView ssTech, @NonNull TextView ssTech1,
            @NonNull TextView ssTech2, @NonNull TextView valueSsChannel,
            @NonNull TextView valueSsCustomerIssue, @NonNull TextView valueSsCustomerName,
            @NonNull TextView valueSsDeviceName, @NonNull TextView valueSsDeviceStatus,
            @NonNull TextView valueSsId, @NonNull TextView valueSsIp, @NonNull TextView valueSsName,
            @NonNull TextView valueSsOs, @NonNull TextView valueSsRemoteSession,
            @NonNull TextView valueSsSource, @NonNull TextView valueSsStatus,
            @NonNull TextView valueSsTech1, @NonNull TextView valueSsTech2,
            @NonNull TextView valueTech) {
        this.rootView = rootView;
        this.customFiled = customFiled;
        this.detailInfoTitle = detailInfoTitle;
        this.deviceIconView = deviceIconView;
        this.deviceInfoLayout = deviceInfoLayout;
        this.deviceInfoTitle = deviceInfoTitle;
        this.iconView = iconView;
        this.sessionInfoLayout = sessionInfoLayout;
        this.ssChannel = ssChannel;
        this.ssCustomerIssue = ssCustomerIssue;
        this.ssCustomerName = ssCustomerName;
        this.ssDeviceName = ssDeviceName;
        this.ssDeviceStatus = ssDeviceStatus;
        this.ssId = ssId;
        this.ssIp = ssIp;
        this.ssLastRemoteSession = ssLastRemoteSession;
        this.ssName = ssName;
        this.ssOs = ssOs;
        this.ssSource = ssSource;
        this.ssStatus = ssStatus;
        this.ssStatusText = ssStatusText;
        this.ssTech = ssTech;
        this.ssTech1 = ssTech1;
        this.ssTech2 = ssTech2;
        this.valueSsChannel = valueSsChannel;
        this.valueSsCustomerIssue = valueSsCustomerIssue;
        this.valueSsCustomerName = valueSsCustomerName;
        this.valueSsDeviceName = valueSsDeviceName;
        this.valueSsDeviceStatus = valueSsDeviceStatus;
        this.valueSsId = valueSsId;
        this.valueSsIp = valueSsIp;
        this.valueSsName = valueSsName;
        this.valueSsOs = valueSsOs;
        this.valueSsRemoteSession = valueSsRemoteSession;
        this.valueSsSource = valueSsSource;
        this.valueSsStatus = valueSsStatus;
        this.valueSsTech1 = valueSsTech1;
        this.valueSsTech2 = valueSsTech2;
        this.valueTech = valueTech;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        // Returns the same NestedScrollView that bind received, not a copy.
        return rootView;
    }

    @NonNull
    public static SessionBasicInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SessionBasicInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent off the inflater returns the scroll view itself rather than the
        // parent, so bind can search from the layout's own root.
        View root = inflater.inflate(R.layout.layout_session_basic_info, parent, false);
        // A caller asking to attach must pass a non-null parent, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SessionBasicInfoBinding bind(@NonNull View rootView) {
        // Records the ID being looked up, so the code after the labeled block can report which
        // view ended the search.
        int id;
        // Each failed lookup breaks out of this block, skipping the constructor call; only when
        // all 38 lookups succeed does the method return normally.
        missingId: {
            // ViewBindings.findChildViewById searches the views under rootView for this ID and
            // returns null when none matches.
            id = R.id.custom_filed;
            // The result type comes from the assignment target, so a view with this ID that is not
            // a RecyclerView causes a ClassCastException here rather than a null result.
            RecyclerView customFiled = ViewBindings.findChildViewById(rootView, id);
            if (customFiled == null) {
                break missingId;
            }

            id = R.id.detail_info_title;
            TextView detailInfoTitle = ViewBindings.findChildViewById(rootView, id);
            if (detailInfoTitle == null) {
                break missingId;
            }

            id = R.id.device_icon_view;
            TextView deviceIconView = ViewBindings.findChildViewById(rootView, id);
            if (deviceIconView == null) {
                break missingId;
            }

            // Found as a child rather than taken from the root, because this section sits inside
            // the scroll view.
            id = R.id.device_info_layout;
            ConstraintLayout deviceInfoLayout = ViewBindings.findChildViewById(rootView, id);
            if (deviceInfoLayout == null) {
                break missingId;
            }

            id = R.id.device_info_title;
            TextView deviceInfoTitle = ViewBindings.findChildViewById(rootView, id);
            if (deviceInfoTitle == null) {
                break missingId;
            }

            id = R.id.icon_view;
            TextView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            // The second section layout; the same rule applies, so a view of another type with
            // this ID fails the cast instead of being skipped.
            id = R.id.session_info_layout;
            ConstraintLayout sessionInfoLayout = ViewBindings.findChildViewById(rootView, id);
            if (sessionInfoLayout == null) {
                break missingId;
            }

            // From here the lookups are TextViews and follow the same pattern: set id, find the
            // view, break on null.
            id = R.id.ss_channel;
            TextView ssChannel = ViewBindings.findChildViewById(rootView, id);
            if (ssChannel == null) {
                break missingId;
            }

            id = R.id.ss_customer_issue;
            TextView ssCustomerIssue = ViewBindings.findChildViewById(rootView, id);
            if (ssCustomerIssue == null) {
                break missingId;
            }

            id = R.id.ss_customer_name;
            TextView ssCustomerName = ViewBindings.findChildViewById(rootView, id);
            if (ssCustomerName == null) {
                break missingId;
            }

            id = R.id.ss_device_name;
            TextView ssDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (ssDeviceName == null) {
                break missingId;
            }

            id = R.id.ss_device_status;
            TextView ssDeviceStatus = ViewBindings.findChildViewById(rootView, id);
            if (ssDeviceStatus == null) {
                break missingId;
            }

            id = R.id.ss_id;
            TextView ssId = ViewBindings.findChildViewById(rootView, id);
            if (ssId == null) {
                break missingId;
            }

            id = R.id.ss_ip;
            TextView ssIp = ViewBindings.findChildViewById(rootView, id);
            if (ssIp == null) {
                break missingId;
            }

            // Example: if every lookup before this one succeeds and ss_last_remote_session is
            // absent, id is left as R.id.ss_last_remote_session and the exception message names
            // it.
            id = R.id.ss_last_remote_session;
            TextView ssLastRemoteSession = ViewBindings.findChildViewById(rootView, id);
            if (ssLastRemoteSession == null) {
                break missingId;
            }

            id = R.id.ss_name;
            TextView ssName = ViewBindings.findChildViewById(rootView, id);
            if (ssName == null) {
                break missingId;
            }

            id = R.id.ss_os;
            TextView ssOs = ViewBindings.findChildViewById(rootView, id);
            if (ssOs == null) {
                break missingId;
            }

            id = R.id.ss_source;
            TextView ssSource = ViewBindings.findChildViewById(rootView, id);
            if (ssSource == null) {
                break missingId;
            }

            id = R.id.ss_status;
            TextView ssStatus = ViewBindings.findChildViewById(rootView, id);
            if (ssStatus == null) {
                break missingId;
            }

            id = R.id.ss_status_text;
            TextView ssStatusText = ViewBindings.findChildViewById(rootView, id);
            if (ssStatusText == null) {
                break missingId;
            }

            id = R.id.ss_tech;
            TextView ssTech = ViewBindings.findChildViewById(rootView, id);
            if (ssTech == null) {
                break missingId;
            }

            // ss_tech1 and ss_tech2 are separate IDs from ss_tech, and each one is required.
            id = R.id.ss_tech1;
            TextView ssTech1 = ViewBindings.findChildViewById(rootView, id);
            if (ssTech1 == null) {
                break missingId;
            }

            id = R.id.ss_tech2;
            TextView ssTech2 = ViewBindings.findChildViewById(rootView, id);
            if (ssTech2 == null) {
                break missingId;
            }

            id = R.id.value_ss_channel;
            TextView valueSsChannel = ViewBindings.findChildViewById(rootView, id);
            if (valueSsChannel == null) {
                break missingId;
            }

            id = R.id.value_ss_customer_issue;
            TextView valueSsCustomerIssue = ViewBindings.findChildViewById(rootView, id);
            if (valueSsCustomerIssue == null) {
                break missingId;
            }

            id = R.id.value_ss_customer_name;
            TextView valueSsCustomerName = ViewBindings.findChildViewById(rootView, id);
            if (valueSsCustomerName == null) {
                break missingId;
            }

            id = R.id.value_ss_device_name;
            TextView valueSsDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (valueSsDeviceName == null) {
                break missingId;
            }

            id = R.id.value_ss_device_status;
            TextView valueSsDeviceStatus = ViewBindings.findChildViewById(rootView, id);
            if (valueSsDeviceStatus == null) {
                break missingId;
            }

            id = R.id.value_ss_id;
            TextView valueSsId = ViewBindings.findChildViewById(rootView, id);
            if (valueSsId == null) {
                break missingId;
            }

            id = R.id.value_ss_ip;
            TextView valueSsIp = ViewBindings.findChildViewById(rootView, id);
            if (valueSsIp == null) {
                break missingId;
            }

            id = R.id.value_ss_name;
            TextView valueSsName = ViewBindings.findChildViewById(rootView, id);
            if (valueSsName == null) {
                break missingId;
            }

            id = R.id.value_ss_os;
            TextView valueSsOs = ViewBindings.findChildViewById(rootView, id);
            if (valueSsOs == null) {
                break missingId;
            }

            // The view with ID value_ss_remote_session is stored in valueSsRemoteSession, keeping
            // the ID-to-name rule even where nearby names differ.
            id = R.id.value_ss_remote_session;
            TextView valueSsRemoteSession = ViewBindings.findChildViewById(rootView, id);
            if (valueSsRemoteSession == null) {
                break missingId;
            }

            id = R.id.value_ss_source;
            TextView valueSsSource = ViewBindings.findChildViewById(rootView, id);
            if (valueSsSource == null) {
                break missingId;
            }

            id = R.id.value_ss_status;
            TextView valueSsStatus = ViewBindings.findChildViewById(rootView, id);
            if (valueSsStatus == null) {
                break missingId;
            }

            id = R.id.value_ss_tech1;
            TextView valueSsTech1 = ViewBindings.findChildViewById(rootView, id);
            if (valueSsTech1 == null) {
                break missingId;
            }

            id = R.id.value_ss_tech2;
            TextView valueSsTech2 = ViewBindings.findChildViewById(rootView, id);
            if (valueSsTech2 == null) {
                break missingId;
            }

            // The last required view; a miss here is reported only after the 37 lookups before it
            // have all succeeded.
            id = R.id.value_tech;
            TextView valueTech = ViewBindings.findChildViewById(rootView, id);
            if (valueTech == null) {
                break missingId;
            }

            // Throws ClassCastException if the root of the given view is not a NestedScrollView,
            // even when every child was found.
            return new SessionBasicInfoBinding((NestedScrollView) rootView, customFiled,
                    detailInfoTitle, deviceIconView, deviceInfoLayout, deviceInfoTitle, iconView,
                    sessionInfoLayout, ssChannel, ssCustomerIssue, ssCustomerName, ssDeviceName,
                    ssDeviceStatus, ssId, ssIp, ssLastRemoteSession, ssName, ssOs, ssSource,
                    ssStatus, ssStatusText, ssTech, ssTech1, ssTech2, valueSsChannel,
                    valueSsCustomerIssue, valueSsCustomerName, valueSsDeviceName,
                    valueSsDeviceStatus, valueSsId, valueSsIp, valueSsName, valueSsOs,
                    valueSsRemoteSession, valueSsSource, valueSsStatus, valueSsTech1, valueSsTech2,
                    valueTech);
        }
        // getResourceName turns the numeric ID into its package, type and entry name, so the
        // message shows a readable view ID instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
