/*
 * Gives typed access to every view in the list_item_accept layout, whose root must be a
 * LinearLayout. Callers start with inflate, which builds the view tree and hands it to bind, or
 * call bind directly on a view that was already inflated. bind looks up each required child by its
 * id in a fixed order and passes them all to the private constructor, which only stores them. If
 * any lookup finds nothing, bind throws instead of returning a partly filled object. Every field
 * is final and set once, so a binding keeps pointing at the same view tree for its whole life.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import kr.fenlevel.helpme.R;

/**
 * Instances can only come from bind, since the constructor is private, so each public field below
 * refers to a view that was found when the binding was made.
 */
public final class ListItemAcceptBinding implements ViewBinding {
  /**
   * Holds the same view object that was passed to bind, cast to LinearLayout, and is exposed only
   * through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the child view found under the resource id of the same name, typed as
   * the class that bind expects to find there.
   */
  @NonNull
  public final Button btnAgree;

  @NonNull
  public final Button btnCall;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnHelp;

  @NonNull
  public final RelativeLayout btnHelpAudio;

  @NonNull
  public final RelativeLayout btnHelpAudio2;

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
  public final ShapeableImageView imageViewMap;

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

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView photo;

  /**
   * Typed as the Material CircularProgressIndicator, unlike the two audio progress fields, which
   * are plain ProgressBar, so the layout must use those exact classes for these ids.
   */
  @NonNull
  public final CircularProgressIndicator progressBarCircular;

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
   * Stores the references without checking them; bind has already rejected every null, so no field
   * here can be null.
   */
  private ListItemAcceptBinding(@NonNull LinearLayout rootView, @NonNull Button btnAgree,
      @NonNull Button btnCall, @NonNull Button btnCancel, @NonNull Button btnHelp,
      @NonNull RelativeLayout btnHelpAudio, @NonNull RelativeLayout btnHelpAudio2,
      @NonNull Button btnHelpData, @NonNull RelativeLayout btnHelpPhoto,
      @NonNull RelativeLayout btnHelpPhoto2, @NonNull RelativeLayout btnHelpVideo,
      @NonNull Button btnOk, @NonNull Button btnVolunteer, @NonNull ImageButton imageHelpAudio,
      @NonNull ImageButton imageHelpAudio2, @NonNull ImageView imageHelpPhoto,
      @NonNull ImageView imageHelpPhoto2, @NonNull ImageView imageViewLocation,
      @NonNull ShapeableImageView imageViewMap, @NonNull LinearLayout layoutAddressBox,
      @NonNull LinearLayout layoutBtnBox, @NonNull LinearLayout layoutDefaultButtons,
      @NonNull LinearLayout layoutHelpMeButtons, @NonNull RelativeLayout layoutMap,
      @NonNull LinearLayout layoutMediaAssets, @NonNull TextView name, @NonNull ImageView photo,
      @NonNull CircularProgressIndicator progressBarCircular,
      @NonNull ProgressBar progressBarHelpAudio, @NonNull ProgressBar progressBarHelpAudio2,
      @NonNull TextView textDate, @NonNull TextView textDescription, @NonNull TextView textStatus,
      @NonNull TextView textViewAddress) {
    // Assignment order does not matter, because nothing reads these fields until the constructor
    // returns.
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
    this.progressBarCircular = progressBarCircular;
    this.progressBarHelpAudio = progressBarHelpAudio;
    this.progressBarHelpAudio2 = progressBarHelpAudio2;
    this.textDate = textDate;
    this.textDescription = textDescription;
    this.textStatus = textStatus;
    this.textViewAddress = textViewAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the stored root on every call, which meets the ViewBinding contract; callers pass
    // this view to the list or screen that hosts the item.
    return rootView;
  }

  @NonNull
  public static ListItemAcceptBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_* attributes on the layout's root element are not turned into
    // LayoutParams, so the caller must set them or attach the root through a parent later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAcceptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because LayoutInflater would otherwise return the parent
    // instead of the new root, and bind needs the new root; the parent is still used to build the
    // root's LayoutParams.
    View root = inflater.inflate(R.layout.list_item_accept, parent, false);
    // Passing true with a null parent makes the addView call below throw a NullPointerException,
    // so attaching requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional attach and works the same either way, because it only
    // searches below root.
    return bind(root);
  }

  /**
   * Works on any view tree built from this layout, whoever inflated it; the view passed in must be
   * a LinearLayout, or the cast before construction throws a ClassCastException after all the
   * lookups have succeeded.
   */
  @NonNull
  public static ListItemAcceptBinding bind(@NonNull View rootView) {
    // Each step overwrites this with the id it is about to look up, so after a break it still
    // holds the id of the view that was missing.
    int id;
    // Breaking out of this labeled block skips the return and lands on the throw after it; the
    // only normal exit is the return at the end of the block.
    missingId: {
      id = R.id.btnAgree;
      // findChildViewById returns the view under rootView with this id, or null when there is
      // none; a null here ends the whole lookup.
      Button btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btnCall;
      // For example, if btnAgree is found but btnCall is not, id is R.id.btnCall when the break
      // happens, the exception names btnCall, and none of the later ids are looked up.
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
      // The numbered ids are separate resources, so each numbered view is required in addition to
      // its unnumbered partner.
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
      // The generic result is cast to the declared type when it is assigned, so a view with this
      // id that is not a ShapeableImageView throws a ClassCastException here rather than a
      // missing-view error.
      ShapeableImageView imageViewMap = ViewBindings.findChildViewById(rootView, id);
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
      // Found by the plain id name, so the layout must declare a view with exactly this id; any
      // class that is a TextView is accepted.
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.progressBarCircular;
      CircularProgressIndicator progressBarCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressBarCircular == null) {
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
      // This is the last required lookup; getting past it means all of the views were found.
      TextView textViewAddress = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddress == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, and several neighbouring
      // parameters share a type, so swapping two of the same type would compile but bind the wrong
      // views.
      return new ListItemAcceptBinding((LinearLayout) rootView, btnAgree, btnCall, btnCancel,
          btnHelp, btnHelpAudio, btnHelpAudio2, btnHelpData, btnHelpPhoto, btnHelpPhoto2,
          btnHelpVideo, btnOk, btnVolunteer, imageHelpAudio, imageHelpAudio2, imageHelpPhoto,
          imageHelpPhoto2, imageViewLocation, imageViewMap, layoutAddressBox, layoutBtnBox,
          layoutDefaultButtons, layoutHelpMeButtons, layoutMap, layoutMediaAssets, name, photo,
          progressBarCircular, progressBarHelpAudio, progressBarHelpAudio2, textDate,
          textDescription, textStatus, textViewAddress);
    }
    // This gives the full resource name of the failing id, in the form package:id/entry, for
    // example kr.fenlevel.helpme:id/btnAgree.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, because the lookups stop at the first null; once
    // that id is added to the layout, the next run may report a later one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
