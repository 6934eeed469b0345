/*
 * Holds typed references to the dialog_zone layout's close ImageButton and its listZones
 * RecyclerView. inflate creates the tree and passes it to bind. bind finds both views by ID in
 * order and returns an instance only when both exist; otherwise it throws naming the missing one.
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

public final class DialogZoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final RecyclerView listZones;

  /**
   * Private; bind is the only caller, so both fields are known to be non-null.
   */
  private DialogZoneBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClose,
      @NonNull RecyclerView listZones) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.listZones = listZones;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogZoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent provides layout params, but the inflater does not attach; addView below attaches and
    // needs parent to be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogZoneBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.listZones;
      RecyclerView listZones = ViewBindings.findChildViewById(rootView, id);
      if (listZones == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DialogZoneBinding((LinearLayout) rootView, btnClose, listZones);
    }
    // Example: with btnClose present and listZones missing, id is R.id.listZones and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
