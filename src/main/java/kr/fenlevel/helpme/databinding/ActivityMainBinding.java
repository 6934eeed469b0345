/*
 * Inflates the activity_main layout and holds typed references to its views, so callers use final
 * fields instead of repeated id lookups. Both inflate overloads end in bind, which resolves each
 * required child by id in a fixed order and wraps each included sub-layout in its own binding
 * before calling the private constructor. The root is itself a DrawerLayout and is reachable
 * through both getRoot and the drawerLayout field. A missing id stops binding with a
 * NullPointerException naming that id, so any instance that is returned has every field set.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final AppBarMainBinding appBarMain;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout layoutBase;

  @NonNull
  public final MainBannerLargeHideBinding mainBannerLarge;

  @NonNull
  public final MainBannerNoticeHideBinding mainBannerNotice;

  @NonNull
  public final MainBtnCancelHelpHideV2Binding mainBtnCancelHelp;

  @NonNull
  public final FrameLayout mapFrame;

  @NonNull
  public final LayoutDrawerBinding navContent;

  @NonNull
  public final NavigationView navView;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull AdBannerView adBannerView,
      @NonNull AppBarMainBinding appBarMain, @NonNull DrawerLayout drawerLayout,
      @NonNull LinearLayout layoutBase, @NonNull MainBannerLargeHideBinding mainBannerLarge,
      @NonNull MainBannerNoticeHideBinding mainBannerNotice,
      @NonNull MainBtnCancelHelpHideV2Binding mainBtnCancelHelp, @NonNull FrameLayout mapFrame,
      @NonNull LayoutDrawerBinding navContent, @NonNull NavigationView navView) {
    // The constructor only stores references; every lookup and null check happens in bind before
    // it is called.
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.appBarMain = appBarMain;
    this.drawerLayout = drawerLayout;
    this.layoutBase = layoutBase;
    this.mainBannerLarge = mainBannerLarge;
    this.mainBannerNotice = mainBannerNotice;
    this.mainBtnCancelHelp = mainBtnCancelHelp;
    this.mapFrame = mapFrame;
    this.navContent = navContent;
    this.navView = navView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with attachToParent false, so the root gets no layout params from a
    // parent and stays detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets a non-null parent supply layout params while leaving
    // the view detached; attaching happens in the next step and only on request.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this labeled block while id still holds the id being resolved,
    // so the code after the block knows which view was absent.
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.appBarMain;
      View appBarMain = ViewBindings.findChildViewById(rootView, id);
      if (appBarMain == null) {
        break missingId;
      }
      // The included view is passed to its own bind, which can throw in the same way if that
      // layout lacks one of its own required children.
      AppBarMainBinding binding_appBarMain = AppBarMainBinding.bind(appBarMain);

      // The drawer is the root itself, so it is cast rather than looked up; a root of any other
      // type fails here with a ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.layoutBase;
      LinearLayout layoutBase = ViewBindings.findChildViewById(rootView, id);
      if (layoutBase == null) {
        break missingId;
      }

      id = R.id.mainBannerLarge;
      View mainBannerLarge = ViewBindings.findChildViewById(rootView, id);
      if (mainBannerLarge == null) {
        break missingId;
      }
      MainBannerLargeHideBinding binding_mainBannerLarge = MainBannerLargeHideBinding.bind(mainBannerLarge);

      id = R.id.mainBannerNotice;
      View mainBannerNotice = ViewBindings.findChildViewById(rootView, id);
      if (mainBannerNotice == null) {
        break missingId;
      }
      MainBannerNoticeHideBinding binding_mainBannerNotice = MainBannerNoticeHideBinding.bind(mainBannerNotice);

      id = R.id.mainBtnCancelHelp;
      View mainBtnCancelHelp = ViewBindings.findChildViewById(rootView, id);
      if (mainBtnCancelHelp == null) {
        break missingId;
      }
      MainBtnCancelHelpHideV2Binding binding_mainBtnCancelHelp = MainBtnCancelHelpHideV2Binding.bind(mainBtnCancelHelp);

      id = R.id.map_frame;
      FrameLayout mapFrame = ViewBindings.findChildViewById(rootView, id);
      if (mapFrame == null) {
        break missingId;
      }

      id = R.id.nav_content;
      View navContent = ViewBindings.findChildViewById(rootView, id);
      if (navContent == null) {
        break missingId;
      }
      LayoutDrawerBinding binding_navContent = LayoutDrawerBinding.bind(navContent);

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, adBannerView, binding_appBarMain,
          drawerLayout, layoutBase, binding_mainBannerLarge, binding_mainBannerNotice,
          binding_mainBtnCancelHelp, mapFrame, binding_navContent, navView);
    }
    // getResourceName turns the numeric id into a readable name such as "package:id/map_frame" for
    // the message. Lookups run in field order, so only the first missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
