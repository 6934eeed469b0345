/*
 * Binds the version screen's layout, whose top view is a LinearLayout, to twenty-four typed
 * fields: twenty-three plain views and one nested ToolbarBinding for an included toolbar. Callers
 * either inflate, with or without a parent, or pass an existing tree to bind. Both paths meet in
 * bind, which checks each id in field order and stops at the first one that is absent. The nested
 * toolbar binding is built in the middle of that sequence, so a toolbar view whose own contents
 * fail to bind ends the whole lookup there. A binding is only returned once all twenty-four
 * lookups have succeeded.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

/**
 * A view binding class for the layout file {@code activity_version.xml}.
 */
public final class ActivityVersionBinding implements ViewBinding {
  /**
   * The top view of the layout, exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Although named as buttons, these views are typed TextView, so the layout must declare them as
   * TextView or a subclass of it. btnSosBell is the only one typed Button.
   */
  @NonNull
  public final TextView btnActivityStill;

  @NonNull
  public final TextView btnActivityVehicle;

  @NonNull
  public final TextView btnActivityWalk;

  @NonNull
  public final TextView btnBilling;

  @NonNull
  public final TextView btnExport;

  @NonNull
  public final TextView btnHelpMe;

  @NonNull
  public final TextView btnReset;

  @NonNull
  public final TextView btnReview;

  @NonNull
  public final Button btnSosBell;

  @NonNull
  public final TextView btnTestActivity;

  @NonNull
  public final TextView btnTestLocation;

  @NonNull
  public final TextView btnTestLog;

  /**
   * A binding for the included toolbar layout rather than a view, so the toolbar's own children
   * are reached through its fields.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  /**
   * Two switches are SwitchCompat and three are the platform Switch. Neither class extends the
   * other, so each field's type must match the widget the layout declares for that id.
   */
  @NonNull
  public final SwitchCompat switchTestActivityShortMode;

  @NonNull
  public final Switch switchTestAlphaMode;

  @NonNull
  public final Switch switchTestBetaMode;

  @NonNull
  public final SwitchCompat switchTestFirmwareMode;

  @NonNull
  public final Switch switchTestLocalMode;

  @NonNull
  public final TextView textActivity;

  @NonNull
  public final TextView textServiceMessage;

  @NonNull
  public final TextView textServiceStatus;

  @NonNull
  public final TextView textSignificant;

  @NonNull
  public final TextView textVersionCode;

  @NonNull
  public final TextView textVersionName;

  /**
   * Private, so the only way to get an instance is through bind. Its arguments follow the same
   * order as the fields.
   */
  private ActivityVersionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnActivityStill, @NonNull TextView btnActivityVehicle,
      @NonNull TextView btnActivityWalk, @NonNull TextView btnBilling, @NonNull TextView btnExport,
      @NonNull TextView btnHelpMe, @NonNull TextView btnReset, @NonNull TextView btnReview,
      @NonNull Button btnSosBell, @NonNull TextView btnTestActivity,
      @NonNull TextView btnTestLocation, @NonNull TextView btnTestLog,
      @NonNull ToolbarBinding layoutToolbar,
      @NonNull SwitchCompat switchTestActivityShortMode, @NonNull Switch switchTestAlphaMode,
      @NonNull Switch switchTestBetaMode, @NonNull SwitchCompat switchTestFirmwareMode,
      @NonNull Switch switchTestLocalMode, @NonNull TextView textActivity,
      @NonNull TextView textServiceMessage, @NonNull TextView textServiceStatus,
      @NonNull TextView textSignificant, @NonNull TextView textVersionCode,
      @NonNull TextView textVersionName) {
    this.rootView = rootView;
    this.btnActivityStill = btnActivityStill;
    this.btnActivityVehicle = btnActivityVehicle;
    this.btnActivityWalk = btnActivityWalk;
    this.btnBilling = btnBilling;
    this.btnExport = btnExport;
    this.btnHelpMe = btnHelpMe;
    this.btnReset = btnReset;
    this.btnReview = btnReview;
    this.btnSosBell = btnSosBell;
    this.btnTestActivity = btnTestActivity;
    this.btnTestLocation = btnTestLocation;
    this.btnTestLog = btnTestLog;
    this.layoutToolbar = layoutToolbar;
    this.switchTestActivityShortMode = switchTestActivityShortMode;
    this.switchTestAlphaMode = switchTestAlphaMode;
    this.switchTestBetaMode = switchTestBetaMode;
    this.switchTestFirmwareMode = switchTestFirmwareMode;
    this.switchTestLocalMode = switchTestLocalMode;
    this.textActivity = textActivity;
    this.textServiceMessage = textServiceMessage;
    this.textServiceStatus = textServiceStatus;
    this.textSignificant = textSignificant;
    this.textVersionCode = textVersionCode;
    this.textVersionName = textVersionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVersionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view detached, for screens that set it as content
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that the layout's own top view is returned. It is then
    // added to parent only on request, which requires parent to be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVersionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The checks run in the same order as the fields. For example, if btnExport and textActivity
    // were both absent, the thrown message would name btnExport.
    missingId: {
      id = R.id.btnActivityStill;
      // findChildViewById is generic, so the assignment casts implicitly. A view with this id but
      // of an unrelated class throws ClassCastException here instead of taking the missing-id
      // path.
      TextView btnActivityStill = ViewBindings.findChildViewById(rootView, id);
      if (btnActivityStill == null) {
        break missingId;
      }

      id = R.id.btnActivityVehicle;
      TextView btnActivityVehicle = ViewBindings.findChildViewById(rootView, id);
      if (btnActivityVehicle == null) {
        break missingId;
      }

      id = R.id.btnActivityWalk;
      TextView btnActivityWalk = ViewBindings.findChildViewById(rootView, id);
      if (btnActivityWalk == null) {
        break missingId;
      }

      id = R.id.btnBilling;
      TextView btnBilling = ViewBindings.findChildViewById(rootView, id);
      if (btnBilling == null) {
        break missingId;
      }

      id = R.id.btnExport;
      TextView btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.btnHelpMe;
      TextView btnHelpMe = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpMe == null) {
        break missingId;
      }

      id = R.id.btnReset;
      TextView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btnReview;
      TextView btnReview = ViewBindings.findChildViewById(rootView, id);
      if (btnReview == null) {
        break missingId;
      }

      id = R.id.btnSosBell;
      Button btnSosBell = ViewBindings.findChildViewById(rootView, id);
      if (btnSosBell == null) {
        break missingId;
      }

      id = R.id.btnTestActivity;
      TextView btnTestActivity = ViewBindings.findChildViewById(rootView, id);
      if (btnTestActivity == null) {
        break missingId;
      }

      id = R.id.btnTestLocation;
      TextView btnTestLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnTestLocation == null) {
        break missingId;
      }

      id = R.id.btnTestLog;
      TextView btnTestLog = ViewBindings.findChildViewById(rootView, id);
      if (btnTestLog == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      // The include's root is first fetched as a plain View, because only the nested binding knows
      // its concrete type.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // Any exception thrown inside ToolbarBinding.bind leaves this method at once, without the
      // missing-id message below and before any later id is checked.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.switchTestActivityShortMode;
      SwitchCompat switchTestActivityShortMode = ViewBindings.findChildViewById(rootView, id);
      if (switchTestActivityShortMode == null) {
        break missingId;
      }

      id = R.id.switchTestAlphaMode;
      Switch switchTestAlphaMode = ViewBindings.findChildViewById(rootView, id);
      if (switchTestAlphaMode == null) {
        break missingId;
      }

      id = R.id.switchTestBetaMode;
      Switch switchTestBetaMode = ViewBindings.findChildViewById(rootView, id);
      if (switchTestBetaMode == null) {
        break missingId;
      }

      id = R.id.switchTestFirmwareMode;
      SwitchCompat switchTestFirmwareMode = ViewBindings.findChildViewById(rootView, id);
      if (switchTestFirmwareMode == null) {
        break missingId;
      }

      id = R.id.switchTestLocalMode;
      Switch switchTestLocalMode = ViewBindings.findChildViewById(rootView, id);
      if (switchTestLocalMode == null) {
        break missingId;
      }

      id = R.id.textActivity;
      TextView textActivity = ViewBindings.findChildViewById(rootView, id);
      if (textActivity == null) {
        break missingId;
      }

      id = R.id.textServiceMessage;
      TextView textServiceMessage = ViewBindings.findChildViewById(rootView, id);
      if (textServiceMessage == null) {
        break missingId;
      }

      id = R.id.textServiceStatus;
      TextView textServiceStatus = ViewBindings.findChildViewById(rootView, id);
      if (textServiceStatus == null) {
        break missingId;
      }

      id = R.id.textSignificant;
      TextView textSignificant = ViewBindings.findChildViewById(rootView, id);
      if (textSignificant == null) {
        break missingId;
      }

      id = R.id.textVersionCode;
      TextView textVersionCode = ViewBindings.findChildViewById(rootView, id);
      if (textVersionCode == null) {
        break missingId;
      }

      id = R.id.textVersionName;
      TextView textVersionName = ViewBindings.findChildViewById(rootView, id);
      if (textVersionName == null) {
        break missingId;
      }

      // The cast requires the top view to be a LinearLayout. Otherwise a ClassCastException is
      // thrown even though every child was found.
      return new ActivityVersionBinding((LinearLayout) rootView, btnActivityStill,
          btnActivityVehicle, btnActivityWalk, btnBilling, btnExport, btnHelpMe, btnReset,
          btnReview, btnSosBell, btnTestActivity, btnTestLocation, btnTestLog, binding_layoutToolbar,
          switchTestActivityShortMode, switchTestAlphaMode, switchTestBetaMode,
          switchTestFirmwareMode, switchTestLocalMode, textActivity, textServiceMessage,
          textServiceStatus, textSignificant, textVersionCode, textVersionName);
    }
    // id still holds the last id assigned before the break, which is the one that was not found.
    // It is turned into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
