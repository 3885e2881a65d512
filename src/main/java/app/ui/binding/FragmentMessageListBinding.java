/*
 * Binds the fragment_message_list layout: a LinearLayout root holding a RecyclerView and an
 * included layout. bind finds the included root by id and wraps it in a nested
 * MessageCenterEmptyBinding, then finds the list. Callers reach the included views through
 * emptyView, not through fields here. inflate only creates the view tree and hands it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class FragmentMessageListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final MessageCenterEmptyBinding emptyView;

  @NonNull
  public final RecyclerView messageList;

  private FragmentMessageListBinding(@NonNull LinearLayout rootView,
      @NonNull MessageCenterEmptyBinding emptyView, @NonNull RecyclerView messageList) {
    this.root = rootView;
    this.emptyView = emptyView;
    this.messageList = messageList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentMessageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here. Attaching happens next, and asking for it with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_message_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters for errors: a missing empty_view is reported before message_list is ever
      // checked.
      id = R.id.empty_view;
      // empty_view is fetched as a plain View because it is the root of an included layout. Its
      // own children are bound by MessageCenterEmptyBinding.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      MessageCenterEmptyBinding binding_emptyView = MessageCenterEmptyBinding.bind(emptyView);

      id = R.id.message_list;
      RecyclerView messageList = ViewBindings.findChildViewById(rootView, id);
      if (messageList == null) {
        break missingId;
      }

      return new FragmentMessageListBinding((LinearLayout) rootView, binding_emptyView, messageList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
