/*
 * Wraps the inflated fakecall_notification_new_big layout in typed references to its LinearLayout
 * root and eight named children, so callers reach them without repeated lookups. Both inflate
 * overloads end in bind. bind resolves every child by ID once, then either builds the binding or
 * throws naming the first child it could not find. All fields are final and set only by the
 * private constructor, so one binding stays tied to one view tree.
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

public final class FakecallNotificationNewBigBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed to LinearLayout.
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
  public final TextView phoneNumber;

  @NonNull
  public final TextView textMessage;

  private FakecallNotificationNewBigBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout callActionAnswer, @NonNull LinearLayout callActionButton,
      @NonNull TextView callerName, @NonNull ImageView contactPhoto,
      @NonNull ImageView emptyPhoto, @NonNull LinearLayout endCall,
      @NonNull TextView phoneNumber, @NonNull TextView textMessage) {
    this.rootView = rootView;
    this.callActionAnswer = callActionAnswer;
    this.callActionButton = callActionButton;
    this.callerName = callerName;
    this.contactPhoto = contactPhoto;
    this.emptyPhoto = emptyPhoto;
    this.endCall = endCall;
    this.phoneNumber = phoneNumber;
    this.textMessage = textMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FakecallNotificationNewBigBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to resolve the root's layout_ attributes
    // against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FakecallNotificationNewBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root rather than the parent, which only
    // supplies layout params. When attachToParent is true, parent must be non-null, or the addView
    // call below throws a NullPointerException.
    View root = inflater.inflate(R.layout.fakecall_notification_new_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FakecallNotificationNewBigBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing ID is reported below.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID that
    // failed, skipping every later lookup and the constructor.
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

      id = R.id.phoneNumber;
      TextView phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root fails
      // here with a ClassCastException after all children were found.
      return new FakecallNotificationNewBigBinding((LinearLayout) rootView, callActionAnswer,
          callActionButton, callerName, contactPhoto, emptyPhoto, endCall, phoneNumber,
          textMessage);
    }
    // This is reached only through a break, so id is the ID whose lookup returned null.
    // getResourceName turns that number into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
