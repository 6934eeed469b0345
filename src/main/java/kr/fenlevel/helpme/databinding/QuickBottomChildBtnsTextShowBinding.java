/*
 * Wraps the quick_bottom_child_btns_text_show layout, giving typed access to its root
 * ConstraintLayout and one TextView. Both inflate overloads funnel into bind, which resolves the
 * TextView by id and fails with a named NullPointerException when it is missing.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class QuickBottomChildBtnsTextShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same view as rootView, because bind passes the one root for both arguments.
   */
  @NonNull
  public final ConstraintLayout constraintQuickChildBottomButtonsTextLayout;

  @NonNull
  public final TextView textStreet;

  private QuickBottomChildBtnsTextShowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintQuickChildBottomButtonsTextLayout,
      @NonNull TextView textStreet) {
    this.rootView = rootView;
    this.constraintQuickChildBottomButtonsTextLayout = constraintQuickChildBottomButtonsTextLayout;
    this.textStreet = textStreet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickBottomChildBtnsTextShowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickBottomChildBtnsTextShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the layout itself. Attaching happens below only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.quick_bottom_child_btns_text_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickBottomChildBtnsTextShowBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the missing child view.
    int id;
    missingId: {
      // The cast fails with ClassCastException when the root is some other view type.
      ConstraintLayout constraintQuickChildBottomButtonsTextLayout = (ConstraintLayout) rootView;

      id = R.id.textStreet;
      TextView textStreet = ViewBindings.findChildViewById(rootView, id);
      if (textStreet == null) {
        break missingId;
      }

      return new QuickBottomChildBtnsTextShowBinding((ConstraintLayout) rootView,
          constraintQuickChildBottomButtonsTextLayout, textStreet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
