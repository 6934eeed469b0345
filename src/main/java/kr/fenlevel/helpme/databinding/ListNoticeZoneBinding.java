/*
 * Gives typed access to the views of the list_notice_zone layout. Both inflate overloads build the
 * view tree and pass its root to bind. bind finds the photo image, the address text and the title
 * text by id and keeps them with the root in one object with final fields. If any of the three ids
 * is missing, bind throws at creation time, so a binding that exists always has all three views.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ListNoticeZoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imagePhoto;

  @NonNull
  public final TextView textAddress;

  @NonNull
  public final TextView textTitle;

  private ListNoticeZoneBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imagePhoto,
      @NonNull TextView textAddress, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.imagePhoto = imagePhoto;
    this.textAddress = textAddress;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListNoticeZoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListNoticeZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to resolve the root's layout attributes here; the view joins the
    // parent through addView below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.list_notice_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListNoticeZoneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.imagePhoto;
      ImageView imagePhoto = ViewBindings.findChildViewById(rootView, id);
      if (imagePhoto == null) {
        break missingId;
      }

      id = R.id.textAddress;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ListNoticeZoneBinding((ConstraintLayout) rootView, imagePhoto, textAddress,
          textTitle);
    }
    // Checks run imagePhoto, textAddress, textTitle, and the first failure breaks out, so with
    // both text views absent the message names textAddress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
