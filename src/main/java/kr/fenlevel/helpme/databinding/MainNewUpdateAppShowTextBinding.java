/*
 * Wraps the main_new_update_app_show_text layout in typed fields. Either inflate overload builds
 * the view tree and passes its root to bind, which looks up two required children by ID and then
 * calls the private constructor. A missing child makes bind throw instead of returning, so every
 * field of a returned instance holds a view, and constraintNewUpdateAppLayout is the root itself.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class MainNewUpdateAppShowTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintNewUpdateAppLayout;

  @NonNull
  public final ImageButton iconNewUpdateApp;

  /**
   * Declared as a LinearLayout, so it holds a container view and not a TextView, despite its name.
   */
  @NonNull
  public final LinearLayout textNewUpdateApp;

  private MainNewUpdateAppShowTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintNewUpdateAppLayout,
      @NonNull ImageButton iconNewUpdateApp, @NonNull LinearLayout textNewUpdateApp) {
    this.rootView = rootView;
    this.constraintNewUpdateAppLayout = constraintNewUpdateAppLayout;
    this.iconNewUpdateApp = iconNewUpdateApp;
    this.textNewUpdateApp = textNewUpdateApp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainNewUpdateAppShowTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainNewUpdateAppShowTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters for the root; addView below does the attaching,
    // so bind receives the layout root. A true flag with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.main_new_update_app_show_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainNewUpdateAppShowTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Obtained by casting the root, not by ID; a root of another class throws ClassCastException
      // before either child lookup.
      ConstraintLayout constraintNewUpdateAppLayout = (ConstraintLayout) rootView;

      id = R.id.iconNewUpdateApp;
      ImageButton iconNewUpdateApp = ViewBindings.findChildViewById(rootView, id);
      if (iconNewUpdateApp == null) {
        break missingId;
      }

      id = R.id.textNewUpdateApp;
      LinearLayout textNewUpdateApp = ViewBindings.findChildViewById(rootView, id);
      if (textNewUpdateApp == null) {
        break missingId;
      }

      return new MainNewUpdateAppShowTextBinding((ConstraintLayout) rootView,
          constraintNewUpdateAppLayout, iconNewUpdateApp, textNewUpdateApp);
    }
    // Reached only by a break, with id naming the failed lookup; if iconNewUpdateApp is absent the
    // message names it and textNewUpdateApp is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
