/*
 * Gives typed access to the support-session filter panel. inflate builds the layout and bind finds
 * each required child by id below a LinearLayoutCompat root. Most filter options are included item
 * layouts, which bind wraps in their own SupportSessionFilterItemBinding as soon as each one is
 * found. Buttons, containers, the channel title, the divider and a placeholder view are kept as
 * plain widgets. The lookups run in a fixed order and stop at the first missing id, so an instance
 * exists only when all twenty-one children were found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class SessionFilterBinding implements ViewBinding {
  /**
   * Returned by getRoot and kept private, so callers reach the root only through that method.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Each SupportSessionFilterItemBinding field wraps one included option row. bind builds the
   * wrapper from the view found under the matching id, for example R.id.active for this field.
   */
  @NonNull
  public final SupportSessionFilterItemBinding active;

  @NonNull
  public final SupportSessionFilterItemBinding android;

  @NonNull
  public final Button btReset;

  @NonNull
  public final Button btShowResult;

  /**
   * channelDivider and fakeEmpty are typed as plain View, so they offer only View methods unless
   * the caller casts them.
   */
  @NonNull
  public final View channelDivider;

  @NonNull
  public final SupportSessionFilterItemBinding closed;

  @NonNull
  public final SupportSessionFilterItemBinding expired;

  @NonNull
  public final View fakeEmpty;

  @NonNull
  public final SupportSessionFilterItemBinding inQueue;

  @NonNull
  public final SupportSessionFilterItemBinding integration;

  @NonNull
  public final SupportSessionFilterItemBinding ios;

  /**
   * Both containers are typed as LinearLayout, so the views at ll_channel_container and
   * ll_item_container must be LinearLayouts, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout llChannelContainer;

  @NonNull
  public final LinearLayout llItemContainer;

  @NonNull
  public final SupportSessionFilterItemBinding mac;

  @NonNull
  public final SupportSessionFilterItemBinding noDevice;

  @NonNull
  public final SupportSessionFilterItemBinding primaryTech;

  @NonNull
  public final SupportSessionFilterItemBinding sosCall;

  @NonNull
  public final SupportSessionFilterItemBinding supportForm;

  @NonNull
  public final TextView tvChannelTitle;

  @NonNull
  public final SupportSessionFilterItemBinding waiting;

  @NonNull
  public final SupportSessionFilterItemBinding windows;

  /**
   * The constructor is private, so instances come only from bind, which passes views that have
   * already passed their null checks. The parameter order follows the call in bind.
   */
  private SessionFilterBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull SupportSessionFilterItemBinding active,
      @NonNull SupportSessionFilterItemBinding android, @NonNull Button btReset,
      @NonNull Button btShowResult, @NonNull View channelDivider,
      @NonNull SupportSessionFilterItemBinding closed,
      @NonNull SupportSessionFilterItemBinding expired, @NonNull View fakeEmpty,
      @NonNull SupportSessionFilterItemBinding inQueue,
      @NonNull SupportSessionFilterItemBinding integration,
      @NonNull SupportSessionFilterItemBinding ios, @NonNull LinearLayout llChannelContainer,
      @NonNull LinearLayout llItemContainer, @NonNull SupportSessionFilterItemBinding mac,
      @NonNull SupportSessionFilterItemBinding noDevice,
      @NonNull SupportSessionFilterItemBinding primaryTech,
      @NonNull SupportSessionFilterItemBinding sosCall,
      @NonNull SupportSessionFilterItemBinding supportForm, @NonNull TextView tvChannelTitle,
      @NonNull SupportSessionFilterItemBinding waiting,
      @NonNull SupportSessionFilterItemBinding windows) {
    this.rootView = rootView;
    this.active = active;
    this.android = android;
    this.btReset = btReset;
    this.btShowResult = btShowResult;
    this.channelDivider = channelDivider;
    this.closed = closed;
    this.expired = expired;
    this.fakeEmpty = fakeEmpty;
    this.inQueue = inQueue;
    this.integration = integration;
    this.ios = ios;
    this.llChannelContainer = llChannelContainer;
    this.llItemContainer = llItemContainer;
    this.mac = mac;
    this.noDevice = noDevice;
    this.primaryTech = primaryTech;
    this.sosCall = sosCall;
    this.supportForm = supportForm;
    this.tvChannelTitle = tvChannelTitle;
    this.waiting = waiting;
    this.windows = windows;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters, with attach forced to false. The explicit
    // addView below does the attaching, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_support_session_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the twenty-one children in a fixed order. It returns a full binding or throws
   * NullPointerException for the first id that has no view under the root.
   */
  @NonNull
  public static SessionFilterBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every search, so a break leaves it naming the failed lookup. For example,
    // if bt_reset is absent, the break runs with id equal to R.id.bt_reset, and the message after
    // the block names that resource instead of a later one such as bt_show_result.
    missingId: {
      id = R.id.active;
      View active = ViewBindings.findChildViewById(rootView, id);
      if (active == null) {
        break missingId;
      }
      // The wrapper is built right after its null check, so the nested bind only sees a view that
      // exists. Anything that nested bind throws ends this bind before the later ids are searched.
      SupportSessionFilterItemBinding binding_active = SupportSessionFilterItemBinding.bind(active);

      id = R.id.android;
      // From here to the end of the block, the local named android obscures the android package. A
      // qualified name such as android.R written below would resolve against this variable
      // instead.
      View android = ViewBindings.findChildViewById(rootView, id);
      if (android == null) {
        break missingId;
      }
      SupportSessionFilterItemBinding binding_android = SupportSessionFilterItemBinding.bind(android);

      id = R.id.bt_reset;
      // The generic lookup is typed by this assignment. A view of another class at bt_reset fails
      // here with ClassCastException rather than reaching the null check.
      Button btReset = ViewBindings.findChildViewById(rootView, id);
      if (btReset == null) {
        break missingId;
      }

      id = R.id.bt_show_result;
      Button btShowResult = ViewBindings.findChildViewById(rootView, id);
      if (btShowResult == null) {
        break missingId;
      }

      id = R.id.channel_divider;
      View channelDivider = ViewBindings.findChildViewById(rootView, id);
      if (channelDivider == null) {
        break missingId;
      }

      id = R.id.closed;
      View closed = ViewBindings.findChildViewById(rootView, id);
      if (closed == null) {
        break missingId;
      }
      SupportSessionFilterItemBinding binding_closed = SupportSessionFilterItemBinding.bind(closed);

      id = R.id.expired;
      View expired = ViewBindings.findChildViewById(rootView, id);
      if (expired == null) {
        break missingId;
      }
      SupportSessionFilterItemBinding binding_expired = SupportSessionFilterItemBinding.bind(expired);

      id = R.id.fake_empty;
      // Kept as a plain View with no wrapper, matching its field type.
      View fakeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (fakeEmpty == null) {
        break missingId;
      }

      id = R.id.in_queue;
      View inQueue = ViewBindings.findChildViewById(rootView, id);
      if (inQueue == null) {
        break missingId;
      }
      SupportSessionFilterItemBinding binding_inQueue = SupportSessionFilterItemBinding.bind(inQueue);

      id = R.id.integration;
      View integration = ViewBindings.findChildViewById(rootView, id);
      if (integration == null) {
        break missingId;
      }
      SupportSessionFilterItemBinding binding_integration = SupportSessionFilterItemBinding.bind(integration);

      id = R.id.ios;
      View ios = ViewBindings.findChildViewById(rootView, id);
      if (ios == null) {
        break missingId;
      }
      SupportSessionFilterItemBinding binding_ios = SupportSessionFilterItemBinding.bind(ios);

      id = R.id.ll_channel_container;
      LinearLayout llChannelContainer = ViewBindings.findChildViewById(rootView, id);
      if (llChannelContainer == null) {
        break missingId;
      }

      id = R.id.ll_item_container;
      LinearLayout llItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (llItemContainer == null) {
        break missingId;
      }

      id = R.id.mac;
      View mac = ViewBindings.findChildViewById(rootView, id);
      if (mac == null) {
        break missingId;
      }
      SupportSessionFilterItemBinding binding_mac = SupportSessionFilterItemBinding.bind(mac);

      id = R.id.no_device;
      View noDevice = ViewBindings.findChildViewById(rootView, id);
      if (noDevice == null) {
        break missingId;
      }
      SupportSessionFilterItemBinding binding_noDevice = SupportSessionFilterItemBinding.bind(noDevice);

      id = R.id.primary_tech;
      View primaryTech = ViewBindings.findChildViewById(rootView, id);
      if (primaryTech == null) {
        break missingId;
      }
      SupportSessionFilterItemBinding binding_primaryTech = SupportSessionFilterItemBinding.bind(primaryTech);

      id = R.id.sos_call;
      View sosCall = ViewBindings.findChildViewById(rootView, id);
      if (sosCall == null) {
        break missingId;
      }
      SupportSessionFilterItemBinding binding_sosCall = SupportSessionFilterItemBinding.bind(sosCall);

      id = R.id.support_form;
      View supportForm = ViewBindings.findChildViewById(rootView, id);
      if (supportForm == null) {
        break missingId;
      }
      SupportSessionFilterItemBinding binding_supportForm = SupportSessionFilterItemBinding.bind(supportForm);

      id = R.id.tv_channel_title;
      // The channel title is looked up as a TextView. Any TextView subclass at this id satisfies
      // the assignment.
      TextView tvChannelTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelTitle == null) {
        break missingId;
      }

      id = R.id.waiting;
      View waiting = ViewBindings.findChildViewById(rootView, id);
      if (waiting == null) {
        break missingId;
      }
      SupportSessionFilterItemBinding binding_waiting = SupportSessionFilterItemBinding.bind(waiting);

      id = R.id.windows;
      View windows = ViewBindings.findChildViewById(rootView, id);
      if (windows == null) {
        break missingId;
      }
      SupportSessionFilterItemBinding binding_windows = SupportSessionFilterItemBinding.bind(windows);

      // This line is reached only when every lookup succeeded. The root cast requires the layout's
      // top view to be a LinearLayoutCompat.
      return new SessionFilterBinding((LinearLayoutCompat) rootView, binding_active, binding_android,
          btReset, btShowResult, channelDivider, binding_closed, binding_expired, fakeEmpty,
          binding_inQueue, binding_integration, binding_ios, llChannelContainer, llItemContainer,
          binding_mac, binding_noDevice, binding_primaryTech, binding_sosCall, binding_supportForm,
          tvChannelTitle, binding_waiting, binding_windows);
    }
    // This runs only after a break. getResourceName turns the numeric id into a package:type/name
    // string for the message, and it throws Resources.NotFoundException if the id cannot be
    // resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
