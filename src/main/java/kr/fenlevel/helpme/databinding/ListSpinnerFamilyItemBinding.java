/*
 * Wraps the list_spinner_family_item layout, which is one TextView and nothing else. The inflate
 * overloads create it and bind checks and casts it, leaving rootView and text1 as two names for
 * the same view.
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

public final class ListSpinnerFamilyItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private ListSpinnerFamilyItemBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListSpinnerFamilyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListSpinnerFamilyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_spinner_family_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSpinnerFamilyItemBinding bind(@NonNull View rootView) {
    // A null root is refused up front, because no child lookup follows that would catch it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast directly instead of searched by id; a non-TextView root throws
    // ClassCastException here.
    TextView text1 = (TextView) rootView;

    return new ListSpinnerFamilyItemBinding((TextView) rootView, text1);
  }
}
