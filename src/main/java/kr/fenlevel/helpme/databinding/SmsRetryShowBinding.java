/*
 * Wraps the sms_retry_show layout, giving typed access to its root ConstraintLayout and a Button.
 * Every path ends in bind, which resolves the Button by id. When the Button is missing, bind
 * throws a NullPointerException whose message holds the resource name of that id.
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

public final class SmsRetryShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRetry;

  /**
   * Refers to the same view as rootView.
   */
  @NonNull
  public final ConstraintLayout constraintRetryLayout;

  private SmsRetryShowBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnRetry,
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
  public static SmsRetryShowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmsRetryShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sms_retry_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmsRetryShowBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the missing child view.
    int id;
    missingId: {
      id = R.id.btnRetry;
      // Returns null rather than throwing when no view with this id is found, and the check below
      // turns that null into the error.
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      ConstraintLayout constraintRetryLayout = (ConstraintLayout) rootView;

      return new SmsRetryShowBinding((ConstraintLayout) rootView, btnRetry, constraintRetryLayout);
    }
    // Only reached by the break, with id still holding R.id.btnRetry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
