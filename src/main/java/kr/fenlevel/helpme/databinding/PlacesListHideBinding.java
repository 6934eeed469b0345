/*
 * Binds the places_list_hide layout: a ConstraintLayout root with back, clear and save buttons, an
 * edit field, a top bar, a divider view, a RecyclerView of places and an empty-data text. bind
 * looks up eight child ids in a fixed order and throws a NullPointerException naming the first one
 * absent. The root is also exposed as the constraintLayout field.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class PlacesListHideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText editValue;

  @NonNull
  public final LinearLayout layoutTop;

  /**
   * Typed as plain View, so any widget class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View lineView;

  /**
   * Only found here; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView listPlaces;

  @NonNull
  public final TextView textViewEmptyData;

  private PlacesListHideBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnClear, @NonNull Button btnSave,
      @NonNull ConstraintLayout constraintLayout, @NonNull EditText editValue,
      @NonNull LinearLayout layoutTop, @NonNull View lineView, @NonNull RecyclerView listPlaces,
      @NonNull TextView textViewEmptyData) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.btnSave = btnSave;
    this.constraintLayout = constraintLayout;
    this.editValue = editValue;
    this.layoutTop = layoutTop;
    this.lineView = lineView;
    this.listPlaces = listPlaces;
    this.textViewEmptyData = textViewEmptyData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlacesListHideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlacesListHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached; attachToParent true then adds it by hand and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.places_list_hide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlacesListHideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order is btnBack, btnClear, btnSave, editValue, layoutTop, lineView, listPlaces,
    // textViewEmptyData, with a break on the first null. id keeps that failing id for the message
    // below.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnClear;
      ImageButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnSave;
      // The cast to Button also accepts subclasses, but a view of an unrelated class with this id
      // throws ClassCastException.
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // Taken from the root by cast, between lookups, so it never breaks the block. It is the same
      // object getRoot() returns.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.editValue;
      EditText editValue = ViewBindings.findChildViewById(rootView, id);
      if (editValue == null) {
        break missingId;
      }

      id = R.id.layoutTop;
      LinearLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.lineView;
      // With the View type, only absence can fail this step, never a class mismatch.
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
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

      // The root cast requires the layout's top element to be a ConstraintLayout.
      return new PlacesListHideBinding((ConstraintLayout) rootView, btnBack, btnClear, btnSave,
          constraintLayout, editValue, layoutTop, lineView, listPlaces, textViewEmptyData);
    }
    // For example, if the first five ids are found but lineView is not, id is R.id.lineView here,
    // and the message ends with its package:id/lineView name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
