/*
 * Wraps the view tree of the main_homeme_show layout in typed final fields for direct access to
 * each child. The inflate overloads create the tree and pass its root to bind, which looks up
 * every required child by ID in a fixed order and only then calls the private constructor. If any
 * child is absent, bind throws rather than returning, so each field of a returned instance holds a
 * view. constraintHomeLayout is not a separate child but the root ConstraintLayout itself.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.MaxHeightRecyclerView;

public final class MainHomemeShowBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same instance as constraintHomeLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addTime;

  @NonNull
  public final Button cancelHome;

  /**
   * Filled by casting the root in bind, not by an ID lookup, so it is identical to the object
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout constraintHomeLayout;

  @NonNull
  public final LinearLayout layoutBottomMenus;

  @NonNull
  public final LinearLayout layoutLocation;

  @NonNull
  public final LinearLayout layoutMessage;

  @NonNull
  public final LinearLayout layoutParent;

  @NonNull
  public final LinearLayout layoutRemainTime;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final MaxHeightRecyclerView listHomeParents;

  @NonNull
  public final ImageView openHomeInfo;

  @NonNull
  public final SeekBar seekBarHome;

  @NonNull
  public final TextView textHomeAddress;

  @NonNull
  public final TextView textHomeDistance;

  @NonNull
  public final TextView textHomeMessage;

  @NonNull
  public final TextView textHomeRemainTime;

  @NonNull
  public final TextView textHomeTime;

  @NonNull
  public final TextView textViewHomeTitle;

  /**
   * Just assigns the references; bind has already verified that each one is present.
   */
  private MainHomemeShowBinding(@NonNull ConstraintLayout rootView, @NonNull Button addTime,
      @NonNull Button cancelHome, @NonNull ConstraintLayout constraintHomeLayout,
      @NonNull LinearLayout layoutBottomMenus, @NonNull LinearLayout layoutLocation,
      @NonNull LinearLayout layoutMessage, @NonNull LinearLayout layoutParent,
      @NonNull LinearLayout layoutRemainTime, @NonNull LinearLayout layoutTitle,
      @NonNull MaxHeightRecyclerView listHomeParents, @NonNull ImageView openHomeInfo,
      @NonNull SeekBar seekBarHome, @NonNull TextView textHomeAddress,
      @NonNull TextView textHomeDistance, @NonNull TextView textHomeMessage,
      @NonNull TextView textHomeRemainTime, @NonNull TextView textHomeTime,
      @NonNull TextView textViewHomeTitle) {
    this.rootView = rootView;
    this.addTime = addTime;
    this.cancelHome = cancelHome;
    this.constraintHomeLayout = constraintHomeLayout;
    this.layoutBottomMenus = layoutBottomMenus;
    this.layoutLocation = layoutLocation;
    this.layoutMessage = layoutMessage;
    this.layoutParent = layoutParent;
    this.layoutRemainTime = layoutRemainTime;
    this.layoutTitle = layoutTitle;
    this.listHomeParents = listHomeParents;
    this.openHomeInfo = openHomeInfo;
    this.seekBarHome = seekBarHome;
    this.textHomeAddress = textHomeAddress;
    this.textHomeDistance = textHomeDistance;
    this.textHomeMessage = textHomeMessage;
    this.textHomeRemainTime = textHomeRemainTime;
    this.textHomeTime = textHomeTime;
    this.textViewHomeTitle = textViewHomeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainHomemeShowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters from the XML are not resolved and
    // the view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainHomemeShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's layout parameters; attaching is done by hand
    // below so the returned view is the layout root rather than the parent.
    View root = inflater.inflate(R.layout.main_homeme_show, parent, false);
    // When this flag is true a null parent makes addView throw a NullPointerException, so a parent
    // is required in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainHomemeShowBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it holds the ID of the view that was not found.
    int id;
    // Every break leaves this labeled block and falls through to the throw; only a run with all
    // lookups succeeding reaches the return inside it.
    missingId: {
      id = R.id.addTime;
      // The search covers only the views under the root; a null result means no view has this ID,
      // and a view of another class under it fails the cast with ClassCastException.
      Button addTime = ViewBindings.findChildViewById(rootView, id);
      if (addTime == null) {
        break missingId;
      }

      id = R.id.cancelHome;
      Button cancelHome = ViewBindings.findChildViewById(rootView, id);
      if (cancelHome == null) {
        break missingId;
      }

      // The root itself is not looked up; a root that is not a ConstraintLayout throws
      // ClassCastException here, before the remaining children are checked.
      ConstraintLayout constraintHomeLayout = (ConstraintLayout) rootView;

      id = R.id.layoutBottomMenus;
      LinearLayout layoutBottomMenus = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomMenus == null) {
        break missingId;
      }

      id = R.id.layoutLocation;
      LinearLayout layoutLocation = ViewBindings.findChildViewById(rootView, id);
      if (layoutLocation == null) {
        break missingId;
      }

      id = R.id.layoutMessage;
      LinearLayout layoutMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessage == null) {
        break missingId;
      }

      id = R.id.layoutParent;
      LinearLayout layoutParent = ViewBindings.findChildViewById(rootView, id);
      if (layoutParent == null) {
        break missingId;
      }

      id = R.id.layoutRemainTime;
      LinearLayout layoutRemainTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutRemainTime == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.listHomeParents;
      MaxHeightRecyclerView listHomeParents = ViewBindings.findChildViewById(rootView, id);
      if (listHomeParents == null) {
        break missingId;
      }

      id = R.id.openHomeInfo;
      ImageView openHomeInfo = ViewBindings.findChildViewById(rootView, id);
      if (openHomeInfo == null) {
        break missingId;
      }

      id = R.id.seekBarHome;
      SeekBar seekBarHome = ViewBindings.findChildViewById(rootView, id);
      if (seekBarHome == null) {
        break missingId;
      }

      id = R.id.textHomeAddress;
      TextView textHomeAddress = ViewBindings.findChildViewById(rootView, id);
      if (textHomeAddress == null) {
        break missingId;
      }

      id = R.id.textHomeDistance;
      TextView textHomeDistance = ViewBindings.findChildViewById(rootView, id);
      if (textHomeDistance == null) {
        break missingId;
      }

      id = R.id.textHomeMessage;
      TextView textHomeMessage = ViewBindings.findChildViewById(rootView, id);
      if (textHomeMessage == null) {
        break missingId;
      }

      id = R.id.textHomeRemainTime;
      TextView textHomeRemainTime = ViewBindings.findChildViewById(rootView, id);
      if (textHomeRemainTime == null) {
        break missingId;
      }

      id = R.id.textHomeTime;
      TextView textHomeTime = ViewBindings.findChildViewById(rootView, id);
      if (textHomeTime == null) {
        break missingId;
      }

      id = R.id.textViewHomeTitle;
      TextView textViewHomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewHomeTitle == null) {
        break missingId;
      }

      // The same root, cast again, fills both rootView and constraintHomeLayout.
      return new MainHomemeShowBinding((ConstraintLayout) rootView, addTime, cancelHome,
          constraintHomeLayout, layoutBottomMenus, layoutLocation, layoutMessage, layoutParent,
          layoutRemainTime, layoutTitle, listHomeParents, openHomeInfo, seekBarHome,
          textHomeAddress, textHomeDistance, textHomeMessage, textHomeRemainTime, textHomeTime,
          textViewHomeTitle);
    }
    // Example: with seekBarHome absent, id is still R.id.seekBarHome, the name comes back as
    // package:id/seekBarHome, and the lookups after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    // Ends bind with a NullPointerException naming the missing view, so a caller never gets a
    // partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
