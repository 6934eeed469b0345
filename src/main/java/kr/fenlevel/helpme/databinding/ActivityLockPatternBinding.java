/*
 * Gives typed access to the views of the activity_lock_pattern layout. inflate builds the tree and
 * passes its root to bind, which resolves each child view by id and only then calls the private
 * constructor. Any id that is not found ends bind with a NullPointerException carrying that id's
 * resource name, so a returned instance never holds a null field.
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

import com.reginald.patternlockview.PatternLockView;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityLockPatternBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  /**
   * Typed as PatternLockView from com.reginald.patternlockview. The generic lookup in bind casts
   * to this type at assignment, so a view of another class under btnPattern fails there with a
   * ClassCastException.
   */
  @NonNull
  public final PatternLockView btnPattern;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final LinearLayout layoutLockView;

  @NonNull
  public final LinearLayout linearLayoutPassword;

  @NonNull
  public final TextView textViewMessage;

  @NonNull
  public final TextView textViewTitle;

  private ActivityLockPatternBinding(@NonNull RelativeLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull PatternLockView btnPattern,
      @NonNull ImageView cancelButton, @NonNull LinearLayout layoutLockView,
      @NonNull LinearLayout linearLayoutPassword, @NonNull TextView textViewMessage,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnPattern = btnPattern;
    this.cancelButton = cancelButton;
    this.layoutLockView = layoutLockView;
    this.linearLayoutPassword = linearLayoutPassword;
    this.textViewMessage = textViewMessage;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLockPatternBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLockPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the layout's root, not parent; a
    // non-null parent only informs the root's layout params.
    View root = inflater.inflate(R.layout.activity_lock_pattern, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLockPatternBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with id set to that view's id.
    int id;
    // Views are resolved in declaration order, and the first missing one ends the block, so later
    // views are not searched and cannot be reported.
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnPattern;
      PatternLockView btnPattern = ViewBindings.findChildViewById(rootView, id);
      if (btnPattern == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.layoutLockView;
      LinearLayout layoutLockView = ViewBindings.findChildViewById(rootView, id);
      if (layoutLockView == null) {
        break missingId;
      }

      id = R.id.linearLayoutPassword;
      LinearLayout linearLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPassword == null) {
        break missingId;
      }

      id = R.id.textViewMessage;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The root itself is never looked up by id. It is cast to RelativeLayout and throws
      // ClassCastException if bind received a view of a different type.
      return new ActivityLockPatternBinding((RelativeLayout) rootView, adBannerView, btnPattern,
          cancelButton, layoutLockView, linearLayoutPassword, textViewMessage, textViewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
