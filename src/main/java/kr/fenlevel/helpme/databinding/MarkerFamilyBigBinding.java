/*
 * Wraps the marker_family_big layout and exposes twelve typed child views from a RelativeLayout
 * root. Both inflate overloads build the tree and call bind. bind finds the children by id in
 * alphabetical field order and throws a NullPointerException naming the first one that is absent.
 * When all are present, bind passes them to the private constructor, which stores them in final
 * fields. Each binding belongs to one inflated tree, so each marker needs its own instance.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

/**
 * Because the constructor is private, every instance comes from bind, and every public field is
 * therefore non-null.
 */
public final class MarkerFamilyBigBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView battery;

  @NonNull
  public final ImageView icSharedDisable;

  @NonNull
  public final LinearLayout layoutSpeed;

  @NonNull
  public final LinearLayout live;

  /**
   * A child RelativeLayout with id marker, distinct from the root, which is held privately in
   * rootView.
   */
  @NonNull
  public final RelativeLayout marker;

  @NonNull
  public final ImageView markerRound;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView photo;

  @NonNull
  public final FrameLayout photoBlind;

  @NonNull
  public final FrameLayout photoRound;

  @NonNull
  public final FrameLayout sharedBlind;

  @NonNull
  public final TextView speed;

  /**
   * Only stores references; bind has already rejected every null.
   */
  private MarkerFamilyBigBinding(@NonNull RelativeLayout rootView, @NonNull ImageView battery,
      @NonNull ImageView icSharedDisable, @NonNull LinearLayout layoutSpeed,
      @NonNull LinearLayout live, @NonNull RelativeLayout marker, @NonNull ImageView markerRound,
      @NonNull TextView name, @NonNull ImageView photo, @NonNull FrameLayout photoBlind,
      @NonNull FrameLayout photoRound, @NonNull FrameLayout sharedBlind, @NonNull TextView speed) {
    this.rootView = rootView;
    this.battery = battery;
    this.icSharedDisable = icSharedDisable;
    this.layoutSpeed = layoutSpeed;
    this.live = live;
    this.marker = marker;
    this.markerRound = markerRound;
    this.name = name;
    this.photo = photo;
    this.photoBlind = photoBlind;
    this.photoRound = photoRound;
    this.sharedBlind = sharedBlind;
    this.speed = speed;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerFamilyBigBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the caller to place getRoot() in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerFamilyBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached, but a non-null parent still supplies layout params for the
    // root.
    View root = inflater.inflate(R.layout.marker_family_big, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; the add happens before bind, so a
      // failed bind still leaves the root attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerFamilyBigBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.battery;
      ImageView battery = ViewBindings.findChildViewById(rootView, id);
      if (battery == null) {
        break missingId;
      }

      id = R.id.icSharedDisable;
      ImageView icSharedDisable = ViewBindings.findChildViewById(rootView, id);
      if (icSharedDisable == null) {
        break missingId;
      }

      id = R.id.layoutSpeed;
      LinearLayout layoutSpeed = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpeed == null) {
        break missingId;
      }

      id = R.id.live;
      LinearLayout live = ViewBindings.findChildViewById(rootView, id);
      if (live == null) {
        break missingId;
      }

      id = R.id.marker;
      RelativeLayout marker = ViewBindings.findChildViewById(rootView, id);
      if (marker == null) {
        break missingId;
      }

      id = R.id.markerRound;
      ImageView markerRound = ViewBindings.findChildViewById(rootView, id);
      if (markerRound == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.photoBlind;
      FrameLayout photoBlind = ViewBindings.findChildViewById(rootView, id);
      if (photoBlind == null) {
        break missingId;
      }

      id = R.id.photoRound;
      FrameLayout photoRound = ViewBindings.findChildViewById(rootView, id);
      if (photoRound == null) {
        break missingId;
      }

      id = R.id.sharedBlind;
      FrameLayout sharedBlind = ViewBindings.findChildViewById(rootView, id);
      if (sharedBlind == null) {
        break missingId;
      }

      id = R.id.speed;
      TextView speed = ViewBindings.findChildViewById(rootView, id);
      if (speed == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root is not a RelativeLayout, even after all twelve
      // lookups succeed.
      return new MarkerFamilyBigBinding((RelativeLayout) rootView, battery, icSharedDisable,
          layoutSpeed, live, marker, markerRound, name, photo, photoBlind, photoRound, sharedBlind,
          speed);
    }
    // Only reached through a break, so id is always the first id that was not found; its resource
    // name makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
