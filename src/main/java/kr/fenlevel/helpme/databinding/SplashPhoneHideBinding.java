/*
 * Binds the views of the splash_phone_hide layout to typed, final fields so callers can reach them
 * without repeated id lookups. An instance comes from inflate, which inflates the layout detached,
 * optionally adds it to a parent, and then calls bind, or from calling bind directly on a root
 * that is already inflated. bind looks up each required child by id in a fixed order and stops at
 * the first one that is absent, throwing a NullPointerException that carries that id's resource
 * name. The nested phoneError view is wrapped in its own TextErrorBinding. getRoot returns the
 * same ConstraintLayout object that the constraintLayout field holds.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

/**
 * Instances cannot change once built, and the private constructor leaves bind as the only way to
 * create one.
 */
public final class SplashPhoneHideBinding implements androidx.viewbinding.ViewBinding {

  /**
   * Root of the inflated layout. bind casts the view it receives to ConstraintLayout, so a root of
   * any other type fails with a ClassCastException.
   */
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @NonNull
  public final kr.fenlevel.helpme.libs.AdBannerView adBannerView;

  @NonNull
  public final android.widget.ImageButton btnClear;

  @NonNull
  public final android.widget.LinearLayout btnEmail;

  @NonNull
  public final android.widget.LinearLayout btnKakao;

  @NonNull
  public final android.widget.Button btnNext;

  @NonNull
  public final android.widget.LinearLayout buttonLayout;

  /**
   * Holds the same object as rootView, because bind assigns the root itself here instead of
   * looking up a child.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;

  @NonNull
  public final android.widget.EditText editPhone;

  @NonNull
  public final android.widget.TextView editTextLabel;

  @NonNull
  public final android.widget.ImageView imageView2;

  @NonNull
  public final android.widget.LinearLayout layoutDivide;

  @NonNull
  public final android.widget.LinearLayout layoutLogin;

  @NonNull
  public final android.widget.ScrollView layoutScrollView;

  @NonNull
  public final android.widget.LinearLayout layoutSignupField;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout layoutSplash;

  /**
   * A nested binding rather than a view. Its view must be a TextView, because
   * TextErrorBinding.bind casts it to one.
   */
  @NonNull
  public final kr.fenlevel.helpme.databinding.TextErrorBinding phoneError;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so no argument is
   * null.
   */
  private SplashPhoneHideBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
      @NonNull kr.fenlevel.helpme.libs.AdBannerView adBannerView,
      @NonNull android.widget.ImageButton btnClear, @NonNull android.widget.LinearLayout btnEmail,
      @NonNull android.widget.LinearLayout btnKakao, @NonNull android.widget.Button btnNext,
      @NonNull android.widget.LinearLayout buttonLayout,
      @NonNull androidx.constraintlayout.widget.ConstraintLayout constraintLayout,
      @NonNull android.widget.EditText editPhone,
      @NonNull android.widget.TextView editTextLabel, @NonNull android.widget.ImageView imageView2,
      @NonNull android.widget.LinearLayout layoutDivide,
      @NonNull android.widget.LinearLayout layoutLogin,
      @NonNull android.widget.ScrollView layoutScrollView,
      @NonNull android.widget.LinearLayout layoutSignupField,
      @NonNull androidx.constraintlayout.widget.ConstraintLayout layoutSplash,
      @NonNull kr.fenlevel.helpme.databinding.TextErrorBinding phoneError) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnClear = btnClear;
    this.btnEmail = btnEmail;
    this.btnKakao = btnKakao;
    this.btnNext = btnNext;
    this.buttonLayout = buttonLayout;
    this.constraintLayout = constraintLayout;
    this.editPhone = editPhone;
    this.editTextLabel = editTextLabel;
    this.imageView2 = imageView2;
    this.layoutDivide = layoutDivide;
    this.layoutLogin = layoutLogin;
    this.layoutScrollView = layoutScrollView;
    this.layoutSignupField = layoutSignupField;
    this.layoutSplash = layoutSplash;
    this.phoneError = phoneError;
  }

  @Override
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashPhoneHideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashPhoneHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view by hand afterwards, so the view
    // handed to bind is the layout's own root rather than parent. Passing parent still lets the
    // inflater build layout params for it.
    View root = inflater.inflate(R.layout.splash_phone_hide, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashPhoneHideBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Labeled block. A failed lookup breaks out to the throw below while id still holds the id
    // that failed, and success returns from inside the block. Since lookups run in order, only the
    // first absent view is reported: if both btnClear and editPhone are absent, the message names
    // btnClear.
    missingId: {
      id = R.id.adBannerView;
      kr.fenlevel.helpme.libs.AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnClear;
      android.widget.ImageButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnEmail;
      android.widget.LinearLayout btnEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnEmail == null) {
        break missingId;
      }

      id = R.id.btnKakao;
      android.widget.LinearLayout btnKakao = ViewBindings.findChildViewById(rootView, id);
      if (btnKakao == null) {
        break missingId;
      }

      id = R.id.btnNext;
      android.widget.Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      android.widget.LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      // No lookup here, because the root itself is the constraintLayout view. A root that is not a
      // ConstraintLayout throws a ClassCastException at this point, after the six lookups above
      // have passed.
      androidx.constraintlayout.widget.ConstraintLayout constraintLayout = (androidx.constraintlayout.widget.ConstraintLayout) rootView;

      id = R.id.editPhone;
      android.widget.EditText editPhone = ViewBindings.findChildViewById(rootView, id);
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.editTextLabel;
      android.widget.TextView editTextLabel = ViewBindings.findChildViewById(rootView, id);
      if (editTextLabel == null) {
        break missingId;
      }

      id = R.id.imageView2;
      android.widget.ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.layoutDivide;
      android.widget.LinearLayout layoutDivide = ViewBindings.findChildViewById(rootView, id);
      if (layoutDivide == null) {
        break missingId;
      }

      // The resource id is layout_login while the field is layoutLogin, so a search for the field
      // name alone will not find this id.
      id = R.id.layout_login;
      android.widget.LinearLayout layoutLogin = ViewBindings.findChildViewById(rootView, id);
      if (layoutLogin == null) {
        break missingId;
      }

      id = R.id.layoutScrollView;
      android.widget.ScrollView layoutScrollView = ViewBindings.findChildViewById(rootView, id);
      if (layoutScrollView == null) {
        break missingId;
      }

      id = R.id.layoutSignupField;
      android.widget.LinearLayout layoutSignupField = ViewBindings.findChildViewById(rootView, id);
      if (layoutSignupField == null) {
        break missingId;
      }

      id = R.id.layoutSplash;
      androidx.constraintlayout.widget.ConstraintLayout layoutSplash = ViewBindings.findChildViewById(rootView, id);
      if (layoutSplash == null) {
        break missingId;
      }

      id = R.id.phoneError;
      // Found as a plain View and then wrapped, so its type is checked only when
      // TextErrorBinding.bind casts it to TextView.
      View phoneError = ViewBindings.findChildViewById(rootView, id);
      if (phoneError == null) {
        break missingId;
      }
      kr.fenlevel.helpme.databinding.TextErrorBinding binding_phoneError = kr.fenlevel.helpme.databinding.TextErrorBinding.bind(phoneError);

      // Reached only when every lookup above returned non-null.
      return new SplashPhoneHideBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
          adBannerView, btnClear, btnEmail, btnKakao, btnNext, buttonLayout, constraintLayout,
          editPhone, editTextLabel, imageView2, layoutDivide, layoutLogin, layoutScrollView,
          layoutSignupField, layoutSplash, binding_phoneError);
    }
    // id still holds the last value assigned, which is the lookup that returned null.
    // getResourceName turns it into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
