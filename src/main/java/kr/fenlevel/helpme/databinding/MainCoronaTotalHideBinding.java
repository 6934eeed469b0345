/*
 * Inflates or wraps the main_corona_total_hide layout and exposes its root plus ten child views as
 * typed final fields. Both inflate overloads end in bind, which checks block01 through
 * textCoronaTreatment in declaration order. If any lookup returns null, bind stops and throws an
 * exception naming that view's id. The root must be a ConstraintLayout, and it doubles as
 * constraintCoronaLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

/**
 * A view binding for kr.fenlevel.helpme.R.layout.main_corona_total_hide
 */
@SuppressWarnings("unused")
public final class MainCoronaTotalHideBinding implements ViewBinding {
  /**
   * Returned by getRoot; the constructor also receives the same object as constraintCoronaLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout block01;

  @NonNull
  public final LinearLayout block02;

  @NonNull
  public final LinearLayout block03;

  @NonNull
  public final LinearLayout block04;

  /**
   * Filled from the root view itself rather than by an id lookup, so it cannot be the cause of a
   * missing-view error.
   */
  @NonNull
  public final ConstraintLayout constraintCoronaLayout;

  @NonNull
  public final LinearLayout contentCorona;

  @NonNull
  public final TextView textCoronaDie;

  @NonNull
  public final TextView textCoronaIncrease;

  @NonNull
  public final TextView textCoronaRelease;

  @NonNull
  public final TextView textCoronaTotal;

  @NonNull
  public final TextView textCoronaTreatment;

  /**
   * Reached only from bind, which passes each looked-up view only after confirming it is not null.
   */
  private MainCoronaTotalHideBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout block01, @NonNull LinearLayout block02, @NonNull LinearLayout block03,
      @NonNull LinearLayout block04, @NonNull ConstraintLayout constraintCoronaLayout,
      @NonNull LinearLayout contentCorona, @NonNull TextView textCoronaDie,
      @NonNull TextView textCoronaIncrease, @NonNull TextView textCoronaRelease,
      @NonNull TextView textCoronaTotal, @NonNull TextView textCoronaTreatment) {
    this.rootView = rootView;
    this.block01 = block01;
    this.block02 = block02;
    this.block03 = block03;
    this.block04 = block04;
    this.constraintCoronaLayout = constraintCoronaLayout;
    this.contentCorona = contentCorona;
    this.textCoronaDie = textCoronaDie;
    this.textCoronaIncrease = textCoronaIncrease;
    this.textCoronaRelease = textCoronaRelease;
    this.textCoronaTotal = textCoronaTotal;
    this.textCoronaTreatment = textCoronaTreatment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainCoronaTotalHideBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes from XML are not turned into
    // LayoutParams until the view is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainCoronaTotalHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build the root's LayoutParams; attaching is left to the
    // explicit addView below so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.main_corona_total_hide, parent, false);
    // A true flag with a null parent ends in NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainCoronaTotalHideBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so breaking out of this block leaves it set to the
    // view that was not found. For example, if block03 is missing, id equals R.id.block03, and
    // block04 onward is never searched.
    missingId: {
      id = R.id.block01;
      LinearLayout block01 = ViewBindings.findChildViewById(rootView, id);
      if (block01 == null) {
        break missingId;
      }

      id = R.id.block02;
      LinearLayout block02 = ViewBindings.findChildViewById(rootView, id);
      if (block02 == null) {
        break missingId;
      }

      id = R.id.block03;
      LinearLayout block03 = ViewBindings.findChildViewById(rootView, id);
      if (block03 == null) {
        break missingId;
      }

      id = R.id.block04;
      LinearLayout block04 = ViewBindings.findChildViewById(rootView, id);
      if (block04 == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is some other view type, before
      // the remaining lookups run.
      ConstraintLayout constraintCoronaLayout = (ConstraintLayout) rootView;

      id = R.id.contentCorona;
      LinearLayout contentCorona = ViewBindings.findChildViewById(rootView, id);
      if (contentCorona == null) {
        break missingId;
      }

      id = R.id.textCoronaDie;
      TextView textCoronaDie = ViewBindings.findChildViewById(rootView, id);
      if (textCoronaDie == null) {
        break missingId;
      }

      id = R.id.textCoronaIncrease;
      TextView textCoronaIncrease = ViewBindings.findChildViewById(rootView, id);
      if (textCoronaIncrease == null) {
        break missingId;
      }

      id = R.id.textCoronaRelease;
      TextView textCoronaRelease = ViewBindings.findChildViewById(rootView, id);
      if (textCoronaRelease == null) {
        break missingId;
      }

      id = R.id.textCoronaTotal;
      TextView textCoronaTotal = ViewBindings.findChildViewById(rootView, id);
      if (textCoronaTotal == null) {
        break missingId;
      }

      id = R.id.textCoronaTreatment;
      TextView textCoronaTreatment = ViewBindings.findChildViewById(rootView, id);
      if (textCoronaTreatment == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as constraintCoronaLayout; both fields
      // end up referring to one view.
      return new MainCoronaTotalHideBinding((ConstraintLayout) rootView, block01, block02, block03,
          block04, constraintCoronaLayout, contentCorona, textCoronaDie, textCoronaIncrease,
          textCoronaRelease, textCoronaTotal, textCoronaTreatment);
    }
    // The numeric id is turned into its "package:type/entry" resource name so the exception
    // message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
