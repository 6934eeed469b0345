/*
 * Binds the fragment_contact_list layout, whose root view is itself the RecyclerView. Because it
 * has no child lookups, bind only checks for null and casts the root.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import kr.fenlevel.helpme.R;

public final class FragmentContactListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * This field refers to the same object as rootView.
   */
  @NonNull
  public final RecyclerView listContacts;

  private FragmentContactListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView listContacts) {
    this.rootView = rootView;
    this.listContacts = listContacts;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_contact_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactListBinding bind(@NonNull View rootView) {
    // With no child lookups, this check is the only validation; a null root fails here with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The list is the root itself, so a root that is not a RecyclerView throws a
    // ClassCastException here.
    RecyclerView listContacts = (RecyclerView) rootView;

    return new FragmentContactListBinding((RecyclerView) rootView, listContacts);
  }
}
