/*
 * Wraps the layout_daro_ad_banner layout in typed references to its RelativeLayout root and five
 * children: a Button, a LinearLayout, two TextViews and an ImageView. Both inflate overloads end
 * in bind, which looks the children up by ID in a fixed order. bind builds the binding only when
 * all five exist, and otherwise throws a NullPointerException naming the first missing ID.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class LayoutDaroAdBannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names are camel-case forms of the layout IDs; for example, button_cta becomes buttonCta
   * and view_body becomes viewBody.
   */
  @NonNull
  public final Button buttonCta;

  @NonNull
  public final LinearLayout layoutBody;

  @NonNull
  public final TextView viewBody;

  @NonNull
  public final ImageView viewIcon;

  @NonNull
  public final TextView viewTitle;

  /**
   * The constructor is private, so bind is the only way to create a binding, and it passes only
   * non-null views.
   */
  private LayoutDaroAdBannerBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonCta,
      @NonNull LinearLayout layoutBody, @NonNull TextView viewBody, @NonNull ImageView viewIcon,
      @NonNull TextView viewTitle) {
    this.rootView = rootView;
    this.buttonCta = buttonCta;
    this.layoutBody = layoutBody;
    this.viewBody = viewBody;
    this.viewIcon = viewIcon;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDaroAdBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root's layout_ attributes are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDaroAdBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root. When attachToParent is true,
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.layout_daro_ad_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDaroAdBannerBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing ID is reported below.
    int id;
    // A null from any lookup breaks out here with id still holding that ID, so no binding is built
    // and later children are not searched.
    missingId: {
      id = R.id.button_cta;
      Button buttonCta = ViewBindings.findChildViewById(rootView, id);
      if (buttonCta == null) {
        break missingId;
      }

      // IDs mix naming styles: layoutBody is camel case in the layout, while button_cta,
      // view_body, view_icon and view_title use underscores.
      id = R.id.layoutBody;
      LinearLayout layoutBody = ViewBindings.findChildViewById(rootView, id);
      if (layoutBody == null) {
        break missingId;
      }

      id = R.id.view_body;
      TextView viewBody = ViewBindings.findChildViewById(rootView, id);
      if (viewBody == null) {
        break missingId;
      }

      id = R.id.view_icon;
      ImageView viewIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewIcon == null) {
        break missingId;
      }

      id = R.id.view_title;
      TextView viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root throws a ClassCastException after
      // all five lookups succeed.
      return new LayoutDaroAdBannerBinding((RelativeLayout) rootView, buttonCta, layoutBody,
          viewBody, viewIcon, viewTitle);
    }
    // Reached only via a break; getResourceName turns the failing ID into its package:type/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
