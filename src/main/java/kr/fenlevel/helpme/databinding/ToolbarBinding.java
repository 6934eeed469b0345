/*
 * Binds the toolbar layout, whose root is an AppBarLayout, to a Toolbar and a title TextView found
 * inside it. An instance comes from inflate, which inflates detached, optionally adds the root to
 * the parent, and then calls bind, or from bind on an existing root. bind looks up toolbar before
 * toolbar_title and throws a NullPointerException naming the first id that is absent.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ToolbarBinding implements androidx.viewbinding.ViewBinding {

  /**
   * The constructor call in bind casts to AppBarLayout, so a root of any other type fails with a
   * ClassCastException.
   */
  @NonNull
  private final com.google.android.material.appbar.AppBarLayout rootView;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView toolbarTitle;

  private ToolbarBinding(@NonNull com.google.android.material.appbar.AppBarLayout rootView,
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
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached. parent must be non-null when attachToParent is true,
    // or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Lookups run toolbar first, so if both views are absent the message names toolbar. Success
    // returns from inside the block.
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

      // The root is cast only after both lookups succeed, so a wrong root type surfaces as a
      // ClassCastException rather than the missing-view exception.
      return new ToolbarBinding((com.google.android.material.appbar.AppBarLayout) rootView, toolbar,
          toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
