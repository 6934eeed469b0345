/*
 * Holds typed references to the views of the activity_zone layout, so callers avoid repeated
 * lookups. Either inflate overload builds the layout and passes its root to bind, and bind can
 * also be used on a root that is already inflated. bind looks up seventeen child ids in a fixed
 * order and builds the binding only after every one is found, so no partly filled instance exists.
 * The included toolbar is exposed as its own nested ToolbarBinding rather than as a raw view. A
 * missing id makes bind throw a NullPointerException that names that id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityZoneBinding implements ViewBinding {
  /**
   * Root of the inflated layout, typed as its LinearLayout root; it is kept private and returned
   * only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final Button btnCreate;

  @NonNull
  public final TextView btnCreate2;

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
  public final LinearLayout layoutHome;

  @NonNull
  public final LinearLayout layoutQuickButtons;

  @NonNull
  public final LinearLayout layoutSchool;

  @NonNull
  public final LinearLayout layoutTextTitle;

  /**
   * This is not a view but the binding of the included toolbar. bind builds it from the view found
   * under R.id.layoutToolbar, and the toolbar's own children are reached through it.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView listZones;

  @NonNull
  public final TextView textSubTitle;

  /**
   * Private, so every instance comes from bind, which has already checked that all arguments were
   * found; the constructor only stores them.
   */
  private ActivityZoneBinding(@NonNull LinearLayout rootView, @NonNull AdBannerView adBannerView,
      @NonNull Button btnCreate, @NonNull TextView btnCreate2,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageClass,
      @NonNull ImageView imageCompany, @NonNull ImageView imageHome, @NonNull ImageView imageSchool,
      @NonNull LinearLayout layoutClass, @NonNull LinearLayout layoutCompany,
      @NonNull LinearLayout layoutHome, @NonNull LinearLayout layoutQuickButtons,
      @NonNull LinearLayout layoutSchool, @NonNull LinearLayout layoutTextTitle,
      @NonNull ToolbarBinding layoutToolbar, @NonNull RecyclerView listZones,
      @NonNull TextView textSubTitle) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnCreate = btnCreate;
    this.btnCreate2 = btnCreate2;
    this.constraintLayout = constraintLayout;
    this.imageClass = imageClass;
    this.imageCompany = imageCompany;
    this.imageHome = imageHome;
    this.imageSchool = imageSchool;
    this.layoutClass = layoutClass;
    this.layoutCompany = layoutCompany;
    this.layoutHome = layoutHome;
    this.layoutQuickButtons = layoutQuickButtons;
    this.layoutSchool = layoutSchool;
    this.layoutTextTitle = layoutTextTitle;
    this.layoutToolbar = layoutToolbar;
    this.listZones = listZones;
    this.textSubTitle = textSubTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout attributes are not turned into
   * layout params until it is added to some container.
   */
  @NonNull
  public static ActivityZoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to LayoutInflater as false even when attaching, so inflate returns
    // the layout's own root rather than parent, while parent still supplies layout params. The
    // root is then added by hand, which means attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a freshly inflated layout goes through the same checks as a
    // root handed to bind directly.
    return bind(root);
  }

  /**
   * Each lookup searches the root's descendants for one id, and a null result jumps past the
   * return to the throw at the end. Views later in the order are then never checked.
   */
  @NonNull
  public static ActivityZoneBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    // The only normal exit from this labeled block is the return at its end, so reaching the code
    // after the block always means a break happened.
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnCreate;
      Button btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.btnCreate2;
      TextView btnCreate2 = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate2 == null) {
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
      // Looked up as a plain View and wrapped by ToolbarBinding.bind only after the null check.
      // That nested bind runs before listZones and textSubTitle are checked, so an exception it
      // throws comes ahead of theirs.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.listZones;
      RecyclerView listZones = ViewBindings.findChildViewById(rootView, id);
      if (listZones == null) {
        break missingId;
      }

      id = R.id.textSubTitle;
      TextView textSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with ClassCastException rather than with the missing-view message.
      return new ActivityZoneBinding((LinearLayout) rootView, adBannerView, btnCreate, btnCreate2,
          constraintLayout, imageClass, imageCompany, imageHome, imageSchool, layoutClass,
          layoutCompany, layoutHome, layoutQuickButtons, layoutSchool, layoutTextTitle,
          binding_layoutToolbar, listZones, textSubTitle);
    }
    // The name has the package:type/entry form, e.g. "kr.fenlevel.helpme:id/listZones".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the @NonNull return contract, so the failure happens at bind time with the
    // missing id in the message instead of later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
