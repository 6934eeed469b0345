/*
 * Binds the activity_app_center layout, whose root is a LinearLayout, to typed fields: a call-help
 * TextView, a LinearLayout, a nested toolbar binding and two message TextViews. No ad banner is
 * looked up in this layout. inflate builds the tree, and bind resolves the five children in order,
 * then returns an instance or throws for the first missing id.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityAppCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCallHelp;

  @NonNull
  public final LinearLayout btnKakaoInquery;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final TextView textMessage1;

  @NonNull
  public final TextView textMessage2;

  private ActivityAppCenterBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCallHelp,
      @NonNull LinearLayout btnKakaoInquery, @NonNull ToolbarBinding layoutToolbar,
      @NonNull TextView textMessage1, @NonNull TextView textMessage2) {
    this.rootView = rootView;
    this.btnCallHelp = btnCallHelp;
    this.btnKakaoInquery = btnKakaoInquery;
    this.layoutToolbar = layoutToolbar;
    this.textMessage1 = textMessage1;
    this.textMessage2 = textMessage2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than by the inflater, and it needs a non-null
    // parent when true.
    View root = inflater.inflate(R.layout.activity_app_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppCenterBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // id always holds the id of the lookup in progress, so jumping out of this block tells the
    // code after it which child was absent.
    missingId: {
      id = R.id.btnCallHelp;
      TextView btnCallHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnCallHelp == null) {
        break missingId;
      }

      id = R.id.btnKakaoInquery;
      LinearLayout btnKakaoInquery = ViewBindings.findChildViewById(rootView, id);
      if (btnKakaoInquery == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The toolbar child becomes a ToolbarBinding before the message views are looked up. A
      // missing toolbar stops the checks before this line.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.textMessage1;
      TextView textMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (textMessage1 == null) {
        break missingId;
      }

      id = R.id.textMessage2;
      TextView textMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (textMessage2 == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root. A root of another type fails here even though every
      // child was found.
      return new ActivityAppCenterBinding((LinearLayout) rootView, btnCallHelp, btnKakaoInquery,
          binding_layoutToolbar, textMessage1, textMessage2);
    }
    // For example, if textMessage2 is missing, every earlier lookup succeeds and this line
    // resolves R.id.textMessage2 to its name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
