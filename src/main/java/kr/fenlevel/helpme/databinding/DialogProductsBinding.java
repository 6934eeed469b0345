/*
 * Holds typed references to the dialog_products layout: a close ImageButton, a LinearLayout and a
 * RecyclerView. inflate builds the tree and delegates to bind, which checks the three IDs in order
 * and builds the instance only when every one is found. The first ID that is absent is named in a
 * NullPointerException, and the lookups after it never run.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class DialogProductsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final LinearLayout layoutLoadingMessage;

  @NonNull
  public final RecyclerView listProducts;

  /**
   * Only bind calls this, after confirming each view exists, which is why the public fields can be
   * used without null checks.
   */
  private DialogProductsBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClose,
      @NonNull LinearLayout layoutLoadingMessage, @NonNull RecyclerView listProducts) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.layoutLoadingMessage = layoutLoadingMessage;
    this.listProducts = listProducts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProductsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can produce matching layout params. Attaching
    // happens in the next step, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProductsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.layoutLoadingMessage;
      LinearLayout layoutLoadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingMessage == null) {
        break missingId;
      }

      id = R.id.listProducts;
      RecyclerView listProducts = ViewBindings.findChildViewById(rootView, id);
      if (listProducts == null) {
        break missingId;
      }

      // The root view must be a LinearLayout; another root type throws ClassCastException here.
      return new DialogProductsBinding((LinearLayout) rootView, btnClose, layoutLoadingMessage,
          listProducts);
    }
    // Example: if only listProducts is missing, both earlier lookups succeed and id ends as
    // R.id.listProducts. getResourceName then turns that ID into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
