/*
 * Wraps the fakecall_notification_new layout in typed references to its LinearLayout root and
 * seven named children. It has the same members as the big variant except that it has no
 * phoneNumber view. Both inflate overloads funnel into bind, which looks each child up once. bind
 * either returns the finished binding or throws a NullPointerException naming the first ID it
 * could not find.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class FakecallNotificationNewBinding implements ViewBinding {
  /**
   * The root view; getRoot returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout callActionAnswer;

  @NonNull
  public final LinearLayout callActionButton;

  @NonNull
  public final TextView callerName;

  @NonNull
  public final ImageView contactPhoto;

  @NonNull
  public final ImageView emptyPhoto;

  @NonNull
  public final LinearLayout endCall;

  @NonNull
  public final TextView textMessage;

  private FakecallNotificationNewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout callActionAnswer, @NonNull LinearLayout callActionButton,
      @NonNull TextView callerName, @NonNull ImageView contactPhoto,
      @NonNull ImageView emptyPhoto, @NonNull LinearLayout endCall,
      @NonNull TextView textMessage) {
    this.rootView = rootView;
    this.callActionAnswer = callActionAnswer;
    this.callActionButton = callActionButton;
    this.callerName = callerName;
    this.contactPhoto = contactPhoto;
    this.emptyPhoto = emptyPhoto;
    this.endCall = endCall;
    this.textMessage = textMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FakecallNotificationNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root's layout_ attributes from the XML have no
    // container to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FakecallNotificationNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the inflated root itself. Attaching is
    // done by hand below, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fakecall_notification_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FakecallNotificationNewBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing ID is reported below.
    int id;
    // A break from any check lands after this block, skipping the constructor, with id left at the
    // failing ID.
    missingId: {
      id = R.id.callActionAnswer;
      LinearLayout callActionAnswer = ViewBindings.findChildViewById(rootView, id);
      if (callActionAnswer == null) {
        break missingId;
      }

      id = R.id.callActionButton;
      LinearLayout callActionButton = ViewBindings.findChildViewById(rootView, id);
      if (callActionButton == null) {
        break missingId;
      }

      id = R.id.callerName;
      TextView callerName = ViewBindings.findChildViewById(rootView, id);
      if (callerName == null) {
        break missingId;
      }

      id = R.id.contactPhoto;
      ImageView contactPhoto = ViewBindings.findChildViewById(rootView, id);
      if (contactPhoto == null) {
        break missingId;
      }

      id = R.id.emptyPhoto;
      ImageView emptyPhoto = ViewBindings.findChildViewById(rootView, id);
      if (emptyPhoto == null) {
        break missingId;
      }

      id = R.id.endCall;
      LinearLayout endCall = ViewBindings.findChildViewById(rootView, id);
      if (endCall == null) {
        break missingId;
      }

      // This is the last required child; once it is found, every field the constructor needs is
      // non-null.
      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the view passed to bind is not a LinearLayout,
      // even when all seven children exist.
      return new FakecallNotificationNewBinding((LinearLayout) rootView, callActionAnswer,
          callActionButton, callerName, contactPhoto, emptyPhoto, endCall, textMessage);
    }
    // getResourceName maps the numeric ID back to its package:type/name form, so the exception
    // names the child rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
