/*
 * Binds list_item_emoji, whose root is a RelativeLayout, exposing a button, a nested RecyclerView
 * and a LinearLayout. inflate creates the hierarchy and passes its root to bind. bind looks up the
 * three ids in order and reports the first absent one by resource name in a NullPointerException.
 * The items field only gives access to the nested list; this class sets no adapter or layout
 * manager on it.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ListItemEmojiBinding implements ViewBinding {
  /**
   * getRoot returns it as RelativeLayout, matching the cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAddFriend;

  @NonNull
  public final RecyclerView items;

  @NonNull
  public final LinearLayout layoutFriend;

  private ListItemEmojiBinding(@NonNull RelativeLayout rootView, @NonNull Button btnAddFriend,
      @NonNull RecyclerView items, @NonNull LinearLayout layoutFriend) {
    this.rootView = rootView;
    this.btnAddFriend = btnAddFriend;
    this.items = items;
    this.layoutFriend = layoutFriend;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, not attached; the caller is responsible for placing the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater so that root is the inflated item. Then it adds the item to
    // parent only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemEmojiBinding bind(@NonNull View rootView) {
    // Tracks the id currently being searched, so the thrown message names btnAddFriend, items or
    // layoutFriend, whichever is first found absent in that order.
    int id;
    missingId: {
      id = R.id.btnAddFriend;
      Button btnAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFriend == null) {
        break missingId;
      }

      id = R.id.items;
      // Assignment casts the found view to RecyclerView; another class under this id throws
      // ClassCastException.
      RecyclerView items = ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      id = R.id.layoutFriend;
      LinearLayout layoutFriend = ViewBindings.findChildViewById(rootView, id);
      if (layoutFriend == null) {
        break missingId;
      }

      return new ListItemEmojiBinding((RelativeLayout) rootView, btnAddFriend, items, layoutFriend);
    }
    // Only a break reaches this point, and it carries the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
