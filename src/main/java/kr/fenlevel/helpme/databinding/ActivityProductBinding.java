/*
 * Wraps the activity_product layout and gives typed references to its views: a billing TextView,
 * four LinearLayout sections, an included toolbar, a product RecyclerView and several TextViews.
 * The inflate overloads inflate the layout and hand the root to bind. bind resolves each id in
 * field order and returns a binding only when every view exists. If any view is missing, bind
 * throws, naming the first absent id. Every field is final and set once by the private
 * constructor, so a binding always refers to the same views it was built with.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnBilling;

  @NonNull
  public final LinearLayout layoutDescription;

  @NonNull
  public final LinearLayout layoutFree;

  @NonNull
  public final LinearLayout layoutNotYetExpire;

  @NonNull
  public final LinearLayout layoutOverExpire;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView listProducts;

  @NonNull
  public final TextView textExpiryDate;

  @NonNull
  public final TextView textExpiryDay;

  @NonNull
  public final TextView textPoint;

  @NonNull
  public final TextView textViewEmptyData;

  /**
   * Parameters follow the order in which bind resolves the views. All are non-null because bind
   * calls this only after every lookup succeeded.
   */
  private ActivityProductBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnBilling,
      @NonNull LinearLayout layoutDescription, @NonNull LinearLayout layoutFree,
      @NonNull LinearLayout layoutNotYetExpire, @NonNull LinearLayout layoutOverExpire,
      @NonNull ToolbarBinding layoutToolbar, @NonNull RecyclerView listProducts,
      @NonNull TextView textExpiryDate, @NonNull TextView textExpiryDay,
      @NonNull TextView textPoint, @NonNull TextView textViewEmptyData) {
    this.rootView = rootView;
    this.btnBilling = btnBilling;
    this.layoutDescription = layoutDescription;
    this.layoutFree = layoutFree;
    this.layoutNotYetExpire = layoutNotYetExpire;
    this.layoutOverExpire = layoutOverExpire;
    this.layoutToolbar = layoutToolbar;
    this.listProducts = listProducts;
    this.textExpiryDate = textExpiryDate;
    this.textExpiryDay = textExpiryDay;
    this.textPoint = textPoint;
    this.textViewEmptyData = textViewEmptyData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which is what bind needs. A non-null parent still supplies layout params. If attachToParent
    // is true with a null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    // Lookups run in a fixed order and stop at the first null. If both btnBilling and textPoint
    // are missing, for example, only btnBilling is reported.
    missingId: {
      id = R.id.btnBilling;
      // The generic lookup casts to the declared type, so a view with this id that is not a
      // TextView throws ClassCastException rather than breaking out.
      TextView btnBilling = ViewBindings.findChildViewById(rootView, id);
      if (btnBilling == null) {
        break missingId;
      }

      id = R.id.layoutDescription;
      LinearLayout layoutDescription = ViewBindings.findChildViewById(rootView, id);
      if (layoutDescription == null) {
        break missingId;
      }

      id = R.id.layoutFree;
      LinearLayout layoutFree = ViewBindings.findChildViewById(rootView, id);
      if (layoutFree == null) {
        break missingId;
      }

      id = R.id.layoutNotYetExpire;
      LinearLayout layoutNotYetExpire = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotYetExpire == null) {
        break missingId;
      }

      id = R.id.layoutOverExpire;
      LinearLayout layoutOverExpire = ViewBindings.findChildViewById(rootView, id);
      if (layoutOverExpire == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The toolbar include is wrapped only after its view was found non-null, and before the
      // remaining ids are checked.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.listProducts;
      RecyclerView listProducts = ViewBindings.findChildViewById(rootView, id);
      if (listProducts == null) {
        break missingId;
      }

      id = R.id.textExpiryDate;
      TextView textExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (textExpiryDate == null) {
        break missingId;
      }

      id = R.id.textExpiryDay;
      TextView textExpiryDay = ViewBindings.findChildViewById(rootView, id);
      if (textExpiryDay == null) {
        break missingId;
      }

      id = R.id.textPoint;
      TextView textPoint = ViewBindings.findChildViewById(rootView, id);
      if (textPoint == null) {
        break missingId;
      }

      id = R.id.textViewEmptyData;
      TextView textViewEmptyData = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyData == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout at the top of the layout; a different root type
      // throws ClassCastException.
      return new ActivityProductBinding((ConstraintLayout) rootView, btnBilling, layoutDescription,
          layoutFree, layoutNotYetExpire, layoutOverExpire, binding_layoutToolbar, listProducts,
          textExpiryDate, textExpiryDay, textPoint, textViewEmptyData);
    }
    // id still holds the lookup that failed, so getResourceName turns it into a readable
    // package:id/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
