/*
 * Wraps the drawer layout's root LinearLayout with its banner ComposeView, a button, three
 * LinearLayouts, a menu RecyclerView and a nested header binding, all found once so callers need
 * no further view lookups. Both inflate overloads inflate R.layout.layout_drawer and pass the tree
 * to bind, which is the only caller of the private constructor. An instance therefore exists only
 * when all seven child views were found.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class LayoutDrawerBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; it is typed LinearLayout because bind casts
   * the root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView bannerView;

  @NonNull
  public final Button btnAppError;

  @NonNull
  public final LinearLayout btnNavAds;

  @NonNull
  public final LinearLayout inquiry;

  @NonNull
  public final LinearLayout layoutSupport;

  /**
   * Not a raw view: bind wraps the found header view in its own binding, so the header's children
   * are reached through this object.
   */
  @NonNull
  public final NavHeaderMainBinding navHeaderMain;

  @NonNull
  public final RecyclerView navMenuItems;

  private LayoutDrawerBinding(@NonNull LinearLayout rootView, @NonNull ComposeView bannerView,
      @NonNull Button btnAppError, @NonNull LinearLayout btnNavAds, @NonNull LinearLayout inquiry,
      @NonNull LinearLayout layoutSupport, @NonNull NavHeaderMainBinding navHeaderMain,
      @NonNull RecyclerView navMenuItems) {
    this.rootView = rootView;
    this.bannerView = bannerView;
    this.btnAppError = btnAppError;
    this.btnNavAds = btnNavAds;
    this.inquiry = inquiry;
    this.layoutSupport = layoutSupport;
    this.navHeaderMain = navHeaderMain;
    this.navMenuItems = navMenuItems;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its layout params apply to the root, but attaching is left to the
    // check below; attachToParent true needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.layout_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDrawerBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before the lookup, so a break leaves id holding the first missing
    // view in this order; if btnAppError and inquiry are both absent, the exception names
    // btnAppError.
    missingId: {
      id = R.id.banner_view;
      ComposeView bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.btnAppError;
      Button btnAppError = ViewBindings.findChildViewById(rootView, id);
      if (btnAppError == null) {
        break missingId;
      }

      id = R.id.btnNavAds;
      LinearLayout btnNavAds = ViewBindings.findChildViewById(rootView, id);
      if (btnNavAds == null) {
        break missingId;
      }

      id = R.id.inquiry;
      LinearLayout inquiry = ViewBindings.findChildViewById(rootView, id);
      if (inquiry == null) {
        break missingId;
      }

      id = R.id.layout_support;
      LinearLayout layoutSupport = ViewBindings.findChildViewById(rootView, id);
      if (layoutSupport == null) {
        break missingId;
      }

      id = R.id.navHeaderMain;
      View navHeaderMain = ViewBindings.findChildViewById(rootView, id);
      if (navHeaderMain == null) {
        break missingId;
      }
      // Reached only after the null check above, so bind always receives a real header view.
      NavHeaderMainBinding binding_navHeaderMain = NavHeaderMainBinding.bind(navHeaderMain);

      id = R.id.nav_menu_items;
      RecyclerView navMenuItems = ViewBindings.findChildViewById(rootView, id);
      if (navMenuItems == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new LayoutDrawerBinding((LinearLayout) rootView, bannerView, btnAppError, btnNavAds,
          inquiry, layoutSupport, binding_navHeaderMain, navMenuItems);
    }
    // getResourceName turns the numeric id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
