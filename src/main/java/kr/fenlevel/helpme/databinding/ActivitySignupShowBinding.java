/*
 * Wraps the activity_signup_show layout, whose root is a ConstraintLayout, and exposes thirteen of
 * its views as typed final fields. These are buttons, an EditText named editPhone, a ScrollView,
 * and several Linear and Relative layouts. inflate builds the tree and passes it to bind. bind
 * fetches each child by id, one after another, and stops at the first lookup that returns null.
 * The constraintLayout field is not looked up at all: it is the root itself. A complete binding
 * means every required id exists with a type matching its field.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivitySignupShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnClear;

  /**
   * Named like a button but typed LinearLayout; bind fails with ClassCastException if the layout
   * gives this id a different view class.
   */
  @NonNull
  public final LinearLayout btnEmail;

  @NonNull
  public final LinearLayout btnKakao;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final LinearLayout buttonLayout;

  /**
   * Refers to the same object as rootView, so constraintLayout and getRoot() return the same view.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText editPhone;

  @NonNull
  public final LinearLayout layoutDivide;

  @NonNull
  public final ScrollView layoutScrollView;

  @NonNull
  public final RelativeLayout layoutSignup;

  @NonNull
  public final LinearLayout layoutSignupField;

  @NonNull
  public final RelativeLayout layoutSplash;

  private ActivitySignupShowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnClear, @NonNull LinearLayout btnEmail,
      @NonNull LinearLayout btnKakao, @NonNull Button btnNext, @NonNull LinearLayout buttonLayout,
      @NonNull ConstraintLayout constraintLayout, @NonNull EditText editPhone,
      @NonNull LinearLayout layoutDivide, @NonNull ScrollView layoutScrollView,
      @NonNull RelativeLayout layoutSignup, @NonNull LinearLayout layoutSignupField,
      @NonNull RelativeLayout layoutSplash) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.btnEmail = btnEmail;
    this.btnKakao = btnKakao;
    this.btnNext = btnNext;
    this.buttonLayout = buttonLayout;
    this.constraintLayout = constraintLayout;
    this.editPhone = editPhone;
    this.layoutDivide = layoutDivide;
    this.layoutScrollView = layoutScrollView;
    this.layoutSignup = layoutSignup;
    this.layoutSignupField = layoutSignupField;
    this.layoutSplash = layoutSplash;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignupShowBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the returned root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignupShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the inflated layout as the returned view; attaching,
    // when asked, is a separate addView call that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_signup_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignupShowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, from btnBack to layoutSplash, which decides
      // which id is reported when several are missing.
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnClear;
      ImageButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnEmail;
      LinearLayout btnEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnEmail == null) {
        break missingId;
      }

      id = R.id.btnKakao;
      LinearLayout btnKakao = ViewBindings.findChildViewById(rootView, id);
      if (btnKakao == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      // No lookup and no id change here: the root is cast directly, and the same cast object is
      // later passed as both rootView and constraintLayout.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.editPhone;
      // Assigning to EditText adds a type check, so a plain TextView under editPhone would fail
      // with ClassCastException rather than the missing-view error.
      EditText editPhone = ViewBindings.findChildViewById(rootView, id);
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.layoutDivide;
      LinearLayout layoutDivide = ViewBindings.findChildViewById(rootView, id);
      if (layoutDivide == null) {
        break missingId;
      }

      id = R.id.layoutScrollView;
      ScrollView layoutScrollView = ViewBindings.findChildViewById(rootView, id);
      if (layoutScrollView == null) {
        break missingId;
      }

      id = R.id.layoutSignup;
      RelativeLayout layoutSignup = ViewBindings.findChildViewById(rootView, id);
      if (layoutSignup == null) {
        break missingId;
      }

      id = R.id.layoutSignupField;
      LinearLayout layoutSignupField = ViewBindings.findChildViewById(rootView, id);
      if (layoutSignupField == null) {
        break missingId;
      }

      id = R.id.layoutSplash;
      RelativeLayout layoutSplash = ViewBindings.findChildViewById(rootView, id);
      if (layoutSplash == null) {
        break missingId;
      }

      // All thirteen lookups have succeeded by this point; the constructor only stores the
      // references and does no further checks.
      return new ActivitySignupShowBinding((ConstraintLayout) rootView, btnBack, btnClear, btnEmail,
          btnKakao, btnNext, buttonLayout, constraintLayout, editPhone, layoutDivide,
          layoutScrollView, layoutSignup, layoutSignupField, layoutSplash);
    }
    // Only reachable through break missingId. id holds the id of the view that was not found,
    // which getResourceName resolves to a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
