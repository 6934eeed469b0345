/*
 * Binds the second permission-check layout, whose RelativeLayout root holds a save button, a guide
 * image, a bottom container and a text view. Inflating goes through bind, which resolves the four
 * children in constructor order and throws on the first one that is absent. Callers therefore
 * receive either a complete binding or an exception.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityCheckPermission2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ImageView imageViewGuide;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final TextView styleText01;

  private ActivityCheckPermission2Binding(@NonNull RelativeLayout rootView, @NonNull Button btnSave,
      @NonNull ImageView imageViewGuide, @NonNull LinearLayout layoutBottom,
      @NonNull TextView styleText01) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.imageViewGuide = imageViewGuide;
    this.layoutBottom = layoutBottom;
    this.styleText01 = styleText01;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckPermission2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckPermission2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added afterwards, so bind is handed the layout root and
    // not the parent that attaching would return.
    View root = inflater.inflate(R.layout.activity_check_permission2, parent, false);
    // This needs a non-null parent; a null one throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckPermission2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.imageViewGuide;
      ImageView imageViewGuide = ViewBindings.findChildViewById(rootView, id);
      if (imageViewGuide == null) {
        break missingId;
      }

      id = R.id.layoutBottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      // The XML ID style_text01 differs from the field name, so if this view is absent the message
      // ends in id/style_text01, not styleText01.
      id = R.id.style_text01;
      TextView styleText01 = ViewBindings.findChildViewById(rootView, id);
      if (styleText01 == null) {
        break missingId;
      }

      // This fails with ClassCastException if rootView is not a RelativeLayout, even though all
      // four lookups have passed.
      return new ActivityCheckPermission2Binding((RelativeLayout) rootView, btnSave, imageViewGuide,
          layoutBottom, styleText01);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
