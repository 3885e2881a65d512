/*
 * Shows a dialog with the button shortcuts of each profile, one titled table per profile with two
 * icon-and-name pairs per row. It takes the profiles ProfileManager already holds, and when there
 * are none it lists and parses the saved profile files synchronously through the profile store.
 * For each profile with parsed data, button widgets become KeyShortcut entries whose icon comes
 * from resolving the widget's foregroundUp name through ResourceIdResolver. A placeholder view is
 * shown only when no group was added.
 */
package com.galsario.remote.xpad.dialog;

import com.galsario.remote.pcp.v2.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galsario.remote.xpad.ResourceIdResolver;
import com.galsario.remote.xpad.bar.ProfileItem;
import com.galsario.remote.xpad.bar.ProfileManager;
import com.galsario.remote.xpad.profile.dao.DeviceInfo;
import com.galsario.remote.xpad.profile.dao.ProfileInfo;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;

import java.util.ArrayList;
import java.util.List;

import shortcut.KeyShortcut;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShortcutListFragment extends androidx.fragment.app.DialogFragment {

    public static final String TAG = "XpadDefaultShortCutsDialogFragment";
    private final Logger log = LoggerFactory.getLogger("ST-XPad");

    /**
     * Created in onCreate, which the fragment lifecycle runs before onCreateView needs it.
     */
    private ResourceIdResolver keyMapper;

    /**
     * Title plus the shortcuts of one profile, kept in widget-list order.
     */
    class ShortcutGroup {
        public String title;
        public KeyShortcut[] keys;

        public ShortcutGroup(final String title, final KeyShortcut[] keys) {
            this.title = title;
            this.keys = keys;
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.shortcut_list, null);

        final LinearLayout groupLayout = (LinearLayout) contentView.findViewById(R.id.shortcut_groups);

        List<ProfileItem> profileItemList = ProfileManager.getProfileItems();
        if (profileItemList.isEmpty()) {
            // The gamepad has not listed its profiles yet: the profile store lists the saved ones.
            final ProfileManager profiles = new ProfileManager(getContext());
            // Runs on the calling thread, so this file listing and the parsing below happen on the
            // UI thread while the view is built.
            profileItemList = profiles.getProfileStore().loadFavoriteItems(profiles.getProfilePaths().getKey(),
                    profiles.getProfilePaths().getValue());
            for (final ProfileItem item : profileItemList) {
                // Called for its side effect: getProfileInfo caches the parsed profile on the
                // item, and the loop below reads it back.
                profiles.getProfileStore().getProfileInfo(item);
            }
        }
        for (final ProfileItem item : profileItemList) {
            final ProfileInfo profileInfo = item.getProfileInfo();
            // Items without parsed data are skipped with an error log.
            if(null != profileInfo) {
                final List<WidgetInfo> widgetInfoList = profileInfo.getWidgetList();
                final List<KeyShortcut> shortcutList = new ArrayList<>();

                for (final WidgetInfo wi : widgetInfoList) {
                    // Only BUTTON widgets produce shortcuts; widgets of any other device type are
                    // ignored.
                    if (DeviceInfo.DeviceType.BUTTON == wi.getDeviceType()) {
                        // decide which VK to use by default: foregroundUp
                        final String textForeground = wi.getForegroundUp();

                        // get keys
                        final int resId = keyMapper.getDrawableId(textForeground);
                        final KeyShortcut shortcut = new KeyShortcut(resId, wi.getName());
                        shortcutList.add(shortcut);
                    }
                }

                // A profile with no buttons still gets a group, shown as a title over an empty
                // table.
                final ShortcutGroup group = new ShortcutGroup(profileInfo.getTitle(), shortcutList.toArray(new KeyShortcut[shortcutList.size()]));

                addShortcutRows(inflater, group, groupLayout);
            } else {
                log.error("ProfileInfo haven't loaded yet");
            }
        }
        // The placeholder depends on the groups actually added, not on how many profiles were
        // listed.
        contentView.findViewById(R.id.shortcut_list_none).setVisibility(groupLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);

        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a Context, so it is created here rather than in a field initializer.
        keyMapper = new ResourceIdResolver(getContext());
    }

    private void addShortcutRows(final LayoutInflater inflater, final ShortcutGroup group, final ViewGroup rootView) {
        final View layoutView = inflater.inflate(R.layout.shortcut_group, null);

        ((TextView) layoutView.findViewById(R.id.shortcut_group_title)).setText(group.title);

        TableLayout table = (TableLayout) layoutView.findViewById(R.id.shortcut_table);

        // Steps two keys per row: for 5 keys, rows start at i = 0, 2 and 4, and the last row holds
        // only key 4.
        for (int i = 0, size = group.keys.length ; i < size; i += 2) {
            TableRow row = new TableRow(getContext());
            LinearLayout pairs = (LinearLayout) getLayoutInflater().inflate(R.layout.shortcut_pair, null);

            ImageView iv = (ImageView)pairs.findViewById(R.id.shortcut_icon_1);
            TextView tv = (TextView) pairs.findViewById(R.id.shortcut_text_1);

            // 1st key
            iv.setImageResource(group.keys[i].iconId);
            tv.setText(group.keys[i].name);

            // 2nd key, if any
            if((i+1) < size) {
                iv = (ImageView)pairs.findViewById(R.id.shortcut_icon_2);
                tv = (TextView)pairs.findViewById(R.id.shortcut_text_2);

                iv.setImageResource(group.keys[i+1].iconId);
                tv.setText(group.keys[i+1].name);
            } else {
                // Hiding the second slot leaves an odd last key alone in its row.
                pairs.findViewById(R.id.shortcut_icon_2).setVisibility(View.GONE);
                pairs.findViewById(R.id.shortcut_text_2).setVisibility(View.GONE);
            }

            row.addView(pairs);
            table.addView(row);
        }

        // Each finished group is appended below the earlier groups in shortcut_groups.
        rootView.addView(layoutView);
    }
}
