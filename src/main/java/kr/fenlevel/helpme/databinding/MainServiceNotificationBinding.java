/*
 * Binds layout main_service_notification to typed fields: the root LinearLayout and fifteen
 * children looked up by the same ids the other binding classes here use. inflate produces the view
 * tree and delegates to bind. bind resolves all fifteen ids in a fixed order and hands them to the
 * private constructor, which only stores them. Because lookups must all succeed first, every field
 * of a returned instance refers to a real view, and none of them is ever reassigned.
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

public final class MainServiceNotificationBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy. It is private and reached through getRoot, and it is typed
   * LinearLayout because bind casts the view it is given to that type.
   */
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

  private MainServiceNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnHelp, @NonNull LinearLayout btnHome,
      @NonNull LinearLayout btnServiceActive, @NonNull LinearLayout btnServiceLocation,
      @NonNull LinearLayout btnServiceVolume, @NonNull ImageView imgHelp,
      @NonNull ImageView imgHome, @NonNull ImageView imgServiceActivity,
      @NonNull ImageView imgServiceLocation, @NonNull ImageView imgServiceVolume,
      @NonNull TextView textHelp, @NonNull TextView textHome,
      @NonNull TextView textServiceActivity, @NonNull TextView textServiceLocation,
      @NonNull TextView textServiceVolume) {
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
  public static MainServiceNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument overload with no parent and attachToParent false, so the
    // returned root is not added to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainServiceNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the call return the layout's root instead of
    // parent. That root is what bind must search and what getRoot later returns.
    View root = inflater.inflate(R.layout.main_service_notification, parent, false);
    // Adding the view by hand after inflation keeps one root object both attached to parent and
    // bound.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainServiceNotificationBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the exception path can read which id was being looked up
    // when the break happened.
    int id;
    // Any null lookup jumps past the constructor call straight to the exception code. Checks run
    // in field order and stop at the first gap. For example, if btnServiceVolume is missing, id
    // holds R.id.btnServiceVolume and none of the ImageView or TextView lookups run.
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

      // findChildViewById is typed by the assignment, so a view that has this id but is not an
      // ImageView fails with ClassCastException rather than returning null.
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

      // Only reached once all fifteen views were found. The root itself must be a LinearLayout, or
      // this cast throws ClassCastException.
      return new MainServiceNotificationBinding((LinearLayout) rootView, btnHelp, btnHome,
          btnServiceActive, btnServiceLocation, btnServiceVolume, imgHelp, imgHome,
          imgServiceActivity, imgServiceLocation, imgServiceVolume, textHelp, textHome,
          textServiceActivity, textServiceLocation, textServiceVolume);
    }
    // getResourceName converts the numeric id left by the failed lookup into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
