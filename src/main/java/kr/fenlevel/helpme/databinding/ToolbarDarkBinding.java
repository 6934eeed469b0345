/*
 * Binds the toolbar_dark layout, with the same shape as ToolbarBinding: an AppBarLayout root, a
 * Toolbar, and a title TextView. inflate creates the root detached, adds it to the parent only
 * when asked, and hands it to bind. bind finds toolbar and then toolbar_title, and throws a
 * NullPointerException naming the first one that is missing.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ToolbarDarkBinding implements androidx.viewbinding.ViewBinding {

  /**
   * bind casts the root to AppBarLayout only after both children are found, so a wrong root type
   * throws a ClassCastException there.
   */
  @NonNull
  private final com.google.android.material.appbar.AppBarLayout rootView;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView toolbarTitle;

  private ToolbarDarkBinding(@NonNull com.google.android.material.appbar.AppBarLayout rootView,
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
  public static ToolbarDarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarDarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so bind gets the layout's own root. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.toolbar_dark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarDarkBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks here with id set to the view that is absent. Only the first absent
    // view, in the order toolbar then toolbar_title, is named.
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

      // Reached only when both lookups returned non-null. The cast to AppBarLayout is the last
      // check.
      return new ToolbarDarkBinding((com.google.android.material.appbar.AppBarLayout) rootView,
          toolbar, toolbarTitle);
    }
    // getResourceName turns the failing id into a package:type/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
