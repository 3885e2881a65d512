/*
 * Gives typed access to the pager layout: a LinearLayout root with an inner LinearLayout, a
 * Button, a CheckBox, a BaseViewPagerIndicator, a title TextView and a ViewPager. inflate creates
 * the tree and bind resolves the six children in that order. bind throws on the first missing one,
 * so a returned instance never holds a null field. No listeners or behavior are attached here;
 * callers wire the views through the public fields.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.galsario.remote.viewpager.BaseViewPagerIndicator;


public final class PagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final Button button;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final BaseViewPagerIndicator indicator;

  @NonNull
  public final TextView titleText;

  /**
   * The androidx ViewPager, found under the viewPager id. It is the last lookup, so it is reported
   * missing only when the other five exist.
   */
  @NonNull
  public final ViewPager pager;

  private PagerBinding(@NonNull LinearLayout root, @NonNull LinearLayout content,
      @NonNull Button button, @NonNull CheckBox checkBox, @NonNull BaseViewPagerIndicator indicator,
      @NonNull TextView titleText, @NonNull ViewPager pager) {
    this.root = root;
    this.content = content;
    this.button = button;
    this.checkBox = checkBox;
    this.indicator = indicator;
    this.titleText = titleText;
    this.pager = pager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static PagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params; attaching waits for the flag below, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that contains these ids, not only one made by inflate. The root must
   * still be a LinearLayout for the cast at the end.
   */
  @NonNull
  public static PagerBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.pagerContent;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.pagerButton;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.pagerCheckBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.pagerIndicator;
      BaseViewPagerIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.pagerTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      return new PagerBinding((LinearLayout) rootView, content, button, checkBox, indicator,
          titleText, pager);
    }
    // For example, with content and button present but no pagerCheckBox, id still holds
    // pagerCheckBox here, and the exception names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
