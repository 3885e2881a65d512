/*
 * Inflates or wraps the audio_item layout and holds its label, quality container, quality
 * RecyclerView and CheckedTextView toggle as final fields under a LinearLayout root. Both inflate
 * overloads end in bind. bind looks up each child by id, stops at the first one that is absent and
 * throws, so a built instance always holds four non-null views.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for audio_item, the audio row of the session toolbar: its label, the mute toggle and the
 * audio quality list in its container.
 */
public final class AudioItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final LinearLayout qualityContainer;

  @NonNull
  public final RecyclerView qualityList;

  @NonNull
  public final CheckedTextView toggleView;

  /**
   * Private, so instances come only from bind, which has already found every argument in the
   * layout.
   */
  private AudioItemBinding(@NonNull LinearLayout rootView, @NonNull TextView label, @NonNull LinearLayout qualityContainer, @NonNull RecyclerView qualityList, @NonNull CheckedTextView toggleView) {
    this.rootView = rootView;
    this.label = label;
    this.qualityContainer = qualityContainer;
    this.qualityList = qualityList;
    this.toggleView = toggleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root from it, while
    // attaching is left to the explicit addView below; when attachToParent is true the parent must
    // be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.audio_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump past the constructor. id is set before each
    // lookup, so after a break it holds the first missing id in the order label,
    // quality_container, quality_list, toggle_view, and only that one is reported even if several
    // are absent.
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.quality_container;
      LinearLayout qualityContainer = ViewBindings.findChildViewById(rootView, id);
      if (qualityContainer == null) {
        break missingId;
      }

      id = R.id.quality_list;
      RecyclerView qualityList = ViewBindings.findChildViewById(rootView, id);
      if (qualityList == null) {
        break missingId;
      }

      id = R.id.toggle_view;
      CheckedTextView toggleView = ViewBindings.findChildViewById(rootView, id);
      if (toggleView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new AudioItemBinding((LinearLayout) rootView, label, qualityContainer, qualityList, toggleView);
    }
    // getResourceName turns the numeric id into its full resource name, so a missing quality_list
    // gives a message ending in id/quality_list rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
