/*
 * Binds the list_item_coupon layout, giving typed access to its two nested LinearLayouts and six
 * TextViews. Either inflate overload inflates the layout and passes the result to bind. bind walks
 * the ids in a fixed order, cast-checks each view through assignment to its field type, and builds
 * the object only when all eight are found. Otherwise it throws a NullPointerException whose
 * message carries the resource name of the first absent id. The root view itself is cast to
 * LinearLayout, so a layout with another root class fails with ClassCastException.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ListItemCouponBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout, the same type as layoutBox and layoutCoupon, so a
   * caller must not confuse the root with those children.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutBox;

  @NonNull
  public final LinearLayout layoutCoupon;

  @NonNull
  public final TextView textBtnCoupon;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textPoint;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final TextView textTitle;

  /**
   * Only bind calls this, and every argument it passes has already been checked as non-null.
   */
  private ListItemCouponBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutBox,
      @NonNull LinearLayout layoutCoupon, @NonNull TextView textBtnCoupon,
      @NonNull TextView textDate, @NonNull TextView textDescription, @NonNull TextView textPoint,
      @NonNull TextView textStatus, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.layoutBox = layoutBox;
    this.layoutCoupon = layoutCoupon;
    this.textBtnCoupon = textBtnCoupon;
    this.textDate = textDate;
    this.textDescription = textDescription;
    this.textPoint = textPoint;
    this.textStatus = textStatus;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and attachToParent false; the caller must add
    // the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater, which keeps root equal to the inflated item for
    // bind. A true attachToParent with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.list_item_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCouponBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so it names the view that failed. If textDate and textPoint are
    // both absent, textDate is tried first and is the one reported.
    int id;
    missingId: {
      id = R.id.layoutBox;
      // Searches below rootView for the id; the assignment to LinearLayout casts the result.
      LinearLayout layoutBox = ViewBindings.findChildViewById(rootView, id);
      if (layoutBox == null) {
        break missingId;
      }

      id = R.id.layoutCoupon;
      LinearLayout layoutCoupon = ViewBindings.findChildViewById(rootView, id);
      if (layoutCoupon == null) {
        break missingId;
      }

      id = R.id.textBtnCoupon;
      TextView textBtnCoupon = ViewBindings.findChildViewById(rootView, id);
      if (textBtnCoupon == null) {
        break missingId;
      }

      id = R.id.textDate;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textPoint;
      TextView textPoint = ViewBindings.findChildViewById(rootView, id);
      if (textPoint == null) {
        break missingId;
      }

      id = R.id.textStatus;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new ListItemCouponBinding((LinearLayout) rootView, layoutBox, layoutCoupon,
          textBtnCoupon, textDate, textDescription, textPoint, textStatus, textTitle);
    }
    // Runs only after a break out of the labeled block; a successful search returns earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
