/*
 * Wraps the quick_bottom_btns_text_show layout so callers get its root ConstraintLayout and three
 * TextViews as typed, non-null final fields. inflate builds the view tree and hands its root to
 * bind. bind can also be called on a root inflated elsewhere. bind looks up each child by id and
 * throws, naming the id, if one is absent.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class QuickBottomBtnsTextShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, because bind assigns both from the one root.
   */
  @NonNull
  public final ConstraintLayout constraintQuickBottomButtonsTextLayout;

  @NonNull
  public final TextView textMapLayer;

  @NonNull
  public final TextView textMyLocation;

  @NonNull
  public final TextView textStreet;

  private QuickBottomBtnsTextShowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintQuickBottomButtonsTextLayout,
      @NonNull TextView textMapLayer, @NonNull TextView textMyLocation,
      @NonNull TextView textStreet) {
    this.rootView = rootView;
    this.constraintQuickBottomButtonsTextLayout = constraintQuickBottomButtonsTextLayout;
    this.textMapLayer = textMapLayer;
    this.textMyLocation = textMyLocation;
    this.textStreet = textStreet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickBottomBtnsTextShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickBottomBtnsTextShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout params without
    // attaching. Attaching is done below only when asked, and a null parent with attachToParent
    // true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.quick_bottom_btns_text_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickBottomBtnsTextShowBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing child view.
    int id;
    missingId: {
      ConstraintLayout constraintQuickBottomButtonsTextLayout = (ConstraintLayout) rootView;

      // Lookups run in this order and id is set before each, so the error names the first one that
      // fails. For example, if textMapLayer is found but textMyLocation is not, the break leaves
      // id as R.id.textMyLocation.
      id = R.id.textMapLayer;
      TextView textMapLayer = ViewBindings.findChildViewById(rootView, id);
      if (textMapLayer == null) {
        break missingId;
      }

      id = R.id.textMyLocation;
      TextView textMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (textMyLocation == null) {
        break missingId;
      }

      id = R.id.textStreet;
      TextView textStreet = ViewBindings.findChildViewById(rootView, id);
      if (textStreet == null) {
        break missingId;
      }

      return new QuickBottomBtnsTextShowBinding((ConstraintLayout) rootView,
          constraintQuickBottomButtonsTextLayout, textMapLayer, textMyLocation, textStreet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
