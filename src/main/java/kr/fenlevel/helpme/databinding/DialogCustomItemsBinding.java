/*
 * Binds the dialog_custom_items layout: a LinearLayout root holding a ListView, one Button and a
 * title TextView. Either inflate overload inflates the layout and delegates to bind, which
 * resolves the three children before the private constructor stores them. Nothing here fills the
 * list or sets listeners.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class DialogCustomItemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView alertListView;

  @NonNull
  public final Button alertNegativeButton;

  @NonNull
  public final TextView alertTitleTextView;

  private DialogCustomItemsBinding(@NonNull LinearLayout rootView, @NonNull ListView alertListView,
      @NonNull Button alertNegativeButton, @NonNull TextView alertTitleTextView) {
    this.rootView = rootView;
    this.alertListView = alertListView;
    this.alertNegativeButton = alertNegativeButton;
    this.alertTitleTextView = alertTitleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root comes back detached, and the caller
    // must add it to a window or parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching happens separately below, so bind
    // always receives the inflated root rather than the parent the inflater would return.
    View root = inflater.inflate(R.layout.dialog_custom_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomItemsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups go list, negative button, then title; the first null one jumps past the return to
    // the throw.
    missingId: {
      id = R.id.alertListView;
      ListView alertListView = ViewBindings.findChildViewById(rootView, id);
      if (alertListView == null) {
        break missingId;
      }

      id = R.id.alertNegativeButton;
      Button alertNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (alertNegativeButton == null) {
        break missingId;
      }

      id = R.id.alertTitleTextView;
      TextView alertTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (alertTitleTextView == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogCustomItemsBinding((LinearLayout) rootView, alertListView,
          alertNegativeButton, alertTitleTextView);
    }
    // If alertListView is absent, id still holds R.id.alertListView, and the message names that
    // resource instead of reporting a bare null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
