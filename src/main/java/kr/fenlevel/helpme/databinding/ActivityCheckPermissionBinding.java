/*
 * Binds the main permission-check layout: a RelativeLayout root with nine LinearLayout rows whose
 * fields start with btn, a save Button and a bottom LinearLayout. Each inflate overload delegates
 * to bind. bind looks up the eleven children one by one in constructor order and stops at the
 * first that is absent, so a partly found hierarchy never yields an instance. All references are
 * final and fixed at bind time.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityCheckPermissionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as LinearLayout although named btn, so it is a container row; none of its own
   * children have fields in this binding.
   */
  @NonNull
  public final LinearLayout btnActivity;

  @NonNull
  public final LinearLayout btnBackground;

  @NonNull
  public final LinearLayout btnBettery;

  @NonNull
  public final LinearLayout btnCamera;

  @NonNull
  public final LinearLayout btnDataRestricted;

  @NonNull
  public final LinearLayout btnLocation;

  @NonNull
  public final LinearLayout btnPowerSave;

  @NonNull
  public final LinearLayout btnRecord;

  /**
   * The only Button among the btn fields.
   */
  @NonNull
  public final Button btnSave;

  @NonNull
  public final LinearLayout btnStorage;

  @NonNull
  public final LinearLayout layoutBottom;

  private ActivityCheckPermissionBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout btnActivity, @NonNull LinearLayout btnBackground,
      @NonNull LinearLayout btnBettery, @NonNull LinearLayout btnCamera,
      @NonNull LinearLayout btnDataRestricted, @NonNull LinearLayout btnLocation,
      @NonNull LinearLayout btnPowerSave, @NonNull LinearLayout btnRecord,
      @NonNull Button btnSave, @NonNull LinearLayout btnStorage,
      @NonNull LinearLayout layoutBottom) {
    this.rootView = rootView;
    this.btnActivity = btnActivity;
    this.btnBackground = btnBackground;
    this.btnBettery = btnBettery;
    this.btnCamera = btnCamera;
    this.btnDataRestricted = btnDataRestricted;
    this.btnLocation = btnLocation;
    this.btnPowerSave = btnPowerSave;
    this.btnRecord = btnRecord;
    this.btnSave = btnSave;
    this.btnStorage = btnStorage;
    this.layoutBottom = layoutBottom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is neither attached nor given layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned view is the layout root; it is added to parent
    // below only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.activity_check_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckPermissionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Eleven lookups share the single id variable, and each sets id before searching, so after a
    // break the message names the view that failed. If btnCamera and btnStorage are both absent,
    // it reads id/btnCamera, since btnCamera is checked fourth and btnStorage tenth.
    missingId: {
      id = R.id.btnActivity;
      LinearLayout btnActivity = ViewBindings.findChildViewById(rootView, id);
      if (btnActivity == null) {
        break missingId;
      }

      id = R.id.btnBackground;
      LinearLayout btnBackground = ViewBindings.findChildViewById(rootView, id);
      if (btnBackground == null) {
        break missingId;
      }

      id = R.id.btnBettery;
      LinearLayout btnBettery = ViewBindings.findChildViewById(rootView, id);
      if (btnBettery == null) {
        break missingId;
      }

      id = R.id.btnCamera;
      LinearLayout btnCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.btnDataRestricted;
      LinearLayout btnDataRestricted = ViewBindings.findChildViewById(rootView, id);
      if (btnDataRestricted == null) {
        break missingId;
      }

      id = R.id.btnLocation;
      LinearLayout btnLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnLocation == null) {
        break missingId;
      }

      id = R.id.btnPowerSave;
      LinearLayout btnPowerSave = ViewBindings.findChildViewById(rootView, id);
      if (btnPowerSave == null) {
        break missingId;
      }

      id = R.id.btnRecord;
      LinearLayout btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnStorage;
      LinearLayout btnStorage = ViewBindings.findChildViewById(rootView, id);
      if (btnStorage == null) {
        break missingId;
      }

      id = R.id.layoutBottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      // Built only after all eleven lookups pass. The cast throws ClassCastException if rootView
      // is not a RelativeLayout.
      return new ActivityCheckPermissionBinding((RelativeLayout) rootView, btnActivity,
          btnBackground, btnBettery, btnCamera, btnDataRestricted, btnLocation, btnPowerSave,
          btnRecord, btnSave, btnStorage, layoutBottom);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
