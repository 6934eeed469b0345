/*
 * Binds the centered places header, a LinearLayout root holding the btnMap TextView and the
 * btnMapBox LinearLayout. Both inflate overloads load R.layout.list_header_places_center and pass
 * the root to bind, which builds the binding only when both children are found.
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

public final class ListHeaderPlacesCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnMap;

  /**
   * A LinearLayout found by its own id, separate from the btnMap TextView.
   */
  @NonNull
  public final LinearLayout btnMapBox;

  private ListHeaderPlacesCenterBinding(@NonNull LinearLayout rootView, @NonNull TextView btnMap,
      @NonNull LinearLayout btnMapBox) {
    this.rootView = rootView;
    this.btnMap = btnMap;
    this.btnMapBox = btnMapBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderPlacesCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHeaderPlacesCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent, but attaching waits for the check below; a true flag
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.list_header_places_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderPlacesCenterBinding bind(@NonNull View rootView) {
    int id;
    // btnMap is searched first, so if both views are missing the exception names btnMap, not
    // btnMapBox.
    missingId: {
      id = R.id.btnMap;
      TextView btnMap = ViewBindings.findChildViewById(rootView, id);
      if (btnMap == null) {
        break missingId;
      }

      id = R.id.btnMapBox;
      LinearLayout btnMapBox = ViewBindings.findChildViewById(rootView, id);
      if (btnMapBox == null) {
        break missingId;
      }

      // The cast throws ClassCastException for a root that is not a LinearLayout.
      return new ListHeaderPlacesCenterBinding((LinearLayout) rootView, btnMap, btnMapBox);
    }
    // The resource name of the missing id goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
