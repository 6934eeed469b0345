/*
 * Binds the menu_add_family_btn layout: a FrameLayout root whose one required child is the
 * TextView buttonText. Both inflate overloads inflate the layout and call bind, which throws if
 * that child is absent.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class MenuAddFamilyBtnBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView buttonText;

  private MenuAddFamilyBtnBinding(@NonNull FrameLayout rootView, @NonNull TextView buttonText) {
    this.rootView = rootView;
    this.buttonText = buttonText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuAddFamilyBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuAddFamilyBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the returned view the FrameLayout root; attachment, if asked for,
    // follows by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.menu_add_family_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuAddFamilyBtnBinding bind(@NonNull View rootView) {
    // A single lookup needs no labeled block; a miss throws immediately with the id's resource
    // name.
    int id = R.id.buttonText;
    TextView buttonText = ViewBindings.findChildViewById(rootView, id);
    if (buttonText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
    return new MenuAddFamilyBtnBinding((FrameLayout) rootView, buttonText);
  }
}
