/*
 * Binds the article detail layout, whose root is a CoordinatorLayout, and exposes a back button,
 * an inner ConstraintLayout, a title, and the content text with its ScrollView. Callers use
 * inflate to build the view tree or bind to wrap an existing one. Both paths end in bind, which
 * checks that all five children are present under the root. It then hands them to the private
 * constructor, so each field refers to a live view of that one tree.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityArticleViewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final ScrollView textScrollView;

  @NonNull
  public final TextView textTitle;

  private ActivityArticleViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnBack, @NonNull ConstraintLayout constraintLayout,
      @NonNull TextView textContent, @NonNull ScrollView textScrollView,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.constraintLayout = constraintLayout;
    this.textContent = textContent;
    this.textScrollView = textScrollView;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityArticleViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the result is a detached root ready for
    // setContentView or similar use.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityArticleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root matching layout params, yet
    // the method still returns the inflated root itself. The manual addView needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_article_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityArticleViewBinding bind(@NonNull View rootView) {
    int id;
    // On any missing child, the break jumps past the constructor call to the exception below, with
    // id still holding the id that failed. For instance, a layout lacking the scroll view reports
    // R.id.textScrollView even though the title after it was never searched.
    missingId: {
      // ViewBindings.findChildViewById searches only the root's descendants, not the root itself,
      // so none of these ids can match the CoordinatorLayout root.
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.textContent;
      TextView textContent = ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.textScrollView;
      ScrollView textScrollView = ViewBindings.findChildViewById(rootView, id);
      if (textScrollView == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout to match getRoot's return type; a root of another
      // class throws ClassCastException rather than the missing-view exception.
      return new ActivityArticleViewBinding((CoordinatorLayout) rootView, btnBack,
          constraintLayout, textContent, textScrollView, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
