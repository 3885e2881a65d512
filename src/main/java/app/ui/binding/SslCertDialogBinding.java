/*
 * Binds a dialog layout with a LinearLayout root that holds a Spinner, a ScrollView and ten
 * TextViews. inflate builds the view tree from the layout resource and passes the root to bind,
 * which looks up all twelve children by id and builds the binding only when each one is found. A
 * missing child ends the lookups at once with a NullPointerException naming its resource, so no
 * partly filled binding is ever created. Callers reach the views through the public final fields
 * and the root through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class SslCertDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner certSpinner;

  @NonNull
  public final ScrollView detailLayout;

  @NonNull
  public final TextView error;

  @NonNull
  public final TextView expiresOn;

  @NonNull
  public final TextView fingerprintSha1;

  @NonNull
  public final TextView fingerprintSha256;

  @NonNull
  public final TextView ignoreText;

  @NonNull
  public final TextView issuedBy;

  @NonNull
  public final TextView issuedOn;

  @NonNull
  public final TextView issuedTo;

  @NonNull
  public final TextView serialNumber;

  @NonNull
  public final TextView showDetail;

  /**
   * Takes the root and twelve views in the same order that bind finds them; all are stored as
   * given.
   */
  private SslCertDialogBinding(@NonNull LinearLayout rootView, @NonNull Spinner certSpinner,
      @NonNull ScrollView detailLayout, @NonNull TextView error, @NonNull TextView expiresOn,
      @NonNull TextView fingerprintSha1, @NonNull TextView fingerprintSha256,
      @NonNull TextView ignoreText, @NonNull TextView issuedBy, @NonNull TextView issuedOn,
      @NonNull TextView issuedTo, @NonNull TextView serialNumber, @NonNull TextView showDetail) {
    this.rootView = rootView;
    this.certSpinner = certSpinner;
    this.detailLayout = detailLayout;
    this.error = error;
    this.expiresOn = expiresOn;
    this.fingerprintSha1 = fingerprintSha1;
    this.fingerprintSha256 = fingerprintSha256;
    this.ignoreText = ignoreText;
    this.issuedBy = issuedBy;
    this.issuedOn = issuedOn;
    this.issuedTo = issuedTo;
    this.serialNumber = serialNumber;
    this.showDetail = showDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SslCertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and without attaching, so the root's layout params from the
    // XML are not applied until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SslCertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation; attaching happens only through the explicit
    // addView below when attachToParent is true.
    View root = inflater.inflate(R.layout.ssl_cert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SslCertDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // The twelve lookups run in alphabetical order of their ids, and id is updated before each, so
    // a break leaves it set to the first missing one; if error and serial_number are both absent,
    // error is reported.
    missingId: {
      id = R.id.cert_spinner;
      Spinner certSpinner = ViewBindings.findChildViewById(rootView, id);
      if (certSpinner == null) {
        break missingId;
      }

      id = R.id.detail_layout;
      ScrollView detailLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailLayout == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.expires_on;
      TextView expiresOn = ViewBindings.findChildViewById(rootView, id);
      if (expiresOn == null) {
        break missingId;
      }

      id = R.id.fingerprint_sha1;
      TextView fingerprintSha1 = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintSha1 == null) {
        break missingId;
      }

      id = R.id.fingerprint_sha256;
      TextView fingerprintSha256 = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintSha256 == null) {
        break missingId;
      }

      id = R.id.ignore_text;
      TextView ignoreText = ViewBindings.findChildViewById(rootView, id);
      if (ignoreText == null) {
        break missingId;
      }

      id = R.id.issued_by;
      TextView issuedBy = ViewBindings.findChildViewById(rootView, id);
      if (issuedBy == null) {
        break missingId;
      }

      id = R.id.issued_on;
      TextView issuedOn = ViewBindings.findChildViewById(rootView, id);
      if (issuedOn == null) {
        break missingId;
      }

      id = R.id.issued_to;
      TextView issuedTo = ViewBindings.findChildViewById(rootView, id);
      if (issuedTo == null) {
        break missingId;
      }

      id = R.id.serial_number;
      TextView serialNumber = ViewBindings.findChildViewById(rootView, id);
      if (serialNumber == null) {
        break missingId;
      }

      id = R.id.show_detail;
      TextView showDetail = ViewBindings.findChildViewById(rootView, id);
      if (showDetail == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null; the root cast throws
      // ClassCastException if rootView is not a LinearLayout.
      return new SslCertDialogBinding((LinearLayout) rootView, certSpinner, detailLayout, error,
          expiresOn, fingerprintSha1, fingerprintSha256, ignoreText, issuedBy, issuedOn, issuedTo,
          serialNumber, showDetail);
    }
    // getResourceName gives the package, type and entry name for the missing child, and it can
    // itself throw Resources.NotFoundException if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
