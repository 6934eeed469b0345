/*
 * Gives direct, typed references to the views of the main_service_notification_new layout, so
 * callers do not repeat id lookups. Both inflate overloads build the view tree from that layout
 * and pass its root to bind. bind finds fifteen child views by id, in a fixed order. If one is
 * absent it throws a NullPointerException naming that id; otherwise it passes them all to the
 * private constructor, which stores them in final fields. A binding wraps exactly one view tree
 * and never changes after it is built.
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

/**
 * Instances come only from bind because the constructor is private, so every public field is
 * non-null once a binding exists.
 */
public final class MainServiceNotificationNewBinding implements ViewBinding {
  /**
   * Top of the bound tree, which getRoot exposes; bind casts the view it receives to LinearLayout
   * before storing it here.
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

  /**
   * Only stores references. Every lookup and null check has already happened in bind, so no
   * argument that reaches here is null.
   */
  private MainServiceNotificationNewBinding(@NonNull LinearLayout rootView,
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

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers get the concrete layout type
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the caller must add getRoot() to a hierarchy
   * itself.
   */
  @NonNull
  public static MainServiceNotificationNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or the addView call throws a
   * NullPointerException.
   */
  @NonNull
  public static MainServiceNotificationNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is always inflated detached, but a non-null parent still lets the inflater resolve
    // the root's layout params against it.
    View root = inflater.inflate(R.layout.main_service_notification_new, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so a missing child still throws after the root is
      // already inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches among the descendants of rootView, so an id on rootView itself does not satisfy any
   * lookup.
   */
  @NonNull
  public static MainServiceNotificationNewBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first view that was not found.
    int id;
    missingId: {
      // Lookups run in field order. For example, if btnHelp and btnHome are found but
      // btnServiceActive is not, id holds R.id.btnServiceActive at the break, and the views after
      // it are never searched.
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

      // The cast throws a ClassCastException when the root is not a LinearLayout, even if all
      // fifteen children were found.
      return new MainServiceNotificationNewBinding((LinearLayout) rootView, btnHelp, btnHome,
          btnServiceActive, btnServiceLocation, btnServiceVolume, imgHelp, imgHome,
          imgServiceActivity, imgServiceLocation, imgServiceVolume, textHelp, textHome,
          textServiceActivity, textServiceLocation, textServiceVolume);
    }
    // Only reached through a break, so id always names the first view that was not found;
    // getResourceName turns it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
