/*
 * Wraps the view tree of the main_homeme_mini layout in typed final fields so callers can reach
 * each child without their own lookups. Either inflate overload builds the tree and hands its root
 * to bind, which finds each required child by ID and passes them all to the private constructor,
 * and bind is the only caller of that constructor. One missing child makes bind throw instead of
 * returning a partly filled object, so every field of a returned instance is non-null. The root
 * and constraintHomeLayout are the same ConstraintLayout instance.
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

public final class MainHomemeMiniBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the very object also held in constraintHomeLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addTime;

  @NonNull
  public final Button cancelHome;

  /**
   * Not found by ID: bind fills this from a cast of the root, so it always refers to the same view
   * that getRoot returns.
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
   * Only stores references; all lookups and checks have already happened in bind before this runs.
   */
  private MainHomemeMiniBinding(@NonNull ConstraintLayout rootView, @NonNull Button addTime,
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
  public static MainHomemeMiniBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout attributes are not resolved against any
    // container and the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainHomemeMiniBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes become parameters for that parent's
    // type, but attaching is always left to the next step so the layout's own root, not the
    // parent, reaches bind.
    View root = inflater.inflate(R.layout.main_homeme_mini, parent, false);
    // With attachToParent true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainHomemeMiniBinding bind(@NonNull View rootView) {
    // Set before each search so that, after a break, it still names the view that was absent.
    int id;
    // Labeled block: any break skips the return and lands on the throw below, so reaching the
    // constructor means every lookup succeeded.
    missingId: {
      id = R.id.addTime;
      // findChildViewById searches beneath the root, not the root itself, and returns null when no
      // view has the ID; the result is cast to the declared type, so a view of another class under
      // this ID raises ClassCastException.
      Button addTime = ViewBindings.findChildViewById(rootView, id);
      if (addTime == null) {
        break missingId;
      }

      id = R.id.cancelHome;
      Button cancelHome = ViewBindings.findChildViewById(rootView, id);
      if (cancelHome == null) {
        break missingId;
      }

      // The root has no ID lookup of its own; this cast throws ClassCastException if the given
      // view is not a ConstraintLayout, before any later child is searched.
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

      // The root is cast again here and goes in both as rootView and as constraintHomeLayout.
      return new MainHomemeMiniBinding((ConstraintLayout) rootView, addTime, cancelHome,
          constraintHomeLayout, layoutBottomMenus, layoutLocation, layoutMessage, layoutParent,
          layoutRemainTime, layoutTitle, listHomeParents, openHomeInfo, seekBarHome,
          textHomeAddress, textHomeDistance, textHomeMessage, textHomeRemainTime, textHomeTime,
          textViewHomeTitle);
    }
    // Example: if the layout lacks layoutMessage, id still holds R.id.layoutMessage,
    // getResourceName returns a name of the form package:id/layoutMessage, and the views after it
    // are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the absent view with a NullPointerException carrying its resource name, so no partly
    // bound object is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
