/*
 * Holds typed references to the dialog_share_location layout: a close Button, a close ImageView,
 * four LinearLayouts with four matching TextViews suffixed 15, 30, 60 and 180, and one more
 * TextView. inflate creates the tree and hands it to bind, which checks all eleven IDs in a fixed
 * order. The instance is built only when every ID resolves. A missing view stops the lookups at
 * that point and produces a NullPointerException carrying its resource name.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class DialogShareLocationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final ImageView btnCloseMini;

  @NonNull
  public final LinearLayout buttonShare15;

  @NonNull
  public final LinearLayout buttonShare180;

  @NonNull
  public final LinearLayout buttonShare30;

  @NonNull
  public final LinearLayout buttonShare60;

  @NonNull
  public final TextView message01;

  @NonNull
  public final TextView textShare15;

  @NonNull
  public final TextView textShare180;

  @NonNull
  public final TextView textShare30;

  @NonNull
  public final TextView textShare60;

  /**
   * Takes the root and all eleven views. It is private so that only bind, after checking every
   * lookup, can create an instance.
   */
  private DialogShareLocationBinding(@NonNull RelativeLayout rootView, @NonNull Button btnClose,
      @NonNull ImageView btnCloseMini, @NonNull LinearLayout buttonShare15,
      @NonNull LinearLayout buttonShare180, @NonNull LinearLayout buttonShare30,
      @NonNull LinearLayout buttonShare60, @NonNull TextView message01,
      @NonNull TextView textShare15, @NonNull TextView textShare180, @NonNull TextView textShare30,
      @NonNull TextView textShare60) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnCloseMini = btnCloseMini;
    this.buttonShare15 = buttonShare15;
    this.buttonShare180 = buttonShare180;
    this.buttonShare30 = buttonShare30;
    this.buttonShare60 = buttonShare60;
    this.message01 = message01;
    this.textShare15 = textShare15;
    this.textShare180 = textShare180;
    this.textShare30 = textShare30;
    this.textShare60 = textShare60;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the caller then places getRoot()
    // wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params. Attaching is left to addView below, which throws if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.dialog_share_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareLocationBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnCloseMini;
      ImageView btnCloseMini = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseMini == null) {
        break missingId;
      }

      // The four share views are looked up in the order 15, 180, 30, 60, not in numeric order.
      // This decides which ID gets reported when several are missing.
      id = R.id.buttonShare15;
      LinearLayout buttonShare15 = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare15 == null) {
        break missingId;
      }

      id = R.id.buttonShare180;
      LinearLayout buttonShare180 = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare180 == null) {
        break missingId;
      }

      id = R.id.buttonShare30;
      LinearLayout buttonShare30 = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare30 == null) {
        break missingId;
      }

      id = R.id.buttonShare60;
      LinearLayout buttonShare60 = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare60 == null) {
        break missingId;
      }

      id = R.id.message01;
      TextView message01 = ViewBindings.findChildViewById(rootView, id);
      if (message01 == null) {
        break missingId;
      }

      id = R.id.textShare15;
      TextView textShare15 = ViewBindings.findChildViewById(rootView, id);
      if (textShare15 == null) {
        break missingId;
      }

      id = R.id.textShare180;
      TextView textShare180 = ViewBindings.findChildViewById(rootView, id);
      if (textShare180 == null) {
        break missingId;
      }

      id = R.id.textShare30;
      TextView textShare30 = ViewBindings.findChildViewById(rootView, id);
      if (textShare30 == null) {
        break missingId;
      }

      id = R.id.textShare60;
      TextView textShare60 = ViewBindings.findChildViewById(rootView, id);
      if (textShare60 == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type makes this cast throw
      // ClassCastException.
      return new DialogShareLocationBinding((RelativeLayout) rootView, btnClose, btnCloseMini,
          buttonShare15, buttonShare180, buttonShare30, buttonShare60, message01, textShare15,
          textShare180, textShare30, textShare60);
    }
    // Example: with btnClose, btnCloseMini and buttonShare15 found but buttonShare180 missing, id
    // is R.id.buttonShare180 here, and buttonShare30 and the later views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
