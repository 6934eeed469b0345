/*
 * Binds the dialog_list_item_radio layout, whose LinearLayout root must contain one RadioButton
 * with id text1, and exposes that button as a typed field.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class DialogListItemRadioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton text1;

  private DialogListItemRadioBinding(@NonNull LinearLayout rootView, @NonNull RadioButton text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogListItemRadioBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view is created detached and its layout parameters
    // are not tied to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogListItemRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as the layout root for bind; attaching happens afterwards and
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_list_item_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogListItemRadioBinding bind(@NonNull View rootView) {
    // With only one child to check, a missing text1 throws directly rather than through a labeled
    // block.
    RadioButton text1 = ViewBindings.findChildViewById(rootView, R.id.text1);
    if (text1 == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
      rootView.getResources().getResourceName(R.id.text1)));
    }

    // Fails with ClassCastException if the layout root is not a LinearLayout.
    return new DialogListItemRadioBinding((LinearLayout) rootView, text1);
  }
}
