/*
 * Holds the views of the accept list header: a LinearLayout root, two inner LinearLayouts and two
 * TextViews. inflate reads R.layout.list_header_accept and hands the tree to bind. bind looks up
 * the four children in a fixed order and builds the binding only when all are present, so every
 * public field is non-null.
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

public final class ListHeaderAcceptBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills it by casting the root to LinearLayout.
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

  private ListHeaderAcceptBinding(@NonNull LinearLayout rootView,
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
  public static ListHeaderAcceptBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root receives no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHeaderAcceptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag is not given to the inflater; the root is added below instead, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_header_accept, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderAcceptBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the first missing view in the order
    // layoutDescription, layoutTip, textDescription, textTitle; with only textTitle absent, the
    // message names textTitle.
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

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ListHeaderAcceptBinding((LinearLayout) rootView, layoutDescription, layoutTip,
          textDescription, textTitle);
    }
    // The numeric id becomes its resource name so the message reads as a name, not a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
