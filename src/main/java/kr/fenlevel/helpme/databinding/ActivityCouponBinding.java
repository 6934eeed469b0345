/*
 * Binds the views of R.layout.activity_coupon, including an included toolbar that gets its own
 * nested ToolbarBinding. inflate builds the tree and passes the root to bind, which finds each
 * required child in field order and hands them to the private constructor. The first missing ID
 * aborts with a NullPointerException that names it. The root is a ConstraintLayout, exposed
 * through getRoot.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityCouponBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAddCoupon;

  @NonNull
  public final EditText editTextCode;

  @NonNull
  public final RelativeLayout layoutAddCoupon;

  @NonNull
  public final SwipeRefreshLayout layoutSwipe;

  /**
   * A nested binding rather than a View. The toolbar's own views are reached through its fields,
   * built from the view found under R.id.layoutToolbar.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView listNotices;

  @NonNull
  public final TextView textViewEmptyData;

  private ActivityCouponBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAddCoupon, @NonNull EditText editTextCode,
      @NonNull RelativeLayout layoutAddCoupon, @NonNull SwipeRefreshLayout layoutSwipe,
      @NonNull ToolbarBinding layoutToolbar, @NonNull RecyclerView listNotices,
      @NonNull TextView textViewEmptyData) {
    this.rootView = rootView;
    this.btnAddCoupon = btnAddCoupon;
    this.editTextCode = editTextCode;
    this.layoutAddCoupon = layoutAddCoupon;
    this.layoutSwipe = layoutSwipe;
    this.layoutToolbar = layoutToolbar;
    this.listNotices = listNotices;
    this.textViewEmptyData = textViewEmptyData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root. When attachToParent is true, the root is added by
    // hand, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCouponBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnAddCoupon;
      Button btnAddCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCoupon == null) {
        break missingId;
      }

      id = R.id.editTextCode;
      EditText editTextCode = ViewBindings.findChildViewById(rootView, id);
      if (editTextCode == null) {
        break missingId;
      }

      id = R.id.layoutAddCoupon;
      RelativeLayout layoutAddCoupon = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddCoupon == null) {
        break missingId;
      }

      id = R.id.layoutSwipe;
      SwipeRefreshLayout layoutSwipe = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwipe == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      // Fetched as a plain View because only the included layout's root is needed here. The null
      // check catches a missing include before ToolbarBinding.bind runs on it.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // Nothing here catches an exception from ToolbarBinding.bind, so a failure there leaves this
      // method with that exception rather than with the missing-ID message below.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.listNotices;
      RecyclerView listNotices = ViewBindings.findChildViewById(rootView, id);
      if (listNotices == null) {
        break missingId;
      }

      id = R.id.textViewEmptyData;
      TextView textViewEmptyData = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyData == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a ConstraintLayout. Any other root type throws
      // ClassCastException, and only after all lookups have succeeded.
      return new ActivityCouponBinding((ConstraintLayout) rootView, btnAddCoupon, editTextCode,
          layoutAddCoupon, layoutSwipe, binding_layoutToolbar, listNotices, textViewEmptyData);
    }
    // Reached only through break, with id naming the first view not found; for example,
    // R.id.listNotices if the RecyclerView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
