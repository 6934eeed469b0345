/*
 * Binds the places list header: a LinearLayout root with a TextView and a plain View. Both inflate
 * overloads inflate R.layout.list_header_places and call bind, which returns a binding only when
 * both children exist and otherwise throws naming the missing one.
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

public final class ListHeaderPlacesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnMap;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View lineView;

  private ListHeaderPlacesBinding(@NonNull LinearLayout rootView, @NonNull TextView btnMap,
      @NonNull View lineView) {
    this.rootView = rootView;
    this.btnMap = btnMap;
    this.lineView = lineView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderPlacesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHeaderPlacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params; attaching is done only by addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.list_header_places, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderPlacesBinding bind(@NonNull View rootView) {
    int id;
    // If btnMap is missing the block exits at once, so lineView is never searched and the message
    // names btnMap.
    missingId: {
      id = R.id.btnMap;
      TextView btnMap = ViewBindings.findChildViewById(rootView, id);
      if (btnMap == null) {
        break missingId;
      }

      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ListHeaderPlacesBinding((LinearLayout) rootView, btnMap, lineView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
