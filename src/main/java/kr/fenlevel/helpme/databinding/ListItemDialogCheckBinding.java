/*
 * Binds list_item_dialog_check, a LinearLayout root holding a single CheckedTextView found by the
 * app's own R.id.text1. inflate creates the view, bind finds the child, and the private
 * constructor stores both references. If the child is absent, bind throws a NullPointerException
 * that names its resource.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ListItemDialogCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckedTextView text1;

  private ListItemDialogCheckBinding(@NonNull LinearLayout rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDialogCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDialogCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so bind always receives the item root. Attaching with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.list_item_dialog_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDialogCheckBinding bind(@NonNull View rootView) {
    // With one view, a direct check replaces the labeled-block search. The assignment casts the
    // result to CheckedTextView.
    CheckedTextView text1 = ViewBindings.findChildViewById(rootView, R.id.text1);
    if (text1 == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(R.id.text1)));
    }
    // The root cast requires a LinearLayout; any other class throws ClassCastException.
    return new ListItemDialogCheckBinding((LinearLayout) rootView, text1);
  }
}
