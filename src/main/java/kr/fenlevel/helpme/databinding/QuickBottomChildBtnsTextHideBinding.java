/*
 * Wraps the quick_bottom_child_btns_text_hide layout, exposing its root ConstraintLayout and a
 * single TextView as final non-null fields. inflate builds the view tree and passes the root to
 * bind, which finds the TextView by id and throws if it is absent.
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

public final class QuickBottomChildBtnsTextHideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, because bind takes both from the one root view.
   */
  @NonNull
  public final ConstraintLayout constraintQuickChildBottomButtonsTextLayout;

  @NonNull
  public final TextView textStreet;

  private QuickBottomChildBtnsTextHideBinding(@NonNull ConstraintLayout rootView,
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
  public static QuickBottomChildBtnsTextHideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickBottomChildBtnsTextHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here so the parent only supplies layout params. addView
    // below attaches the root when asked, and throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.quick_bottom_child_btns_text_hide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickBottomChildBtnsTextHideBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the missing child view.
    int id;
    missingId: {
      // Throws ClassCastException if the root is not a ConstraintLayout, before any child lookup.
      ConstraintLayout constraintQuickChildBottomButtonsTextLayout = (ConstraintLayout) rootView;

      id = R.id.textStreet;
      TextView textStreet = ViewBindings.findChildViewById(rootView, id);
      if (textStreet == null) {
        break missingId;
      }

      return new QuickBottomChildBtnsTextHideBinding((ConstraintLayout) rootView,
          constraintQuickChildBottomButtonsTextLayout, textStreet);
    }
    // Only reached by the break, when id still holds R.id.textStreet. getResourceName turns that
    // id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
