/*
 * Wraps the area_dong_hide layout in a holder with typed references to its ConstraintLayout root
 * and the RecyclerView listDong. Both inflate overloads inflate the layout and then hand the new
 * root to bind. bind looks up listDong and either builds the holder or throws, so a returned
 * instance always has every field set.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class AreaDongHideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, because the layout's root is this ConstraintLayout; bind casts the
   * root instead of searching for it.
   */
  @NonNull
  public final ConstraintLayout constraintDongLayout;

  @NonNull
  public final RecyclerView listDong;

  private AreaDongHideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintDongLayout, @NonNull RecyclerView listDong) {
    this.rootView = rootView;
    this.constraintDongLayout = constraintDongLayout;
    this.listDong = listDong;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AreaDongHideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AreaDongHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, since it would then return the parent instead of the
    // inflated root. Parent is still passed so the root gets layout params suited to it, and the
    // attach is done by hand below.
    View root = inflater.inflate(R.layout.area_dong_hide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AreaDongHideBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID, which is reported below.
    int id;
    // The labelled block serves as an early exit: id is set before each lookup, so a break leaves
    // the ID of the missing view for the message below.
    missingId: {
      // A root that is not a ConstraintLayout fails here with a ClassCastException, before any
      // child lookup.
      ConstraintLayout constraintDongLayout = (ConstraintLayout) rootView;

      id = R.id.listDong;
      RecyclerView listDong = ViewBindings.findChildViewById(rootView, id);
      if (listDong == null) {
        break missingId;
      }

      return new AreaDongHideBinding((ConstraintLayout) rootView, constraintDongLayout, listDong);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message names
    // the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
