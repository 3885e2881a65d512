/*
 * Binds the fragment_help_streamer layout, a ScrollView root that contains one TextView with id
 * offline_stream_txt. Both inflate overloads produce the root and pass it to bind. bind requires
 * that TextView and otherwise throws a NullPointerException carrying its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class HelpStreamerBinding implements ViewBinding {
  @NonNull
  private final ScrollView root;

  @NonNull
  public final TextView offlineStreamTxt;

  private HelpStreamerBinding(@NonNull ScrollView rootView, @NonNull TextView offlineStreamTxt) {
    this.root = rootView;
    this.offlineStreamTxt = offlineStreamTxt;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static HelpStreamerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpStreamerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Root layout params come from parent when one is given; with attachToParent true, parent must
    // be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_help_streamer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpStreamerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.offline_stream_txt;
      // The search covers views under rootView, so giving bind the TextView itself instead of its
      // ScrollView root ends in the missing-view exception.
      TextView offlineStreamTxt = ViewBindings.findChildViewById(rootView, id);
      if (offlineStreamTxt == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ScrollView; any other root type throws
      // ClassCastException here.
      return new HelpStreamerBinding((ScrollView) rootView, offlineStreamTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
