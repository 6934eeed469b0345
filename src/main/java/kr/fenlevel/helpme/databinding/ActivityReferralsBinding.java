/*
 * Wraps the activity_referrals layout and gives typed references to its views: a ConstraintLayout
 * root with an ad banner, a code-entry EditText and its add button and container, a list title, a
 * swipe-refresh container, an included toolbar, a RecyclerView and an empty-data container. The
 * inflate overloads inflate the layout and pass the root to bind. bind looks up ten views in a
 * fixed order and returns a binding only when all are present. Otherwise it throws, naming the
 * first id that was not found.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityReferralsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final Button btnAddReferral;

  /**
   * Typed as EditText, so text can be read and set on this field without a cast.
   */
  @NonNull
  public final EditText editTextCode;

  @NonNull
  public final RelativeLayout layoutAddReferral;

  @NonNull
  public final LinearLayout layoutListTitle;

  @NonNull
  public final SwipeRefreshLayout layoutSwipe;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView listReferrals;

  /**
   * Declared as a LinearLayout despite its name, so the view with this id must be a LinearLayout
   * or the lookup's cast fails.
   */
  @NonNull
  public final LinearLayout textViewEmptyData;

  /**
   * Parameters follow bind's lookup order. The toolbar comes in as an already-built
   * ToolbarBinding, not as a View.
   */
  private ActivityReferralsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull Button btnAddReferral,
      @NonNull EditText editTextCode, @NonNull RelativeLayout layoutAddReferral,
      @NonNull LinearLayout layoutListTitle, @NonNull SwipeRefreshLayout layoutSwipe,
      @NonNull ToolbarBinding layoutToolbar, @NonNull RecyclerView listReferrals,
      @NonNull LinearLayout textViewEmptyData) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnAddReferral = btnAddReferral;
    this.editTextCode = editTextCode;
    this.layoutAddReferral = layoutAddReferral;
    this.layoutListTitle = layoutListTitle;
    this.layoutSwipe = layoutSwipe;
    this.layoutToolbar = layoutToolbar;
    this.listReferrals = listReferrals;
    this.textViewEmptyData = textViewEmptyData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReferralsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent: the root is not attached and gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReferralsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root for bind. Manual
    // attachment below requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_referrals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReferralsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    // The first null result jumps past the constructor call. The views after it are never looked
    // up.
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnAddReferral;
      Button btnAddReferral = ViewBindings.findChildViewById(rootView, id);
      if (btnAddReferral == null) {
        break missingId;
      }

      id = R.id.editTextCode;
      EditText editTextCode = ViewBindings.findChildViewById(rootView, id);
      if (editTextCode == null) {
        break missingId;
      }

      id = R.id.layoutAddReferral;
      RelativeLayout layoutAddReferral = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddReferral == null) {
        break missingId;
      }

      id = R.id.layoutListTitle;
      LinearLayout layoutListTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutListTitle == null) {
        break missingId;
      }

      id = R.id.layoutSwipe;
      SwipeRefreshLayout layoutSwipe = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwipe == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The include is bound before listReferrals and textViewEmptyData are checked. A missing
      // list is still reported by its own id, not the toolbar's.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.listReferrals;
      RecyclerView listReferrals = ViewBindings.findChildViewById(rootView, id);
      if (listReferrals == null) {
        break missingId;
      }

      id = R.id.textViewEmptyData;
      // The result is assigned to a LinearLayout, so a view of a different class under this id
      // throws ClassCastException rather than breaking out.
      LinearLayout textViewEmptyData = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyData == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new ActivityReferralsBinding((ConstraintLayout) rootView, adBannerView, btnAddReferral,
          editTextCode, layoutAddReferral, layoutListTitle, layoutSwipe, binding_layoutToolbar,
          listReferrals, textViewEmptyData);
    }
    // id holds the failed lookup, and getResourceName converts it to package:id/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
