/*
 * Gives typed access to the root LinearLayout and five child views of the dialog_custom_alert
 * layout. Both inflate overloads build the view tree and pass it to bind. bind finds every child
 * by ID before calling the private constructor, so no instance exists with a missing view. The
 * references are final and set once.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class DialogCustomAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button alertNegativeButton;

  @NonNull
  public final Button alertPositiveButton;

  @NonNull
  public final RadioGroup alertRadioGroup;

  @NonNull
  public final TextView alertTextView;

  @NonNull
  public final TextView alertTitleTextView;

  private DialogCustomAlertBinding(@NonNull LinearLayout rootView,
      @NonNull Button alertNegativeButton, @NonNull Button alertPositiveButton,
      @NonNull RadioGroup alertRadioGroup, @NonNull TextView alertTextView,
      @NonNull TextView alertTitleTextView) {
    this.rootView = rootView;
    this.alertNegativeButton = alertNegativeButton;
    this.alertPositiveButton = alertPositiveButton;
    this.alertRadioGroup = alertRadioGroup;
    this.alertTextView = alertTextView;
    this.alertTitleTextView = alertTitleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached, and its layout_* attributes are not resolved
    // against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here even when the caller asked to attach, so the parent
    // only supplies layout params. addView below does the attaching and throws
    // NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.dialog_custom_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomAlertBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A null lookup breaks out of this block to the throw, with id still naming the view that
    // failed. Lookups run in this order, so the first missing view is the one reported.
    missingId: {
      id = R.id.alertNegativeButton;
      Button alertNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (alertNegativeButton == null) {
        break missingId;
      }

      id = R.id.alertPositiveButton;
      Button alertPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (alertPositiveButton == null) {
        break missingId;
      }

      id = R.id.alertRadioGroup;
      RadioGroup alertRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (alertRadioGroup == null) {
        break missingId;
      }

      id = R.id.alertTextView;
      TextView alertTextView = ViewBindings.findChildViewById(rootView, id);
      if (alertTextView == null) {
        break missingId;
      }

      id = R.id.alertTitleTextView;
      TextView alertTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (alertTitleTextView == null) {
        break missingId;
      }

      return new DialogCustomAlertBinding((LinearLayout) rootView, alertNegativeButton,
          alertPositiveButton, alertRadioGroup, alertTextView, alertTitleTextView);
    }
    // For example, if only the radio group is missing, the message ends with its full resource
    // name, ending in :id/alertRadioGroup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
