/*
 * Wraps the marker_family layout so callers reach its twelve child views through typed public
 * fields instead of repeated id lookups. Both inflate overloads inflate the layout and pass the
 * result to bind, so the same presence checks run on every entry path. bind finds each view by id,
 * fails with the first missing one, and only then builds the binding. Each inflate call produces a
 * new view tree and a new binding holding references into that tree.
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

public final class MarkerFamilyBinding implements ViewBinding {
  /**
   * Root of the inflated tree, typed RelativeLayout because bind casts the given view to it;
   * getRoot hands it back.
   */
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
   * Found by searching below the root, so this is a child RelativeLayout and not the same object
   * as rootView.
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
   * Private, so instances come only from bind, after every lookup has returned non-null; this is
   * why all fields can be marked NonNull.
   */
  private MarkerFamilyBinding(@NonNull RelativeLayout rootView, @NonNull ImageView battery,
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
  public static MarkerFamilyBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false lets the parent supply layout params while the returned
    // View stays the layout root; with true the inflater would return the parent, and bind would
    // search the wrong tree.
    View root = inflater.inflate(R.layout.marker_family, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree that was inflated elsewhere, provided it holds all twelve ids below a
   * RelativeLayout root; any other root type makes the cast on return throw ClassCastException.
   */
  @NonNull
  public static MarkerFamilyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    // A break leaves this block with id still set to the lookup that failed, skipping the return
    // and falling through to the throw. For example, if battery and icSharedDisable are found but
    // layoutSpeed is not, the throw runs with id equal to R.id.layoutSpeed, and later lookups are
    // never tried.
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

      // Reached only when all twelve lookups succeeded, so no argument here is null.
      return new MarkerFamilyBinding((RelativeLayout) rootView, battery, icSharedDisable, layoutSpeed,
          live, marker, markerRound, name, photo, photoBlind, photoRound, sharedBlind, speed);
    }
    // Turns the numeric id into its full resource name, so the exception text names the missing
    // view rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
