/*
 * Gives typed access to the dialog_location_history layout: a RelativeLayout root holding two
 * close controls and four text views. Callers obtain an instance through inflate or bind. Both
 * overloads funnel into bind, which looks up the six children in declaration order. Only when
 * every one of them is found does bind call the private constructor, so every public field is
 * non-null on any instance. A missing child ends the lookup with a NullPointerException carrying
 * that child's resource name.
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

public final class DialogLocationHistoryBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; the other fields are all descendants of it.
   */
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

  private DialogLocationHistoryBinding(@NonNull RelativeLayout rootView, @NonNull Button btnClose,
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
  public static DialogLocationHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that creates the view detached, with no parent to size it against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocationHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the layout root, not the parent, reaches bind.
    // addView then attaches it when asked; this requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_location_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocationHistoryBinding bind(@NonNull View rootView) {
    // id keeps the first missing view for the error message.
    int id;
    // The search order is btnClose, btnCloseMini, then message01 to message04. Example: if
    // message03 is the first absent view, id equals R.id.message03 at the break, and message04 is
    // never looked up.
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

      id = R.id.message01;
      TextView message01 = ViewBindings.findChildViewById(rootView, id);
      if (message01 == null) {
        break missingId;
      }

      id = R.id.message02;
      TextView message02 = ViewBindings.findChildViewById(rootView, id);
      if (message02 == null) {
        break missingId;
      }

      id = R.id.message03;
      TextView message03 = ViewBindings.findChildViewById(rootView, id);
      if (message03 == null) {
        break missingId;
      }

      id = R.id.message04;
      TextView message04 = ViewBindings.findChildViewById(rootView, id);
      if (message04 == null) {
        break missingId;
      }

      // Reached only after all six lookups succeeded. The cast throws ClassCastException if the
      // layout root is not a RelativeLayout.
      return new DialogLocationHistoryBinding((RelativeLayout) rootView, btnClose, btnCloseMini,
          message01, message02, message03, message04);
    }
    // getResourceName yields the package:id/entry form of the failing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
