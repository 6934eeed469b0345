/*
 * Binds the activity_help_view layout to typed references to three of its views. inflate builds
 * the view tree from the layout resource and passes its root to bind. bind looks up the tab strip,
 * the included toolbar and the pager beneath that root, then hands them to the private
 * constructor. Each public field is set once there, so a caller either gets a binding with every
 * view present or a NullPointerException naming the first id that could not be found.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import kr.fenlevel.helpme.R;

public final class ActivityHelpViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout layoutTab;

  /**
   * Holds a nested binding for the included toolbar layout rather than the raw included view, so
   * the toolbar's own views are reached through this object.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final ViewPager viewPager;

  private ActivityHelpViewBinding(@NonNull ConstraintLayout rootView, @NonNull TabLayout layoutTab,
      @NonNull ToolbarBinding layoutToolbar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.layoutTab = layoutTab;
    this.layoutToolbar = layoutToolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent=false lets the inflater build layout params from parent
    // without attaching the view. Attaching is done by hand below, so both paths return through
    // bind. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_help_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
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
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout; any other root type fails here with a
      // ClassCastException.
      return new ActivityHelpViewBinding((ConstraintLayout) rootView, layoutTab,
          binding_layoutToolbar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
