/*
 * Binds the chat screen layout and exposes its ad banner, attach, send and close-emoji buttons,
 * message EditText, emoji ImageView, its RelativeLayout and the message ConstraintLayout. It also
 * exposes the toolbar as a nested ToolbarBinding, the chat RecyclerView and a LinearLayout shown
 * for empty data. inflate builds the tree and passes its root to bind, which can also wrap an
 * existing root. bind resolves eleven children in a fixed order and stops at the first absent one.
 * Only a fully resolved set reaches the private constructor, so no public field is ever null.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final ImageButton btnAttach;

  @NonNull
  public final ImageButton btnCloseEmoji;

  @NonNull
  public final ImageButton btnSend;

  @NonNull
  public final EditText editMessage;

  @NonNull
  public final ImageView imageEmoji;

  @NonNull
  public final RelativeLayout layoutEmoji;

  @NonNull
  public final ConstraintLayout layoutMessage;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView listChat;

  @NonNull
  public final LinearLayout textViewEmptyData;

  private ActivityChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull ImageButton btnAttach,
      @NonNull ImageButton btnCloseEmoji, @NonNull ImageButton btnSend,
      @NonNull EditText editMessage, @NonNull ImageView imageEmoji,
      @NonNull RelativeLayout layoutEmoji, @NonNull ConstraintLayout layoutMessage,
      @NonNull ToolbarBinding layoutToolbar, @NonNull RecyclerView listChat,
      @NonNull LinearLayout textViewEmptyData) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnAttach = btnAttach;
    this.btnCloseEmoji = btnCloseEmoji;
    this.btnSend = btnSend;
    this.editMessage = editMessage;
    this.imageEmoji = imageEmoji;
    this.layoutEmoji = layoutEmoji;
    this.layoutMessage = layoutMessage;
    this.layoutToolbar = layoutToolbar;
    this.listChat = listChat;
    this.textViewEmptyData = textViewEmptyData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller decides where the root ends up.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build matching layout params, and passing false keeps
    // the inflated root as the return value. The separate addView attaches only when asked, and
    // needs parent to be non-null in that case.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    int id;
    // Any break skips the constructor and goes to the exception after the block. Because id is
    // always assigned before its lookup, the exception names the earliest missing view in the
    // order listed here.
    missingId: {
      // The ad banner is searched first, so a layout missing both the banner and the send button
      // reports R.id.adBannerView, and the send button is never checked.
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnAttach;
      ImageButton btnAttach = ViewBindings.findChildViewById(rootView, id);
      if (btnAttach == null) {
        break missingId;
      }

      id = R.id.btnCloseEmoji;
      ImageButton btnCloseEmoji = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseEmoji == null) {
        break missingId;
      }

      id = R.id.btnSend;
      ImageButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.editMessage;
      EditText editMessage = ViewBindings.findChildViewById(rootView, id);
      if (editMessage == null) {
        break missingId;
      }

      id = R.id.imageEmoji;
      ImageView imageEmoji = ViewBindings.findChildViewById(rootView, id);
      if (imageEmoji == null) {
        break missingId;
      }

      id = R.id.layoutEmoji;
      RelativeLayout layoutEmoji = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmoji == null) {
        break missingId;
      }

      id = R.id.layoutMessage;
      ConstraintLayout layoutMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessage == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The found toolbar view is wrapped in its own ToolbarBinding, so callers reach toolbar
      // children through layoutToolbar instead of searching by id themselves.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.listChat;
      RecyclerView listChat = ViewBindings.findChildViewById(rootView, id);
      if (listChat == null) {
        break missingId;
      }

      // Here the empty-data view is bound as a LinearLayout, so its children are not exposed as
      // fields and must be reached through that layout.
      id = R.id.textViewEmptyData;
      LinearLayout textViewEmptyData = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyData == null) {
        break missingId;
      }

      // This is reached only after all eleven lookups succeed. The cast requires a
      // ConstraintLayout root and throws ClassCastException for any other type.
      return new ActivityChatBinding((ConstraintLayout) rootView, adBannerView, btnAttach,
          btnCloseEmoji, btnSend, editMessage, imageEmoji, layoutEmoji, layoutMessage,
          binding_layoutToolbar, listChat, textViewEmptyData);
    }
    // getResourceName converts the failing integer id into its package:type/entry form, so a
    // missing chat list yields a message ending in a name such as kr.fenlevel.helpme:id/listChat.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
