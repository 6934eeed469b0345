/*
 * Binds the CCTV screen layout under a RelativeLayout root and exposes eight children as fields.
 * These are a back button, a title and a subtitle each inside a LinearLayout, a loading
 * ProgressBar, a media3 PlayerView and a message TextView. inflate builds the tree and passes its
 * root to bind, or bind is called directly on an existing root. bind looks up all eight children
 * in a fixed order and only then runs the constructor, so a binding object is never partly filled.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityCctvBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final LinearLayout layoutSubTitle;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView title;

  private ActivityCctvBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnBack,
      @NonNull LinearLayout layoutSubTitle, @NonNull LinearLayout layoutTitle,
      @NonNull ProgressBar loading, @NonNull PlayerView playerView, @NonNull TextView subTitle,
      @NonNull TextView textMessage, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.layoutSubTitle = layoutSubTitle;
    this.layoutTitle = layoutTitle;
    this.loading = loading;
    this.playerView = playerView;
    this.subTitle = subTitle;
    this.textMessage = textMessage;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCctvBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, nothing is attached and the root carries no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCctvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only to build layout params and is told not to attach.
    // attachToParent then decides whether addView runs, so the returned root is always the
    // layout's own view, and parent must be non-null when attaching.
    View root = inflater.inflate(R.layout.activity_cctv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCctvBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups run in the order btnBack, layoutSubTitle, layoutTitle, loading, playerView,
    // subTitle, textMessage, title. Each writes id before searching, so the first absent one is
    // what the exception reports. If, say, both loading and title are missing, only R.id.loading
    // is named, because the break fires before title is searched.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.layoutSubTitle;
      LinearLayout layoutSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTitle == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      // This is the last lookup; reaching the constructor below means all eight ids resolved to
      // descendants of the root.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting to RelativeLayout ties the binding to that root type; if the layout root changes
      // to another class, this cast throws ClassCastException.
      return new ActivityCctvBinding((RelativeLayout) rootView, btnBack, layoutSubTitle,
          layoutTitle, loading, playerView, subTitle, textMessage, title);
    }
    // getResourceName turns the stored integer id into its package:type/entry name, giving a
    // readable message. The error is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
