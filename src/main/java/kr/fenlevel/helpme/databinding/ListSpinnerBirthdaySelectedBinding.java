/*
 * Wraps the list_spinner_birthday_selected layout, whose root is itself a single TextView. inflate
 * builds that view and bind casts it, so rootView and text1 refer to the same object, and either
 * one can be used to set the text shown.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import kr.fenlevel.helpme.R;

public final class ListSpinnerBirthdaySelectedBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private ListSpinnerBirthdaySelectedBinding(@NonNull TextView rootView,
      @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListSpinnerBirthdaySelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListSpinnerBirthdaySelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_spinner_birthday_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSpinnerBirthdaySelectedBinding bind(@NonNull View rootView) {
    // There is no child lookup that would fail first, so a null root is rejected here explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id search: the root is the text view, so a root of any other type throws
    // ClassCastException.
    TextView text1 = (TextView) rootView;

    return new ListSpinnerBirthdaySelectedBinding((TextView) rootView, text1);
  }
}
