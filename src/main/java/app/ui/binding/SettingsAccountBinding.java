/*
 * Wraps the account settings layout, a ScrollView root holding twenty-one child views. These are
 * ten TextViews, five LinearLayouts, three views typed only as View, two MaterialButtons and one
 * ProgressBar. Views enter either through inflate, which builds the tree from the layout and then
 * delegates, or through bind on an existing root. The lookup order in bind fixes which view a
 * failure reports. The constructor's parameter order must match the field list it fills.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for R.layout.settings_galsario_account, with one field per required view, all looked up
 * once in bind. An instance is only built when every lookup succeeded, so no field is ever null
 * and callers need no null checks.
 */
public final class SettingsAccountBinding implements ViewBinding {
  /**
   * The root handed to bind, narrowed to ScrollView; it is private and reachable only through
   * getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView accountifoLink;

  /**
   * Typed as plain View, so any widget class with this id is accepted; bind does no cast for it.
   */
  @NonNull
  public final View accountifoLinkLine;

  @NonNull
  public final LinearLayout aliasSection;

  @NonNull
  public final TextView aliasText;

  @NonNull
  public final TextView clearallOscLink;

  /**
   * Declared as TextView, so the layout's view with this id must be a TextView or a subclass such
   * as a Button.
   */
  @NonNull
  public final TextView delete;

  @NonNull
  public final TextView email;

  @NonNull
  public final LinearLayout fragmentPanel;

  /**
   * Has the same field name as in the portal login binding, but here it is a LinearLayout found in
   * a different layout; the two are unrelated.
   */
  @NonNull
  public final LinearLayout gatewayLayout;

  @NonNull
  public final View gatewayLine;

  @NonNull
  public final TextView gatewayText;

  @NonNull
  public final TextView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final MaterialButton reconnectButton;

  /**
   * ProgressBar found in the same pass as the reconnect button. The binding only holds it, and
   * nothing here shows or hides it.
   */
  @NonNull
  public final ProgressBar reconnectProgressBar;

  @NonNull
  public final LinearLayout reconnectSection;

  @NonNull
  public final LinearLayout regionSection;

  @NonNull
  public final View regionSectionLine;

  @NonNull
  public final TextView regionText;

  @NonNull
  public final TextView signOutBtn;

  @NonNull
  public final MaterialButton switchAccount;

  /**
   * Twenty-two parameters: the root first, then the views in the same alphabetical-by-id order as
   * the fields and as bind's lookups. A swapped pair of same-typed arguments would still compile,
   * yet bind the wrong views.
   */
  private SettingsAccountBinding(@NonNull ScrollView rootView, @NonNull TextView accountifoLink,
      @NonNull View accountifoLinkLine, @NonNull LinearLayout aliasSection,
      @NonNull TextView aliasText, @NonNull TextView clearallOscLink, @NonNull TextView delete,
      @NonNull TextView email, @NonNull LinearLayout fragmentPanel,
      @NonNull LinearLayout gatewayLayout, @NonNull View gatewayLine,
      @NonNull TextView gatewayText, @NonNull TextView icon, @NonNull TextView name,
      @NonNull MaterialButton reconnectButton, @NonNull ProgressBar reconnectProgressBar,
      @NonNull LinearLayout reconnectSection, @NonNull LinearLayout regionSection,
      @NonNull View regionSectionLine, @NonNull TextView regionText, @NonNull TextView signOutBtn,
      @NonNull MaterialButton switchAccount) {
    this.rootView = rootView;
    this.accountifoLink = accountifoLink;
    this.accountifoLinkLine = accountifoLinkLine;
    this.aliasSection = aliasSection;
    this.aliasText = aliasText;
    this.clearallOscLink = clearallOscLink;
    this.delete = delete;
    this.email = email;
    this.fragmentPanel = fragmentPanel;
    this.gatewayLayout = gatewayLayout;
    this.gatewayLine = gatewayLine;
    this.gatewayText = gatewayText;
    this.icon = icon;
    this.name = name;
    this.reconnectButton = reconnectButton;
    this.reconnectProgressBar = reconnectProgressBar;
    this.reconnectSection = reconnectSection;
    this.regionSection = regionSection;
    this.regionSectionLine = regionSectionLine;
    this.regionText = regionText;
    this.signOutBtn = signOutBtn;
    this.switchAccount = switchAccount;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the ScrollView root is returned unattached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the returned view is the ScrollView itself; the parent, if
    // any, only supplies layout params here.
    View root = inflater.inflate(R.layout.settings_galsario_account, parent, false);
    if (attachToParent) {
      // Attaches after inflating. This dereferences parent, so true with a null parent throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsAccountBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by resource name.
    int id;
    // Twenty-one lookups run in id order, and breaking on the first null skips the rest. One run
    // therefore reports at most one missing view, even when several are gone.
    missingId: {
      id = R.id.accountifo_link;
      TextView accountifoLink = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accountifoLink == null) {
        break missingId;
      }

      id = R.id.accountifo_link_line;
      // No cast here, so this lookup can only fail by the view being absent, never by its type.
      View accountifoLinkLine = ViewBindings.findChildViewById(rootView, id);
      if (accountifoLinkLine == null) {
        break missingId;
      }

      id = R.id.alias_section;
      LinearLayout aliasSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (aliasSection == null) {
        break missingId;
      }

      id = R.id.alias_text;
      TextView aliasText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aliasText == null) {
        break missingId;
      }

      id = R.id.clearall_osc_link;
      TextView clearallOscLink = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (clearallOscLink == null) {
        break missingId;
      }

      id = R.id.delete;
      TextView delete = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.fragment_panel;
      LinearLayout fragmentPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentPanel == null) {
        break missingId;
      }

      id = R.id.gateway_layout;
      LinearLayout gatewayLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (gatewayLayout == null) {
        break missingId;
      }

      id = R.id.gateway_line;
      View gatewayLine = ViewBindings.findChildViewById(rootView, id);
      if (gatewayLine == null) {
        break missingId;
      }

      id = R.id.gateway_text;
      TextView gatewayText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (gatewayText == null) {
        break missingId;
      }

      id = R.id.icon;
      TextView icon = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.reconnect_button;
      // Casts to MaterialButton; a plain Button with this id would throw ClassCastException
      // instead of reaching the missing-view message.
      MaterialButton reconnectButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (reconnectButton == null) {
        break missingId;
      }

      id = R.id.reconnect_progressBar;
      ProgressBar reconnectProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (reconnectProgressBar == null) {
        break missingId;
      }

      id = R.id.reconnect_section;
      LinearLayout reconnectSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (reconnectSection == null) {
        break missingId;
      }

      id = R.id.region_section;
      LinearLayout regionSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (regionSection == null) {
        break missingId;
      }

      id = R.id.region_section_line;
      View regionSectionLine = ViewBindings.findChildViewById(rootView, id);
      if (regionSectionLine == null) {
        break missingId;
      }

      id = R.id.region_text;
      TextView regionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (regionText == null) {
        break missingId;
      }

      id = R.id.sign_out_btn;
      TextView signOutBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (signOutBtn == null) {
        break missingId;
      }

      id = R.id.switch_account;
      MaterialButton switchAccount = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (switchAccount == null) {
        break missingId;
      }

      // Only path that returns; the ScrollView cast is checked last, so a wrongly typed root still
      // goes through all lookups before failing.
      return new SettingsAccountBinding((ScrollView) rootView, accountifoLink, accountifoLinkLine,
          aliasSection, aliasText, clearallOscLink, delete, email, fragmentPanel, gatewayLayout,
          gatewayLine, gatewayText, icon, name, reconnectButton, reconnectProgressBar,
          reconnectSection, regionSection, regionSectionLine, regionText, signOutBtn,
          switchAccount);
    }
    // Example: if only region_text is absent, lookups pass through region_section_line, id is left
    // at R.id.region_text, and the message ends with id/region_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
