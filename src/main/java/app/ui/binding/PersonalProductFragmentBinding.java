/*
 * Binds the personal-product layout, a LinearLayout whose only required child is the info
 * RecyclerView; inflate creates the tree from frag_personal_product and bind wraps it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PersonalProductFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView infoRecyclerView;

  private PersonalProductFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView infoRecyclerView) {
    this.rootView = rootView;
    this.infoRecyclerView = infoRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonalProductFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonalProductFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot false lets the inflater size the root for that
    // parent without adding it twice when addView runs below.
    View root = inflater.inflate(R.layout.frag_personal_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonalProductFragmentBinding bind(@NonNull View rootView) {
    // The required child is looked up; a missing id is reported.
    int id;
    missingId: {
      id = R.id.info_recycler_view;
      RecyclerView infoRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (infoRecyclerView == null) {
        break missingId;
      }

      return new PersonalProductFragmentBinding((LinearLayout) rootView, infoRecyclerView);
    }
    // This is only reached through the break, so id is always R.id.info_recycler_view here. The
    // failure surfaces as a NullPointerException naming that id, not as a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
