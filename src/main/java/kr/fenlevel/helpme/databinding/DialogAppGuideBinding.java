/*
 * Binds dialog_app_guide to a holder of its RelativeLayout root, two close controls and four
 * message text views. Both inflate overloads route into bind, which looks up each required child
 * in a fixed order and stops at the first one not found. The one-argument inflate inflates with no
 * parent. Instances are only made through bind, so every public field is non-null.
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

public final class DialogAppGuideBinding implements ViewBinding {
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

  private DialogAppGuideBinding(@NonNull RelativeLayout rootView, @NonNull Button btnClose,
      @NonNull ImageView btnCloseMini, @NonNull TextView message01, @NonNull TextView message02,
      @NonNull TextView message03, @NonNull TextView message04) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnCloseMini = btnCloseMini;
    this.message01 = message01;
    this.message02 = message02;
    this.message03 = message03;
    this.message04 = message04;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_app_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppGuideBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single failure exit. Each failed lookup records its id and
    // breaks out to the throw, while success returns from inside, so code after the block runs
    // only when a view is missing.
    missingId: {
      Button btnClose = ViewBindings.findChildViewById(rootView, R.id.btnClose);
      if (btnClose == null) {
        id = R.id.btnClose;
        break missingId;
      }

      // Lookup order decides which id is reported. With btnClose present but btnCloseMini absent,
      // id becomes R.id.btnCloseMini and the error names that entry, even if message01 to
      // message04 are also gone.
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

      // The cast assumes the inflated or supplied root is a RelativeLayout. Any other root type
      // fails here with a ClassCastException after all six children were found.
      return new DialogAppGuideBinding((RelativeLayout) rootView, btnClose, btnCloseMini, message01,
          message02, message03, message04);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
