/*
 * Binds list_item_emoji_image, a LinearLayout root with one ImageView under R.id.image. inflate
 * builds the view and hands it to bind. bind runs the same labeled-block search used for larger
 * layouts, even with one view, and throws a NullPointerException naming the id if it is absent.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ListItemEmojiImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  private ListItemEmojiImageBinding(@NonNull LinearLayout rootView, @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemEmojiImageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller adds the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemEmojiImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind always gets the item root. Attaching with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.list_item_emoji_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemEmojiImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      // Cast to ImageView at assignment; an absent view breaks to the throw below.
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout, or it throws ClassCastException.
      return new ListItemEmojiImageBinding((LinearLayout) rootView, image);
    }
    // Reached only when image was absent, because id still holds R.id.image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
