/*
 * Wraps the settings_account_info_table layout, a TableLayout root holding four TextViews, in a
 * typed holder. Both inflate overloads expand the layout and pass its root to bind. bind looks up
 * each child by id in a fixed order and hands them to the private constructor. The first child it
 * cannot find stops the lookup with a NullPointerException that carries that id's resource name.
 * The holder only keeps final view references, so it stays usable as long as those views are.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AccountInfoTableBinding implements ViewBinding {
  @NonNull
  private final TableLayout root;

  @NonNull
  public final TextView sectionTxt;

  @NonNull
  public final TextView teamDisplayTxt;

  @NonNull
  public final TextView teamNameTxt;

  @NonNull
  public final TextView teamRoleTxt;

  private AccountInfoTableBinding(@NonNull TableLayout rootView, @NonNull TextView sectionTxt,
      @NonNull TextView teamDisplayTxt, @NonNull TextView teamNameTxt,
      @NonNull TextView teamRoleTxt) {
    this.root = rootView;
    this.sectionTxt = sectionTxt;
    this.teamDisplayTxt = teamDisplayTxt;
    this.teamNameTxt = teamNameTxt;
    this.teamRoleTxt = teamRoleTxt;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return root;
  }

  @NonNull
  public static AccountInfoTableBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no LayoutParams to go into, so whoever
    // adds this root later must supply params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountInfoTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here, and attachToRoot stays false so the returned view
    // is the layout's own root, which bind casts to TableLayout; with attachToParent true a null
    // parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.settings_account_info_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountInfoTableBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.section_txt;
      TextView sectionTxt = ViewBindings.findChildViewById(rootView, id);
      if (sectionTxt == null) {
        break missingId;
      }

      id = R.id.team_display_txt;
      TextView teamDisplayTxt = ViewBindings.findChildViewById(rootView, id);
      if (teamDisplayTxt == null) {
        break missingId;
      }

      id = R.id.team_name_txt;
      TextView teamNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (teamNameTxt == null) {
        break missingId;
      }

      id = R.id.team_role_txt;
      TextView teamRoleTxt = ViewBindings.findChildViewById(rootView, id);
      if (teamRoleTxt == null) {
        break missingId;
      }

      return new AccountInfoTableBinding((TableLayout) rootView, sectionTxt, teamDisplayTxt,
          teamNameTxt, teamRoleTxt);
    }
    // Example: if section_txt and team_display_txt exist but team_name_txt is absent, id still
    // holds R.id.team_name_txt, the message ends with id/team_name_txt, and team_role_txt is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
