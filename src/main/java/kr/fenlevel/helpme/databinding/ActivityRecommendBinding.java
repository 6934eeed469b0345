/*
 * Wraps the activity_recommend layout and gives typed references to its views: a ConstraintLayout
 * root with a back ImageButton, three LinearLayout buttons, a logo image, a button container and
 * two message TextViews. There is no included toolbar, so every field is a plain view found
 * directly by id. The inflate overloads inflate the layout and pass the root to bind. bind
 * resolves all eight ids in order and either builds the binding or throws with the name of the
 * first missing one.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityRecommendBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  /**
   * Declared as LinearLayout, not Button, so callers attach click handling to the layout itself.
   */
  @NonNull
  public final LinearLayout btnKakao;

  @NonNull
  public final LinearLayout btnLink;

  @NonNull
  public final LinearLayout btnLinkCopy;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textMessage2;

  /**
   * Arguments arrive in bind's lookup order. None can be null, since bind returns early with an
   * exception on the first missing view.
   */
  private ActivityRecommendBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBack, @NonNull LinearLayout btnKakao, @NonNull LinearLayout btnLink,
      @NonNull LinearLayout btnLinkCopy, @NonNull ImageView imageLogo,
      @NonNull LinearLayout layoutButtons, @NonNull TextView textMessage,
      @NonNull TextView textMessage2) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnKakao = btnKakao;
    this.btnLink = btnLink;
    this.btnLinkCopy = btnLinkCopy;
    this.imageLogo = imageLogo;
    this.layoutButtons = layoutButtons;
    this.textMessage = textMessage;
    this.textMessage2 = textMessage2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no layout params come from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the layout's own root. If attachToParent is
    // true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecommendBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.btnBack;
      // Each lookup's generic result is cast to the declared type on assignment. A view with this
      // id of another class throws ClassCastException instead of being reported as missing.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnKakao;
      LinearLayout btnKakao = ViewBindings.findChildViewById(rootView, id);
      if (btnKakao == null) {
        break missingId;
      }

      id = R.id.btnLink;
      LinearLayout btnLink = ViewBindings.findChildViewById(rootView, id);
      if (btnLink == null) {
        break missingId;
      }

      id = R.id.btnLinkCopy;
      LinearLayout btnLinkCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnLinkCopy == null) {
        break missingId;
      }

      // Only the id is checked, not visibility. A view present but hidden in the layout still
      // satisfies this lookup.
      id = R.id.imageLogo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.layoutButtons;
      LinearLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.textMessage2;
      TextView textMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (textMessage2 == null) {
        break missingId;
      }

      // Requires the layout's root to be a ConstraintLayout; another root class fails this cast.
      return new ActivityRecommendBinding((ConstraintLayout) rootView, btnBack, btnKakao, btnLink,
          btnLinkCopy, imageLogo, layoutButtons, textMessage, textMessage2);
    }
    // Because checks stop at the first null, only one missing id is ever named. If btnLink and
    // textMessage2 are both absent, for example, the message names only btnLink.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
