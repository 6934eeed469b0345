/*
 * Binds the full-screen web layout, whose top view is a RelativeLayout, to a close button, a
 * header RelativeLayout, a title TextView and a FrameLayout named wevView. Both inflate overloads
 * end in bind. bind looks up the four ids in field order and builds the binding only when all are
 * present. Otherwise it throws, naming the first id that is absent.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

/**
 * A view binding class for the layout file {@code activity_webview_full.xml}.
 */
public final class ActivityWebviewFullBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  /**
   * Typed RelativeLayout, so the layout must declare this header with that class or a subclass of
   * it. A different class throws ClassCastException in bind.
   */
  @NonNull
  public final RelativeLayout layoutHeader;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final FrameLayout wevView;

  /**
   * Private, so every instance has all four views, found by bind.
   */
  private ActivityWebviewFullBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnClose, @NonNull RelativeLayout layoutHeader,
      @NonNull TextView textTitle, @NonNull FrameLayout wevView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.layoutHeader = layoutHeader;
    this.textTitle = textTitle;
    this.wevView = wevView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that its own top view comes back, then added to parent
    // only on request. parent must therefore be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_webview_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewFullBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Order matters for the error: with btnClose present but layoutHeader and wevView both absent,
    // the message names layoutHeader.
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      RelativeLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.wevView;
      FrameLayout wevView = ViewBindings.findChildViewById(rootView, id);
      if (wevView == null) {
        break missingId;
      }

      // Throws ClassCastException if the top view is not a RelativeLayout.
      return new ActivityWebviewFullBinding((RelativeLayout) rootView, btnClose, layoutHeader,
          textTitle, wevView);
    }
    // The id left by the break is converted to a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
