/*
 * Wraps the view tree inflated from R.layout.activity_detail in one object whose public final
 * fields each hold a named child view, so callers reach views without their own findViewById
 * calls. Callers either use one of the two inflate overloads, both of which end in bind, or pass
 * an already inflated root to bind directly. bind looks up every required id in a fixed order and
 * calls the private constructor only after all of them are found, so a returned instance never
 * holds a null field. If any lookup fails, no instance is made and a NullPointerException names
 * the first missing id. The fields are set once and never reassigned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.galsario.remote.pcp.v2.R;

/**
 * Holds 58 public view references plus the root; instances come only from bind, because the
 * constructor is private.
 */
public final class ActivityDetailBinding implements ViewBinding {
  /**
   * The CoordinatorLayout that bind received; it stays private and is handed out through getRoot,
   * which the ViewBinding interface requires.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Like every public field below, non-null by construction: bind reaches the constructor only
   * after its lookup for this view has returned non-null.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ConstraintLayout basicInfoLayout;

  @NonNull
  public final TextView clearCredentialsAction;

  @NonNull
  public final CollapsingToolbarLayout collapseToolbar;

  @NonNull
  public final TextView computerName;

  @NonNull
  public final TextView computerNote;

  @NonNull
  public final TextView deleteAction;

  @NonNull
  public final TextView detailInfoTitle;

  @NonNull
  public final Button disconnectBtn;

  @NonNull
  public final ConstraintLayout headLayout;

  @NonNull
  public final Toolbar headToolbar;

  @NonNull
  public final ImageView iconComputer;

  @NonNull
  public final TextView iconView;

  @NonNull
  public final ConstraintLayout legacyItemLayout;

  @NonNull
  public final Spinner legacySpinner;

  /**
   * Declared as plain View, so bind accepts any view class carrying this id, and callers get only
   * View methods unless they cast.
   */
  @NonNull
  public final View lineOfShowMore;

  @NonNull
  public final TextView normalRebootAction;

  @NonNull
  public final ConstraintLayout quicItemLayout;

  @NonNull
  public final Spinner quicSpinner;

  @NonNull
  public final ImageButton renameComputer;

  @NonNull
  public final ConstraintLayout resolutionItemLayout;

  @NonNull
  public final Spinner resolutionSpinner;

  @NonNull
  public final TextView restartSrsAction;

  @NonNull
  public final TextView safeRebootAction;

  @NonNull
  public final TextView shortcutAction;

  @NonNull
  public final LinearLayout shortcutLayout;

  @NonNull
  public final FrameLayout showMore;

  @NonNull
  public final TextView titleAccount;

  @NonNull
  public final TextView titleActivity;

  @NonNull
  public final TextView titleDeviceName;

  @NonNull
  public final TextView titleGroup;

  @NonNull
  public final TextView titleHistory;

  @NonNull
  public final TextView titleIp;

  @NonNull
  public final TextView titleLanIp;

  @NonNull
  public final TextView titleLegacy;

  @NonNull
  public final TextView titleOsVersion;

  @NonNull
  public final TextView titleQuic;

  @NonNull
  public final TextView titleResolution;

  @NonNull
  public final TextView titleStatus;

  @NonNull
  public final TextView titleUser;

  @NonNull
  public final TextView titleVersion;

  @NonNull
  public final TextView update;

  @NonNull
  public final ImageView updateStatus;

  @NonNull
  public final ProgressBar updatingProgress;

  @NonNull
  public final TextView valueAccount;

  @NonNull
  public final TextView valueActivity;

  @NonNull
  public final TextView valueDeviceName;

  @NonNull
  public final TextView valueGroup;

  @NonNull
  public final TextView valueHistory;

  @NonNull
  public final TextView valueIp;

  @NonNull
  public final TextView valueLanIp;

  @NonNull
  public final TextView valueLanIpDetail;

  @NonNull
  public final TextView valueOsVersion;

  @NonNull
  public final TextView valueStatus;

  @NonNull
  public final TextView valueUser;

  @NonNull
  public final TextView valueVersion;

  @NonNull
  public final TextView vaultAction;

  @NonNull
  public final Button wakeupComputer;

  /**
   * Private so that only bind can build an instance, which keeps the non-null guarantee on every
   * field; arguments arrive in the same order as the field declarations and are stored without
   * further checks.
   */
  private ActivityDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ConstraintLayout basicInfoLayout,
      @NonNull TextView clearCredentialsAction,
      @NonNull CollapsingToolbarLayout collapseToolbar, @NonNull TextView computerName,
      @NonNull TextView computerNote, @NonNull TextView deleteAction,
      @NonNull TextView detailInfoTitle, @NonNull Button disconnectBtn,
      @NonNull ConstraintLayout headLayout, @NonNull Toolbar headToolbar,
      @NonNull ImageView iconComputer, @NonNull TextView iconView,
      @NonNull ConstraintLayout legacyItemLayout, @NonNull Spinner legacySpinner,
      @NonNull View lineOfShowMore, @NonNull TextView normalRebootAction,
      @NonNull ConstraintLayout quicItemLayout, @NonNull Spinner quicSpinner,
      @NonNull ImageButton renameComputer, @NonNull ConstraintLayout resolutionItemLayout,
      @NonNull Spinner resolutionSpinner, @NonNull TextView restartSrsAction,
      @NonNull TextView safeRebootAction, @NonNull TextView shortcutAction,
      @NonNull LinearLayout shortcutLayout, @NonNull FrameLayout showMore,
      @NonNull TextView titleAccount, @NonNull TextView titleActivity,
      @NonNull TextView titleDeviceName, @NonNull TextView titleGroup,
      @NonNull TextView titleHistory, @NonNull TextView titleIp, @NonNull TextView titleLanIp,
      @NonNull TextView titleLegacy, @NonNull TextView titleOsVersion,
      @NonNull TextView titleQuic, @NonNull TextView titleResolution,
      @NonNull TextView titleStatus, @NonNull TextView titleUser, @NonNull TextView titleVersion,
      @NonNull TextView update, @NonNull ImageView updateStatus,
      @NonNull ProgressBar updatingProgress, @NonNull TextView valueAccount,
      @NonNull TextView valueActivity, @NonNull TextView valueDeviceName,
      @NonNull TextView valueGroup, @NonNull TextView valueHistory, @NonNull TextView valueIp,
      @NonNull TextView valueLanIp, @NonNull TextView valueLanIpDetail,
      @NonNull TextView valueOsVersion, @NonNull TextView valueStatus, @NonNull TextView valueUser,
      @NonNull TextView valueVersion, @NonNull TextView vaultAction,
      @NonNull Button wakeupComputer) {
    // Plain assignments only; no view is measured, moved or re-parented here, so the views stay in
    // whatever tree bind found them in.
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.basicInfoLayout = basicInfoLayout;
    this.clearCredentialsAction = clearCredentialsAction;
    this.collapseToolbar = collapseToolbar;
    this.computerName = computerName;
    this.computerNote = computerNote;
    this.deleteAction = deleteAction;
    this.detailInfoTitle = detailInfoTitle;
    this.disconnectBtn = disconnectBtn;
    this.headLayout = headLayout;
    this.headToolbar = headToolbar;
    this.iconComputer = iconComputer;
    this.iconView = iconView;
    this.legacyItemLayout = legacyItemLayout;
    this.legacySpinner = legacySpinner;
    this.lineOfShowMore = lineOfShowMore;
    this.normalRebootAction = normalRebootAction;
    this.quicItemLayout = quicItemLayout;
    this.quicSpinner = quicSpinner;
    this.renameComputer = renameComputer;
    this.resolutionItemLayout = resolutionItemLayout;
    this.resolutionSpinner = resolutionSpinner;
    this.restartSrsAction = restartSrsAction;
    this.safeRebootAction = safeRebootAction;
    this.shortcutAction = shortcutAction;
    this.shortcutLayout = shortcutLayout;
    this.showMore = showMore;
    this.titleAccount = titleAccount;
    this.titleActivity = titleActivity;
    this.titleDeviceName = titleDeviceName;
    this.titleGroup = titleGroup;
    this.titleHistory = titleHistory;
    this.titleIp = titleIp;
    this.titleLanIp = titleLanIp;
    this.titleLegacy = titleLegacy;
    this.titleOsVersion = titleOsVersion;
    this.titleQuic = titleQuic;
    this.titleResolution = titleResolution;
    this.titleStatus = titleStatus;
    this.titleUser = titleUser;
    this.titleVersion = titleVersion;
    this.update = update;
    this.updateStatus = updateStatus;
    this.updatingProgress = updatingProgress;
    this.valueAccount = valueAccount;
    this.valueActivity = valueActivity;
    this.valueDeviceName = valueDeviceName;
    this.valueGroup = valueGroup;
    this.valueHistory = valueHistory;
    this.valueIp = valueIp;
    this.valueLanIp = valueLanIp;
    this.valueLanIpDetail = valueLanIpDetail;
    this.valueOsVersion = valueOsVersion;
    this.valueStatus = valueStatus;
    this.valueUser = valueUser;
    this.valueVersion = valueVersion;
    this.vaultAction = vaultAction;
    this.wakeupComputer = wakeupComputer;
  }

  /**
   * Returns the same root object bind received, not a copy; for a tree made by inflate this is the
   * top-level view of R.layout.activity_detail.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no container: the root gets no layout parameters from a parent and is attached
   * nowhere, so the caller must place getRoot() in a window or parent itself.
   */
  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, the one combination that needs no
    // container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates, optionally attaches, then binds. parent may be null only when attachToParent is
   * false; with attachToParent true and a null parent, parent.addView throws a
   * NullPointerException after the layout has already been inflated.
   */
  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always using attachToRoot false lets LayoutInflater build layout
    // parameters for the root from the parent's type, but leaves the attach decision to the step
    // below; with a null parent, the root's own layout width and height attributes are not
    // applied.
    View root = inflater.inflate(R.layout.activity_detail, parent, false);
    // Attaching here instead of through inflate with attachToRoot true matters because
    // LayoutInflater then returns the parent, not the inflated root, and bind needs the root
    // itself.
    if (attachToParent) {
      // addView keeps the layout parameters LayoutInflater already set on root from parent, so the
      // root is sized as its layout declares.
      parent.addView(root);
    }
    // bind runs after addView, so if a view is missing the exception is thrown while the root is
    // already inside parent; the caller then has an attached tree but no binding.
    return bind(root);
  }

  /**
   * Accepts any view but expects the root of R.layout.activity_detail: the final cast requires a
   * CoordinatorLayout, and every id below must be found beneath it.
   */
  @NonNull
  public static ActivityDetailBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; it is declared outside the labeled block so the code
    // after the block can still read it when a lookup fails.
    int id;
    // Labeled block used as an early exit: each failed lookup breaks out to the throw at the end,
    // while full success returns from inside, so the code after the block runs only on failure.
    // The label shares the name missingId with the String local below without conflict, since Java
    // keeps labels in a separate namespace.
    missingId: {
      // Assigning id before each lookup is what keeps the error message accurate; if the two steps
      // were swapped, a failed lookup would report the previous view's id instead of its own.
      id = R.id.appBarLayout;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // not rootView itself, and returns null when rootView is not a ViewGroup; in that case this
      // first lookup fails and the error names appBarLayout. If an id occurs more than once, the
      // first match found is used.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      // A null result is the only failure checked; visibility and enabled state are not examined,
      // so a view that is present but hidden still binds.
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.basic_info_layout;
      ConstraintLayout basicInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (basicInfoLayout == null) {
        break missingId;
      }

      id = R.id.clear_credentials_action;
      TextView clearCredentialsAction = ViewBindings.findChildViewById(rootView, id);
      if (clearCredentialsAction == null) {
        break missingId;
      }

      id = R.id.collapseToolbar;
      CollapsingToolbarLayout collapseToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapseToolbar == null) {
        break missingId;
      }

      id = R.id.computer_name;
      TextView computerName = ViewBindings.findChildViewById(rootView, id);
      if (computerName == null) {
        break missingId;
      }

      id = R.id.computer_note;
      TextView computerNote = ViewBindings.findChildViewById(rootView, id);
      if (computerNote == null) {
        break missingId;
      }

      id = R.id.delete_action;
      TextView deleteAction = ViewBindings.findChildViewById(rootView, id);
      if (deleteAction == null) {
        break missingId;
      }

      id = R.id.detail_info_title;
      TextView detailInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailInfoTitle == null) {
        break missingId;
      }

      id = R.id.disconnect_btn;
      // The generic result is cast to the declared local type at this assignment, so a view of
      // another class under this id throws ClassCastException here instead of reaching the null
      // check.
      Button disconnectBtn = ViewBindings.findChildViewById(rootView, id);
      if (disconnectBtn == null) {
        break missingId;
      }

      id = R.id.head_layout;
      ConstraintLayout headLayout = ViewBindings.findChildViewById(rootView, id);
      if (headLayout == null) {
        break missingId;
      }

      id = R.id.head_toolbar;
      Toolbar headToolbar = ViewBindings.findChildViewById(rootView, id);
      if (headToolbar == null) {
        break missingId;
      }

      id = R.id.icon_computer;
      ImageView iconComputer = ViewBindings.findChildViewById(rootView, id);
      if (iconComputer == null) {
        break missingId;
      }

      id = R.id.icon_view;
      TextView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.legacy_item_layout;
      ConstraintLayout legacyItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (legacyItemLayout == null) {
        break missingId;
      }

      id = R.id.legacy_spinner;
      Spinner legacySpinner = ViewBindings.findChildViewById(rootView, id);
      if (legacySpinner == null) {
        break missingId;
      }

      // Looked up as View, so this check only requires that some view has the id, whatever its
      // class.
      id = R.id.line_of_show_more;
      View lineOfShowMore = ViewBindings.findChildViewById(rootView, id);
      if (lineOfShowMore == null) {
        break missingId;
      }

      id = R.id.normal_reboot_action;
      TextView normalRebootAction = ViewBindings.findChildViewById(rootView, id);
      if (normalRebootAction == null) {
        break missingId;
      }

      id = R.id.quic_item_layout;
      ConstraintLayout quicItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (quicItemLayout == null) {
        break missingId;
      }

      id = R.id.quic_spinner;
      Spinner quicSpinner = ViewBindings.findChildViewById(rootView, id);
      if (quicSpinner == null) {
        break missingId;
      }

      id = R.id.rename_computer;
      ImageButton renameComputer = ViewBindings.findChildViewById(rootView, id);
      if (renameComputer == null) {
        break missingId;
      }

      id = R.id.resolution_item_layout;
      ConstraintLayout resolutionItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (resolutionItemLayout == null) {
        break missingId;
      }

      id = R.id.resolution_spinner;
      Spinner resolutionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (resolutionSpinner == null) {
        break missingId;
      }

      id = R.id.restart_srs_action;
      TextView restartSrsAction = ViewBindings.findChildViewById(rootView, id);
      if (restartSrsAction == null) {
        break missingId;
      }

      id = R.id.safe_reboot_action;
      TextView safeRebootAction = ViewBindings.findChildViewById(rootView, id);
      if (safeRebootAction == null) {
        break missingId;
      }

      id = R.id.shortcut_action;
      TextView shortcutAction = ViewBindings.findChildViewById(rootView, id);
      if (shortcutAction == null) {
        break missingId;
      }

      id = R.id.shortcut_layout;
      LinearLayout shortcutLayout = ViewBindings.findChildViewById(rootView, id);
      if (shortcutLayout == null) {
        break missingId;
      }

      id = R.id.show_more;
      FrameLayout showMore = ViewBindings.findChildViewById(rootView, id);
      if (showMore == null) {
        break missingId;
      }

      id = R.id.title_account;
      TextView titleAccount = ViewBindings.findChildViewById(rootView, id);
      if (titleAccount == null) {
        break missingId;
      }

      id = R.id.title_activity;
      TextView titleActivity = ViewBindings.findChildViewById(rootView, id);
      if (titleActivity == null) {
        break missingId;
      }

      id = R.id.title_device_name;
      TextView titleDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (titleDeviceName == null) {
        break missingId;
      }

      id = R.id.title_group;
      TextView titleGroup = ViewBindings.findChildViewById(rootView, id);
      if (titleGroup == null) {
        break missingId;
      }

      id = R.id.title_history;
      TextView titleHistory = ViewBindings.findChildViewById(rootView, id);
      if (titleHistory == null) {
        break missingId;
      }

      id = R.id.title_ip;
      TextView titleIp = ViewBindings.findChildViewById(rootView, id);
      if (titleIp == null) {
        break missingId;
      }

      id = R.id.title_lan_ip;
      TextView titleLanIp = ViewBindings.findChildViewById(rootView, id);
      if (titleLanIp == null) {
        break missingId;
      }

      id = R.id.title_legacy;
      TextView titleLegacy = ViewBindings.findChildViewById(rootView, id);
      if (titleLegacy == null) {
        break missingId;
      }

      id = R.id.title_os_version;
      TextView titleOsVersion = ViewBindings.findChildViewById(rootView, id);
      if (titleOsVersion == null) {
        break missingId;
      }

      id = R.id.title_quic;
      TextView titleQuic = ViewBindings.findChildViewById(rootView, id);
      if (titleQuic == null) {
        break missingId;
      }

      id = R.id.title_resolution;
      TextView titleResolution = ViewBindings.findChildViewById(rootView, id);
      if (titleResolution == null) {
        break missingId;
      }

      id = R.id.title_status;
      TextView titleStatus = ViewBindings.findChildViewById(rootView, id);
      if (titleStatus == null) {
        break missingId;
      }

      id = R.id.title_user;
      TextView titleUser = ViewBindings.findChildViewById(rootView, id);
      if (titleUser == null) {
        break missingId;
      }

      id = R.id.title_version;
      TextView titleVersion = ViewBindings.findChildViewById(rootView, id);
      if (titleVersion == null) {
        break missingId;
      }

      id = R.id.update;
      TextView update = ViewBindings.findChildViewById(rootView, id);
      if (update == null) {
        break missingId;
      }

      id = R.id.update_status;
      ImageView updateStatus = ViewBindings.findChildViewById(rootView, id);
      if (updateStatus == null) {
        break missingId;
      }

      id = R.id.updating_progress;
      ProgressBar updatingProgress = ViewBindings.findChildViewById(rootView, id);
      if (updatingProgress == null) {
        break missingId;
      }

      id = R.id.value_account;
      TextView valueAccount = ViewBindings.findChildViewById(rootView, id);
      if (valueAccount == null) {
        break missingId;
      }

      id = R.id.value_activity;
      TextView valueActivity = ViewBindings.findChildViewById(rootView, id);
      if (valueActivity == null) {
        break missingId;
      }

      id = R.id.value_device_name;
      TextView valueDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (valueDeviceName == null) {
        break missingId;
      }

      id = R.id.value_group;
      TextView valueGroup = ViewBindings.findChildViewById(rootView, id);
      if (valueGroup == null) {
        break missingId;
      }

      id = R.id.value_history;
      TextView valueHistory = ViewBindings.findChildViewById(rootView, id);
      if (valueHistory == null) {
        break missingId;
      }

      id = R.id.value_ip;
      TextView valueIp = ViewBindings.findChildViewById(rootView, id);
      if (valueIp == null) {
        break missingId;
      }

      id = R.id.value_lan_ip;
      TextView valueLanIp = ViewBindings.findChildViewById(rootView, id);
      if (valueLanIp == null) {
        break missingId;
      }

      id = R.id.value_lan_ip_detail;
      TextView valueLanIpDetail = ViewBindings.findChildViewById(rootView, id);
      if (valueLanIpDetail == null) {
        break missingId;
      }

      id = R.id.value_os_version;
      TextView valueOsVersion = ViewBindings.findChildViewById(rootView, id);
      if (valueOsVersion == null) {
        break missingId;
      }

      id = R.id.value_status;
      TextView valueStatus = ViewBindings.findChildViewById(rootView, id);
      if (valueStatus == null) {
        break missingId;
      }

      id = R.id.value_user;
      TextView valueUser = ViewBindings.findChildViewById(rootView, id);
      if (valueUser == null) {
        break missingId;
      }

      id = R.id.value_version;
      TextView valueVersion = ViewBindings.findChildViewById(rootView, id);
      if (valueVersion == null) {
        break missingId;
      }

      id = R.id.vault_action;
      TextView vaultAction = ViewBindings.findChildViewById(rootView, id);
      if (vaultAction == null) {
        break missingId;
      }

      // Last of the 58 lookups; reaching the return below means every earlier check passed.
      id = R.id.wakeup_computer;
      Button wakeupComputer = ViewBindings.findChildViewById(rootView, id);
      if (wakeupComputer == null) {
        break missingId;
      }

      // Only success path. The cast to CoordinatorLayout is not checked against the layout, so a
      // root of another class that still contains all 58 ids fails here with ClassCastException
      // rather than with the missing-id error. Arguments follow the constructor's parameter order,
      // so adding a view means adding it at the same position in the field list, the constructor
      // and this call.
      return new ActivityDetailBinding((CoordinatorLayout) rootView, appBarLayout,
          basicInfoLayout, clearCredentialsAction, collapseToolbar, computerName, computerNote,
          deleteAction, detailInfoTitle, disconnectBtn, headLayout, headToolbar, iconComputer,
          iconView, legacyItemLayout, legacySpinner, lineOfShowMore, normalRebootAction,
          quicItemLayout, quicSpinner, renameComputer, resolutionItemLayout, resolutionSpinner,
          restartSrsAction, safeRebootAction, shortcutAction, shortcutLayout, showMore,
          titleAccount, titleActivity, titleDeviceName, titleGroup, titleHistory, titleIp,
          titleLanIp, titleLegacy, titleOsVersion, titleQuic, titleResolution, titleStatus,
          titleUser, titleVersion, update, updateStatus, updatingProgress, valueAccount,
          valueActivity, valueDeviceName, valueGroup, valueHistory, valueIp, valueLanIp,
          valueLanIpDetail, valueOsVersion, valueStatus, valueUser, valueVersion, vaultAction,
          wakeupComputer);
    }
    // Reached only through a break, with id holding the id of the failed lookup. getResourceName
    // returns the full package:type/entry form; for example, if the value_ip view is absent after
    // the 49 lookups before it succeed, the message ends in ":id/value_ip".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, keeps the method's @NonNull return true; the
    // caller never receives a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
