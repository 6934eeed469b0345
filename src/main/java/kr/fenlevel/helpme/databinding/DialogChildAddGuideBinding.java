/*
 * Binds dialog_child_add_guide to a holder of its LinearLayout root, the btnClose button and the
 * textAppLink text view. inflate creates and optionally attaches the tree before calling bind.
 * bind checks btnClose then textAppLink and throws for the first one it cannot find.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class DialogChildAddGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final TextView textAppLink;

  private DialogChildAddGuideBinding(@NonNull LinearLayout rootView, @NonNull Button btnClose,
      @NonNull TextView textAppLink) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.textAppLink = textAppLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChildAddGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChildAddGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params here. When attachToParent is true the
    // following addView attaches the view, and parent must not be null.
    View root = inflater.inflate(R.layout.dialog_child_add_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChildAddGuideBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      Button btnClose = ViewBindings.findChildViewById(rootView, R.id.btnClose);
      if (btnClose == null) {
        id = R.id.btnClose;
        break missingId;
      }

      // Reached only after btnClose was found, so a layout missing both views reports btnClose.
      TextView textAppLink = ViewBindings.findChildViewById(rootView, R.id.textAppLink);
      if (textAppLink == null) {
        id = R.id.textAppLink;
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new DialogChildAddGuideBinding((LinearLayout) rootView, btnClose, textAppLink);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
