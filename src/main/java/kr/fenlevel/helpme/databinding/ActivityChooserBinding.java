/*
 * Binds the chooser layout, whose ConstraintLayout root contains one included layout bound through
 * ChooserHideBinding. bind makes a single lookup and wraps the found view. It then stores the root
 * twice: once as rootView for getRoot, and once as the public constraintLayout field.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityChooserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChooserHideBinding chooser;

  /**
   * Refers to the same object as rootView; it is the root itself, not a looked-up child.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  private ActivityChooserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChooserHideBinding chooser, @NonNull ConstraintLayout constraintLayout) {
    this.rootView = rootView;
    this.chooser = chooser;
    this.constraintLayout = constraintLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.chooser;
      // This is the only lookup, so the only possible missing-view message names id/chooser.
      View chooser = ViewBindings.findChildViewById(rootView, id);
      if (chooser == null) {
        break missingId;
      }
      ChooserHideBinding binding_chooser = ChooserHideBinding.bind(chooser);

      // The root is cast here, not looked up, so id does not change after the chooser lookup. A
      // non-ConstraintLayout root throws ClassCastException.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      return new ActivityChooserBinding((ConstraintLayout) rootView, binding_chooser,
          constraintLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
