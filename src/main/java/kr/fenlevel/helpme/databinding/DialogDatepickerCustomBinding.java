/*
 * Holds the LinearLayout root of dialog_datepicker_custom together with its DatePicker, two
 * Buttons and an ImageButton. The inflate overloads create the views and call bind, which checks
 * all four IDs in order and builds the binding only when each is present. A missing view ends in a
 * NullPointerException naming its resource rather than leaving a null field.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class DialogDatepickerCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final DatePicker datePicker;

  private DialogDatepickerCustomBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancel, @NonNull ImageButton btnClose, @NonNull Button btnOk,
      @NonNull DatePicker datePicker) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnOk = btnOk;
    this.datePicker = datePicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDatepickerCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached, and no parent applies its layout_*
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDatepickerCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_datepicker_custom, parent, false);
    // Attaching by hand after inflation keeps root pointing at the inflated layout. If
    // attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDatepickerCustomBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The layout IDs use underscores (btn_cancel, date_picker) while the fields use camel case;
    // each null result breaks to the throw.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.date_picker;
      DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      return new DialogDatepickerCustomBinding((LinearLayout) rootView, btnCancel, btnClose, btnOk,
          datePicker);
    }
    // For example, with the DatePicker missing but all buttons found, id is R.id.date_picker and
    // the message ends in :id/date_picker.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
