/*
 * Wraps the sms_retry_hide layout, exposing its root ConstraintLayout and a Button. inflate builds
 * the view tree and passes the root to bind, which looks the Button up by id and throws, naming
 * the id, if it is not found.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class SmsRetryHideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRetry;

  /**
   * Same object as rootView, because bind casts the one root for both.
   */
  @NonNull
  public final ConstraintLayout constraintRetryLayout;

  private SmsRetryHideBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnRetry,
      @NonNull ConstraintLayout constraintRetryLayout) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.constraintRetryLayout = constraintRetryLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmsRetryHideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmsRetryHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the parent only gives layout params. addView below
    // attaches the root when asked, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.sms_retry_hide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmsRetryHideBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the missing child view.
    int id;
    missingId: {
      // The Button lookup runs before the root cast, so a root of the wrong type is still searched
      // first and then fails with ClassCastException.
      id = R.id.btnRetry;
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      ConstraintLayout constraintRetryLayout = (ConstraintLayout) rootView;

      return new SmsRetryHideBinding((ConstraintLayout) rootView, btnRetry, constraintRetryLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
