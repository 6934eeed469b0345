/*
 * Holds typed references to the dialog_sku layout: a close ImageButton, a LinearLayout and a
 * RecyclerView. inflate creates the tree and calls bind. bind resolves the three IDs in order and
 * either builds the instance or throws naming the first ID it could not find.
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

public final class DialogSkuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final LinearLayout layoutLoadingMessage;

  @NonNull
  public final RecyclerView listSkus;

  /**
   * Only bind calls this, so each field is non-null once an instance exists.
   */
  private DialogSkuBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClose,
      @NonNull LinearLayout layoutLoadingMessage, @NonNull RecyclerView listSkus) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.layoutLoadingMessage = layoutLoadingMessage;
    this.listSkus = listSkus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSkuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSkuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is not left to the inflater; addView does it below and throws on a null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_sku, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSkuBinding bind(@NonNull View rootView) {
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

      id = R.id.listSkus;
      RecyclerView listSkus = ViewBindings.findChildViewById(rootView, id);
      if (listSkus == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout, or the cast throws ClassCastException.
      return new DialogSkuBinding((LinearLayout) rootView, btnClose, layoutLoadingMessage,
          listSkus);
    }
    // Example: if btnClose is found but layoutLoadingMessage is not, the break leaves id at
    // R.id.layoutLoadingMessage and listSkus is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
