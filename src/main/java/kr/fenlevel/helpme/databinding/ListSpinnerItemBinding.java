/*
 * Wraps the list_spinner_item layout, a lone TextView. inflate hands the new view to bind, which
 * casts it once, so text1 and getRoot() return the same object.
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

public final class ListSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private ListSpinnerItemBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSpinnerItemBinding bind(@NonNull View rootView) {
    // Rejects a null root explicitly, since no child lookup follows that would fail on it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The whole layout is the text view, so it is taken by cast, not found by id; any other root
    // type throws ClassCastException.
    TextView text1 = (TextView) rootView;

    return new ListSpinnerItemBinding((TextView) rootView, text1);
  }
}
