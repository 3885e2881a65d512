/*
 * Binds a card-shaped list item layout to typed fields. inflate builds the view tree from the
 * layout resource and hands its root to bind, which looks up two image buttons, a constraint
 * layout and four text views by id and stores them with the root. Every field is final and set
 * once in the private constructor, so a binding either holds all seven children or is never
 * created. bind can also be called directly on a view inflated elsewhere, with the same checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class CallCardItemBinding implements ViewBinding {
  /**
   * Kept private and typed as CardView to match the cast in bind; callers reach it only through
   * getRoot.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton copyButton;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView suspendText;

  @NonNull
  public final TextView techText;

  @NonNull
  public final TextView timeText;

  private CallCardItemBinding(@NonNull CardView rootView, @NonNull ImageButton copyButton,
      @NonNull ImageButton moreButton, @NonNull ConstraintLayout titleLayout,
      @NonNull TextView nameText, @NonNull TextView suspendText, @NonNull TextView techText,
      @NonNull TextView timeText) {
    this.rootView = rootView;
    this.copyButton = copyButton;
    this.moreButton = moreButton;
    this.titleLayout = titleLayout;
    this.nameText = nameText;
    this.suspendText = suspendText;
    this.techText = techText;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CallCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout parameters from the root's
    // layout attributes, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, and the parent only supplies layout parameters. The view is
    // added on the next line when attachToParent is true, so that case requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_call_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallCardItemBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Each lookup sets id before searching, so breaking out leaves id naming the first view not
    // found. For example, if tv_name is absent, the three earlier lookups succeed and the
    // exception names tv_name.
    missingId: {
      id = R.id.ib_copy;
      ImageButton copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.ib_more;
      ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.layout_title;
      ConstraintLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_suspend;
      TextView suspendText = ViewBindings.findChildViewById(rootView, id);
      if (suspendText == null) {
        break missingId;
      }

      id = R.id.tv_tech;
      TextView techText = ViewBindings.findChildViewById(rootView, id);
      if (techText == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a CardView, even when all seven
      // children were found.
      return new CallCardItemBinding((CardView) rootView, copyButton, moreButton, titleLayout,
          nameText, suspendText, techText, timeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
