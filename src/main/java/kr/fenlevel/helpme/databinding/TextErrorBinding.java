/*
 * Wraps the text_error layout, whose root is a single TextView, and exposes that view both as the
 * root and as the textError field. It can be inflated on its own or bound to an existing view, and
 * SplashPhoneHideBinding builds one from its phoneError child.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.fenlevel.helpme.R;

public final class TextErrorBinding implements androidx.viewbinding.ViewBinding {

  @NonNull
  private final android.widget.TextView rootView;

  /**
   * The same object as rootView, since the layout has no child to look up.
   */
  @NonNull
  public final android.widget.TextView textError;

  private TextErrorBinding(@NonNull android.widget.TextView rootView,
      @NonNull android.widget.TextView textError) {
    this.rootView = rootView;
    this.textError = textError;
  }

  @Override
  @NonNull
  public android.widget.TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then attaches only on request. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.text_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextErrorBinding bind(@NonNull View rootView) {
    // Explicit null check, because no id lookup runs here that would fail first. A non-null view
    // that is not a TextView instead throws a ClassCastException on the next line.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    android.widget.TextView textError = (android.widget.TextView) rootView;
    return new TextErrorBinding((android.widget.TextView) rootView, textError);
  }
}
