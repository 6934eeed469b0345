/*
 * Binds the full-screen CCTV web view layout under a CoordinatorLayout root and exposes a back
 * button, a ConstraintLayout, a title and its LinearLayout, a message LinearLayout and a
 * FrameLayout named wevView. inflate creates the tree and passes the root to bind, while bind can
 * also wrap an existing root. bind searches for six children under the root. The coordinatorLayout
 * field takes the root itself, so every field is non-null once construction succeeds.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityCctvWebviewFullBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final LinearLayout messageLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final FrameLayout wevView;

  private ActivityCctvWebviewFullBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnBack, @NonNull ConstraintLayout constraintLayout,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull LinearLayout layoutTitle,
      @NonNull LinearLayout messageLayout, @NonNull TextView title,
      @NonNull FrameLayout wevView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.constraintLayout = constraintLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.layoutTitle = layoutTitle;
    this.messageLayout = messageLayout;
    this.title = title;
    this.wevView = wevView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCctvWebviewFullBinding inflate(@NonNull LayoutInflater inflater) {
    // A convenience form with a null parent and no attaching; the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCctvWebviewFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the optional addView attaches the root manually, so
    // a null parent combined with attachToParent true fails at that call.
    View root = inflater.inflate(R.layout.activity_cctv_webview_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCctvWebviewFullBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so on a break it names the first missing child. For a layout
    // lacking messageLayout, the exception reports R.id.messageLayout.
    missingId: {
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

      // The root view itself carries the coordinatorLayout id
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // No lookup is done for the coordinator, so it never sets id and can never be the view
      // reported as missing. The lookups carry on from the remaining children.
      id = R.id.layoutTitle;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.messageLayout;
      LinearLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The field is typed FrameLayout under the id wevView; findChildViewById returns it as that
      // type, so a view of an incompatible class here surfaces as a ClassCastException.
      id = R.id.wevView;
      FrameLayout wevView = ViewBindings.findChildViewById(rootView, id);
      if (wevView == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as coordinatorLayout, so getRoot() and
      // the coordinatorLayout field refer to the same object.
      return new ActivityCctvWebviewFullBinding((CoordinatorLayout) rootView, btnBack,
          constraintLayout, coordinatorLayout, layoutTitle, messageLayout, title, wevView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
