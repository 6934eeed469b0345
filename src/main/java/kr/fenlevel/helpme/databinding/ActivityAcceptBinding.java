/*
 * Binds the activity_accept layout to typed fields: an ad banner, a swipe-refresh container, a
 * nested toolbar binding, a recycler list and an empty-data box, all under a ConstraintLayout
 * root. The inflate overloads build the view tree and pass it to bind. bind finds each child by id
 * and either returns a filled instance or throws, naming the first id it could not find. Instances
 * come only from these static methods, since the constructor is private.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityAcceptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final SwipeRefreshLayout layoutSwipe;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView listAccepts;

  @NonNull
  public final LinearLayout textViewEmptyData;

  private ActivityAcceptBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull SwipeRefreshLayout layoutSwipe,
      @NonNull ToolbarBinding layoutToolbar, @NonNull RecyclerView listAccepts,
      @NonNull LinearLayout textViewEmptyData) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.layoutSwipe = layoutSwipe;
    this.layoutToolbar = layoutToolbar;
    this.listAccepts = listAccepts;
    this.textViewEmptyData = textViewEmptyData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAcceptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAcceptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach. Attachment happens on the next lines only when
    // requested, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_accept, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAcceptBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Labeled block: id is set before each lookup, so a break leaves it holding the id that was
    // not found. A full pass returns from inside the block and never reaches the throw.
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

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
      // The found toolbar view is wrapped by ToolbarBinding.bind, so the layoutToolbar field
      // exposes that binding instead of the raw view.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.listAccepts;
      RecyclerView listAccepts = ViewBindings.findChildViewById(rootView, id);
      if (listAccepts == null) {
        break missingId;
      }

      id = R.id.textViewEmptyData;
      LinearLayout textViewEmptyData = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyData == null) {
        break missingId;
      }

      return new ActivityAcceptBinding((ConstraintLayout) rootView, adBannerView, layoutSwipe,
          binding_layoutToolbar, listAccepts, textViewEmptyData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException carries the resource name, so a missing list is reported by the
    // full resource name of listAccepts rather than a bare integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
