/*
 * Holds typed references to the views of the chat room layout: an ad banner, a swipe-refresh
 * container, an included toolbar, the chat list and an empty-data text. Both inflate overloads
 * build the hierarchy and hand its root to bind. bind finds each child by ID and calls the private
 * constructor only after all of them are found, so an instance never exists with a missing view.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityChatRoomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final SwipeRefreshLayout layoutSwipe;

  /**
   * A nested binding built from the included toolbar view, not the toolbar view itself.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView listfamilyChat;

  @NonNull
  public final TextView textViewEmptyData;

  private ActivityChatRoomBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull SwipeRefreshLayout layoutSwipe,
      @NonNull ToolbarBinding layoutToolbar, @NonNull RecyclerView listfamilyChat,
      @NonNull TextView textViewEmptyData) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.layoutSwipe = layoutSwipe;
    this.layoutToolbar = layoutToolbar;
    this.listfamilyChat = listfamilyChat;
    this.textViewEmptyData = textViewEmptyData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because LayoutInflater would otherwise return
    // the parent instead of the layout root. The parent still supplies layout params, and the root
    // is added by hand below so that bind receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_chat_room, parent, false);
    // With attachToParent true, a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatRoomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the most recently looked-up ID. After a break the message therefore names
    // the first missing view, e.g. "Missing required view with ID:
    // kr.fenlevel.helpme:id/layoutSwipe".
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.layoutSwipe;
      SwipeRefreshLayout layoutSwipe = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwipe == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The toolbar is wrapped as soon as it is found; the binding keeps this wrapper, not the raw
      // toolbar view.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.listfamilyChat;
      RecyclerView listfamilyChat = ViewBindings.findChildViewById(rootView, id);
      if (listfamilyChat == null) {
        break missingId;
      }

      id = R.id.textViewEmptyData;
      TextView textViewEmptyData = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyData == null) {
        break missingId;
      }

      // The cast assumes rootView is this layout's ConstraintLayout root. Any other view type
      // throws ClassCastException here, even after every lookup has succeeded.
      return new ActivityChatRoomBinding((ConstraintLayout) rootView, adBannerView, layoutSwipe,
          binding_layoutToolbar, listfamilyChat, textViewEmptyData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
