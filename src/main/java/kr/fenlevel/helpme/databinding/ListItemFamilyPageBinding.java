/*
 * Binds list_item_family_page, a RelativeLayout root holding two buttons, three LinearLayouts and
 * a RecyclerView. inflate produces the hierarchy and bind collects the six children in a fixed
 * order. bind throws a NullPointerException naming the first absent id, so a constructed object
 * has every reference set. The class only holds references; showing or hiding the empty-message
 * layouts and filling listFamilys is up to the code that holds the binding.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ListItemFamilyPageBinding implements ViewBinding {
  /**
   * Returned by getRoot; typed as RelativeLayout to match the cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAddChild;

  @NonNull
  public final Button btnAddParent;

  @NonNull
  public final LinearLayout emptyMessageChild;

  @NonNull
  public final LinearLayout emptyMessageParent;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final RecyclerView listFamilys;

  private ListItemFamilyPageBinding(@NonNull RelativeLayout rootView, @NonNull Button btnAddChild,
      @NonNull Button btnAddParent, @NonNull LinearLayout emptyMessageChild,
      @NonNull LinearLayout emptyMessageParent, @NonNull LinearLayout header,
      @NonNull RecyclerView listFamilys) {
    this.rootView = rootView;
    this.btnAddChild = btnAddChild;
    this.btnAddParent = btnAddParent;
    this.emptyMessageChild = emptyMessageChild;
    this.emptyMessageParent = emptyMessageParent;
    this.header = header;
    this.listFamilys = listFamilys;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFamilyPageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, no attaching; the root stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFamilyPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so bind gets the page root itself. A true flag with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.list_item_family_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFamilyPageBinding bind(@NonNull View rootView) {
    // Holds the id being tried, so the exception names the first absent one. If btnAddParent and
    // header are both missing, btnAddParent is reported because it is checked earlier.
    int id;
    missingId: {
      id = R.id.btnAddChild;
      Button btnAddChild = ViewBindings.findChildViewById(rootView, id);
      if (btnAddChild == null) {
        break missingId;
      }

      id = R.id.btnAddParent;
      Button btnAddParent = ViewBindings.findChildViewById(rootView, id);
      if (btnAddParent == null) {
        break missingId;
      }

      id = R.id.emptyMessageChild;
      // emptyMessageChild, emptyMessageParent and header all share the LinearLayout type, so each
      // is found only by its own id.
      LinearLayout emptyMessageChild = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageChild == null) {
        break missingId;
      }

      id = R.id.emptyMessageParent;
      LinearLayout emptyMessageParent = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageParent == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.listFamilys;
      // Cast to RecyclerView by assignment; a different class under this id throws
      // ClassCastException.
      RecyclerView listFamilys = ViewBindings.findChildViewById(rootView, id);
      if (listFamilys == null) {
        break missingId;
      }

      // Built only once all six lookups have passed; the root must be a RelativeLayout.
      return new ListItemFamilyPageBinding((RelativeLayout) rootView, btnAddChild, btnAddParent,
          emptyMessageChild, emptyMessageParent, header, listFamilys);
    }
    // Reached only through a break with id set to the absent view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
