/*
 * Wraps the chooser_show layout in a holder with typed references to its ConstraintLayout root and
 * four children: layoutBackground, layoutChooser, layoutTitle and the GridView listChooser. Both
 * inflate overloads end in bind, which can also be called on an already inflated root. bind checks
 * the children in a fixed sequence and stops at the first absent one, throwing with its ID. When
 * all are present, it returns a holder whose fields are all set.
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

public final class ChooserShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the root itself, so it and getRoot refer to one ConstraintLayout.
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

  private ChooserShowBinding(@NonNull ConstraintLayout rootView,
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
  public static ChooserShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooserShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so the return value is the inflated root. Passing the
    // parent still gives that root parent-specific layout params.
    View root = inflater.inflate(R.layout.chooser_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooserShowBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID, which is reported below.
    int id;
    // Sequence: layoutBackground, layoutChooser, layoutTitle, listChooser. id tracks the current
    // lookup, so if, say, layoutBackground is missing, the other three are skipped and the
    // exception names layoutBackground.
    missingId: {
      // Casting here means a root of another type fails with ClassCastException rather than
      // reaching the missing-view path.
      ConstraintLayout constraintChooser = (ConstraintLayout) rootView;

      id = R.id.layoutBackground;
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

      // Only reachable once every lookup above returned a view, which keeps all holder fields
      // non-null.
      return new ChooserShowBinding((ConstraintLayout) rootView, constraintChooser,
          layoutBackground, layoutChooser, layoutTitle, listChooser);
    }
    // Resolves the recorded ID to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
