/*
 * Binds the activity_sensor_test layout, which has a LinearLayout root, to a nested ToolbarBinding
 * and two parallel groups of views, one for shake and one for volume. Each group is an ImageView,
 * a LinearLayout and two TextViews. inflate builds the tree and passes it to bind. bind resolves
 * the toolbar first and wraps it with ToolbarBinding.bind, then checks the eight remaining IDs in
 * order. It returns the binding only when all of them exist and otherwise throws for the first one
 * missing.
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

public final class ActivitySensorTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is a binding for the included toolbar, not a View; bind creates it from the view
   * found under R.id.layoutToolbar.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final ImageView shakeService;

  @NonNull
  public final LinearLayout shakeServiceEvent;

  @NonNull
  public final TextView shakeServiceMessage;

  @NonNull
  public final TextView shakeServiceText;

  @NonNull
  public final ImageView volumeService;

  @NonNull
  public final LinearLayout volumeServiceEvent;

  @NonNull
  public final TextView volumeServiceMessage;

  @NonNull
  public final TextView volumeServiceText;

  /**
   * The constructor is private and called only from bind after every lookup succeeded, so each
   * field is non-null.
   */
  private ActivitySensorTestBinding(@NonNull LinearLayout rootView,
      @NonNull ToolbarBinding layoutToolbar, @NonNull ImageView shakeService,
      @NonNull LinearLayout shakeServiceEvent, @NonNull TextView shakeServiceMessage,
      @NonNull TextView shakeServiceText, @NonNull ImageView volumeService,
      @NonNull LinearLayout volumeServiceEvent, @NonNull TextView volumeServiceMessage,
      @NonNull TextView volumeServiceText) {
    this.rootView = rootView;
    this.layoutToolbar = layoutToolbar;
    this.shakeService = shakeService;
    this.shakeServiceEvent = shakeServiceEvent;
    this.shakeServiceMessage = shakeServiceMessage;
    this.shakeServiceText = shakeServiceText;
    this.volumeService = volumeService;
    this.volumeServiceEvent = volumeServiceEvent;
    this.volumeServiceMessage = volumeServiceMessage;
    this.volumeServiceText = volumeServiceText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySensorTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added with
   * parent.addView rather than by the inflater.
   */
  @NonNull
  public static ActivitySensorTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so that the returned view is the layout's own root, which
    // bind needs; parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_sensor_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if volumeServiceMessage is missing, the toolbar and the six lookups before it
   * succeed, id is R.id.volumeServiceMessage, and the message ends with that ID's resource name.
   * rootView must be a LinearLayout or the final cast fails.
   */
  @NonNull
  public static ActivitySensorTestBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.layoutToolbar;
      // The toolbar is fetched as a plain View because only the nested binding built from it is
      // stored.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The nested bind runs before the shake and volume lookups, so any exception it raises ends
      // this call first.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.shakeService;
      ImageView shakeService = ViewBindings.findChildViewById(rootView, id);
      if (shakeService == null) {
        break missingId;
      }

      id = R.id.shakeServiceEvent;
      LinearLayout shakeServiceEvent = ViewBindings.findChildViewById(rootView, id);
      if (shakeServiceEvent == null) {
        break missingId;
      }

      id = R.id.shakeServiceMessage;
      TextView shakeServiceMessage = ViewBindings.findChildViewById(rootView, id);
      if (shakeServiceMessage == null) {
        break missingId;
      }

      id = R.id.shakeServiceText;
      TextView shakeServiceText = ViewBindings.findChildViewById(rootView, id);
      if (shakeServiceText == null) {
        break missingId;
      }

      id = R.id.volumeService;
      ImageView volumeService = ViewBindings.findChildViewById(rootView, id);
      if (volumeService == null) {
        break missingId;
      }

      id = R.id.volumeServiceEvent;
      LinearLayout volumeServiceEvent = ViewBindings.findChildViewById(rootView, id);
      if (volumeServiceEvent == null) {
        break missingId;
      }

      id = R.id.volumeServiceMessage;
      TextView volumeServiceMessage = ViewBindings.findChildViewById(rootView, id);
      if (volumeServiceMessage == null) {
        break missingId;
      }

      id = R.id.volumeServiceText;
      TextView volumeServiceText = ViewBindings.findChildViewById(rootView, id);
      if (volumeServiceText == null) {
        break missingId;
      }

      return new ActivitySensorTestBinding((LinearLayout) rootView, binding_layoutToolbar,
          shakeService, shakeServiceEvent, shakeServiceMessage, shakeServiceText, volumeService,
          volumeServiceEvent, volumeServiceMessage, volumeServiceText);
    }
    // getResourceName turns the last-tried ID into a readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
