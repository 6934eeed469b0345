/*
 * Binds the help list header, a LinearLayout root holding two LinearLayouts and two TextViews.
 * inflate loads R.layout.list_header_help and passes the root to bind, the only caller of the
 * private constructor. bind either returns a binding whose four view fields are all non-null or
 * throws naming the missing view.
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

public final class ListHeaderHelpBinding implements ViewBinding {
  /**
   * Backs getRoot; bind supplies it by casting the given root view to LinearLayout.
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

  private ListHeaderHelpBinding(@NonNull LinearLayout rootView,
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
  public static ListHeaderHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHeaderHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only; attaching happens below and needs a non-null parent
    // when the flag is true.
    View root = inflater.inflate(R.layout.list_header_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderHelpBinding bind(@NonNull View rootView) {
    int id;
    // The id of each view is stored before it is searched, so a break leaves id at the first one
    // missing; if textDescription is the only one absent, the exception names it.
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

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new ListHeaderHelpBinding((LinearLayout) rootView, layoutDescription, layoutTip,
          textDescription, textTitle);
    }
    // Converts the numeric id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
