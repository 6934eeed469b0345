/*
 * Wraps the activity_user layout. Its CoordinatorLayout root holds an app bar, a collapsing
 * toolbar, a toolbar with title, photo buttons and image, a referral section with share button,
 * count, progress bar and title, two terms texts, a logout button, a list, a scroll container and
 * an ad banner. inflate builds the tree and hands it to bind, which finds twenty-three children by
 * id in a fixed order. bind stores them with the root in final fields. The first child not found
 * stops the search with a NullPointerException naming its id, so a returned binding has every
 * field set.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityUserBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ImageButton btnEditPhoto;

  @NonNull
  public final ImageButton btnPhoto;

  @NonNull
  public final LinearLayout btnReferralBox;

  @NonNull
  public final LinearLayout btnReferralCount;

  @NonNull
  public final LinearLayout btnShareReferral;

  /**
   * Bound to the layout id collapsing_toolbar; the field name drops the underscore, as
   * toolbarTitle does for toolbar_title.
   */
  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * Not a separate child: bind fills it with the root view itself, so this field and getRoot()
   * return the same CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout detailContent;

  @NonNull
  public final ImageView icShareReferral;

  @NonNull
  public final ImageView imagePhoto;

  @NonNull
  public final LinearLayout layoutBannerView;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ProgressBar progressBarReferralLoading;

  @NonNull
  public final RecyclerView properyts;

  @NonNull
  public final TextView textReferralCount;

  /**
   * Typed as plain View, so only View methods such as visibility changes are available without a
   * cast.
   */
  @NonNull
  public final View textReferralLine;

  @NonNull
  public final TextView textReferralTitle;

  @NonNull
  public final TextView textTermUse;

  @NonNull
  public final TextView textTermUser;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final LinearLayout topContent;

  /**
   * This private constructor is called by bind only after every lookup has succeeded, so no
   * argument arrives null.
   */
  private ActivityUserBinding(@NonNull CoordinatorLayout rootView, @NonNull AdBannerView adBannerView,
      @NonNull AppBarLayout appbar, @NonNull ImageButton btnEditPhoto, @NonNull ImageButton btnPhoto,
      @NonNull LinearLayout btnReferralBox, @NonNull LinearLayout btnReferralCount,
      @NonNull LinearLayout btnShareReferral, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull CoordinatorLayout detailContent, @NonNull ImageView icShareReferral,
      @NonNull ImageView imagePhoto, @NonNull LinearLayout layoutBannerView, @NonNull Button logoutButton,
      @NonNull NestedScrollView nestedScrollView, @NonNull ProgressBar progressBarReferralLoading,
      @NonNull RecyclerView properyts, @NonNull TextView textReferralCount,
      @NonNull View textReferralLine, @NonNull TextView textReferralTitle, @NonNull TextView textTermUse,
      @NonNull TextView textTermUser, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle,
      @NonNull LinearLayout topContent) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.appbar = appbar;
    this.btnEditPhoto = btnEditPhoto;
    this.btnPhoto = btnPhoto;
    this.btnReferralBox = btnReferralBox;
    this.btnReferralCount = btnReferralCount;
    this.btnShareReferral = btnShareReferral;
    this.collapsingToolbar = collapsingToolbar;
    this.detailContent = detailContent;
    this.icShareReferral = icShareReferral;
    this.imagePhoto = imagePhoto;
    this.layoutBannerView = layoutBannerView;
    this.logoutButton = logoutButton;
    this.nestedScrollView = nestedScrollView;
    this.progressBarReferralLoading = progressBarReferralLoading;
    this.properyts = properyts;
    this.textReferralCount = textReferralCount;
    this.textReferralLine = textReferralLine;
    this.textReferralTitle = textReferralTitle;
    this.textTermUse = textTermUse;
    this.textTermUser = textTermUser;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.topContent = topContent;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the returned root has no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters to the inflater. When attachToParent is true the root
    // is added with addView next, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserBinding bind(@NonNull View rootView) {
    // Set before each search, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.btnEditPhoto;
      ImageButton btnEditPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnEditPhoto == null) {
        break missingId;
      }

      id = R.id.btnPhoto;
      ImageButton btnPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoto == null) {
        break missingId;
      }

      id = R.id.btnReferralBox;
      LinearLayout btnReferralBox = ViewBindings.findChildViewById(rootView, id);
      if (btnReferralBox == null) {
        break missingId;
      }

      id = R.id.btnReferralCount;
      LinearLayout btnReferralCount = ViewBindings.findChildViewById(rootView, id);
      if (btnReferralCount == null) {
        break missingId;
      }

      id = R.id.btnShareReferral;
      LinearLayout btnShareReferral = ViewBindings.findChildViewById(rootView, id);
      if (btnShareReferral == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      // No lookup and no change to id, so a later break never reports this view. This cast runs
      // after eight successful lookups and throws ClassCastException if the root is not a
      // CoordinatorLayout.
      CoordinatorLayout detailContent = (CoordinatorLayout) rootView;

      id = R.id.icShareReferral;
      ImageView icShareReferral = ViewBindings.findChildViewById(rootView, id);
      if (icShareReferral == null) {
        break missingId;
      }

      id = R.id.imagePhoto;
      ImageView imagePhoto = ViewBindings.findChildViewById(rootView, id);
      if (imagePhoto == null) {
        break missingId;
      }

      id = R.id.layoutBannerView;
      LinearLayout layoutBannerView = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerView == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.progressBarReferralLoading;
      ProgressBar progressBarReferralLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarReferralLoading == null) {
        break missingId;
      }

      id = R.id.properyts;
      RecyclerView properyts = ViewBindings.findChildViewById(rootView, id);
      if (properyts == null) {
        break missingId;
      }

      id = R.id.textReferralCount;
      TextView textReferralCount = ViewBindings.findChildViewById(rootView, id);
      if (textReferralCount == null) {
        break missingId;
      }

      id = R.id.textReferralLine;
      // Assigned to View, so a view of any class with this id is accepted. The other lookups throw
      // ClassCastException if the found view has a different class.
      View textReferralLine = ViewBindings.findChildViewById(rootView, id);
      if (textReferralLine == null) {
        break missingId;
      }

      id = R.id.textReferralTitle;
      TextView textReferralTitle = ViewBindings.findChildViewById(rootView, id);
      if (textReferralTitle == null) {
        break missingId;
      }

      // Example: if the layout has every view except textTermUse, the eighteen searches before it
      // succeed and the break leaves id at R.id.textTermUse. textTermUser, toolbar, toolbar_title
      // and topContent are then never searched.
      id = R.id.textTermUse;
      TextView textTermUse = ViewBindings.findChildViewById(rootView, id);
      if (textTermUse == null) {
        break missingId;
      }

      id = R.id.textTermUser;
      TextView textTermUser = ViewBindings.findChildViewById(rootView, id);
      if (textTermUser == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.topContent;
      LinearLayout topContent = ViewBindings.findChildViewById(rootView, id);
      if (topContent == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which is alphabetical by field name. A
      // swap between neighbours of the same type, such as the three adjacent LinearLayouts, would
      // still compile but bind views to the wrong fields.
      return new ActivityUserBinding((CoordinatorLayout) rootView, adBannerView, appbar, btnEditPhoto,
          btnPhoto, btnReferralBox, btnReferralCount, btnShareReferral, collapsingToolbar, detailContent,
          icShareReferral, imagePhoto, layoutBannerView, logoutButton, nestedScrollView,
          progressBarReferralLoading, properyts, textReferralCount, textReferralLine, textReferralTitle,
          textTermUse, textTermUser, toolbar, toolbarTitle, topContent);
    }
    // getResourceName returns a name such as "kr.fenlevel.helpme:id/toolbar_title", matching the id
    // used in the layout rather than the field name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
