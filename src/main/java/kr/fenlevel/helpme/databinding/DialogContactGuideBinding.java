/*
 * Binds dialog_contact_guide to a holder of its LinearLayout root, a negative and a positive
 * button, and the textAppLink text view. inflate builds the tree and hands it to bind. bind
 * resolves the three children in the order negative button, positive button, link text, and throws
 * on the first one it cannot find.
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

public final class DialogContactGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button alertNegativeButton;

  @NonNull
  public final Button alertPositiveButton;

  @NonNull
  public final TextView textAppLink;

  private DialogContactGuideBinding(@NonNull LinearLayout rootView,
      @NonNull Button alertNegativeButton, @NonNull Button alertPositiveButton,
      @NonNull TextView textAppLink) {
    this.rootView = rootView;
    this.alertNegativeButton = alertNegativeButton;
    this.alertPositiveButton = alertPositiveButton;
    this.textAppLink = textAppLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogContactGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogContactGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only to supply layout params, and the addView below attaches when asked. A
    // null parent is therefore allowed only with attachToParent false.
    View root = inflater.inflate(R.layout.dialog_contact_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogContactGuideBinding bind(@NonNull View rootView) {
    // id is assigned on every break path before the throw reads it. A complete layout returns from
    // inside the block and never touches id.
    int id;
    missingId: {
      Button alertNegativeButton = ViewBindings.findChildViewById(rootView, R.id.alertNegativeButton);
      if (alertNegativeButton == null) {
        id = R.id.alertNegativeButton;
        break missingId;
      }

      Button alertPositiveButton = ViewBindings.findChildViewById(rootView, R.id.alertPositiveButton);
      if (alertPositiveButton == null) {
        id = R.id.alertPositiveButton;
        break missingId;
      }

      TextView textAppLink = ViewBindings.findChildViewById(rootView, R.id.textAppLink);
      if (textAppLink == null) {
        id = R.id.textAppLink;
        break missingId;
      }

      return new DialogContactGuideBinding((LinearLayout) rootView, alertNegativeButton,
          alertPositiveButton, textAppLink);
    }
    // getResourceName expands the id to its full package:type/entry name, so a missing positive
    // button yields a message ending in id/alertPositiveButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
