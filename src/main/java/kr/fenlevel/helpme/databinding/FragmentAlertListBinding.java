/*
 * Binds the fragment_alert_list layout: a SwipeRefreshLayout root holding a RecyclerView of alerts
 * and a LinearLayout. Its structure matches the accept-list binding, differing only in the layout
 * resource and the list's ID. bind casts the root, finds the two children, and throws naming the
 * first missing one.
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

public final class FragmentAlertListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * This is the same object as rootView, since the root element is the swipe container.
   */
  @NonNull
  public final SwipeRefreshLayout layoutSwipe;

  @NonNull
  public final RecyclerView listAlerts;

  @NonNull
  public final LinearLayout textViewEmptyData;

  private FragmentAlertListBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull SwipeRefreshLayout layoutSwipe, @NonNull RecyclerView listAlerts,
      @NonNull LinearLayout textViewEmptyData) {
    this.rootView = rootView;
    this.layoutSwipe = layoutSwipe;
    this.listAlerts = listAlerts;
    this.textViewEmptyData = textViewEmptyData;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlertListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlertListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned view is the layout root. An attach request is
    // carried out below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_alert_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlertListBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing ID is reported below.
    int id;
    missingId: {
      // This is a cast of the root rather than a lookup, so no null check follows. A root that is
      // not a SwipeRefreshLayout fails here with a ClassCastException.
      SwipeRefreshLayout layoutSwipe = (SwipeRefreshLayout) rootView;
      id = R.id.listAlerts;
      RecyclerView listAlerts = ViewBindings.findChildViewById(rootView, id);
      if (listAlerts == null) {
        break missingId;
      }

      id = R.id.textViewEmptyData;
      LinearLayout textViewEmptyData = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyData == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as layoutSwipe.
      return new FragmentAlertListBinding((SwipeRefreshLayout) rootView, layoutSwipe, listAlerts,
          textViewEmptyData);
    }
    // The lookup that failed left its ID in id; getResourceName makes it readable for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
