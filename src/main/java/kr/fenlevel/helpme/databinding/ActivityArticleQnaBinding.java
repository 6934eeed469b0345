/*
 * Holds typed references to the Q&A article screen layout: a swipe-refresh container, a toolbar
 * binding, the article RecyclerView and an empty-data TextView. inflate creates the layout's view
 * tree and passes its root to bind. bind finds every required child under that root in a fixed
 * order. If a child is missing, bind throws instead of returning a partial binding, so every
 * public field is non-null once an instance exists.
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

public final class ActivityArticleQnaBinding implements ViewBinding {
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

  private ActivityArticleQnaBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityArticleQnaBinding inflate(@NonNull LayoutInflater inflater) {
    // This shortcut inflates with no parent, so the returned root has no layout params until a
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityArticleQnaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed on to the inflater. The parent only supplies layout params,
    // and parent.addView attaches the root afterwards. That way the root is still what bind
    // receives, and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_article_qna, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityArticleQnaBinding bind(@NonNull View rootView) {
    int id;
    // bind looks up the views in order: swipe layout, toolbar, list, empty text. The id of the
    // view being looked up is written first, so the exception after the block names exactly the
    // view that broke the chain.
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
      // The found toolbar view is wrapped by ToolbarBinding.bind, and that nested binding is what
      // gets stored, not the view.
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

      // This is reached only when all four lookups succeed. The root is cast to ConstraintLayout,
      // so a layout with a different root type fails here with ClassCastException.
      return new ActivityArticleQnaBinding((ConstraintLayout) rootView, layoutSwipe,
          binding_layoutToolbar, listArticles, textViewEmptyData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
