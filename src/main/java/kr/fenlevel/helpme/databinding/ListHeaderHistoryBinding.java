/*
 * Holds the history list header's views, a LinearLayout root with two inner LinearLayouts and two
 * TextViews. inflate reads R.layout.list_header_history and hands the result to bind. bind
 * searches the root's children in a fixed order and constructs the binding only when all four are
 * found.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ListHeaderHistoryBinding implements ViewBinding {
  /**
   * Returned by getRoot; set from the root view after bind casts it to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutDescription;

  @NonNull
  public final LinearLayout layoutTip;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textTitle;

  private ListHeaderHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutDescription, @NonNull LinearLayout layoutTip,
      @NonNull TextView textDescription, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.layoutDescription = layoutDescription;
    this.layoutTip = layoutTip;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHeaderHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.list_header_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before each lookup, leaving this block early keeps the id of the
    // first missing view; with layoutDescription absent, the later three are never searched.
    missingId: {
      id = R.id.layoutDescription;
      LinearLayout layoutDescription = ViewBindings.findChildViewById(rootView, id);
      if (layoutDescription == null) {
        break missingId;
      }

      id = R.id.layoutTip;
      LinearLayout layoutTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutTip == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new ListHeaderHistoryBinding((LinearLayout) rootView, layoutDescription, layoutTip,
          textDescription, textTitle);
    }
    // Looks up the resource name of the missing id so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
