/*
 * Binds the toolbar_location layout, again an AppBarLayout root holding a Toolbar and a title
 * TextView. inflate inflates the layout without attaching it, optionally adds the root to the
 * parent, and then calls bind. bind looks up toolbar before toolbar_title and throws a
 * NullPointerException naming the first missing id, so callers get either a fully populated
 * binding or an exception.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ToolbarLocationBinding implements androidx.viewbinding.ViewBinding {

  /**
   * Cast to AppBarLayout in bind after both lookups pass. A root of any other type throws a
   * ClassCastException there.
   */
  @NonNull
  private final com.google.android.material.appbar.AppBarLayout rootView;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView toolbarTitle;

  private ToolbarLocationBinding(@NonNull com.google.android.material.appbar.AppBarLayout rootView,
      @NonNull androidx.appcompat.widget.Toolbar toolbar,
      @NonNull android.widget.TextView toolbarTitle) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public com.google.android.material.appbar.AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached and attached by hand. parent must be non-null when attachToParent
    // is true, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.toolbar_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarLocationBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Labeled block. A null lookup breaks out with id naming that view, and a full success returns
    // from inside.
    missingId: {
      id = R.id.toolbar;
      androidx.appcompat.widget.Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The XML id is toolbar_title while the field is toolbarTitle.
      id = R.id.toolbar_title;
      android.widget.TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Reached only when both toolbar and toolbarTitle were found.
      return new ToolbarLocationBinding((com.google.android.material.appbar.AppBarLayout) rootView,
          toolbar, toolbarTitle);
    }
    // id holds the lookup that failed; its resource name makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
