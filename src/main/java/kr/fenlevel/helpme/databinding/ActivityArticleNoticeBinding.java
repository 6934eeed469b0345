/*
 * Wraps the inflated article notice layout and exposes its swipe-refresh container, toolbar,
 * article list and empty-data text as final fields. An instance comes either from inflate, which
 * inflates the layout and passes the root on to bind, or from calling bind directly on a root that
 * is already inflated. bind resolves each child by id and stops at the first one that is absent,
 * so a constructed binding never holds a null view.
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

public final class ActivityArticleNoticeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwipeRefreshLayout layoutSwipe;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView listArticles;

  @NonNull
  public final TextView textViewEmptyData;

  private ActivityArticleNoticeBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityArticleNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from any container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityArticleNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so the root gets layout params that suit it.
    // Attaching is done by hand below, so the method always returns the layout's own root. When
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_article_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityArticleNoticeBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id set to the first missing
    // view in this order. For example, if only the list is absent, id is R.id.listArticles and the
    // message ends in a name such as kr.fenlevel.helpme:id/listArticles.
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
      // The toolbar view is turned into its own ToolbarBinding, so callers reach the toolbar's
      // children through layoutToolbar rather than through a raw View.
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

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityArticleNoticeBinding((ConstraintLayout) rootView, layoutSwipe,
          binding_layoutToolbar, listArticles, textViewEmptyData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
