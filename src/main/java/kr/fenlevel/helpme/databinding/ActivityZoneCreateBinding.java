/*
 * Gives typed access to the views of activity_zone_create, whose root is a CoordinatorLayout.
 * inflate builds the layout and hands its root to bind, which can also be used on an existing
 * root. bind looks up eight child ids in order and throws a NullPointerException on the first one
 * not found. detailContent is never looked up: it is the root view itself, cast to
 * CoordinatorLayout, so rootView and detailContent hold the same object.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import kr.fenlevel.helpme.R;

public final class ActivityZoneCreateBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * Same object as rootView, because bind takes it from the root rather than from a child lookup.
   */
  @NonNull
  public final CoordinatorLayout detailContent;

  @NonNull
  public final ImageView imagePhoto;

  @NonNull
  public final FrameLayout mapFrame;

  @NonNull
  public final RecyclerView properyts;

  @NonNull
  public final TextView textPhoto;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances only come from bind, after every required view was found.
   */
  private ActivityZoneCreateBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull Button btnSave,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull CoordinatorLayout detailContent,
      @NonNull ImageView imagePhoto, @NonNull FrameLayout mapFrame,
      @NonNull RecyclerView properyts, @NonNull TextView textPhoto, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnSave = btnSave;
    this.collapsingToolbar = collapsingToolbar;
    this.detailContent = detailContent;
    this.imagePhoto = imagePhoto;
    this.mapFrame = mapFrame;
    this.properyts = properyts;
    this.textPhoto = textPhoto;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZoneCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZoneCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutInflater's own attach is always false here, so the returned view is the layout root.
    // When attachToParent is set, the root is added to parent by hand, which fails on a null
    // parent.
    View root = inflater.inflate(R.layout.activity_zone_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZoneCreateBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      // There is no lookup and no id assignment here. The root is only cast, so this view can
      // never be the one named in the missing-view message.
      CoordinatorLayout detailContent = (CoordinatorLayout) rootView;

      id = R.id.imagePhoto;
      ImageView imagePhoto = ViewBindings.findChildViewById(rootView, id);
      if (imagePhoto == null) {
        break missingId;
      }

      id = R.id.map_frame;
      FrameLayout mapFrame = ViewBindings.findChildViewById(rootView, id);
      if (mapFrame == null) {
        break missingId;
      }

      id = R.id.properyts;
      RecyclerView properyts = ViewBindings.findChildViewById(rootView, id);
      if (properyts == null) {
        break missingId;
      }

      id = R.id.textPhoto;
      TextView textPhoto = ViewBindings.findChildViewById(rootView, id);
      if (textPhoto == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casts the same root a second time; a root that is not a CoordinatorLayout would already
      // have failed at the detailContent cast above.
      return new ActivityZoneCreateBinding((CoordinatorLayout) rootView, appbar, btnSave,
          collapsingToolbar, detailContent, imagePhoto, mapFrame, properyts, textPhoto, toolbar);
    }
    // The message carries the first missing id, e.g. "kr.fenlevel.helpme:id/map_frame".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id still holds the lookup that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
