/*
 * Wraps the area_gugun_show layout in a holder with typed references to its ConstraintLayout root
 * and the RecyclerView listGugun. Callers either inflate the layout through inflate or pass an
 * existing root to bind. Both routes end in bind, which fails with the missing ID when listGugun
 * is absent, so a returned holder never has a null field.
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

public final class AreaGugunShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Alias for the root: bind stores the cast rootView in both fields.
   */
  @NonNull
  public final ConstraintLayout constraintGugunLayout;

  @NonNull
  public final RecyclerView listGugun;

  private AreaGugunShowBinding(@NonNull ConstraintLayout rootView,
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
  public static AreaGugunShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AreaGugunShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater must not attach here, because attaching would make it return the parent. The
    // parent is passed only so that the root's layout params are generated for it.
    View root = inflater.inflate(R.layout.area_gugun_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AreaGugunShowBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID, which is reported below.
    int id;
    // Breaking from this labelled block skips construction; the id set just before the failed
    // lookup is what the message reports.
    missingId: {
      // The cast comes before the lookup, so a wrong root type fails with ClassCastException and
      // never reaches the missing-view path.
      ConstraintLayout constraintGugunLayout = (ConstraintLayout) rootView;

      id = R.id.listGugun;
      RecyclerView listGugun = ViewBindings.findChildViewById(rootView, id);
      if (listGugun == null) {
        break missingId;
      }

      return new AreaGugunShowBinding((ConstraintLayout) rootView, constraintGugunLayout,
          listGugun);
    }
    // Converts the stored ID to its full resource name in package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
