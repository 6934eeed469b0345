/*
 * Wraps the area_gugun_hide layout in a holder with typed references to its ConstraintLayout root
 * and the RecyclerView listGugun. The inflate overloads build the view tree and then route it
 * through bind. bind checks that listGugun exists under the root, returning a fully populated
 * holder or throwing a NullPointerException naming the absent ID.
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

public final class AreaGugunHideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a separate child: bind assigns the cast root here, so this field equals rootView.
   */
  @NonNull
  public final ConstraintLayout constraintGugunLayout;

  @NonNull
  public final RecyclerView listGugun;

  private AreaGugunHideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintGugunLayout, @NonNull RecyclerView listGugun) {
    this.rootView = rootView;
    this.constraintGugunLayout = constraintGugunLayout;
    this.listGugun = listGugun;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AreaGugunHideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AreaGugunHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching gives the root layout params matched to that parent while
    // keeping the returned view the inflated root. The explicit addView below performs the attach.
    View root = inflater.inflate(R.layout.area_gugun_hide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AreaGugunHideBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID, which is reported below.
    int id;
    // id is assigned before each lookup, so a break out of this block leaves the ID of the first
    // view that was not found.
    missingId: {
      // A root that is not a ConstraintLayout fails here with a ClassCastException, ahead of any
      // lookup.
      ConstraintLayout constraintGugunLayout = (ConstraintLayout) rootView;

      id = R.id.listGugun;
      RecyclerView listGugun = ViewBindings.findChildViewById(rootView, id);
      if (listGugun == null) {
        break missingId;
      }

      return new AreaGugunHideBinding((ConstraintLayout) rootView, constraintGugunLayout,
          listGugun);
    }
    // Turns the numeric ID into its package:type/name string so the exception text names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
