/*
 * Binds the activity_request_help_assets layout to typed view fields. inflate builds the view tree
 * from that layout and passes its root to bind. bind looks up each required child by id in a fixed
 * order and hands them all to the private constructor. The first lookup that returns null ends the
 * search with a NullPointerException naming that id, so a binding is returned only when every
 * field is filled. The root must be a LinearLayout and is reached through getRoot.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

/**
 * Holds one reference per required view. All fields are final and set once in the constructor, so
 * a caller that keeps the binding reads the same view objects for the life of the object.
 */
public final class ActivityRequestHelpAssetsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final LinearLayout agreeBox;

  @NonNull
  public final CheckBox btnAgree;

  @NonNull
  public final Button btnApply;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnTitle;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText editApplyName;

  @NonNull
  public final EditText editApplyPhone;

  @NonNull
  public final EditText editPoliceName;

  @NonNull
  public final EditText editPoliceOffice;

  @NonNull
  public final EditText editPolicePhone;

  @NonNull
  public final EditText editReason;

  @NonNull
  public final LinearLayout layoutMessage;

  @NonNull
  public final LinearLayout layoutSelectedHelpData;

  @NonNull
  public final TextView selectedMessage;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final LinearLayout textNoti;

  @NonNull
  public final TextView textViewAgree;

  /**
   * Private, so bind is the one way to get an instance. Each argument is stored as given, so bind
   * must pass the views in this parameter order.
   */
  private ActivityRequestHelpAssetsBinding(@NonNull LinearLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull LinearLayout agreeBox,
      @NonNull CheckBox btnAgree, @NonNull Button btnApply, @NonNull ImageButton btnBack,
      @NonNull Button btnTitle, @NonNull ConstraintLayout constraintLayout,
      @NonNull EditText editApplyName, @NonNull EditText editApplyPhone,
      @NonNull EditText editPoliceName, @NonNull EditText editPoliceOffice,
      @NonNull EditText editPolicePhone, @NonNull EditText editReason,
      @NonNull LinearLayout layoutMessage, @NonNull LinearLayout layoutSelectedHelpData,
      @NonNull TextView selectedMessage, @NonNull TextView textMessage,
      @NonNull LinearLayout textNoti, @NonNull TextView textViewAgree) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.agreeBox = agreeBox;
    this.btnAgree = btnAgree;
    this.btnApply = btnApply;
    this.btnBack = btnBack;
    this.btnTitle = btnTitle;
    this.constraintLayout = constraintLayout;
    this.editApplyName = editApplyName;
    this.editApplyPhone = editApplyPhone;
    this.editPoliceName = editPoliceName;
    this.editPoliceOffice = editPoliceOffice;
    this.editPolicePhone = editPolicePhone;
    this.editReason = editReason;
    this.layoutMessage = layoutMessage;
    this.layoutSelectedHelpData = layoutSelectedHelpData;
    this.selectedMessage = selectedMessage;
    this.textMessage = textMessage;
    this.textNoti = textNoti;
    this.textViewAgree = textViewAgree;
  }

  /**
   * Returns the stored root as a LinearLayout, narrowing the plain View type that ViewBinding
   * declares, so callers can use it without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). With no parent, LayoutInflater has nothing to build
   * layout params from, so the layout_ attributes on the layout's root take effect only once a
   * caller adds the view to a container.
   */
  @NonNull
  public static ActivityRequestHelpAssetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRequestHelpAssetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, even when attaching, so the inflater returns the layout's own
    // root rather than parent. A non-null parent is still used to build matching layout params.
    View root = inflater.inflate(R.layout.activity_request_help_assets, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly. The root is added before bind runs, so if bind throws, the root stays inside
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that holds these ids, not just one made by inflate, and only reads
   * views without changing them. ViewBindings.findChildViewById searches the views below rootView,
   * and its result is cast to each local's declared type. A view that has the right id but a
   * different class therefore fails with a ClassCastException.
   */
  @NonNull
  public static ActivityRequestHelpAssetsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id set for the error below.
    int id;
    missingId: {
      // Lookups run in field order, so the first absent view decides the error. For example, with
      // both btnApply and editReason missing, id still holds R.id.btnApply when the block is left.
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.agreeBox;
      LinearLayout agreeBox = ViewBindings.findChildViewById(rootView, id);
      if (agreeBox == null) {
        break missingId;
      }

      id = R.id.btnAgree;
      CheckBox btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btnApply;
      Button btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnTitle;
      Button btnTitle = ViewBindings.findChildViewById(rootView, id);
      if (btnTitle == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.editApplyName;
      EditText editApplyName = ViewBindings.findChildViewById(rootView, id);
      if (editApplyName == null) {
        break missingId;
      }

      id = R.id.editApplyPhone;
      EditText editApplyPhone = ViewBindings.findChildViewById(rootView, id);
      if (editApplyPhone == null) {
        break missingId;
      }

      id = R.id.editPoliceName;
      EditText editPoliceName = ViewBindings.findChildViewById(rootView, id);
      if (editPoliceName == null) {
        break missingId;
      }

      id = R.id.editPoliceOffice;
      EditText editPoliceOffice = ViewBindings.findChildViewById(rootView, id);
      if (editPoliceOffice == null) {
        break missingId;
      }

      id = R.id.editPolicePhone;
      EditText editPolicePhone = ViewBindings.findChildViewById(rootView, id);
      if (editPolicePhone == null) {
        break missingId;
      }

      id = R.id.editReason;
      EditText editReason = ViewBindings.findChildViewById(rootView, id);
      if (editReason == null) {
        break missingId;
      }

      id = R.id.layoutMessage;
      LinearLayout layoutMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessage == null) {
        break missingId;
      }

      id = R.id.layoutSelectedHelpData;
      LinearLayout layoutSelectedHelpData = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectedHelpData == null) {
        break missingId;
      }

      id = R.id.selectedMessage;
      TextView selectedMessage = ViewBindings.findChildViewById(rootView, id);
      if (selectedMessage == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.textNoti;
      LinearLayout textNoti = ViewBindings.findChildViewById(rootView, id);
      if (textNoti == null) {
        break missingId;
      }

      id = R.id.textViewAgree;
      TextView textViewAgree = ViewBindings.findChildViewById(rootView, id);
      if (textViewAgree == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed. The cast requires the root itself to be a
      // LinearLayout; any other root class throws ClassCastException here even when every child
      // was found.
      return new ActivityRequestHelpAssetsBinding((LinearLayout) rootView, adBannerView, agreeBox,
          btnAgree, btnApply, btnBack, btnTitle, constraintLayout, editApplyName, editApplyPhone,
          editPoliceName, editPoliceOffice, editPolicePhone, editReason, layoutMessage,
          layoutSelectedHelpData, selectedMessage, textMessage, textNoti, textViewAgree);
    }
    // Turns the numeric id into its full resource name. For example, the message reads "Missing
    // required view with ID: kr.fenlevel.helpme:id/btnAgree" when that checkbox is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
