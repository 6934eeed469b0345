/*
 * Wraps the area_dong_show layout in a holder with typed references to its ConstraintLayout root
 * and the RecyclerView listDong. inflate creates the view tree and passes its root to bind. bind
 * finds listDong beneath the root and then builds the holder or throws, so no instance exists with
 * a missing field.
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

public final class AreaDongShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the root itself, cast in bind, so it and getRoot return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout constraintDongLayout;

  @NonNull
  public final RecyclerView listDong;

  private AreaDongShowBinding(@NonNull ConstraintLayout rootView,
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
  public static AreaDongShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AreaDongShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated view, not the parent, comes back. The parent only
    // supplies layout params, and attaching happens on the following lines when requested.
    View root = inflater.inflate(R.layout.area_dong_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AreaDongShowBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID, which is reported below.
    int id;
    // Each lookup records its ID in id before testing, so breaking out of this block carries the
    // missing view's ID to the throw below.
    missingId: {
      // Casting the root first means a layout whose root is another view type fails with
      // ClassCastException rather than the missing-view message.
      ConstraintLayout constraintDongLayout = (ConstraintLayout) rootView;

      id = R.id.listDong;
      RecyclerView listDong = ViewBindings.findChildViewById(rootView, id);
      if (listDong == null) {
        break missingId;
      }

      return new AreaDongShowBinding((ConstraintLayout) rootView, constraintDongLayout, listDong);
    }
    // Resolves the stored numeric ID to its full resource name in package:type/name form for a
    // readable failure message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
