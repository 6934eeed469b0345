/*
 * Binds the fragment_accept_list layout, whose root is a SwipeRefreshLayout that holds a
 * RecyclerView and a LinearLayout. inflate creates the view tree and hands it to bind. bind casts
 * the root, looks up the two children by ID, and throws naming the first one it cannot find.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class FragmentAcceptListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * This field refers to the same object as rootView, because the layout's root is the swipe
   * container itself.
   */
  @NonNull
  public final SwipeRefreshLayout layoutSwipe;

  @NonNull
  public final RecyclerView listAccepts;

  @NonNull
  public final LinearLayout textViewEmptyData;

  private FragmentAcceptListBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull SwipeRefreshLayout layoutSwipe, @NonNull RecyclerView listAccepts,
      @NonNull LinearLayout textViewEmptyData) {
    this.rootView = rootView;
    this.layoutSwipe = layoutSwipe;
    this.listAccepts = listAccepts;
    this.textViewEmptyData = textViewEmptyData;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAcceptListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAcceptListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the inflated root, not the parent, is returned; it is added by hand
    // below when requested, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_accept_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAcceptListBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing ID is reported below.
    int id;
    missingId: {
      // layoutSwipe comes from casting the root, not from an ID lookup, so it never needs a null
      // check. A root of another type throws a ClassCastException here, before any child lookup.
      SwipeRefreshLayout layoutSwipe = (SwipeRefreshLayout) rootView;
      id = R.id.listAccepts;
      RecyclerView listAccepts = ViewBindings.findChildViewById(rootView, id);
      if (listAccepts == null) {
        break missingId;
      }

      id = R.id.textViewEmptyData;
      LinearLayout textViewEmptyData = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyData == null) {
        break missingId;
      }

      // rootView and layoutSwipe are passed as the same object.
      return new FragmentAcceptListBinding((SwipeRefreshLayout) rootView, layoutSwipe, listAccepts,
          textViewEmptyData);
    }
    // Reached only via a break, with id holding whichever of the two lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
