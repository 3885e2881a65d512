/*
 * Supplies one list row per TeamInfo from an ArrayAdapter. A row is inflated from the account info
 * table layout only when no recycled view is passed in. Each new row gets a ViewHolder, stored as
 * its tag, that finds the four text views once; recycled rows take the holder back from the tag.
 * bind sets all four views for a non-null item, so a reused row shows none of its earlier item's
 * text.
 */
package com.galsario.remote.preference;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galsario.remote.pcp.v2.R;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeamInfoAdapter extends ArrayAdapter<TeamInfo> {
    @SuppressWarnings("unused")
    private static final Logger logger = LoggerFactory.getLogger("ST-Settings");

    public TeamInfoAdapter(Context context, int resource, List<TeamInfo> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamInfo item = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false so the row takes the parent's layout params without being
            // added to it; the list adds the returned view itself.
            convertView = inflater.inflate(R.layout.settings_account_info_table, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // The cast relies on every recycled row having been made by this method, which always
            // sets a ViewHolder tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.bind(item);
        return convertView;
    }

    private class ViewHolder {
        private TextView sectionText;

        private TextView teamNameText;
        private TextView teamRoleText;
        private TextView teamDisplayText;

        public ViewHolder(View convertView) {
            this.sectionText = (TextView) convertView.findViewById(R.id.section_txt);
            this.teamNameText = (TextView) convertView.findViewById(R.id.team_name_txt);
            this.teamRoleText = (TextView) convertView.findViewById(R.id.team_role_txt);
            this.teamDisplayText = (TextView) convertView.findViewById(R.id.team_display_txt);
        }

        public void bind(TeamInfo item) {
            // A null item returns before any view is touched, so the row keeps whatever text it
            // had.
            if (item == null) {
                return;
            }

            sectionText.setText(item.getName());

            TeamInfo.TeamDetail detail = item.getDetail();
            // Without detail, the team name, display and role views are cleared so they do not keep
            // their earlier text.
            if (detail != null) {
                this.teamNameText.setText(detail.getName());
                // isEmpty treats null and an empty string alike, so an alias of either "" or null
                // shows "--", while an alias "A1" shows "A1".
                if (TextUtils.isEmpty(item.getTeamAlias())) {
                    this.teamDisplayText.setText("--");
                } else {
                    this.teamDisplayText.setText(item.getTeamAlias());
                }

                TeamInfo.TeamUser user = detail.getUser();
                // With no user, the role view is cleared.
                if (user != null) {
                    // If the role itself is null, the TextView shows empty text.
                    this.teamRoleText.setText(user.getRole());
                } else {
                    this.teamRoleText.setText("");
                }
            } else {
                this.teamNameText.setText("");
                this.teamDisplayText.setText("");
                this.teamRoleText.setText("");
            }
        }
    }
}
