/*
 * Binds the in-app purchase main layout: a ViewPager2, a TabLayout, a Toolbar and an included
 * sba_intro section. bind hands the included section to IapBusinessBinding.bind, which yields a
 * nested binding. inflate inflates iap_main_layout without attaching, optionally adds the root to
 * parent, then calls bind. Every lookup must succeed, or bind throws and names the first ID that
 * was not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.galsario.remote.pcp.v2.R;

public final class IapMainLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 productViewpager;

  @NonNull
  public final IapBusinessBinding sbaIntro;

  @NonNull
  public final TabLayout tabDotsLayout;

  @NonNull
  public final Toolbar toolbar;

  private IapMainLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager2 productViewpager, @NonNull IapBusinessBinding sbaIntro,
      @NonNull TabLayout tabDotsLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.productViewpager = productViewpager;
    this.sbaIntro = sbaIntro;
    this.tabDotsLayout = tabDotsLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IapMainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IapMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root for that container, while the
    // attach itself happens only through addView below.
    View root = inflater.inflate(R.layout.iap_main_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IapMainLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.product_viewpager;
      ViewPager2 productViewpager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (productViewpager == null) {
        break missingId;
      }

      id = R.id.sba_intro;
      // The included layout is fetched as a plain View without a cast, because its inner views are
      // resolved by the nested binding on the next line.
      View sbaIntro = ViewBindings.findChildViewById(rootView, id);
      if (sbaIntro == null) {
        break missingId;
      }
      // The nested binding is built before tab_dots_layout and toolbar are checked. A later
      // missing view therefore discards it, and the exception is thrown instead.
      IapBusinessBinding binding_sbaIntro = IapBusinessBinding.bind(sbaIntro);

      id = R.id.tab_dots_layout;
      TabLayout tabDotsLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabDotsLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast. getRoot returns that same object.
      return new IapMainLayoutBinding((LinearLayout) rootView, productViewpager, binding_sbaIntro,
          tabDotsLayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
