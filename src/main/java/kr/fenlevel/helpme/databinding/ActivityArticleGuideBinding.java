/*
 * Binds R.layout.activity_article_guide, whose root must be a ConstraintLayout, to four typed
 * fields. inflate builds the tree and passes the root to bind, which checks the required IDs in
 * order and builds the binding only when all are found. The view with ID layoutToolbar is kept as
 * a ToolbarBinding made from the found view rather than as a raw View.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityArticleGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwipeRefreshLayout layoutSwipe;

  /**
   * A nested binding created in bind from the included toolbar's root view.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView listArticles;

  @NonNull
  public final TextView textViewEmptyData;

  private ActivityArticleGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwipeRefreshLayout layoutSwipe, @NonNull ToolbarBinding layoutToolbar,
      @NonNull RecyclerView listArticles, @NonNull TextView textViewEmptyData) {
    this.rootView = rootView;
    this.layoutSwipe = layoutSwipe;
    this.layoutToolbar = layoutToolbar;
    this.listArticles = listArticles;
    this.textViewEmptyData = textViewEmptyData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityArticleGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityArticleGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout's own root is returned. If attachToParent is true,
    // the attach below requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_article_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityArticleGuideBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.layoutSwipe;
      SwipeRefreshLayout layoutSwipe = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwipe == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // Wraps the found toolbar view before listArticles is looked up, so this call runs even when
      // a later ID is missing.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.listArticles;
      RecyclerView listArticles = ViewBindings.findChildViewById(rootView, id);
      if (listArticles == null) {
        break missingId;
      }

      id = R.id.textViewEmptyData;
      TextView textViewEmptyData = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyData == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Any other root class throws ClassCastException here.
      return new ActivityArticleGuideBinding((ConstraintLayout) rootView, layoutSwipe,
          binding_layoutToolbar, listArticles, textViewEmptyData);
    }
    // id still holds the ID whose lookup returned null. For example, a missing textViewEmptyData
    // gives a message naming id/textViewEmptyData.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
