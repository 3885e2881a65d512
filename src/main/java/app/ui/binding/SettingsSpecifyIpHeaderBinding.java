/*
 * Binds the settings_specify_ip_header layout, a LinearLayout root exposing six children. These
 * are two TextViews, a Button, a TableLayout and the advanced_ip_text and advanced_port_text
 * EditTexts. inflate creates the tree and hands it to bind, which finds the six children in
 * declaration order and builds the binding only when all exist. A missing child ends the lookup
 * sequence, and the NullPointerException carries that child's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class SettingsSpecifyIpHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView addressAddedTitle;

  @NonNull
  public final Button advancedAddBtn;

  @NonNull
  public final TableLayout advancedIp;

  @NonNull
  public final EditText advancedIpText;

  @NonNull
  public final EditText advancedPortText;

  @NonNull
  public final TextView advancedPortTextDesc;

  /**
   * The constructor is private so that only bind, after all six lookups succeed, can build an
   * instance.
   */
  private SettingsSpecifyIpHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addressAddedTitle, @NonNull Button advancedAddBtn,
      @NonNull TableLayout advancedIp, @NonNull EditText advancedIpText,
      @NonNull EditText advancedPortText, @NonNull TextView advancedPortTextDesc) {
    this.root = rootView;
    this.addressAddedTitle = addressAddedTitle;
    this.advancedAddBtn = advancedAddBtn;
    this.advancedIp = advancedIp;
    this.advancedIpText = advancedIpText;
    this.advancedPortText = advancedPortText;
    this.advancedPortTextDesc = advancedPortTextDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SettingsSpecifyIpHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsSpecifyIpHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. Attaching is a separate step, and
    // with attachToParent true a null parent throws at addView.
    View root = inflater.inflate(R.layout.settings_specify_ip_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsSpecifyIpHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block replaces nested ifs: each failed check breaks straight to the shared throw
    // below, skipping the constructor.
    missingId: {
      id = R.id.address_added_title;
      TextView addressAddedTitle = ViewBindings.findChildViewById(rootView, id);
      if (addressAddedTitle == null) {
        break missingId;
      }

      id = R.id.advanced_add_btn;
      Button advancedAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (advancedAddBtn == null) {
        break missingId;
      }

      // advanced_ip is assigned to a TableLayout variable, so a view with that id of another type
      // would throw ClassCastException at this assignment.
      id = R.id.advanced_ip;
      TableLayout advancedIp = ViewBindings.findChildViewById(rootView, id);
      if (advancedIp == null) {
        break missingId;
      }

      id = R.id.advanced_ip_text;
      EditText advancedIpText = ViewBindings.findChildViewById(rootView, id);
      if (advancedIpText == null) {
        break missingId;
      }

      id = R.id.advanced_port_text;
      EditText advancedPortText = ViewBindings.findChildViewById(rootView, id);
      if (advancedPortText == null) {
        break missingId;
      }

      id = R.id.advanced_port_text_desc;
      TextView advancedPortTextDesc = ViewBindings.findChildViewById(rootView, id);
      if (advancedPortTextDesc == null) {
        break missingId;
      }

      return new SettingsSpecifyIpHeaderBinding((LinearLayout) rootView, addressAddedTitle,
          advancedAddBtn, advancedIp, advancedIpText, advancedPortText, advancedPortTextDesc);
    }
    // For example, with only advanced_port_text_desc absent, the five earlier lookups pass and id
    // ends as that id. The message then carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
