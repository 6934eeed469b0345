/*
 * Inflates the activity_my_inquery layout and binds its tab strip, an included toolbar and a
 * ViewPager to final fields. Both inflate overloads go through bind, which checks the three ids in
 * order and throws a NullPointerException naming the first one that is absent. As a result, a
 * returned instance never holds a null field.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import kr.fenlevel.helpme.R;

public final class ActivityMyInqueryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout layoutTab;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final ViewPager viewPager;

  private ActivityMyInqueryBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout layoutTab, @NonNull ToolbarBinding layoutToolbar,
      @NonNull ViewPager viewPager) {
    // Only stores the references; bind has already checked every one.
    this.rootView = rootView;
    this.layoutTab = layoutTab;
    this.layoutToolbar = layoutToolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyInqueryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyInqueryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_my_inquery, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyInqueryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Several ids here use underscores (layout_tab, view_pager), yet the fields are camel case;
      // the field names are derived, and the layout must keep these exact ids.
      id = R.id.layout_tab;
      TabLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The toolbar is an included layout, so its view goes through ToolbarBinding.bind, which
      // applies its own required-id checks.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all lookups succeed, so a root of another type
      // gives a ClassCastException.
      return new ActivityMyInqueryBinding((LinearLayout) rootView, layoutTab,
          binding_layoutToolbar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
