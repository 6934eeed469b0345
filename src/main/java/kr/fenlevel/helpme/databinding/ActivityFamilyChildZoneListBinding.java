/*
 * Wraps the inflated family-child zone list layout in an object whose final fields hold every
 * child view the layout must contain, so callers reach them without doing their own lookups. A
 * caller either inflates through one of the two inflate overloads, both of which end in bind, or
 * hands an existing root to bind directly. bind resolves each id in a fixed order and wraps the
 * included toolbar in its own ToolbarBinding. Only then does it call the private constructor, so a
 * returned binding never holds a null field. The first id that cannot be found stops the search
 * and raises a NullPointerException naming that id's resource.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

/**
 * Instances come only from bind, because the constructor is private; every field is final and set
 * exactly once there.
 */
public final class ActivityFamilyChildZoneListBinding implements ViewBinding {
  /**
   * The layout's top-level view is kept private and handed out through getRoot as a LinearLayout,
   * a type that bind enforces with a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final Button btnCreate;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imageClass;

  @NonNull
  public final ImageView imageCompany;

  @NonNull
  public final ImageView imageHome;

  @NonNull
  public final ImageView imageSchool;

  @NonNull
  public final LinearLayout layoutClass;

  @NonNull
  public final LinearLayout layoutCompany;

  @NonNull
  public final LinearLayout layoutEmptyData;

  @NonNull
  public final LinearLayout layoutHome;

  @NonNull
  public final LinearLayout layoutQuickButtons;

  @NonNull
  public final LinearLayout layoutSchool;

  @NonNull
  public final LinearLayout layoutTextTitle;

  /**
   * Holds a binding for the included toolbar rather than a raw view; its contents come from
   * ToolbarBinding.bind, called on the view found under this id.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView listZones;

  @NonNull
  public final SwitchCompat switchAlarm;

  @NonNull
  public final TextView textSubTitle;

  @NonNull
  public final TextView textViewEmptyData;

  private ActivityFamilyChildZoneListBinding(@NonNull LinearLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull Button btnCreate,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageClass,
      @NonNull ImageView imageCompany, @NonNull ImageView imageHome, @NonNull ImageView imageSchool,
      @NonNull LinearLayout layoutClass, @NonNull LinearLayout layoutCompany,
      @NonNull LinearLayout layoutEmptyData, @NonNull LinearLayout layoutHome,
      @NonNull LinearLayout layoutQuickButtons, @NonNull LinearLayout layoutSchool,
      @NonNull LinearLayout layoutTextTitle, @NonNull ToolbarBinding layoutToolbar,
      @NonNull RecyclerView listZones, @NonNull SwitchCompat switchAlarm,
      @NonNull TextView textSubTitle, @NonNull TextView textViewEmptyData) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnCreate = btnCreate;
    this.constraintLayout = constraintLayout;
    this.imageClass = imageClass;
    this.imageCompany = imageCompany;
    this.imageHome = imageHome;
    this.imageSchool = imageSchool;
    this.layoutClass = layoutClass;
    this.layoutCompany = layoutCompany;
    this.layoutEmptyData = layoutEmptyData;
    this.layoutHome = layoutHome;
    this.layoutQuickButtons = layoutQuickButtons;
    this.layoutSchool = layoutSchool;
    this.layoutTextTitle = layoutTextTitle;
    this.layoutToolbar = layoutToolbar;
    this.listZones = listZones;
    this.switchAlarm = switchAlarm;
    this.textSubTitle = textSubTitle;
    this.textViewEmptyData = textViewEmptyData;
  }

  /**
   * Returns the same view object that bind received, narrowed to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFamilyChildZoneListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFamilyChildZoneListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attachToRoot
    // is false here; attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_family_child_zone_list, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so when attachToParent is true the returned binding's root
      // is already a child of parent; parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds all the required ids, whether that view came from
   * inflate or from an existing hierarchy.
   */
  @NonNull
  public static ActivityFamilyChildZoneListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Every successful path returns from inside this labeled block, so only a break reaches the
    // code after it, with id left at the lookup that failed. For example, if btnCreate is absent,
    // id holds R.id.btnCreate and none of the later lookups run.
    missingId: {
      id = R.id.adBannerView;
      // findChildViewById searches the descendants of rootView and yields null when no view has
      // this id, which is the case each check below guards.
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnCreate;
      Button btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.imageClass;
      ImageView imageClass = ViewBindings.findChildViewById(rootView, id);
      if (imageClass == null) {
        break missingId;
      }

      id = R.id.imageCompany;
      ImageView imageCompany = ViewBindings.findChildViewById(rootView, id);
      if (imageCompany == null) {
        break missingId;
      }

      id = R.id.imageHome;
      ImageView imageHome = ViewBindings.findChildViewById(rootView, id);
      if (imageHome == null) {
        break missingId;
      }

      id = R.id.imageSchool;
      ImageView imageSchool = ViewBindings.findChildViewById(rootView, id);
      if (imageSchool == null) {
        break missingId;
      }

      id = R.id.layoutClass;
      LinearLayout layoutClass = ViewBindings.findChildViewById(rootView, id);
      if (layoutClass == null) {
        break missingId;
      }

      id = R.id.layoutCompany;
      LinearLayout layoutCompany = ViewBindings.findChildViewById(rootView, id);
      if (layoutCompany == null) {
        break missingId;
      }

      id = R.id.layoutEmptyData;
      LinearLayout layoutEmptyData = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyData == null) {
        break missingId;
      }

      id = R.id.layoutHome;
      LinearLayout layoutHome = ViewBindings.findChildViewById(rootView, id);
      if (layoutHome == null) {
        break missingId;
      }

      id = R.id.layoutQuickButtons;
      LinearLayout layoutQuickButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuickButtons == null) {
        break missingId;
      }

      id = R.id.layoutSchool;
      LinearLayout layoutSchool = ViewBindings.findChildViewById(rootView, id);
      if (layoutSchool == null) {
        break missingId;
      }

      id = R.id.layoutTextTitle;
      LinearLayout layoutTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTextTitle == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The included toolbar becomes its own binding here, before the remaining lookups run, so
      // the field stores a ToolbarBinding rather than the bare view.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.listZones;
      RecyclerView listZones = ViewBindings.findChildViewById(rootView, id);
      if (listZones == null) {
        break missingId;
      }

      id = R.id.switchAlarm;
      SwitchCompat switchAlarm = ViewBindings.findChildViewById(rootView, id);
      if (switchAlarm == null) {
        break missingId;
      }

      id = R.id.textSubTitle;
      TextView textSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubTitle == null) {
        break missingId;
      }

      id = R.id.textViewEmptyData;
      TextView textViewEmptyData = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyData == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other type fails here with
      // ClassCastException, after all the lookups have passed.
      return new ActivityFamilyChildZoneListBinding((LinearLayout) rootView, adBannerView, btnCreate,
          constraintLayout, imageClass, imageCompany, imageHome, imageSchool, layoutClass,
          layoutCompany, layoutEmptyData, layoutHome, layoutQuickButtons, layoutSchool,
          layoutTextTitle, binding_layoutToolbar, listZones, switchAlarm, textSubTitle,
          textViewEmptyData);
    }
    // Reached only through a break; getResourceName turns the failing numeric id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException whose message carries the resource name
    // rather than the numeric id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
