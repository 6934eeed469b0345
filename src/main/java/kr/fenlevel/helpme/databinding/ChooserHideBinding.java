/*
 * Wraps the chooser_hide layout in a holder with typed references to its ConstraintLayout root and
 * four children: a RelativeLayout background, two LinearLayouts and a GridView. inflate builds the
 * tree and passes its root to bind. bind looks up the children one at a time in a fixed order and
 * builds the holder only when all four are found. Otherwise it throws a NullPointerException
 * naming the first ID that was missing.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ChooserHideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; the layout's root is this ConstraintLayout, and bind casts rather
   * than searches for it.
   */
  @NonNull
  public final ConstraintLayout constraintChooser;

  @NonNull
  public final RelativeLayout layoutBackground;

  @NonNull
  public final LinearLayout layoutChooser;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final GridView listChooser;

  private ChooserHideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintChooser, @NonNull RelativeLayout layoutBackground,
      @NonNull LinearLayout layoutChooser, @NonNull LinearLayout layoutTitle,
      @NonNull GridView listChooser) {
    this.rootView = rootView;
    this.constraintChooser = constraintChooser;
    this.layoutBackground = layoutBackground;
    this.layoutChooser = layoutChooser;
    this.layoutTitle = layoutTitle;
    this.listChooser = listChooser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooserHideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooserHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the inflated root, not the parent. The
    // parent only shapes the layout params, and the attach is done manually on request.
    View root = inflater.inflate(R.layout.chooser_hide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooserHideBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID, which is reported below.
    int id;
    // The lookups run in the order layoutBackground, layoutChooser, layoutTitle, listChooser, and
    // the first miss breaks out. For example, if layoutTitle is absent, id holds R.id.layoutTitle,
    // listChooser is never searched, and the message names layoutTitle.
    missingId: {
      // A root of another view type fails here with ClassCastException, before any child lookup.
      ConstraintLayout constraintChooser = (ConstraintLayout) rootView;

      id = R.id.layoutBackground;
      // findChildViewById searches beneath the root for the ID and returns null when it is absent;
      // the assignment to the typed local relies on the found view really being that type.
      RelativeLayout layoutBackground = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackground == null) {
        break missingId;
      }

      id = R.id.layoutChooser;
      LinearLayout layoutChooser = ViewBindings.findChildViewById(rootView, id);
      if (layoutChooser == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.listChooser;
      GridView listChooser = ViewBindings.findChildViewById(rootView, id);
      if (listChooser == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded, so every field passed to the constructor is
      // non-null.
      return new ChooserHideBinding((ConstraintLayout) rootView, constraintChooser,
          layoutBackground, layoutChooser, layoutTitle, listChooser);
    }
    // Turns the ID of the first missing child into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
