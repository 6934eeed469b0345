/*
 * Wraps layout main_service_notification_new_big with the same fifteen child fields and ids as the
 * other two binding classes in this package; only the inflated layout differs. inflate builds the
 * view tree, then bind walks the ids in a fixed order and builds an instance only after every view
 * is found. A missing id ends construction with an exception naming that id, so callers never see
 * a partly bound object.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class MainServiceNotificationNewBigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnHelp;

  @NonNull
  public final LinearLayout btnHome;

  @NonNull
  public final LinearLayout btnServiceActive;

  @NonNull
  public final LinearLayout btnServiceLocation;

  @NonNull
  public final LinearLayout btnServiceVolume;

  @NonNull
  public final ImageView imgHelp;

  @NonNull
  public final ImageView imgHome;

  @NonNull
  public final ImageView imgServiceActivity;

  @NonNull
  public final ImageView imgServiceLocation;

  @NonNull
  public final ImageView imgServiceVolume;

  @NonNull
  public final TextView textHelp;

  @NonNull
  public final TextView textHome;

  @NonNull
  public final TextView textServiceActivity;

  @NonNull
  public final TextView textServiceLocation;

  @NonNull
  public final TextView textServiceVolume;

  private MainServiceNotificationNewBigBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnHelp, @NonNull LinearLayout btnHome,
      @NonNull LinearLayout btnServiceActive, @NonNull LinearLayout btnServiceLocation,
      @NonNull LinearLayout btnServiceVolume, @NonNull ImageView imgHelp,
      @NonNull ImageView imgHome, @NonNull ImageView imgServiceActivity,
      @NonNull ImageView imgServiceLocation, @NonNull ImageView imgServiceVolume,
      @NonNull TextView textHelp, @NonNull TextView textHome,
      @NonNull TextView textServiceActivity, @NonNull TextView textServiceLocation,
      @NonNull TextView textServiceVolume) {
    // Only stores references; every argument was already checked non-null by bind, the sole
    // caller.
    this.rootView = rootView;
    this.btnHelp = btnHelp;
    this.btnHome = btnHome;
    this.btnServiceActive = btnServiceActive;
    this.btnServiceLocation = btnServiceLocation;
    this.btnServiceVolume = btnServiceVolume;
    this.imgHelp = imgHelp;
    this.imgHome = imgHome;
    this.imgServiceActivity = imgServiceActivity;
    this.imgServiceLocation = imgServiceLocation;
    this.imgServiceVolume = imgServiceVolume;
    this.textHelp = textHelp;
    this.textHome = textHome;
    this.textServiceActivity = textServiceActivity;
    this.textServiceLocation = textServiceLocation;
    this.textServiceVolume = textServiceVolume;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainServiceNotificationNewBigBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root's layout params have no container to be
    // built for. Use the three-argument form when the view will live in a known ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainServiceNotificationNewBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the inflater returns the new layout's root, not parent.
    // parent is still supplied so that root gets layout params suited to it.
    View root = inflater.inflate(R.layout.main_service_notification_new_big, parent, false);
    // When attachToParent is true, the root is added to parent only after inflation, so the same
    // object is both attached and bound.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainServiceNotificationNewBigBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a single exception path serve all fifteen lookups. Each null causes a
    // break, and id keeps the value set just before it. For example, a layout lacking textHome
    // leaves id at R.id.textHome, and textServiceActivity onward are never searched.
    missingId: {
      id = R.id.btnHelp;
      LinearLayout btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btnHome;
      LinearLayout btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.btnServiceActive;
      LinearLayout btnServiceActive = ViewBindings.findChildViewById(rootView, id);
      if (btnServiceActive == null) {
        break missingId;
      }

      id = R.id.btnServiceLocation;
      LinearLayout btnServiceLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnServiceLocation == null) {
        break missingId;
      }

      id = R.id.btnServiceVolume;
      LinearLayout btnServiceVolume = ViewBindings.findChildViewById(rootView, id);
      if (btnServiceVolume == null) {
        break missingId;
      }

      id = R.id.imgHelp;
      ImageView imgHelp = ViewBindings.findChildViewById(rootView, id);
      if (imgHelp == null) {
        break missingId;
      }

      id = R.id.imgHome;
      ImageView imgHome = ViewBindings.findChildViewById(rootView, id);
      if (imgHome == null) {
        break missingId;
      }

      id = R.id.imgServiceActivity;
      ImageView imgServiceActivity = ViewBindings.findChildViewById(rootView, id);
      if (imgServiceActivity == null) {
        break missingId;
      }

      id = R.id.imgServiceLocation;
      ImageView imgServiceLocation = ViewBindings.findChildViewById(rootView, id);
      if (imgServiceLocation == null) {
        break missingId;
      }

      id = R.id.imgServiceVolume;
      ImageView imgServiceVolume = ViewBindings.findChildViewById(rootView, id);
      if (imgServiceVolume == null) {
        break missingId;
      }

      // TextView lookups come last. If any of these five is missing, the views already found are
      // discarded along with the failed bind.
      id = R.id.textHelp;
      TextView textHelp = ViewBindings.findChildViewById(rootView, id);
      if (textHelp == null) {
        break missingId;
      }

      id = R.id.textHome;
      TextView textHome = ViewBindings.findChildViewById(rootView, id);
      if (textHome == null) {
        break missingId;
      }

      id = R.id.textServiceActivity;
      TextView textServiceActivity = ViewBindings.findChildViewById(rootView, id);
      if (textServiceActivity == null) {
        break missingId;
      }

      id = R.id.textServiceLocation;
      TextView textServiceLocation = ViewBindings.findChildViewById(rootView, id);
      if (textServiceLocation == null) {
        break missingId;
      }

      id = R.id.textServiceVolume;
      TextView textServiceVolume = ViewBindings.findChildViewById(rootView, id);
      if (textServiceVolume == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed. The bound root must itself be a
      // LinearLayout, or this cast throws ClassCastException.
      return new MainServiceNotificationNewBigBinding((LinearLayout) rootView, btnHelp, btnHome,
          btnServiceActive, btnServiceLocation, btnServiceVolume, imgHelp, imgHome,
          imgServiceActivity, imgServiceLocation, imgServiceVolume, textHelp, textHome,
          textServiceActivity, textServiceLocation, textServiceVolume);
    }
    // Runs only after a break. The numeric id is turned into its resource name so the error
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
