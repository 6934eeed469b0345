/*
 * Binds the twelve required child views of R.layout.activity_crime_guard_apply to typed fields
 * under a LinearLayout root. inflate builds the view tree and forwards its root to bind, which
 * looks up each child in declaration order. Once all are present, bind passes them to the private
 * constructor. A missing ID ends the lookups at that point and is reported as a
 * NullPointerException carrying the ID's resource name. The binding stores references to the views
 * in the hierarchy, not copies.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityCrimeGuardApplyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a Switch, a two-state CompoundButton, so its state is read with isChecked rather than
   * handled like the plain Button below.
   */
  @NonNull
  public final Switch btnAgree;

  @NonNull
  public final Button btnApply;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Four EditText inputs, each bound by its own ID. bind requires all of them, so removing one
   * from the layout makes bind fail for the whole screen.
   */
  @NonNull
  public final EditText editArea;

  @NonNull
  public final EditText editName;

  @NonNull
  public final EditText editPhone;

  @NonNull
  public final EditText editReason;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textMessage2;

  /**
   * Despite the name, this is a LinearLayout container and not a TextView, so any text must be set
   * on views inside it.
   */
  @NonNull
  public final LinearLayout textNoti;

  @NonNull
  public final TextView textViewAgree;

  private ActivityCrimeGuardApplyBinding(@NonNull LinearLayout rootView,
      @NonNull Switch btnAgree, @NonNull Button btnApply, @NonNull ImageButton btnBack,
      @NonNull ConstraintLayout constraintLayout, @NonNull EditText editArea,
      @NonNull EditText editName, @NonNull EditText editPhone, @NonNull EditText editReason,
      @NonNull TextView textMessage, @NonNull TextView textMessage2,
      @NonNull LinearLayout textNoti, @NonNull TextView textViewAgree) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnApply = btnApply;
    this.btnBack = btnBack;
    this.constraintLayout = constraintLayout;
    this.editArea = editArea;
    this.editName = editName;
    this.editPhone = editPhone;
    this.editReason = editReason;
    this.textMessage = textMessage;
    this.textMessage2 = textMessage2;
    this.textNoti = textNoti;
    this.textViewAgree = textViewAgree;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCrimeGuardApplyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving the caller to add the returned root
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCrimeGuardApplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is carried out by addView below rather than by the inflater, so the inflated
    // layout's root is what gets returned. With attachToParent true and a null parent, addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_crime_guard_apply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCrimeGuardApplyBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup share one error path: break leaves the block with
    // id still set to the ID that was not found.
    missingId: {
      id = R.id.btnAgree;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when nothing has this ID. A match of a different class instead throws
      // ClassCastException on assignment.
      Switch btnAgree = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.editArea;
      EditText editArea = ViewBindings.findChildViewById(rootView, id);
      if (editArea == null) {
        break missingId;
      }

      id = R.id.editName;
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.editPhone;
      EditText editPhone = ViewBindings.findChildViewById(rootView, id);
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.editReason;
      EditText editReason = ViewBindings.findChildViewById(rootView, id);
      if (editReason == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.textMessage2;
      TextView textMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (textMessage2 == null) {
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

      // Reached only when all twelve lookups succeeded. The cast of rootView assumes the layout's
      // root is a LinearLayout.
      return new ActivityCrimeGuardApplyBinding((LinearLayout) rootView, btnAgree, btnApply,
          btnBack, constraintLayout, editArea, editName, editPhone, editReason, textMessage,
          textMessage2, textNoti, textViewAgree);
    }
    // For example, if editPhone is missing, the block is left right after editName was found, with
    // id equal to R.id.editPhone. The message names that entry, and editReason and the later
    // lookups are never attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
