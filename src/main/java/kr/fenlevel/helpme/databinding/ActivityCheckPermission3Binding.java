/*
 * Binds the third permission-check layout: a RelativeLayout root with a next control, a save
 * button, a guide image and a bottom container. Unlike the second variant, it carries btnNext,
 * typed as a TextView, and has no styled text field. inflate feeds the new root to bind, which
 * fills all four fields or throws before any instance is built.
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

public final class ActivityCheckPermission3Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as TextView, so only TextView methods are available on it without a cast.
   */
  @NonNull
  public final TextView btnNext;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ImageView imageViewGuide;

  @NonNull
  public final LinearLayout layoutBottom;

  private ActivityCheckPermission3Binding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnNext, @NonNull Button btnSave, @NonNull ImageView imageViewGuide,
      @NonNull LinearLayout layoutBottom) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnSave = btnSave;
    this.imageViewGuide = imageViewGuide;
    this.layoutBottom = layoutBottom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckPermission3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckPermission3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets it supply layout params but keeps the returned view
    // the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_check_permission3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckPermission3Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run btnNext, btnSave, imageViewGuide, then layoutBottom. If both btnSave and
    // layoutBottom are absent, the message names btnSave, because the block exits at the first
    // miss.
    missingId: {
      id = R.id.btnNext;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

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

      return new ActivityCheckPermission3Binding((RelativeLayout) rootView, btnNext, btnSave,
          imageViewGuide, layoutBottom);
    }
    // When control reaches here, id still holds the ID whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
