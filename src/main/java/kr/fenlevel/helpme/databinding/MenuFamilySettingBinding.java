/*
 * Binds the menu_family_setting layout, exposing its LinearLayout root and one required TextView,
 * textMenu. Both inflate overloads delegate to bind, which checks for that view and fails with its
 * resource name if it is missing.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class MenuFamilySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textMenu;

  private MenuFamilySettingBinding(@NonNull LinearLayout rootView, @NonNull TextView textMenu) {
    this.rootView = rootView;
    this.textMenu = textMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuFamilySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuFamilySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given the parent for layout params but attaches nothing, so bind gets the
    // layout root; a requested attach then calls addView on parent.
    View root = inflater.inflate(R.layout.menu_family_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuFamilySettingBinding bind(@NonNull View rootView) {
    // The lookup searches below rootView only, so the TextView must be a descendant of the root
    // and not the root itself.
    int id = R.id.textMenu;
    TextView textMenu = ViewBindings.findChildViewById(rootView, id);
    if (textMenu == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Requires a LinearLayout root; any other type makes this cast throw ClassCastException.
    return new MenuFamilySettingBinding((LinearLayout) rootView, textMenu);
  }
}
