/*
 * Binds a CoordinatorLayout root that holds a WebView and a ProgressBar. inflate loads the layout
 * and defers to bind. bind checks that both children are present before building the object. A
 * missing child ends in a NullPointerException that names its resource id, checking the WebView
 * first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class FragmentPrefsWebviewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar webviewProgress;

  @NonNull
  public final WebView webview;

  /**
   * The parameters come in the order webview, then webviewProgress, which is the reverse of the
   * field declarations. Callers must follow this parameter order, as bind does.
   */
  private FragmentPrefsWebviewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull WebView webview, @NonNull ProgressBar webviewProgress) {
    this.rootView = rootView;
    this.webviewProgress = webviewProgress;
    this.webview = webview;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrefsWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrefsWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater pick layout params from it. The manual
    // addView below then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_prefs_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrefsWebviewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // The WebView is looked up first. If both children are missing, the error names webview.
      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      id = R.id.webview_progress;
      ProgressBar webviewProgress = ViewBindings.findChildViewById(rootView, id);
      if (webviewProgress == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws ClassCastException after both
      // lookups have succeeded.
      return new FragmentPrefsWebviewBinding((CoordinatorLayout) rootView, webview, webviewProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
