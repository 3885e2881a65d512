/*
 * Binds the session panel layout: a LinearLayout root with a title TextView, twelve numbered
 * ImageViews, a badge ImageView, a toolbar LinearLayout and a ScrollPanel. bind looks up each
 * child by ID in a fixed order and reuses the root as the footer. It builds the binding only after
 * all sixteen lookups succeed; the first failing lookup ends in a NullPointerException naming that
 * ID. inflate creates the layout, attaches it to the parent only on request, and delegates to
 * bind.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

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


import com.galsario.remote.session.ScrollPanel;

public final class SessionPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final ImageView icon3;

  @NonNull
  public final ImageView icon4;

  @NonNull
  public final ImageView icon5;

  @NonNull
  public final ImageView icon6;

  @NonNull
  public final ImageView icon7;

  @NonNull
  public final ImageView icon8;

  @NonNull
  public final ImageView icon9;

  @NonNull
  public final ImageView icon10;

  @NonNull
  public final ImageView icon11;

  @NonNull
  public final ImageView icon12;

  /**
   * This is not a separate child: bind assigns the root view itself here, so footer and getRoot()
   * return the same object.
   */
  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final ScrollPanel scrollPanel;

  private SessionPanelBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull ImageView icon1, @NonNull ImageView icon2, @NonNull ImageView icon3,
      @NonNull ImageView icon4, @NonNull ImageView icon5, @NonNull ImageView icon6,
      @NonNull ImageView icon7, @NonNull ImageView icon8, @NonNull ImageView icon9,
      @NonNull ImageView icon10, @NonNull ImageView icon11, @NonNull ImageView icon12,
      @NonNull LinearLayout footer, @NonNull ImageView badge, @NonNull LinearLayout toolbar,
      @NonNull ScrollPanel scrollPanel) {
    this.rootView = rootView;
    this.title = title;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.icon4 = icon4;
    this.icon5 = icon5;
    this.icon6 = icon6;
    this.icon7 = icon7;
    this.icon8 = icon8;
    this.icon9 = icon9;
    this.icon10 = icon10;
    this.icon11 = icon11;
    this.icon12 = icon12;
    this.footer = footer;
    this.badge = badge;
    this.toolbar = toolbar;
    this.scrollPanel = scrollPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters while attach stays false; the view is added below only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.session_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionPanelBinding bind(@NonNull View rootView) {
    // id always holds the ID being checked, so after a break the error message names that exact
    // view.
    int id;
    missingId: {
      // Lookup order is title, icon1 to icon12, footer from the root, badge, toolbar, scrollPanel.
      // With several views missing, only the first in this order is named.
      id = R.id.session_panel_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.session_panel_icon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.session_panel_icon2;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.session_panel_icon3;
      ImageView icon3 = ViewBindings.findChildViewById(rootView, id);
      if (icon3 == null) {
        break missingId;
      }

      id = R.id.session_panel_icon4;
      ImageView icon4 = ViewBindings.findChildViewById(rootView, id);
      if (icon4 == null) {
        break missingId;
      }

      // From icon5 on, fields are filled from btn_ IDs rather than session_panel_icon IDs: icon5
      // comes from btn_new_profile, and so on through icon12 from btn_edit_profile. A field's
      // number therefore does not match the name of its ID.
      id = R.id.btn_new_profile;
      ImageView icon5 = ViewBindings.findChildViewById(rootView, id);
      if (icon5 == null) {
        break missingId;
      }

      id = R.id.btn_show_hide_keys;
      ImageView icon6 = ViewBindings.findChildViewById(rootView, id);
      if (icon6 == null) {
        break missingId;
      }

      id = R.id.btn_profiles;
      ImageView icon7 = ViewBindings.findChildViewById(rootView, id);
      if (icon7 == null) {
        break missingId;
      }

      id = R.id.btn_opacity;
      ImageView icon8 = ViewBindings.findChildViewById(rootView, id);
      if (icon8 == null) {
        break missingId;
      }

      id = R.id.btn_export_profile;
      ImageView icon9 = ViewBindings.findChildViewById(rootView, id);
      if (icon9 == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView icon10 = ViewBindings.findChildViewById(rootView, id);
      if (icon10 == null) {
        break missingId;
      }

      id = R.id.btn_options;
      ImageView icon11 = ViewBindings.findChildViewById(rootView, id);
      if (icon11 == null) {
        break missingId;
      }

      id = R.id.btn_edit_profile;
      ImageView icon12 = ViewBindings.findChildViewById(rootView, id);
      if (icon12 == null) {
        break missingId;
      }

      // The footer is the root cast rather than a looked-up child, because the lookups only search
      // beneath the root. The cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout footer = (LinearLayout) rootView;

      // The badge field is filled from the btn_panel_back ID.
      id = R.id.btn_panel_back;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.session_panel_toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.session_panel_scroll;
      // The generic lookup returns whatever view has this ID. If that view is not a ScrollPanel,
      // the assignment fails with ClassCastException rather than a NullPointerException.
      ScrollPanel scrollPanel = ViewBindings.findChildViewById(rootView, id);
      if (scrollPanel == null) {
        break missingId;
      }

      return new SessionPanelBinding((LinearLayout) rootView, title, icon1, icon2, icon3, icon4,
          icon5, icon6, icon7, icon8, icon9, icon10, icon11, icon12, footer, badge, toolbar,
          scrollPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
