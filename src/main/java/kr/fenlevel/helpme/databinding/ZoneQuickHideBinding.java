/*
 * Binds the zone_quick_hide layout to typed fields, so callers reach its views without looking
 * each one up. Both inflate overloads inflate the layout and hand the root to bind. bind looks up
 * each required child by id in a fixed order, casts the root to ConstraintLayout and passes
 * everything to the private constructor. The object keeps only final references, so it stays tied
 * to the view tree it was built from. A missing child stops bind with a NullPointerException that
 * names the first id it could not find.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

/**
 * "ALL" turns off every compiler and lint warning for the whole class, so none of its casts or
 * lookups are flagged during builds.
 */
@SuppressWarnings("ALL")
public final class ZoneQuickHideBinding implements ViewBinding {
  /**
   * The root of the inflated layout, reached through getRoot. It is the same object as
   * constraintLayout, because bind casts rootView for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ImageView btnZoneList;

  /**
   * Holds the root itself, not a child. bind takes it from a cast of rootView without a lookup, so
   * it equals getRoot().
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText editValue;

  @NonNull
  public final LinearLayout layoutAdBannerView;

  @NonNull
  public final FrameLayout layoutList;

  @NonNull
  public final LinearLayout layoutSelectedZone;

  @NonNull
  public final LinearLayout layoutTop;

  @NonNull
  public final RecyclerView listPlaces;

  @NonNull
  public final RecyclerView listZones;

  @NonNull
  public final FrameLayout mapFrame;

  @NonNull
  public final TextView selectedTextTitle;

  @NonNull
  public final ImageView selectedZoneImagePhoto;

  @NonNull
  public final Spinner spinnerHour;

  @NonNull
  public final Spinner spinnerMinute;

  @NonNull
  public final Spinner spinnerType;

  @NonNull
  public final TextView textAddZone;

  @NonNull
  public final TextView textFirstAddress;

  /**
   * Declared as a LinearLayout, so the view with id textViewEmptyData must be a LinearLayout or a
   * subclass of it, or the assignment in bind fails.
   */
  @NonNull
  public final LinearLayout textViewEmptyData;

  /**
   * Typed as plain View, so a view of any class with this id satisfies bind.
   */
  @NonNull
  public final View viewDisabled;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument; the
   * constructor just stores them.
   */
  private ZoneQuickHideBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnClear, @NonNull Button btnSave, @NonNull ImageView btnZoneList,
      @NonNull ConstraintLayout constraintLayout, @NonNull EditText editValue,
      @NonNull LinearLayout layoutAdBannerView, @NonNull FrameLayout layoutList,
      @NonNull LinearLayout layoutSelectedZone, @NonNull LinearLayout layoutTop,
      @NonNull RecyclerView listPlaces, @NonNull RecyclerView listZones,
      @NonNull FrameLayout mapFrame, @NonNull TextView selectedTextTitle,
      @NonNull ImageView selectedZoneImagePhoto, @NonNull Spinner spinnerHour,
      @NonNull Spinner spinnerMinute, @NonNull Spinner spinnerType, @NonNull TextView textAddZone,
      @NonNull TextView textFirstAddress, @NonNull LinearLayout textViewEmptyData,
      @NonNull View viewDisabled) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.btnSave = btnSave;
    this.btnZoneList = btnZoneList;
    this.constraintLayout = constraintLayout;
    this.editValue = editValue;
    this.layoutAdBannerView = layoutAdBannerView;
    this.layoutList = layoutList;
    this.layoutSelectedZone = layoutSelectedZone;
    this.layoutTop = layoutTop;
    this.listPlaces = listPlaces;
    this.listZones = listZones;
    this.mapFrame = mapFrame;
    this.selectedTextTitle = selectedTextTitle;
    this.selectedZoneImagePhoto = selectedZoneImagePhoto;
    this.spinnerHour = spinnerHour;
    this.spinnerMinute = spinnerMinute;
    this.spinnerType = spinnerType;
    this.textAddZone = textAddZone;
    this.textFirstAddress = textFirstAddress;
    this.textViewEmptyData = textViewEmptyData;
    this.viewDisabled = viewDisabled;
  }

  /**
   * Fulfils ViewBinding. The covariant return type lets callers use the root as a ConstraintLayout
   * without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoneQuickHideBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater builds no LayoutParams from the root element's layout
    // attributes, so the container the root is later added to supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZoneQuickHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given: the inflater still builds LayoutParams
    // suited to that parent, and attaching is left to the next step. parent must be non-null
    // whenever attachToParent is true, because addView is called on it directly.
    View root = inflater.inflate(R.layout.zone_quick_hide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if it throws for a missing id, the root has already been
    // added to the parent.
    return bind(root);
  }

  /**
   * Searches rootView and its descendants through ViewBindings.findChildViewById. rootView must be
   * a ConstraintLayout, or the casts below throw ClassCastException once the lookups before them
   * succeed.
   */
  @NonNull
  public static ZoneQuickHideBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    // The labelled block sends every failed lookup to one shared error path. Only the return
    // statement leaves the block early, so reaching the code after it means some lookup returned
    // null.
    missingId: {
      // id is overwritten before each lookup, so after a break it still holds the id that was not
      // found. Lookups run in field order: if btnBack and spinnerType are both missing, only
      // btnBack is reported.
      id = R.id.adBannerView;
      // The result is assigned to the declared type, so a view with this id but a different class
      // fails with ClassCastException instead of reaching the null check.
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnClear;
      ImageButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnZoneList;
      ImageView btnZoneList = ViewBindings.findChildViewById(rootView, id);
      if (btnZoneList == null) {
        break missingId;
      }

      // constraintLayout needs no lookup because the root itself is used, so this step leaves id
      // unchanged and cannot break out.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.editValue;
      EditText editValue = ViewBindings.findChildViewById(rootView, id);
      if (editValue == null) {
        break missingId;
      }

      id = R.id.layoutAdBannerView;
      LinearLayout layoutAdBannerView = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdBannerView == null) {
        break missingId;
      }

      id = R.id.layout_list;
      FrameLayout layoutList = ViewBindings.findChildViewById(rootView, id);
      if (layoutList == null) {
        break missingId;
      }

      id = R.id.layoutSelectedZone;
      LinearLayout layoutSelectedZone = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectedZone == null) {
        break missingId;
      }

      id = R.id.layoutTop;
      LinearLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.listPlaces;
      RecyclerView listPlaces = ViewBindings.findChildViewById(rootView, id);
      if (listPlaces == null) {
        break missingId;
      }

      id = R.id.listZones;
      RecyclerView listZones = ViewBindings.findChildViewById(rootView, id);
      if (listZones == null) {
        break missingId;
      }

      id = R.id.map_frame;
      FrameLayout mapFrame = ViewBindings.findChildViewById(rootView, id);
      if (mapFrame == null) {
        break missingId;
      }

      id = R.id.selectedTextTitle;
      TextView selectedTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectedTextTitle == null) {
        break missingId;
      }

      id = R.id.selectedZoneImagePhoto;
      ImageView selectedZoneImagePhoto = ViewBindings.findChildViewById(rootView, id);
      if (selectedZoneImagePhoto == null) {
        break missingId;
      }

      id = R.id.spinnerHour;
      Spinner spinnerHour = ViewBindings.findChildViewById(rootView, id);
      if (spinnerHour == null) {
        break missingId;
      }

      id = R.id.spinnerMinute;
      Spinner spinnerMinute = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMinute == null) {
        break missingId;
      }

      id = R.id.spinnerType;
      Spinner spinnerType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerType == null) {
        break missingId;
      }

      id = R.id.textAddZone;
      TextView textAddZone = ViewBindings.findChildViewById(rootView, id);
      if (textAddZone == null) {
        break missingId;
      }

      id = R.id.textFirstAddress;
      TextView textFirstAddress = ViewBindings.findChildViewById(rootView, id);
      if (textFirstAddress == null) {
        break missingId;
      }

      id = R.id.textViewEmptyData;
      LinearLayout textViewEmptyData = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyData == null) {
        break missingId;
      }

      id = R.id.viewDisabled;
      View viewDisabled = ViewBindings.findChildViewById(rootView, id);
      if (viewDisabled == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. rootView is cast again for the private field, so
      // that field and constraintLayout hold the same object.
      return new ZoneQuickHideBinding((ConstraintLayout) rootView, adBannerView, btnBack, btnClear,
          btnSave, btnZoneList, constraintLayout, editValue, layoutAdBannerView, layoutList,
          layoutSelectedZone, layoutTop, listPlaces, listZones, mapFrame, selectedTextTitle,
          selectedZoneImagePhoto, spinnerHour, spinnerMinute, spinnerType, textAddZone,
          textFirstAddress, textViewEmptyData, viewDisabled);
    }
    // getResourceName yields "package:type/entry", so a missing btnSave is reported as
    // "kr.fenlevel.helpme:id/btnSave".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so neither inflate method declares it. It means the layout and
    // this class disagree, not that something at runtime can be retried.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
