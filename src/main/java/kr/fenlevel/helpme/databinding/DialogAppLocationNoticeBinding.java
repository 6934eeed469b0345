/*
 * Binds dialog_app_location_notice to a holder with a RelativeLayout root, two close controls,
 * eight numbered message text views and a title text view. inflate builds the tree, optionally
 * attaches it, then delegates to bind. bind checks all eleven children in declaration order and
 * either builds the holder or throws for the first missing one. The holder keeps no state beyond
 * these view references.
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

public final class DialogAppLocationNoticeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final ImageView btnCloseMini;

  @NonNull
  public final TextView message01;

  @NonNull
  public final TextView message02;

  @NonNull
  public final TextView message03;

  @NonNull
  public final TextView message04;

  @NonNull
  public final TextView message05;

  @NonNull
  public final TextView message06;

  @NonNull
  public final TextView message07;

  @NonNull
  public final TextView message08;

  @NonNull
  public final TextView titleTextView;

  private DialogAppLocationNoticeBinding(@NonNull RelativeLayout rootView, @NonNull Button btnClose,
      @NonNull ImageView btnCloseMini, @NonNull TextView message01, @NonNull TextView message02,
      @NonNull TextView message03, @NonNull TextView message04, @NonNull TextView message05,
      @NonNull TextView message06, @NonNull TextView message07, @NonNull TextView message08,
      @NonNull TextView titleTextView) {
    // Fields are assigned once here from bind's lookups. The constructor is private, so no holder
    // exists with an unchecked field.
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnCloseMini = btnCloseMini;
    this.message01 = message01;
    this.message02 = message02;
    this.message03 = message03;
    this.message04 = message04;
    this.message05 = message05;
    this.message06 = message06;
    this.message07 = message07;
    this.message08 = message08;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppLocationNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to create layout params from, so the root
    // element's layout_width and layout_height attributes are not applied as layout params at this
    // point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppLocationNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can create matching layout params. Attachment happens
    // in the next step, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_app_location_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppLocationNoticeBinding bind(@NonNull View rootView) {
    int id;
    // Every break leaves the block with id set, which is what lets the code after it read id. A
    // normal return inside means all eleven views were found.
    missingId: {
      Button btnClose = ViewBindings.findChildViewById(rootView, R.id.btnClose);
      if (btnClose == null) {
        id = R.id.btnClose;
        break missingId;
      }

      ImageView btnCloseMini = ViewBindings.findChildViewById(rootView, R.id.btnCloseMini);
      if (btnCloseMini == null) {
        id = R.id.btnCloseMini;
        break missingId;
      }

      TextView message01 = ViewBindings.findChildViewById(rootView, R.id.message01);
      if (message01 == null) {
        id = R.id.message01;
        break missingId;
      }

      TextView message02 = ViewBindings.findChildViewById(rootView, R.id.message02);
      if (message02 == null) {
        id = R.id.message02;
        break missingId;
      }

      TextView message03 = ViewBindings.findChildViewById(rootView, R.id.message03);
      if (message03 == null) {
        id = R.id.message03;
        break missingId;
      }

      TextView message04 = ViewBindings.findChildViewById(rootView, R.id.message04);
      if (message04 == null) {
        id = R.id.message04;
        break missingId;
      }

      TextView message05 = ViewBindings.findChildViewById(rootView, R.id.message05);
      if (message05 == null) {
        id = R.id.message05;
        break missingId;
      }

      TextView message06 = ViewBindings.findChildViewById(rootView, R.id.message06);
      if (message06 == null) {
        id = R.id.message06;
        break missingId;
      }

      TextView message07 = ViewBindings.findChildViewById(rootView, R.id.message07);
      if (message07 == null) {
        id = R.id.message07;
        break missingId;
      }

      TextView message08 = ViewBindings.findChildViewById(rootView, R.id.message08);
      if (message08 == null) {
        id = R.id.message08;
        break missingId;
      }

      // titleTextView is checked last, so it is reported only when all ten earlier views exist.
      // For example, a layout lacking both message08 and titleTextView fails on message08.
      TextView titleTextView = ViewBindings.findChildViewById(rootView, R.id.titleTextView);
      if (titleTextView == null) {
        id = R.id.titleTextView;
        break missingId;
      }

      return new DialogAppLocationNoticeBinding((RelativeLayout) rootView, btnClose, btnCloseMini,
          message01, message02, message03, message04, message05, message06, message07, message08,
          titleTextView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name. For the case
    // above, the message is the prefix followed by a name ending in id/message08.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
