/*
 * Binds the fragment_main_sos layout, rooted at a ConstraintLayout, to typed fields for its child
 * views. inflate builds the tree and passes the root to bind, which walks the ids in field order
 * and casts each view it finds. Fifteen views are required: the first one absent stops binding
 * with a NullPointerException that names it. mainContent, sosGuidelineEnd and sosGuidelineStart
 * are looked up without a check and may be stored as null, so code using this binding must
 * null-check those three fields but can use the rest directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SosMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton arBetaClose;

  @NonNull
  public final LinearLayout arBetaContainer;

  @NonNull
  public final TextView arBetaContent;

  /**
   * Nullable because bind stores whatever the lookup returns, so this is null when the tree has no
   * main_content view.
   */
  @Nullable
  public final ScrollView mainContent;

  @NonNull
  public final TextView sosBottomBanner;

  @NonNull
  public final Button sosButtonJoin;

  @NonNull
  public final CheckBox sosCheckboxAdmin;

  @NonNull
  public final TextInputEditText sosCodeText;

  @NonNull
  public final RadioGroup sosConnectOption;

  @NonNull
  public final TextInputLayout sosEditWrapper;

  /**
   * Both guidelines are optional like mainContent and are null when their ids are absent from the
   * inflated tree.
   */
  @Nullable
  public final Guideline sosGuidelineEnd;

  @Nullable
  public final Guideline sosGuidelineStart;

  @NonNull
  public final TextView sosHelpLink;

  @NonNull
  public final ImageView sosImageContent;

  @NonNull
  public final RadioButton sosRbCredentialByTechnician;

  @NonNull
  public final RadioButton sosRbCredentialByUser;

  @NonNull
  public final TextView sosSetupInstruction;

  @NonNull
  public final TextView sosTextTitle;

  /**
   * Takes the three optional views as nullable and the rest as non-null, matching the checks bind
   * performs before calling it.
   */
  private SosMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton arBetaClose,
      @NonNull LinearLayout arBetaContainer, @NonNull TextView arBetaContent,
      @Nullable ScrollView mainContent, @NonNull TextView sosBottomBanner,
      @NonNull Button sosButtonJoin, @NonNull CheckBox sosCheckboxAdmin,
      @NonNull TextInputEditText sosCodeText, @NonNull RadioGroup sosConnectOption,
      @NonNull TextInputLayout sosEditWrapper, @Nullable Guideline sosGuidelineEnd,
      @Nullable Guideline sosGuidelineStart, @NonNull TextView sosHelpLink,
      @NonNull ImageView sosImageContent, @NonNull RadioButton sosRbCredentialByTechnician,
      @NonNull RadioButton sosRbCredentialByUser, @NonNull TextView sosSetupInstruction,
      @NonNull TextView sosTextTitle) {
    this.rootView = rootView;
    this.arBetaClose = arBetaClose;
    this.arBetaContainer = arBetaContainer;
    this.arBetaContent = arBetaContent;
    this.mainContent = mainContent;
    this.sosBottomBanner = sosBottomBanner;
    this.sosButtonJoin = sosButtonJoin;
    this.sosCheckboxAdmin = sosCheckboxAdmin;
    this.sosCodeText = sosCodeText;
    this.sosConnectOption = sosConnectOption;
    this.sosEditWrapper = sosEditWrapper;
    this.sosGuidelineEnd = sosGuidelineEnd;
    this.sosGuidelineStart = sosGuidelineStart;
    this.sosHelpLink = sosHelpLink;
    this.sosImageContent = sosImageContent;
    this.sosRbCredentialByTechnician = sosRbCredentialByTechnician;
    this.sosRbCredentialByUser = sosRbCredentialByUser;
    this.sosSetupInstruction = sosSetupInstruction;
    this.sosTextTitle = sosTextTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SosMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and does not attach; the caller must place getRoot() into a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SosMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is the inflated ConstraintLayout itself, not the parent.
    // Because attaching is done by hand afterwards, a true attachToParent with a null parent
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_main_sos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SosMainBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps id at the first required view that is missing.
    int id;
    // The block ends in a return, so control leaves it only through a break, always with id set to
    // a required view that the lookup failed to find.
    missingId: {
      id = R.id.ar_beta_close;
      ImageButton arBetaClose = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (arBetaClose == null) {
        break missingId;
      }

      id = R.id.ar_beta_container;
      LinearLayout arBetaContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (arBetaContainer == null) {
        break missingId;
      }

      id = R.id.ar_beta_content;
      TextView arBetaContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (arBetaContent == null) {
        break missingId;
      }

      id = R.id.main_content;
      // There is no null check here: a missing main_content leaves mainContent null and binding
      // goes on. id is reassigned on the next line, so an optional view is never named in the
      // error.
      ScrollView mainContent = (ScrollView) ViewBindings.findChildViewById(rootView, id);

      id = R.id.sos_bottom_banner;
      TextView sosBottomBanner = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sosBottomBanner == null) {
        break missingId;
      }

      id = R.id.sos_button_join;
      Button sosButtonJoin = (Button) ViewBindings.findChildViewById(rootView, id);
      if (sosButtonJoin == null) {
        break missingId;
      }

      id = R.id.sos_checkbox_admin;
      CheckBox sosCheckboxAdmin = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (sosCheckboxAdmin == null) {
        break missingId;
      }

      id = R.id.sos_code_text;
      // A view found under this id but of another class makes the cast throw ClassCastException
      // rather than reach the missing-view path.
      TextInputEditText sosCodeText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (sosCodeText == null) {
        break missingId;
      }

      id = R.id.sos_connect_option;
      RadioGroup sosConnectOption = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (sosConnectOption == null) {
        break missingId;
      }

      id = R.id.sos_edit_wrapper;
      TextInputLayout sosEditWrapper = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (sosEditWrapper == null) {
        break missingId;
      }

      id = R.id.sos_guideline_end;
      // The two guideline lookups are optional in the same way. If sos_help_link is then absent,
      // the break below leaves id at sos_help_link, not at either guideline.
      Guideline sosGuidelineEnd = (Guideline) ViewBindings.findChildViewById(rootView, id);

      id = R.id.sos_guideline_start;
      Guideline sosGuidelineStart = (Guideline) ViewBindings.findChildViewById(rootView, id);

      id = R.id.sos_help_link;
      TextView sosHelpLink = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sosHelpLink == null) {
        break missingId;
      }

      id = R.id.sos_image_content;
      ImageView sosImageContent = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sosImageContent == null) {
        break missingId;
      }

      id = R.id.sos_rb_credential_by_technician;
      RadioButton sosRbCredentialByTechnician = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (sosRbCredentialByTechnician == null) {
        break missingId;
      }

      id = R.id.sos_rb_credential_by_user;
      RadioButton sosRbCredentialByUser = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (sosRbCredentialByUser == null) {
        break missingId;
      }

      id = R.id.sos_setup_instruction;
      TextView sosSetupInstruction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sosSetupInstruction == null) {
        break missingId;
      }

      id = R.id.sos_text_title;
      TextView sosTextTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sosTextTitle == null) {
        break missingId;
      }

      // Reaching here means all fifteen required views were found. Casting rootView to
      // ConstraintLayout still throws if bind was handed a tree with a different root type.
      return new SosMainBinding((ConstraintLayout) rootView, arBetaClose, arBetaContainer,
          arBetaContent, mainContent, sosBottomBanner, sosButtonJoin, sosCheckboxAdmin,
          sosCodeText, sosConnectOption, sosEditWrapper, sosGuidelineEnd, sosGuidelineStart,
          sosHelpLink, sosImageContent, sosRbCredentialByTechnician, sosRbCredentialByUser,
          sosSetupInstruction, sosTextTitle);
    }
    // Resources.getResourceName maps the saved id to its full resource name, so a missing
    // sos_code_text yields a message ending in that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
