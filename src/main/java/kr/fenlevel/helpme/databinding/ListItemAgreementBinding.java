/*
 * Gives typed access to the list_item_agreement layout: a LinearLayout root holding a TextView, a
 * Button and a CheckBox found by ID. The inflate overloads build the tree and hand it to bind,
 * which finds all three before the private constructor runs, so no field is ever null on a built
 * binding.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ListItemAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A TextView despite the btn prefix, so only TextView methods apply to it.
   */
  @NonNull
  public final TextView btnDetail;

  @NonNull
  public final Button btnTitle;

  /**
   * A CheckBox despite its switch prefix, so its checked state is read and set through the
   * CompoundButton methods.
   */
  @NonNull
  public final CheckBox switchCheck;

  private ListItemAgreementBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDetail,
      @NonNull Button btnTitle, @NonNull CheckBox switchCheck) {
    this.rootView = rootView;
    this.btnDetail = btnDetail;
    this.btnTitle = btnTitle;
    this.switchCheck = switchCheck;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the LayoutParams here; the view joins it only when attachToParent is
    // true, and a true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.list_item_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAgreementBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out
    // with its ID so it can be reported.
    int id;
    missingId: {
      // Checked first, so if btnDetail and switchCheck were both missing, the message would name
      // btnDetail.
      id = R.id.btnDetail;
      TextView btnDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnDetail == null) {
        break missingId;
      }

      id = R.id.btnTitle;
      Button btnTitle = ViewBindings.findChildViewById(rootView, id);
      if (btnTitle == null) {
        break missingId;
      }

      id = R.id.switchCheck;
      CheckBox switchCheck = ViewBindings.findChildViewById(rootView, id);
      if (switchCheck == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all three children
      // were found.
      return new ListItemAgreementBinding((LinearLayout) rootView, btnDetail, btnTitle,
          switchCheck);
    }
    // id holds the ID whose lookup broke out of the block; its full resource name goes into the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
