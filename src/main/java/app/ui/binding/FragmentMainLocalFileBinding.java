/*
 * Binds a LinearLayout root whose only required child is an included layout. That child is exposed
 * as a nested MainFileFragmentBinding, not as a raw view. bind finds the included view by id and
 * passes it on to the nested binding's own bind. The result is stored in the single content field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class FragmentMainLocalFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the binding of the included subtree, not a View. Its own fields give access to the
   * nested children.
   */
  @NonNull
  public final MainFileFragmentBinding content;

  private FragmentMainLocalFileBinding(@NonNull LinearLayout rootView,
      @NonNull MainFileFragmentBinding content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainLocalFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainLocalFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_local_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainLocalFileBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.content;
      // Looked up as a plain View, since its type only matters to the nested binding.
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // Any exception from the nested bind is not caught here, so it reaches the caller unchanged.
      MainFileFragmentBinding binding_content = MainFileFragmentBinding.bind(content);

      return new FragmentMainLocalFileBinding((LinearLayout) rootView, binding_content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only when the content view itself is absent, so the message always names
    // R.id.content.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
