/*
 * Binds dialog_app_update_guide to a holder of its RelativeLayout root, btnClose, btnCloseMini,
 * three message text views and messageTitle. The inflate overloads create the tree and funnel into
 * bind, the only path to the private constructor. bind verifies the six children in order and
 * throws on the first absent one.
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

public final class DialogAppUpdateGuideBinding implements ViewBinding {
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
  public final TextView messageTitle;

  private DialogAppUpdateGuideBinding(@NonNull RelativeLayout rootView, @NonNull Button btnClose,
      @NonNull ImageView btnCloseMini, @NonNull TextView message01, @NonNull TextView message02,
      @NonNull TextView message03, @NonNull TextView messageTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnCloseMini = btnCloseMini;
    this.message01 = message01;
    this.message02 = message02;
    this.message03 = message03;
    this.messageTitle = messageTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppUpdateGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppUpdateGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout params from it while
    // inflate still returns the layout's own root, which bind needs. Attachment, if asked, is done
    // by addView.
    View root = inflater.inflate(R.layout.dialog_app_update_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppUpdateGuideBinding bind(@NonNull View rootView) {
    int id;
    // On the failure path, a missing view sets id and breaks here, skipping the return. Reaching
    // the code after this block therefore always means a required child was not found.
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

      // messageTitle is looked up after the three messages. If only messageTitle is absent the
      // error names id/messageTitle, but a missing message02 would be reported first.
      TextView messageTitle = ViewBindings.findChildViewById(rootView, R.id.messageTitle);
      if (messageTitle == null) {
        id = R.id.messageTitle;
        break missingId;
      }

      // Requires the root to be a RelativeLayout; a different root type throws ClassCastException
      // at this cast.
      return new DialogAppUpdateGuideBinding((RelativeLayout) rootView, btnClose, btnCloseMini,
          message01, message02, message03, messageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
