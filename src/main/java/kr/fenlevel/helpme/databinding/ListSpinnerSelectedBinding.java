/*
 * Wraps the list_spinner_selected layout, whose only view is a TextView. bind receives it from
 * inflate or from a caller and casts it, so rootView and text1 point to one object.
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

public final class ListSpinnerSelectedBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private ListSpinnerSelectedBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListSpinnerSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListSpinnerSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_spinner_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSpinnerSelectedBinding bind(@NonNull View rootView) {
    // A null root is stopped here, because this bind performs no child search that would fail on
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Cast, not lookup: the root itself is the text view, and a root of another type throws
    // ClassCastException.
    TextView text1 = (TextView) rootView;

    return new ListSpinnerSelectedBinding((TextView) rootView, text1);
  }
}
