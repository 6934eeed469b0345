/*
 * Binds R.layout.activity_area to typed fields. inflate builds the tree, and bind finds seven
 * child IDs in order before calling the private constructor. Three of those IDs, areaDong,
 * areaGugun and layoutToolbar, are found as plain views and wrapped in their own binding types, so
 * their inner views are reached through nested bindings. The root must be a ConstraintLayout, and
 * a missing ID ends bind with an exception naming it.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityAreaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up as AdBannerView, so the layout must use that class or a subclass under the
   * adBannerView ID.
   */
  @NonNull
  public final AdBannerView adBannerView;

  /**
   * A nested binding built from the view found under areaDong. areaGugun below is built the same
   * way with its own binding type.
   */
  @NonNull
  public final AreaDongHideBinding areaDong;

  @NonNull
  public final AreaGugunHideBinding areaGugun;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView listSido;

  @NonNull
  public final TextView textSelected;

  private ActivityAreaBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull AreaDongHideBinding areaDong,
      @NonNull AreaGugunHideBinding areaGugun, @NonNull Button btnSave,
      @NonNull ToolbarBinding layoutToolbar, @NonNull RecyclerView listSido,
      @NonNull TextView textSelected) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.areaDong = areaDong;
    this.areaGugun = areaGugun;
    this.btnSave = btnSave;
    this.layoutToolbar = layoutToolbar;
    this.listSido = listSido;
    this.textSelected = textSelected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout's own root is returned. If attachToParent is true,
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.activity_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAreaBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported by its ID.
    int id;
    // Each lookup first sets id, so a break leaves id naming the view that was missing.
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.areaDong;
      View areaDong = ViewBindings.findChildViewById(rootView, id);
      if (areaDong == null) {
        break missingId;
      }
      // The plain View found under areaDong is wrapped by AreaDongHideBinding.bind, and only that
      // binding is kept.
      AreaDongHideBinding binding_areaDong = AreaDongHideBinding.bind(areaDong);

      id = R.id.areaGugun;
      View areaGugun = ViewBindings.findChildViewById(rootView, id);
      if (areaGugun == null) {
        break missingId;
      }
      AreaGugunHideBinding binding_areaGugun = AreaGugunHideBinding.bind(areaGugun);

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.listSido;
      RecyclerView listSido = ViewBindings.findChildViewById(rootView, id);
      if (listSido == null) {
        break missingId;
      }

      id = R.id.textSelected;
      TextView textSelected = ViewBindings.findChildViewById(rootView, id);
      if (textSelected == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. Any other root class throws ClassCastException.
      return new ActivityAreaBinding((ConstraintLayout) rootView, adBannerView, binding_areaDong,
          binding_areaGugun, btnSave, binding_layoutToolbar, listSido, textSelected);
    }
    // id holds the first ID in lookup order whose view was absent. For example, a layout lacking
    // btnSave and listSido reports only id/btnSave.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
