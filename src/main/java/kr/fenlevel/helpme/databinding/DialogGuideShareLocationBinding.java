/*
 * Holds final, typed references to the RelativeLayout root of dialog_guide_share_location and its
 * seven children: an ImageView for btnCloseMini, a Button, an ImageView icon and four TextViews.
 * The inflate overloads create the tree and call bind, which verifies the seven IDs one at a time
 * before calling the private constructor. No instance is built with a missing view: the first
 * absent ID aborts with a NullPointerException naming it.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class DialogGuideShareLocationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnCloseMini;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ImageView iconLocation;

  @NonNull
  public final TextView textMessage1;

  @NonNull
  public final TextView textMessage2;

  @NonNull
  public final TextView textMessage3;

  @NonNull
  public final TextView textTitle;

  private DialogGuideShareLocationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnCloseMini, @NonNull Button btnOk, @NonNull ImageView iconLocation,
      @NonNull TextView textMessage1, @NonNull TextView textMessage2,
      @NonNull TextView textMessage3, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnCloseMini = btnCloseMini;
    this.btnOk = btnOk;
    this.iconLocation = iconLocation;
    this.textMessage1 = textMessage1;
    this.textMessage2 = textMessage2;
    this.textMessage3 = textMessage3;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGuideShareLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: the layout's root attributes are not resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGuideShareLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is always the new RelativeLayout. Attachment, if
    // requested, is done by the addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_guide_share_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGuideShareLocationBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Seven lookups run in field order, ending with textTitle; any null result jumps to the throw
    // and skips the rest.
    missingId: {
      id = R.id.btnCloseMini;
      ImageView btnCloseMini = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseMini == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.iconLocation;
      ImageView iconLocation = ViewBindings.findChildViewById(rootView, id);
      if (iconLocation == null) {
        break missingId;
      }

      // This binding looks up textMessage1, not the textMessage ID that the other guide bindings
      // use.
      id = R.id.textMessage1;
      TextView textMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (textMessage1 == null) {
        break missingId;
      }

      id = R.id.textMessage2;
      TextView textMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (textMessage2 == null) {
        break missingId;
      }

      id = R.id.textMessage3;
      TextView textMessage3 = ViewBindings.findChildViewById(rootView, id);
      if (textMessage3 == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Casting to RelativeLayout assumes the layout's root type; reaching here means all seven
      // children were found.
      return new DialogGuideShareLocationBinding((RelativeLayout) rootView, btnCloseMini, btnOk,
          iconLocation, textMessage1, textMessage2, textMessage3, textTitle);
    }
    // For example, a layout without textTitle gives a message ending in :id/textTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
