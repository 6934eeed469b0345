/*
 * Wraps the activity_register_agreement layout: a CoordinatorLayout root with an ad banner, a back
 * button, finish and title buttons, a nested ConstraintLayout, a switch container, an agreement
 * RecyclerView, a select-all CheckBox and a title container. The inflate overloads inflate the
 * layout and pass the root to bind. bind resolves nine ids in order and builds the binding, or
 * throws with the name of the first one that is missing. Unlike most of these bindings, this one
 * has no included toolbar, so every field is a plain view found by id.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityRegisterAgreementBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnFinish;

  @NonNull
  public final Button btnTitle;

  /**
   * A child ConstraintLayout found by its own id; it is distinct from the CoordinatorLayout root
   * returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final LinearLayout layoutSwitch;

  @NonNull
  public final RecyclerView listAgreements;

  /**
   * Typed as CheckBox despite its name, so the view under this id must be a CheckBox or its
   * subclass.
   */
  @NonNull
  public final CheckBox switchCheckAll;

  @NonNull
  public final LinearLayout titleLayout;

  /**
   * Parameters follow bind's lookup order. All are non-null because the constructor is reached
   * only after every lookup succeeded.
   */
  private ActivityRegisterAgreementBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull ImageButton btnBack, @NonNull Button btnFinish,
      @NonNull Button btnTitle, @NonNull ConstraintLayout constraintLayout,
      @NonNull LinearLayout layoutSwitch, @NonNull RecyclerView listAgreements,
      @NonNull CheckBox switchCheckAll, @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnBack = btnBack;
    this.btnFinish = btnFinish;
    this.btnTitle = btnTitle;
    this.constraintLayout = constraintLayout;
    this.layoutSwitch = layoutSwitch;
    this.listAgreements = listAgreements;
    this.switchCheckAll = switchCheckAll;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not the parent, goes to bind. If attachToParent
    // is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_register_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterAgreementBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    // Checks stop at the first null, so at most one missing id is reported. If btnFinish and
    // titleLayout are both absent, for example, only btnFinish is named.
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnFinish;
      Button btnFinish = ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.btnTitle;
      Button btnTitle = ViewBindings.findChildViewById(rootView, id);
      if (btnTitle == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      // This lookup searches beneath rootView for the id. The root's own id is not matched here,
      // and the root is passed to the constructor directly instead.
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.layoutSwitch;
      LinearLayout layoutSwitch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwitch == null) {
        break missingId;
      }

      id = R.id.listAgreements;
      RecyclerView listAgreements = ViewBindings.findChildViewById(rootView, id);
      if (listAgreements == null) {
        break missingId;
      }

      id = R.id.switchCheckAll;
      CheckBox switchCheckAll = ViewBindings.findChildViewById(rootView, id);
      if (switchCheckAll == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root; any other root class throws ClassCastException
      // here.
      return new ActivityRegisterAgreementBinding((CoordinatorLayout) rootView, adBannerView,
          btnBack, btnFinish, btnTitle, constraintLayout, layoutSwitch, listAgreements,
          switchCheckAll, titleLayout);
    }
    // Runs only after a break, so id names the view that could not be found. A package:id/name
    // string is built from it for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
