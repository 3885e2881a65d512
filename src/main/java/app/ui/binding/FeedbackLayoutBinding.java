/*
 * Holds typed references to a feedback form rooted in a LinearLayout. The form has a text input, a
 * send button, a text view and four radio groups (prefixed ol, rc, ui, vq), each with good, fair
 * and not-good buttons. inflate builds the view tree from the layout resource and passes the root
 * to bind, which finds all nineteen children by id before calling the private constructor. If any
 * child cannot be found, bind throws a NullPointerException naming that child's resource, so a
 * binding that is returned has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class FeedbackLayoutBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot, whose return type narrows ViewBinding's View
   * to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText moreInput;

  @NonNull
  public final RadioButton olFair;

  @NonNull
  public final RadioButton olGood;

  @NonNull
  public final RadioButton olNotGood;

  /**
   * Each RadioGroup and its three RadioButtons are exposed separately, and the group is found by
   * its own id rather than taken from the buttons.
   */
  @NonNull
  public final RadioGroup olRadiogroup;

  @NonNull
  public final RadioButton rcFair;

  @NonNull
  public final RadioButton rcGood;

  @NonNull
  public final RadioButton rcNotGood;

  @NonNull
  public final RadioGroup rcRadiogroup;

  @NonNull
  public final Button send;

  @NonNull
  public final RadioButton uiFair;

  @NonNull
  public final RadioButton uiGood;

  @NonNull
  public final RadioButton uiNotGood;

  @NonNull
  public final RadioGroup uiRadiogroup;

  @NonNull
  public final TextView useBeta;

  @NonNull
  public final RadioButton vqFair;

  @NonNull
  public final RadioButton vqGood;

  @NonNull
  public final RadioButton vqNotGood;

  @NonNull
  public final RadioGroup vqRadiogroup;

  /**
   * Several neighbouring parameters share a type, so a swap would still compile. A view added to
   * the layout needs a field, a parameter here and a lookup in bind, all kept in matching
   * positions.
   */
  private FeedbackLayoutBinding(@NonNull LinearLayout rootView, @NonNull EditText moreInput,
      @NonNull RadioButton olFair, @NonNull RadioButton olGood, @NonNull RadioButton olNotGood,
      @NonNull RadioGroup olRadiogroup, @NonNull RadioButton rcFair, @NonNull RadioButton rcGood,
      @NonNull RadioButton rcNotGood, @NonNull RadioGroup rcRadiogroup, @NonNull Button send,
      @NonNull RadioButton uiFair, @NonNull RadioButton uiGood, @NonNull RadioButton uiNotGood,
      @NonNull RadioGroup uiRadiogroup, @NonNull TextView useBeta, @NonNull RadioButton vqFair,
      @NonNull RadioButton vqGood, @NonNull RadioButton vqNotGood,
      @NonNull RadioGroup vqRadiogroup) {
    this.rootView = rootView;
    this.moreInput = moreInput;
    this.olFair = olFair;
    this.olGood = olGood;
    this.olNotGood = olNotGood;
    this.olRadiogroup = olRadiogroup;
    this.rcFair = rcFair;
    this.rcGood = rcGood;
    this.rcNotGood = rcNotGood;
    this.rcRadiogroup = rcRadiogroup;
    this.send = send;
    this.uiFair = uiFair;
    this.uiGood = uiGood;
    this.uiNotGood = uiNotGood;
    this.uiRadiogroup = uiRadiogroup;
    this.useBeta = useBeta;
    this.vqFair = vqFair;
    this.vqGood = vqGood;
    this.vqNotGood = vqNotGood;
    this.vqRadiogroup = vqRadiogroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below instead of being passed to the inflater, so the view
    // handed to bind is the layout root. With true, inflate would return parent instead.
    View root = inflater.inflate(R.layout.feedback_layout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing ends the block with its id.
    int id;
    missingId: {
      // Lookups run in alphabetical order of field name, so when several views are missing, the
      // error names whichever comes first in this sequence, e.g. more_input before send.
      id = R.id.more_input;
      EditText moreInput = ViewBindings.findChildViewById(rootView, id);
      if (moreInput == null) {
        break missingId;
      }

      id = R.id.ol_fair;
      RadioButton olFair = ViewBindings.findChildViewById(rootView, id);
      if (olFair == null) {
        break missingId;
      }

      id = R.id.ol_good;
      RadioButton olGood = ViewBindings.findChildViewById(rootView, id);
      if (olGood == null) {
        break missingId;
      }

      id = R.id.ol_not_good;
      RadioButton olNotGood = ViewBindings.findChildViewById(rootView, id);
      if (olNotGood == null) {
        break missingId;
      }

      // findChildViewById returns the view as the type the variable declares. An id that resolves
      // to a view of another class therefore fails here with ClassCastException, not with the
      // missing-id error.
      id = R.id.ol_radiogroup;
      RadioGroup olRadiogroup = ViewBindings.findChildViewById(rootView, id);
      if (olRadiogroup == null) {
        break missingId;
      }

      id = R.id.rc_fair;
      RadioButton rcFair = ViewBindings.findChildViewById(rootView, id);
      if (rcFair == null) {
        break missingId;
      }

      id = R.id.rc_good;
      RadioButton rcGood = ViewBindings.findChildViewById(rootView, id);
      if (rcGood == null) {
        break missingId;
      }

      id = R.id.rc_not_good;
      RadioButton rcNotGood = ViewBindings.findChildViewById(rootView, id);
      if (rcNotGood == null) {
        break missingId;
      }

      id = R.id.rc_radiogroup;
      RadioGroup rcRadiogroup = ViewBindings.findChildViewById(rootView, id);
      if (rcRadiogroup == null) {
        break missingId;
      }

      id = R.id.send;
      Button send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.ui_fair;
      RadioButton uiFair = ViewBindings.findChildViewById(rootView, id);
      if (uiFair == null) {
        break missingId;
      }

      id = R.id.ui_good;
      RadioButton uiGood = ViewBindings.findChildViewById(rootView, id);
      if (uiGood == null) {
        break missingId;
      }

      id = R.id.ui_not_good;
      RadioButton uiNotGood = ViewBindings.findChildViewById(rootView, id);
      if (uiNotGood == null) {
        break missingId;
      }

      id = R.id.ui_radiogroup;
      RadioGroup uiRadiogroup = ViewBindings.findChildViewById(rootView, id);
      if (uiRadiogroup == null) {
        break missingId;
      }

      id = R.id.use_beta;
      TextView useBeta = ViewBindings.findChildViewById(rootView, id);
      if (useBeta == null) {
        break missingId;
      }

      id = R.id.vq_fair;
      RadioButton vqFair = ViewBindings.findChildViewById(rootView, id);
      if (vqFair == null) {
        break missingId;
      }

      id = R.id.vq_good;
      RadioButton vqGood = ViewBindings.findChildViewById(rootView, id);
      if (vqGood == null) {
        break missingId;
      }

      id = R.id.vq_not_good;
      RadioButton vqNotGood = ViewBindings.findChildViewById(rootView, id);
      if (vqNotGood == null) {
        break missingId;
      }

      id = R.id.vq_radiogroup;
      RadioGroup vqRadiogroup = ViewBindings.findChildViewById(rootView, id);
      if (vqRadiogroup == null) {
        break missingId;
      }

      // The root cast happens only after all nineteen lookups succeed; a root that is not a
      // LinearLayout throws ClassCastException at this point.
      return new FeedbackLayoutBinding((LinearLayout) rootView, moreInput, olFair, olGood,
          olNotGood, olRadiogroup, rcFair, rcGood, rcNotGood, rcRadiogroup, send, uiFair, uiGood,
          uiNotGood, uiRadiogroup, useBeta, vqFair, vqGood, vqNotGood, vqRadiogroup);
    }
    // id holds the last value assigned before the break. With use_beta missing, this turns
    // R.id.use_beta into its full resource name, which the message then carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
