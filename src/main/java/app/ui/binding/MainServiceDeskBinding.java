/*
 * Binds the service desk fragment layout, whose root is a SwipeRefreshLayout. The layout holds a
 * channel RecyclerView, a divider view, texts, a page_success container and two included layouts.
 * bind looks up each child in a fixed order. It wraps home_layout and no_network in their own
 * nested bindings, and it reuses the root as swipeRefreshLayout. inflate inflates
 * fragment_main_service_desk without attaching, optionally adds the root to parent, then calls
 * bind. Any missing ID stops the process with a NullPointerException that names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class MainServiceDeskBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView channelList;

  @NonNull
  public final LayoutServiceChannelItemBinding homeLayout;

  @NonNull
  public final View line;

  @NonNull
  public final NoNetworkBinding noNetwork;

  @NonNull
  public final ConstraintLayout pageSuccess;

  @NonNull
  public final TextView refreshingHint;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvChannel;

  private MainServiceDeskBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView channelList, @NonNull LayoutServiceChannelItemBinding homeLayout,
      @NonNull View line, @NonNull NoNetworkBinding noNetwork,
      @NonNull ConstraintLayout pageSuccess, @NonNull TextView refreshingHint,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView tvChannel) {
    this.rootView = rootView;
    this.channelList = channelList;
    this.homeLayout = homeLayout;
    this.line = line;
    this.noNetwork = noNetwork;
    this.pageSuccess = pageSuccess;
    this.refreshingHint = refreshingHint;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvChannel = tvChannel;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainServiceDeskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainServiceDeskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives false, so parent only supplies layout params; attachToParent true
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_main_service_desk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainServiceDeskBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.channel_list;
      RecyclerView channelList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (channelList == null) {
        break missingId;
      }

      id = R.id.home_layout;
      // The included layout is taken as an untyped View, because
      // LayoutServiceChannelItemBinding.bind resolves its inner views.
      View homeLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeLayout == null) {
        break missingId;
      }
      LayoutServiceChannelItemBinding binding_homeLayout = LayoutServiceChannelItemBinding.bind(homeLayout);

      id = R.id.line;
      // line is kept as a plain View with no cast, so any view type under that ID is accepted.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.no_network;
      View noNetwork = ViewBindings.findChildViewById(rootView, id);
      if (noNetwork == null) {
        break missingId;
      }
      // The noNetwork field holds this nested binding rather than the included view itself, so
      // callers reach that view through noNetwork.getRoot().
      NoNetworkBinding binding_noNetwork = NoNetworkBinding.bind(noNetwork);

      id = R.id.page_success;
      ConstraintLayout pageSuccess = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (pageSuccess == null) {
        break missingId;
      }

      id = R.id.refreshing_hint;
      TextView refreshingHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (refreshingHint == null) {
        break missingId;
      }

      // No lookup is needed because this is the root itself. id is not updated, so this step can
      // never be the cause of a missingId break.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.tv_channel;
      TextView tvChannel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvChannel == null) {
        break missingId;
      }

      // rootView and swipeRefreshLayout are the same object, so getRoot() and the
      // swipeRefreshLayout field return one view.
      return new MainServiceDeskBinding((SwipeRefreshLayout) rootView, channelList,
          binding_homeLayout, line, binding_noNetwork, pageSuccess, refreshingHint,
          swipeRefreshLayout, tvChannel);
    }
    // Only reached after a break. id still holds the ID of the first view that was not found, and
    // the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
