/*
 * Binds the rotationSeek layout, whose root is a RotationView. It exposes that root and one
 * SeekBar found under the rotationSeekBar id. bind throws with the id's name if the seek bar is
 * absent.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.xpad.view.RotationView;


public final class RotationSeekBinding implements ViewBinding {
  /**
   * Typed as RotationView, so getRoot returns it without callers needing a cast.
   */
  @NonNull
  private final RotationView root;

  @NonNull
  public final SeekBar seekBar;

  private RotationSeekBinding(@NonNull RotationView root, @NonNull SeekBar seekBar) {
    this.root = root;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public RotationView getRoot() {
    return root;
  }

  @NonNull
  public static RotationSeekBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RotationSeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; the flag below decides attachment, and then parent must
    // be non-null.
    View root = inflater.inflate(R.layout.rotationSeek, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RotationSeekBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.rotationSeekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // The layout's root must be a RotationView or a subclass, or this throws ClassCastException.
      return new RotationSeekBinding((RotationView) rootView, seekBar);
    }
    // There is only one lookup, so this always names rotationSeekBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
