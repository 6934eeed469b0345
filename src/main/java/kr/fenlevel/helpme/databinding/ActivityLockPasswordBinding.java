/*
 * Gives typed access to the views of the activity_lock_password layout. inflate builds the view
 * tree from that layout and hands its root to bind. bind looks up each exposed child view by
 * resource id and passes them, with the root, to the private constructor. Because the constructor
 * is private and bind returns only after every lookup succeeds, each public field of a returned
 * instance holds a found view, never null. A missing id stops bind at the first absent view in
 * lookup order and raises a NullPointerException naming it. All fields are final, so one instance
 * keeps referring to the same view objects.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chaos.view.PinView;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityLockPasswordBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as RelativeLayout; bind
   * casts whatever view it is given to this type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final ImageView imageViewBack;

  @NonNull
  public final LinearLayout layoutLockView;

  @NonNull
  public final LinearLayout layoutPassword;

  @NonNull
  public final LinearLayout linearLayoutBack;

  @NonNull
  public final LinearLayout linearLayoutPad;

  @NonNull
  public final LinearLayout linearLayoutPassword;

  @NonNull
  public final TextView textViewKeypad0;

  @NonNull
  public final TextView textViewKeypad1;

  @NonNull
  public final TextView textViewKeypad2;

  @NonNull
  public final TextView textViewKeypad3;

  @NonNull
  public final TextView textViewKeypad4;

  @NonNull
  public final TextView textViewKeypad5;

  @NonNull
  public final TextView textViewKeypad6;

  @NonNull
  public final TextView textViewKeypad7;

  @NonNull
  public final TextView textViewKeypad8;

  @NonNull
  public final TextView textViewKeypad9;

  @NonNull
  public final TextView textViewMessage;

  /**
   * Declared as PinView from com.chaos.view rather than TextView. The lookup helper in bind is
   * generic and takes its type from the variable it is assigned to, so a view of another class
   * under this id fails at that assignment with a ClassCastException.
   */
  @NonNull
  public final PinView textViewPassword;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Only bind calls this, after every lookup has returned non-null. It stores the references as
   * given and checks nothing itself, so the NonNull annotations hold only because of that calling
   * rule.
   */
  private ActivityLockPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull ImageView cancelButton,
      @NonNull ImageView imageViewBack, @NonNull LinearLayout layoutLockView,
      @NonNull LinearLayout layoutPassword, @NonNull LinearLayout linearLayoutBack,
      @NonNull LinearLayout linearLayoutPad, @NonNull LinearLayout linearLayoutPassword,
      @NonNull TextView textViewKeypad0, @NonNull TextView textViewKeypad1,
      @NonNull TextView textViewKeypad2, @NonNull TextView textViewKeypad3,
      @NonNull TextView textViewKeypad4, @NonNull TextView textViewKeypad5,
      @NonNull TextView textViewKeypad6, @NonNull TextView textViewKeypad7,
      @NonNull TextView textViewKeypad8, @NonNull TextView textViewKeypad9,
      @NonNull TextView textViewMessage, @NonNull PinView textViewPassword,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.cancelButton = cancelButton;
    this.imageViewBack = imageViewBack;
    this.layoutLockView = layoutLockView;
    this.layoutPassword = layoutPassword;
    this.linearLayoutBack = linearLayoutBack;
    this.linearLayoutPad = linearLayoutPad;
    this.linearLayoutPassword = linearLayoutPassword;
    this.textViewKeypad0 = textViewKeypad0;
    this.textViewKeypad1 = textViewKeypad1;
    this.textViewKeypad2 = textViewKeypad2;
    this.textViewKeypad3 = textViewKeypad3;
    this.textViewKeypad4 = textViewKeypad4;
    this.textViewKeypad5 = textViewKeypad5;
    this.textViewKeypad6 = textViewKeypad6;
    this.textViewKeypad7 = textViewKeypad7;
    this.textViewKeypad8 = textViewKeypad8;
    this.textViewKeypad9 = textViewKeypad9;
    this.textViewMessage = textViewMessage;
    this.textViewPassword = textViewPassword;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLockPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller is left to place getRoot() into a view
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLockPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent but always with attach false, so LayoutInflater returns the new root itself
    // rather than parent. This keeps bind working on the layout's own root, while a non-null
    // parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_lock_password, parent, false);
    // Attaching is done by hand after inflation; when attachToParent is true, parent must be
    // non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLockPasswordBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with id set to that view's id.
    int id;
    // Lookups run in a fixed order and stop at the first null. When several views are absent, only
    // the earliest in this sequence is reported, and the views after it are never searched.
    missingId: {
      id = R.id.adBannerView;
      // findChildViewById returns null rather than throwing when no view carries the id, which is
      // what each break test depends on.
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.imageViewBack;
      ImageView imageViewBack = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBack == null) {
        break missingId;
      }

      id = R.id.layoutLockView;
      LinearLayout layoutLockView = ViewBindings.findChildViewById(rootView, id);
      if (layoutLockView == null) {
        break missingId;
      }

      id = R.id.layoutPassword;
      LinearLayout layoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.linearLayoutBack;
      LinearLayout linearLayoutBack = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutBack == null) {
        break missingId;
      }

      id = R.id.linearLayoutPad;
      LinearLayout linearLayoutPad = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPad == null) {
        break missingId;
      }

      id = R.id.linearLayoutPassword;
      LinearLayout linearLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPassword == null) {
        break missingId;
      }

      // The ten keypad views are found one by one, each with its own id and no shared array or
      // loop. Adding or removing a keypad view therefore means changing the field, the constructor
      // and this sequence together.
      id = R.id.textViewKeypad0;
      TextView textViewKeypad0 = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeypad0 == null) {
        break missingId;
      }

      id = R.id.textViewKeypad1;
      TextView textViewKeypad1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeypad1 == null) {
        break missingId;
      }

      id = R.id.textViewKeypad2;
      TextView textViewKeypad2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeypad2 == null) {
        break missingId;
      }

      id = R.id.textViewKeypad3;
      TextView textViewKeypad3 = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeypad3 == null) {
        break missingId;
      }

      id = R.id.textViewKeypad4;
      TextView textViewKeypad4 = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeypad4 == null) {
        break missingId;
      }

      id = R.id.textViewKeypad5;
      TextView textViewKeypad5 = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeypad5 == null) {
        break missingId;
      }

      id = R.id.textViewKeypad6;
      TextView textViewKeypad6 = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeypad6 == null) {
        break missingId;
      }

      id = R.id.textViewKeypad7;
      TextView textViewKeypad7 = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeypad7 == null) {
        break missingId;
      }

      id = R.id.textViewKeypad8;
      TextView textViewKeypad8 = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeypad8 == null) {
        break missingId;
      }

      id = R.id.textViewKeypad9;
      TextView textViewKeypad9 = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeypad9 == null) {
        break missingId;
      }

      id = R.id.textViewMessage;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      id = R.id.textViewPassword;
      PinView textViewPassword = ViewBindings.findChildViewById(rootView, id);
      if (textViewPassword == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. The cast to RelativeLayout throws
      // ClassCastException if bind was handed a root of another type, such as a view not inflated
      // from activity_lock_password.
      return new ActivityLockPasswordBinding((RelativeLayout) rootView, adBannerView, cancelButton,
          imageViewBack, layoutLockView, layoutPassword, linearLayoutBack, linearLayoutPad,
          linearLayoutPassword, textViewKeypad0, textViewKeypad1, textViewKeypad2, textViewKeypad3,
          textViewKeypad4, textViewKeypad5, textViewKeypad6, textViewKeypad7, textViewKeypad8,
          textViewKeypad9, textViewMessage, textViewPassword, textViewTitle);
    }
    // The numeric id becomes its full resource name for the message. For example, if textViewTitle
    // is absent the message reads "Missing required view with ID:
    // kr.fenlevel.helpme:id/textViewTitle".
    String missingId = rootView.getResources().getResourceName(id);
    // Raising the error here with the resource name shows which id is absent from the inflated
    // layout, instead of the problem surfacing later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
