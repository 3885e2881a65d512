/*
 * Binds the web view screen layout to typed fields. The layout is a CoordinatorLayout holding a
 * message TextView, a ProgressBar and a WebView. inflate creates the layout and passes its root to
 * bind. bind finds msg, progress and ssoWebView in that order and throws a NullPointerException
 * naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class WebViewFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final WebView webView;

  /**
   * Field names differ from the ids: message comes from msg and webView from ssoWebView. The
   * constructor parameters keep the id names.
   */
  private WebViewFragmentBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView msg,
      @NonNull ProgressBar progress, @NonNull WebView ssoWebView) {
    this.rootView = rootView;
    this.message = msg;
    this.progress = progress;
    this.webView = ssoWebView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation leaves the view detached, so parent only provides layout parameters. addView then
   * attaches it when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static WebViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.msg;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.ssoWebView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast only after all three views are found. A root that is not a
      // CoordinatorLayout but has every child therefore throws ClassCastException, not the
      // missing-id error.
      return new WebViewFragmentBinding((CoordinatorLayout) rootView, message, progress, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
