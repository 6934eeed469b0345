/*
 * Gives typed access to the views of R.layout.activity_help_attach, whose root is a
 * ConstraintLayout. The inflate overloads load the layout and pass its root to bind. bind checks
 * six IDs in field order, turns the toolbar view into a ToolbarBinding, and only then builds the
 * instance. Every public field is final and non-null, so code holding this binding can use the
 * banner, revoke button, swipe-refresh container, list and empty-data text without null checks.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityHelpAttachBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final Button btnRevoke;

  @NonNull
  public final SwipeRefreshLayout layoutSwipe;

  /**
   * Holds the toolbar's own binding, built inside bind from the view found under
   * R.id.layoutToolbar.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView textViewEmptyData;

  private ActivityHelpAttachBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull Button btnRevoke,
      @NonNull SwipeRefreshLayout layoutSwipe, @NonNull ToolbarBinding layoutToolbar,
      @NonNull RecyclerView listView, @NonNull TextView textViewEmptyData) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnRevoke = btnRevoke;
    this.layoutSwipe = layoutSwipe;
    this.layoutToolbar = layoutToolbar;
    this.listView = listView;
    this.textViewEmptyData = textViewEmptyData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpAttachBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpAttachBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent so layout params are built, but with attach false, so the returned view
    // is this layout's root. Attaching then happens through addView, which needs parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_help_attach, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpAttachBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnRevoke;
      Button btnRevoke = ViewBindings.findChildViewById(rootView, id);
      if (btnRevoke == null) {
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
      // Built before listView and textViewEmptyData are checked, so this binding is created even
      // when a later ID is missing and bind goes on to throw.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.textViewEmptyData;
      TextView textViewEmptyData = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyData == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; the arguments follow the constructor's
      // parameter order.
      return new ActivityHelpAttachBinding((ConstraintLayout) rootView, adBannerView, btnRevoke,
          layoutSwipe, binding_layoutToolbar, listView, textViewEmptyData);
    }
    // getResourceName gives the full package:id/name form of the failed ID. If btnRevoke and
    // listView are both missing, btnRevoke is named because it is searched first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
