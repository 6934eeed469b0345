/*
 * Binds the views of the splash_phone_show layout to typed final fields, following the same
 * inflate-then-bind path as the other bindings in this package. Unlike SplashPhoneHideBinding, it
 * has no editTextLabel, imageView2, layoutScrollView or phoneError fields. Its layoutSplash is a
 * RelativeLayout rather than a ConstraintLayout, so code that handles both layouts cannot share
 * that field's type. bind checks the required children in a fixed order and throws a
 * NullPointerException naming the first missing id. getRoot returns the root ConstraintLayout,
 * which is the same object as the constraintLayout field.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class SplashPhoneShowBinding implements androidx.viewbinding.ViewBinding {

  /**
   * bind casts the given view to ConstraintLayout, so a root of any other type fails with a
   * ClassCastException.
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
   * The root itself, not a child, because bind assigns rootView here without a lookup.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;

  @NonNull
  public final android.widget.EditText editPhone;

  @NonNull
  public final android.widget.LinearLayout layoutDivide;

  @NonNull
  public final android.widget.LinearLayout layoutLogin;

  @NonNull
  public final android.widget.LinearLayout layoutSignupField;

  /**
   * Typed as RelativeLayout here, while the hide layout binds the same id as a ConstraintLayout.
   * If the XML element has another type, assigning the lookup result in bind throws a
   * ClassCastException.
   */
  @NonNull
  public final android.widget.RelativeLayout layoutSplash;

  /**
   * Called only from bind after all lookups succeed, so every argument is non-null.
   */
  private SplashPhoneShowBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
      @NonNull kr.fenlevel.helpme.libs.AdBannerView adBannerView,
      @NonNull android.widget.ImageButton btnClear, @NonNull android.widget.LinearLayout btnEmail,
      @NonNull android.widget.LinearLayout btnKakao, @NonNull android.widget.Button btnNext,
      @NonNull android.widget.LinearLayout buttonLayout,
      @NonNull androidx.constraintlayout.widget.ConstraintLayout constraintLayout,
      @NonNull android.widget.EditText editPhone,
      @NonNull android.widget.LinearLayout layoutDivide,
      @NonNull android.widget.LinearLayout layoutLogin,
      @NonNull android.widget.LinearLayout layoutSignupField,
      @NonNull android.widget.RelativeLayout layoutSplash) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnClear = btnClear;
    this.btnEmail = btnEmail;
    this.btnKakao = btnKakao;
    this.btnNext = btnNext;
    this.buttonLayout = buttonLayout;
    this.constraintLayout = constraintLayout;
    this.editPhone = editPhone;
    this.layoutDivide = layoutDivide;
    this.layoutLogin = layoutLogin;
    this.layoutSignupField = layoutSignupField;
    this.layoutSplash = layoutSplash;
  }

  @Override
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashPhoneShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashPhoneShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand, so bind always receives the layout's own root, never
    // parent.
    View root = inflater.inflate(R.layout.splash_phone_show, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashPhoneShowBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Any null lookup breaks to the throw below with id naming that view. Only the first absent
    // view in this order is reported.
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

      // A root that is not a ConstraintLayout throws a ClassCastException here, after the first
      // six lookups have succeeded.
      androidx.constraintlayout.widget.ConstraintLayout constraintLayout = (androidx.constraintlayout.widget.ConstraintLayout) rootView;

      id = R.id.editPhone;
      android.widget.EditText editPhone = ViewBindings.findChildViewById(rootView, id);
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.layoutDivide;
      android.widget.LinearLayout layoutDivide = ViewBindings.findChildViewById(rootView, id);
      if (layoutDivide == null) {
        break missingId;
      }

      // The XML id is layout_login while the field is layoutLogin.
      id = R.id.layout_login;
      android.widget.LinearLayout layoutLogin = ViewBindings.findChildViewById(rootView, id);
      if (layoutLogin == null) {
        break missingId;
      }

      id = R.id.layoutSignupField;
      android.widget.LinearLayout layoutSignupField = ViewBindings.findChildViewById(rootView, id);
      if (layoutSignupField == null) {
        break missingId;
      }

      id = R.id.layoutSplash;
      android.widget.RelativeLayout layoutSplash = ViewBindings.findChildViewById(rootView, id);
      if (layoutSplash == null) {
        break missingId;
      }

      // Reached only when every lookup in the block returned non-null.
      return new SplashPhoneShowBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
          adBannerView, btnClear, btnEmail, btnKakao, btnNext, buttonLayout, constraintLayout,
          editPhone, layoutDivide, layoutLogin, layoutSignupField, layoutSplash);
    }
    // id holds the lookup that failed; getResourceName turns it into a readable package:type/name
    // string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
