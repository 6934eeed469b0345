/*
 * Gives typed access to the views of the list_item_accept_dialog layout: a LinearLayout root and
 * 32 child views found by ID. Either inflate overload builds the view tree and passes it to bind,
 * and bind can also wrap a tree inflated elsewhere. bind finds every child before it calls the
 * private constructor, so an instance exists only when all 32 views were found, and each public
 * field is non-null. The fields are final and set once, so a binding refers to the same views for
 * its whole life.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

/**
 * Implements ViewBinding so that code written for any binding can reach this layout's root through
 * getRoot.
 */
public final class ListItemAcceptDialogBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; it is the same object that was passed to bind,
   * cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAgree;

  @NonNull
  public final Button btnCall;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnHelp;

  /**
   * A RelativeLayout despite the btn prefix, so code can use only View and ViewGroup methods on
   * it, such as click listeners or visibility, and no Button methods.
   */
  @NonNull
  public final RelativeLayout btnHelpAudio;

  @NonNull
  public final RelativeLayout btnHelpAudio2;

  /**
   * A Button, unlike the btnHelpAudio, btnHelpPhoto and btnHelpVideo fields around it, which are
   * RelativeLayout containers.
   */
  @NonNull
  public final Button btnHelpData;

  @NonNull
  public final RelativeLayout btnHelpPhoto;

  @NonNull
  public final RelativeLayout btnHelpPhoto2;

  @NonNull
  public final RelativeLayout btnHelpVideo;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final Button btnVolunteer;

  /**
   * An ImageButton, not a plain ImageView like imageHelpPhoto, so it can take focus and clicks of
   * its own.
   */
  @NonNull
  public final ImageButton imageHelpAudio;

  @NonNull
  public final ImageButton imageHelpAudio2;

  @NonNull
  public final ImageView imageHelpPhoto;

  @NonNull
  public final ImageView imageHelpPhoto2;

  @NonNull
  public final ImageView imageViewLocation;

  @NonNull
  public final ImageView imageViewMap;

  @NonNull
  public final LinearLayout layoutAddressBox;

  @NonNull
  public final LinearLayout layoutBtnBox;

  @NonNull
  public final LinearLayout layoutDefaultButtons;

  @NonNull
  public final LinearLayout layoutHelpMeButtons;

  @NonNull
  public final RelativeLayout layoutMap;

  @NonNull
  public final LinearLayout layoutMediaAssets;

  /**
   * Bound to the ID name, which ListItemAppBinding also binds; each binding searches only below
   * its own root, so the shared ID does not mix up their views.
   */
  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView photo;

  @NonNull
  public final ProgressBar progressBarHelpAudio;

  @NonNull
  public final ProgressBar progressBarHelpAudio2;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final TextView textViewAddress;

  /**
   * Private, so bind is the only way to create an instance; it stores the references as given and
   * checks none of them, relying on bind's null checks.
   */
  private ListItemAcceptDialogBinding(@NonNull LinearLayout rootView, @NonNull Button btnAgree,
      @NonNull Button btnCall, @NonNull Button btnCancel, @NonNull Button btnHelp,
      @NonNull RelativeLayout btnHelpAudio, @NonNull RelativeLayout btnHelpAudio2,
      @NonNull Button btnHelpData, @NonNull RelativeLayout btnHelpPhoto,
      @NonNull RelativeLayout btnHelpPhoto2, @NonNull RelativeLayout btnHelpVideo,
      @NonNull Button btnOk, @NonNull Button btnVolunteer, @NonNull ImageButton imageHelpAudio,
      @NonNull ImageButton imageHelpAudio2, @NonNull ImageView imageHelpPhoto,
      @NonNull ImageView imageHelpPhoto2, @NonNull ImageView imageViewLocation,
      @NonNull ImageView imageViewMap, @NonNull LinearLayout layoutAddressBox,
      @NonNull LinearLayout layoutBtnBox, @NonNull LinearLayout layoutDefaultButtons,
      @NonNull LinearLayout layoutHelpMeButtons, @NonNull RelativeLayout layoutMap,
      @NonNull LinearLayout layoutMediaAssets, @NonNull TextView name, @NonNull ImageView photo,
      @NonNull ProgressBar progressBarHelpAudio, @NonNull ProgressBar progressBarHelpAudio2,
      @NonNull TextView textDate, @NonNull TextView textDescription, @NonNull TextView textStatus,
      @NonNull TextView textViewAddress) {
    // Only assigns fields; no listeners or view state are set here, so callers set up the views
    // after bind returns.
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnCall = btnCall;
    this.btnCancel = btnCancel;
    this.btnHelp = btnHelp;
    this.btnHelpAudio = btnHelpAudio;
    this.btnHelpAudio2 = btnHelpAudio2;
    this.btnHelpData = btnHelpData;
    this.btnHelpPhoto = btnHelpPhoto;
    this.btnHelpPhoto2 = btnHelpPhoto2;
    this.btnHelpVideo = btnHelpVideo;
    this.btnOk = btnOk;
    this.btnVolunteer = btnVolunteer;
    this.imageHelpAudio = imageHelpAudio;
    this.imageHelpAudio2 = imageHelpAudio2;
    this.imageHelpPhoto = imageHelpPhoto;
    this.imageHelpPhoto2 = imageHelpPhoto2;
    this.imageViewLocation = imageViewLocation;
    this.imageViewMap = imageViewMap;
    this.layoutAddressBox = layoutAddressBox;
    this.layoutBtnBox = layoutBtnBox;
    this.layoutDefaultButtons = layoutDefaultButtons;
    this.layoutHelpMeButtons = layoutHelpMeButtons;
    this.layoutMap = layoutMap;
    this.layoutMediaAssets = layoutMediaAssets;
    this.name = name;
    this.photo = photo;
    this.progressBarHelpAudio = progressBarHelpAudio;
    this.progressBarHelpAudio2 = progressBarHelpAudio2;
    this.textDate = textDate;
    this.textDescription = textDescription;
    this.textStatus = textStatus;
    this.textViewAddress = textViewAddress;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to LinearLayout, the type that bind casts
   * the root to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater ignores the root's layout_ attributes; use the
   * three-argument form when the parent's LayoutParams matter.
   */
  @NonNull
  public static ListItemAcceptDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAcceptDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build LayoutParams for the
    // parent's type without adding the view, so the flag below alone decides whether the view is
    // attached.
    View root = inflater.inflate(R.layout.list_item_accept_dialog, parent, false);
    // attachToParent set to true with a null parent reaches parent.addView and throws
    // NullPointerException, so a true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view has been added, so if a required view is missing, the exception is
    // thrown while the root is already attached to parent.
    return bind(root);
  }

  /**
   * Does no inflating and works on any root that holds the expected IDs. The root must itself be a
   * LinearLayout; otherwise the cast at the end throws ClassCastException, and only after every
   * child lookup has passed.
   */
  @NonNull
  public static ListItemAcceptDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out
    // with its ID so it can be reported.
    int id;
    // id is set before each lookup, so at a break it already holds the ID that failed, and the
    // code after the block needs nothing else to build its message.
    missingId: {
      // Lookups run in field order; if btnCall and textDate were both absent, the break would
      // happen at btnCall and the message would name only it.
      id = R.id.btnAgree;
      // The generic result is inferred as Button, so a view that has this ID but a different type
      // throws ClassCastException on this assignment rather than being reported as missing.
      Button btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btnCall;
      Button btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnHelp;
      Button btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btnHelpAudio;
      RelativeLayout btnHelpAudio = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpAudio == null) {
        break missingId;
      }

      id = R.id.btnHelpAudio2;
      RelativeLayout btnHelpAudio2 = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpAudio2 == null) {
        break missingId;
      }

      id = R.id.btnHelpData;
      Button btnHelpData = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpData == null) {
        break missingId;
      }

      id = R.id.btnHelpPhoto;
      RelativeLayout btnHelpPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpPhoto == null) {
        break missingId;
      }

      id = R.id.btnHelpPhoto2;
      RelativeLayout btnHelpPhoto2 = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpPhoto2 == null) {
        break missingId;
      }

      id = R.id.btnHelpVideo;
      RelativeLayout btnHelpVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpVideo == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnVolunteer;
      Button btnVolunteer = ViewBindings.findChildViewById(rootView, id);
      if (btnVolunteer == null) {
        break missingId;
      }

      id = R.id.imageHelpAudio;
      ImageButton imageHelpAudio = ViewBindings.findChildViewById(rootView, id);
      if (imageHelpAudio == null) {
        break missingId;
      }

      id = R.id.imageHelpAudio2;
      ImageButton imageHelpAudio2 = ViewBindings.findChildViewById(rootView, id);
      if (imageHelpAudio2 == null) {
        break missingId;
      }

      id = R.id.imageHelpPhoto;
      ImageView imageHelpPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imageHelpPhoto == null) {
        break missingId;
      }

      id = R.id.imageHelpPhoto2;
      ImageView imageHelpPhoto2 = ViewBindings.findChildViewById(rootView, id);
      if (imageHelpPhoto2 == null) {
        break missingId;
      }

      id = R.id.imageViewLocation;
      ImageView imageViewLocation = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLocation == null) {
        break missingId;
      }

      id = R.id.imageViewMap;
      ImageView imageViewMap = ViewBindings.findChildViewById(rootView, id);
      if (imageViewMap == null) {
        break missingId;
      }

      id = R.id.layoutAddressBox;
      LinearLayout layoutAddressBox = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddressBox == null) {
        break missingId;
      }

      id = R.id.layoutBtnBox;
      LinearLayout layoutBtnBox = ViewBindings.findChildViewById(rootView, id);
      if (layoutBtnBox == null) {
        break missingId;
      }

      id = R.id.layoutDefaultButtons;
      LinearLayout layoutDefaultButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutDefaultButtons == null) {
        break missingId;
      }

      id = R.id.layoutHelpMeButtons;
      LinearLayout layoutHelpMeButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutHelpMeButtons == null) {
        break missingId;
      }

      id = R.id.layoutMap;
      RelativeLayout layoutMap = ViewBindings.findChildViewById(rootView, id);
      if (layoutMap == null) {
        break missingId;
      }

      id = R.id.layoutMediaAssets;
      LinearLayout layoutMediaAssets = ViewBindings.findChildViewById(rootView, id);
      if (layoutMediaAssets == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.progressBarHelpAudio;
      ProgressBar progressBarHelpAudio = ViewBindings.findChildViewById(rootView, id);
      if (progressBarHelpAudio == null) {
        break missingId;
      }

      id = R.id.progressBarHelpAudio2;
      ProgressBar progressBarHelpAudio2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarHelpAudio2 == null) {
        break missingId;
      }

      id = R.id.textDate;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textStatus;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.textViewAddress;
      TextView textViewAddress = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddress == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point; the cast to LinearLayout is the last check
      // before the instance is built.
      return new ListItemAcceptDialogBinding((LinearLayout) rootView, btnAgree, btnCall, btnCancel,
          btnHelp, btnHelpAudio, btnHelpAudio2, btnHelpData, btnHelpPhoto, btnHelpPhoto2,
          btnHelpVideo, btnOk, btnVolunteer, imageHelpAudio, imageHelpAudio2, imageHelpPhoto,
          imageHelpPhoto2, imageViewLocation, imageViewMap, layoutAddressBox, layoutBtnBox,
          layoutDefaultButtons, layoutHelpMeButtons, layoutMap, layoutMediaAssets, name, photo,
          progressBarHelpAudio, progressBarHelpAudio2, textDate, textDescription, textStatus,
          textViewAddress);
    }
    // Reached only through a break, so id holds the first ID that was not found. getResourceName
    // gives the full name, such as kr.fenlevel.helpme:id/btnAgree, so the message names the exact
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, not returned as null, so bind never returns a binding that
    // lacks a view, and its @NonNull result always holds.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
