/*
 * Inflates the activity_places layout and binds a map container plus two included layouts to final
 * fields. Either inflate overload creates the view tree, attaches it only on request, and calls
 * bind. bind resolves map_frame, placeBtnLocation and placeList in that order and builds a nested
 * binding for each included view. The first absent id ends binding with a NullPointerException
 * that names it.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityPlacesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout mapFrame;

  /**
   * Holds a binding object, not a View, so the included layout's children are reached through its
   * fields.
   */
  @NonNull
  public final PlaceBtnLocationHideBinding placeBtnLocation;

  @NonNull
  public final PlacesListShowBinding placeList;

  private ActivityPlacesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout mapFrame, @NonNull PlaceBtnLocationHideBinding placeBtnLocation,
      @NonNull PlacesListShowBinding placeList) {
    // Stores the references only; bind has already checked each one.
    this.rootView = rootView;
    this.mapFrame = mapFrame;
    this.placeBtnLocation = placeBtnLocation;
    this.placeList = placeList;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlacesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_places, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlacesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The map container uses the underscored id map_frame, while the field is mapFrame; the
      // layout must keep the exact id.
      id = R.id.map_frame;
      FrameLayout mapFrame = ViewBindings.findChildViewById(rootView, id);
      if (mapFrame == null) {
        break missingId;
      }

      id = R.id.placeBtnLocation;
      View placeBtnLocation = ViewBindings.findChildViewById(rootView, id);
      if (placeBtnLocation == null) {
        break missingId;
      }
      // Binding the included view runs that layout's own required-id checks, so it can throw
      // before placeList is looked up.
      PlaceBtnLocationHideBinding binding_placeBtnLocation = PlaceBtnLocationHideBinding.bind(placeBtnLocation);

      id = R.id.placeList;
      View placeList = ViewBindings.findChildViewById(rootView, id);
      if (placeList == null) {
        break missingId;
      }
      PlacesListShowBinding binding_placeList = PlacesListShowBinding.bind(placeList);

      // The root must be a CoordinatorLayout; it is cast only after all lookups pass, so a wrong
      // root type gives a ClassCastException instead of the missing-id error.
      return new ActivityPlacesBinding((CoordinatorLayout) rootView, mapFrame,
          binding_placeBtnLocation, binding_placeList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
