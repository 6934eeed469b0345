/*
 * Binds the nav_item_row_notice layout: a LinearLayout root with a date, a "new" marker, a title
 * and a line view as children. bind looks up these four ids in order and builds the object only if
 * all are found. Otherwise it throws a NullPointerException that names the first missing id.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class NavItemRowNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView icNew;

  @NonNull
  public final LinearLayout line;

  @NonNull
  public final TextView title;

  private NavItemRowNoticeBinding(@NonNull LinearLayout rootView, @NonNull TextView date,
      @NonNull ImageView icNew, @NonNull LinearLayout line, @NonNull TextView title) {
    this.rootView = rootView;
    this.date = date;
    this.icNew = icNew;
    this.line = line;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavItemRowNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavItemRowNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached; attachToParent true adds it by hand and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.nav_item_row_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavItemRowNoticeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run date, ic_new, line, title. A break leaves id on the first one that returned
    // null.
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      // This is the same ic_new id that NavItemRowBinding uses for its icNew field.
      id = R.id.ic_new;
      ImageView icNew = ViewBindings.findChildViewById(rootView, id);
      if (icNew == null) {
        break missingId;
      }

      // Here line is a child with its own id, unlike in NavItemRowLineBinding, where line is the
      // root. So it is looked up and can be missing.
      id = R.id.line;
      LinearLayout line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new NavItemRowNoticeBinding((LinearLayout) rootView, date, icNew, line, title);
    }
    // For example, with date and ic_new present but line absent, the message ends with the line
    // id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
