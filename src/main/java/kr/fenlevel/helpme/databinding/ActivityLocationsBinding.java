/*
 * Binds the activity_locations layout to twenty views. They include date and location stepping
 * buttons, map-layer, street, zone and navigation controls, a map frame, a seek bar, a date pager,
 * an ad banner and an included toolbar. inflate builds the tree and passes it to bind. bind looks
 * up every id under the root in alphabetical order of the field names, and wraps the toolbar in a
 * ToolbarLocationBinding. It then passes all twenty to the private constructor in that same order.
 * Any missing view aborts with a NullPointerException naming the first absent id, so a returned
 * binding has every field set.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityLocationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the app's own AdBannerView, so the lookup's generic result is cast to that class. A
   * view with this id of another class fails with ClassCastException when assigned in bind.
   */
  @NonNull
  public final AdBannerView adBannerView;

  /**
   * btnMapLayer, btnNavi, btnStreet and btnZone are LinearLayouts, not button widgets. Callers get
   * only LinearLayout and View methods on them.
   */
  @NonNull
  public final LinearLayout btnMapLayer;

  @NonNull
  public final LinearLayout btnNavi;

  @NonNull
  public final ImageButton btnNextDate;

  @NonNull
  public final ImageButton btnNextLoc;

  @NonNull
  public final ImageButton btnPrevDate;

  @NonNull
  public final ImageButton btnPrevLoc;

  @NonNull
  public final LinearLayout btnStreet;

  @NonNull
  public final LinearLayout btnZone;

  @NonNull
  public final ImageView imageMapLayer;

  @NonNull
  public final LinearLayout layoutBannerView;

  @NonNull
  public final ConstraintLayout layoutMap;

  /**
   * Uses ToolbarLocationBinding rather than the ToolbarBinding used by the other layouts here, so
   * the included toolbar's views are reached through that class's fields.
   */
  @NonNull
  public final ToolbarLocationBinding layoutToolbar;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final FrameLayout mapFrame;

  @NonNull
  public final SeekBar seekbarNavi;

  @NonNull
  public final LinearLayout seekbarNaviLayout;

  @NonNull
  public final TextView textCurrentDate;

  @NonNull
  public final TextView textMapLayer;

  @NonNull
  public final ViewPager weekDate;

  /**
   * The parameters follow the fields' alphabetical order and must match the call in bind. Several
   * share a type (six LinearLayouts, four ImageButtons, two TextViews), so swapping two of them
   * would still compile but store the wrong views.
   */
  private ActivityLocationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull LinearLayout btnMapLayer,
      @NonNull LinearLayout btnNavi, @NonNull ImageButton btnNextDate,
      @NonNull ImageButton btnNextLoc, @NonNull ImageButton btnPrevDate,
      @NonNull ImageButton btnPrevLoc, @NonNull LinearLayout btnStreet,
      @NonNull LinearLayout btnZone, @NonNull ImageView imageMapLayer,
      @NonNull LinearLayout layoutBannerView, @NonNull ConstraintLayout layoutMap,
      @NonNull ToolbarLocationBinding layoutToolbar, @NonNull LinearLayout linearLayout,
      @NonNull FrameLayout mapFrame, @NonNull SeekBar seekbarNavi,
      @NonNull LinearLayout seekbarNaviLayout, @NonNull TextView textCurrentDate,
      @NonNull TextView textMapLayer, @NonNull ViewPager weekDate) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnMapLayer = btnMapLayer;
    this.btnNavi = btnNavi;
    this.btnNextDate = btnNextDate;
    this.btnNextLoc = btnNextLoc;
    this.btnPrevDate = btnPrevDate;
    this.btnPrevLoc = btnPrevLoc;
    this.btnStreet = btnStreet;
    this.btnZone = btnZone;
    this.imageMapLayer = imageMapLayer;
    this.layoutBannerView = layoutBannerView;
    this.layoutMap = layoutMap;
    this.layoutToolbar = layoutToolbar;
    this.linearLayout = linearLayout;
    this.mapFrame = mapFrame;
    this.seekbarNavi = seekbarNavi;
    this.seekbarNaviLayout = seekbarNaviLayout;
    this.textCurrentDate = textCurrentDate;
    this.textMapLayer = textMapLayer;
    this.weekDate = weekDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params, with attachToParent=false. Attachment is
    // done afterwards if asked for, and a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_locations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each of the twenty lookups, so a break leaves it holding the first missing
    // id. Example: if every view through btnZone is found but imageMapLayer is absent, id ==
    // R.id.imageMapLayer and the message names it; later views are never looked up.
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnMapLayer;
      LinearLayout btnMapLayer = ViewBindings.findChildViewById(rootView, id);
      if (btnMapLayer == null) {
        break missingId;
      }

      id = R.id.btnNavi;
      LinearLayout btnNavi = ViewBindings.findChildViewById(rootView, id);
      if (btnNavi == null) {
        break missingId;
      }

      id = R.id.btnNextDate;
      ImageButton btnNextDate = ViewBindings.findChildViewById(rootView, id);
      if (btnNextDate == null) {
        break missingId;
      }

      id = R.id.btnNextLoc;
      ImageButton btnNextLoc = ViewBindings.findChildViewById(rootView, id);
      if (btnNextLoc == null) {
        break missingId;
      }

      id = R.id.btnPrevDate;
      ImageButton btnPrevDate = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevDate == null) {
        break missingId;
      }

      id = R.id.btnPrevLoc;
      ImageButton btnPrevLoc = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevLoc == null) {
        break missingId;
      }

      id = R.id.btnStreet;
      LinearLayout btnStreet = ViewBindings.findChildViewById(rootView, id);
      if (btnStreet == null) {
        break missingId;
      }

      id = R.id.btnZone;
      LinearLayout btnZone = ViewBindings.findChildViewById(rootView, id);
      if (btnZone == null) {
        break missingId;
      }

      id = R.id.imageMapLayer;
      ImageView imageMapLayer = ViewBindings.findChildViewById(rootView, id);
      if (imageMapLayer == null) {
        break missingId;
      }

      id = R.id.layoutBannerView;
      LinearLayout layoutBannerView = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerView == null) {
        break missingId;
      }

      // The ids layout_map and map_frame use underscores while their fields are camelCase.
      // Searching the layout for this view needs the underscore form.
      id = R.id.layout_map;
      ConstraintLayout layoutMap = ViewBindings.findChildViewById(rootView, id);
      if (layoutMap == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The nested bind runs as soon as the toolbar root is found. A view missing inside the
      // toolbar throws from here, before linearLayout and the later views are checked.
      ToolbarLocationBinding binding_layoutToolbar = ToolbarLocationBinding.bind(layoutToolbar);

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // mapFrame is only located here. The binding puts nothing inside the frame; it just exposes
      // the container.
      id = R.id.map_frame;
      FrameLayout mapFrame = ViewBindings.findChildViewById(rootView, id);
      if (mapFrame == null) {
        break missingId;
      }

      id = R.id.seekbarNavi;
      SeekBar seekbarNavi = ViewBindings.findChildViewById(rootView, id);
      if (seekbarNavi == null) {
        break missingId;
      }

      id = R.id.seekbarNaviLayout;
      LinearLayout seekbarNaviLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekbarNaviLayout == null) {
        break missingId;
      }

      id = R.id.textCurrentDate;
      TextView textCurrentDate = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentDate == null) {
        break missingId;
      }

      id = R.id.textMapLayer;
      TextView textMapLayer = ViewBindings.findChildViewById(rootView, id);
      if (textMapLayer == null) {
        break missingId;
      }

      id = R.id.weekDate;
      ViewPager weekDate = ViewBindings.findChildViewById(rootView, id);
      if (weekDate == null) {
        break missingId;
      }

      // Arguments are passed in the constructor's positional order. The layout root must be a
      // ConstraintLayout or the cast throws ClassCastException.
      return new ActivityLocationsBinding((ConstraintLayout) rootView, adBannerView, btnMapLayer,
          btnNavi, btnNextDate, btnNextLoc, btnPrevDate, btnPrevLoc, btnStreet, btnZone,
          imageMapLayer, layoutBannerView, layoutMap, binding_layoutToolbar, linearLayout, mapFrame,
          seekbarNavi, seekbarNaviLayout, textCurrentDate, textMapLayer, weekDate);
    }
    // Reached only by a break out of the block; the id is turned into its full resource name for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
