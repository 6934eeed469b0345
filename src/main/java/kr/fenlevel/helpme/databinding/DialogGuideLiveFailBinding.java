/*
 * Binds dialog_guide_live_fail, a RelativeLayout root with two ImageViews and a Button. Inflation
 * goes through inflate to bind, which looks up three IDs and constructs the binding only when all
 * three are found.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class DialogGuideLiveFailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnCloseMini;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ImageView iconLocation;

  private DialogGuideLiveFailBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnCloseMini, @NonNull Button btnOk, @NonNull ImageView iconLocation) {
    this.rootView = rootView;
    this.btnCloseMini = btnCloseMini;
    this.btnOk = btnOk;
    this.iconLocation = iconLocation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGuideLiveFailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGuideLiveFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_guide_live_fail, parent, false);
    // If attachToParent is true with a null parent, addView throws NullPointerException before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGuideLiveFailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The shared id variable lets one throw statement report whichever of btnCloseMini, btnOk or
    // iconLocation failed first.
    missingId: {
      id = R.id.btnCloseMini;
      ImageView btnCloseMini = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseMini == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.iconLocation;
      ImageView iconLocation = ViewBindings.findChildViewById(rootView, id);
      if (iconLocation == null) {
        break missingId;
      }

      // Both ImageViews and the Button are checked before this point, so every constructor
      // argument is non-null; only the RelativeLayout cast can still fail.
      return new DialogGuideLiveFailBinding((RelativeLayout) rootView, btnCloseMini, btnOk,
          iconLocation);
    }
    // getResourceName gives the package:type/entry form, so a missing icon produces a name ending
    // in :id/iconLocation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
