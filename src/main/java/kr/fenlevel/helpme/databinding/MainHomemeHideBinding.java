/*
 * Binds the main_homeme_hide layout, a ConstraintLayout holding two buttons, a seek bar, a
 * MaxHeightRecyclerView, several text views and their grouping LinearLayouts. inflate creates the
 * tree from the layout resource and always finishes through bind. bind looks up seventeen children
 * by ID and throws, naming the first one it cannot find. It also takes the root itself as
 * constraintHomeLayout. The private constructor is reached only after all lookups succeed, so
 * every public field holds a live view of the expected type.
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

public final class MainHomemeHideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addTime;

  @NonNull
  public final Button cancelHome;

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

  /**
   * Must be a MaxHeightRecyclerView in the layout; another view class at this ID makes bind throw
   * ClassCastException instead of the missing-view exception.
   */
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
   * Private so that construction only happens through bind's checks; the argument order must match
   * the call at the end of bind, because many arguments share a type and a swap would still
   * compile.
   */
  private MainHomemeHideBinding(@NonNull ConstraintLayout rootView, @NonNull Button addTime,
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
  public static MainHomemeHideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root has no parent layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainHomemeHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root itself comes back; the inflater would return parent
    // if it were true, and bind needs the root.
    View root = inflater.inflate(R.layout.main_homeme_hide, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainHomemeHideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup and never after a failure, so when control leaves through a
    // break, id is the first missing ID in the order below.
    missingId: {
      // The two button lookups run before the root cast below, so their absence is reported first.
      id = R.id.addTime;
      Button addTime = ViewBindings.findChildViewById(rootView, id);
      if (addTime == null) {
        break missingId;
      }

      id = R.id.cancelHome;
      Button cancelHome = ViewBindings.findChildViewById(rootView, id);
      if (cancelHome == null) {
        break missingId;
      }

      // Placed after the button lookups, so a tree missing addTime or cancelHome reports that ID
      // even when its root is not a ConstraintLayout; only once both buttons are found can this
      // cast throw ClassCastException.
      ConstraintLayout constraintHomeLayout = (ConstraintLayout) rootView;

      id = R.id.layoutBottomMenus;
      // Returns null if no descendant of rootView has this ID, which skips the remaining lookups.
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
      // The generic lookup casts to SeekBar, so a view of another class at this ID throws
      // ClassCastException rather than breaking out.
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

      // Reached only when all seventeen lookups returned views; the root cast cannot fail here,
      // because it already succeeded above.
      return new MainHomemeHideBinding((ConstraintLayout) rootView, addTime, cancelHome,
          constraintHomeLayout, layoutBottomMenus, layoutLocation, layoutMessage, layoutParent,
          layoutRemainTime, layoutTitle, listHomeParents, openHomeInfo, seekBarHome,
          textHomeAddress, textHomeDistance, textHomeMessage, textHomeRemainTime, textHomeTime,
          textViewHomeTitle);
    }
    // Converts the numeric ID into its resource name, so a missing textHomeDistance is reported
    // with a name ending in id/textHomeDistance rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout variant lacking any required view therefore fails at bind time, never with a null
    // field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
