/*
 * Binds the activity_sos_bell_device layout: a LinearLayout root holding a ConstraintLayout, an
 * included toolbar, a RecyclerView named listBeacons and two TextViews. inflate builds the tree
 * and hands it to bind. bind resolves each id in order, turns the toolbar include into a
 * ToolbarBinding, and returns an instance only when all five are found. The RecyclerView is only
 * located here; this class sets no adapter or layout manager on it.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivitySosBellDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ConstraintLayout found as a child by lookup. The root here is a LinearLayout, so this field
   * and getRoot() are different views.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  /**
   * Exposed as a bare RecyclerView; whoever holds the binding must attach an adapter and layout
   * manager before it shows items.
   */
  @NonNull
  public final RecyclerView listBeacons;

  @NonNull
  public final TextView textDescMessage;

  @NonNull
  public final TextView textNoticeMessage;

  private ActivitySosBellDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ToolbarBinding layoutToolbar,
      @NonNull RecyclerView listBeacons, @NonNull TextView textDescMessage,
      @NonNull TextView textNoticeMessage) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.layoutToolbar = layoutToolbar;
    this.listBeacons = listBeacons;
    this.textDescMessage = textDescMessage;
    this.textNoticeMessage = textNoticeMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySosBellDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySosBellDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's own root. Attaching is done by
    // addView and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_sos_bell_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySosBellDeviceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The include's children are bound right after its root is found and before listBeacons is
      // looked up.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.listBeacons;
      // The assignment inserts a RecyclerView type check, so another view class under this id
      // fails with ClassCastException.
      RecyclerView listBeacons = ViewBindings.findChildViewById(rootView, id);
      if (listBeacons == null) {
        break missingId;
      }

      id = R.id.textDescMessage;
      TextView textDescMessage = ViewBindings.findChildViewById(rootView, id);
      if (textDescMessage == null) {
        break missingId;
      }

      id = R.id.textNoticeMessage;
      TextView textNoticeMessage = ViewBindings.findChildViewById(rootView, id);
      if (textNoticeMessage == null) {
        break missingId;
      }

      // The root cast expects the layout's top element to be a LinearLayout.
      return new ActivitySosBellDeviceBinding((LinearLayout) rootView, constraintLayout,
          binding_layoutToolbar, listBeacons, textDescMessage, textNoticeMessage);
    }
    // Reached only through break; id is the value set just before the failing lookup, and
    // getResourceName gives its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
