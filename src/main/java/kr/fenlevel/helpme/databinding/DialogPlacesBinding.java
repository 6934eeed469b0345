/*
 * Binds the dialog_places layout, a LinearLayout root holding a close ImageButton, an EditText, a
 * RecyclerView and an empty-data TextView. Each inflate overload passes its root to bind. bind
 * checks all four in order and builds the binding only when every one exists. Otherwise it throws
 * a NullPointerException naming the first missing id.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class DialogPlacesBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final EditText editValue;

  @NonNull
  public final RecyclerView listPlaces;

  @NonNull
  public final TextView textViewEmptyData;

  private DialogPlacesBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClose,
      @NonNull EditText editValue, @NonNull RecyclerView listPlaces,
      @NonNull TextView textViewEmptyData) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.editValue = editValue;
    this.listPlaces = listPlaces;
    this.textViewEmptyData = textViewEmptyData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPlacesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the view is neither attached nor given a container's layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout root and not the parent. Attaching on request
    // goes through addView and needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_places, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlacesBinding bind(@NonNull View rootView) {
    // id keeps the first missing view for the error message.
    int id;
    // Lookups run btnClose, editValue, listPlaces, textViewEmptyData. Example: if listPlaces is
    // absent, id holds R.id.listPlaces and textViewEmptyData is not searched.
    missingId: {
      id = R.id.btnClose;
      // Here btnClose is typed as ImageButton; a view with this id of another class fails this
      // assignment with ClassCastException rather than yielding null.
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.editValue;
      EditText editValue = ViewBindings.findChildViewById(rootView, id);
      if (editValue == null) {
        break missingId;
      }

      id = R.id.listPlaces;
      RecyclerView listPlaces = ViewBindings.findChildViewById(rootView, id);
      if (listPlaces == null) {
        break missingId;
      }

      id = R.id.textViewEmptyData;
      TextView textViewEmptyData = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyData == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DialogPlacesBinding((LinearLayout) rootView, btnClose, editValue, listPlaces,
          textViewEmptyData);
    }
    // The failing id becomes its package:id/entry resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
