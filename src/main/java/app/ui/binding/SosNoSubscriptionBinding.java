/*
 * Binds fragment_main_sos_no_subscription, a LinearLayout root with one TextView and one Button.
 * bind locates sos_subscription_invalid and then sos_subscription_learn_more. Both must exist, and
 * the first one missing is reported by resource name in a NullPointerException. The holder adds no
 * behaviour of its own, so filling the text and handling clicks is left to its users.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SosNoSubscriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView sosSubscriptionInvalid;

  /**
   * The lookup result is assigned to a Button, so a view of an unrelated class under this id makes
   * bind fail with ClassCastException instead of storing it.
   */
  @NonNull
  public final Button sosSubscriptionLearnMore;

  private SosNoSubscriptionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView sosSubscriptionInvalid, @NonNull Button sosSubscriptionLearnMore) {
    this.root = rootView;
    this.sosSubscriptionInvalid = sosSubscriptionInvalid;
    this.sosSubscriptionLearnMore = sosSubscriptionLearnMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SosNoSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SosNoSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, when given, only supplies layout params; the returned root is attached by addView
    // and only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_main_sos_no_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SosNoSubscriptionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.sos_subscription_invalid;
      TextView sosSubscriptionInvalid = ViewBindings.findChildViewById(rootView, id);
      if (sosSubscriptionInvalid == null) {
        break missingId;
      }

      id = R.id.sos_subscription_learn_more;
      Button sosSubscriptionLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (sosSubscriptionLearnMore == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new SosNoSubscriptionBinding((LinearLayout) rootView, sosSubscriptionInvalid,
          sosSubscriptionLearnMore);
    }
    // Example: with sos_subscription_invalid present and the button absent, id holds
    // R.id.sos_subscription_learn_more and the message ends with id/sos_subscription_learn_more.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
