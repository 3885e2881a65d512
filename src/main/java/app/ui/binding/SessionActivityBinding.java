/*
 * Binds the session screen's info text and layout by inflating into a parent supplied by the
 * caller. Unlike the other bindings here, the root it keeps is that parent, not a view created by
 * inflation.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class SessionActivityBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView sessionInfo;

  @NonNull
  public final RelativeLayout sessionLayout;

  private SessionActivityBinding(@NonNull View rootView, @NonNull TextView sessionInfo,
      @NonNull RelativeLayout sessionLayout) {
    this.rootView = rootView;
    this.sessionInfo = sessionInfo;
    this.sessionLayout = sessionLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent is required and checked explicitly. inflate(layout, parent) attaches the inflated views
   * to parent, and bind then searches parent, so getRoot returns the same parent that was passed
   * in.
   */
  @NonNull
  public static SessionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    inflater.inflate(R.layout.activity_session, parent);
    return bind(parent);
  }

  @NonNull
  public static SessionActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.session_info;
      TextView sessionInfo = ViewBindings.findChildViewById(rootView, id);
      if (sessionInfo == null) {
        break missingId;
      }

      id = R.id.session_layout;
      RelativeLayout sessionLayout = ViewBindings.findChildViewById(rootView, id);
      if (sessionLayout == null) {
        break missingId;
      }

      // rootView is stored uncast as a plain View, so bind accepts a parent of any type.
      return new SessionActivityBinding(rootView, sessionInfo, sessionLayout);
    }
    // Reached only through a break. When session_info is missing, session_layout is never looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
