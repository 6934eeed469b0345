/*
 * Wraps the dialog_accept layout in a holder with typed references to its LinearLayout root and
 * three children: the ImageButton btnClose, the RecyclerView listAccepts and the TextView
 * textTitle. inflate builds the tree and forwards its root to bind. bind finds the three children
 * in order and throws a NullPointerException with the first missing ID. Only when all are found
 * does it build the holder.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class DialogAcceptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final RecyclerView listAccepts;

  @NonNull
  public final TextView textTitle;

  private DialogAcceptBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClose,
      @NonNull RecyclerView listAccepts, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.listAccepts = listAccepts;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAcceptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAcceptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated LinearLayout, not the parent, is returned; the parent
    // only shapes layout params.
    View root = inflater.inflate(R.layout.dialog_accept, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAcceptBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID, which is reported below.
    int id;
    // Lookup order is btnClose, listAccepts, textTitle. For example, a layout lacking listAccepts
    // leaves id at R.id.listAccepts, textTitle is never searched, and the message names
    // listAccepts.
    missingId: {
      id = R.id.btnClose;
      // A view with this ID that is not an ImageButton would fail on this assignment with
      // ClassCastException, not at the null check.
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.listAccepts;
      RecyclerView listAccepts = ViewBindings.findChildViewById(rootView, id);
      if (listAccepts == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all lookups. A root of another type that
      // contains all three children therefore fails with ClassCastException at this point rather
      // than earlier.
      return new DialogAcceptBinding((LinearLayout) rootView, btnClose, listAccepts, textTitle);
    }
    // Converts the first missing child's ID into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
