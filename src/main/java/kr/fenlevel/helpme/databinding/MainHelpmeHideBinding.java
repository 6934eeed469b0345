/*
 * Inflates or wraps the main_helpme_hide layout and exposes its root and eleven child views as
 * typed fields, one of them the app's own MaxHeightRecyclerView. Both inflate overloads hand the
 * inflated root to bind. bind first casts the root to ConstraintLayout, then looks up each child
 * id in declaration order. It returns a binding only when every lookup succeeds and otherwise
 * throws an exception naming the first missing id.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.MaxHeightRecyclerView;

/**
 * A view binding for kr.fenlevel.helpme.R.layout.main_helpme_hide
 */
@SuppressWarnings("unused")
public final class MainHelpmeHideBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object is also stored in constraintHelpLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root view itself, filled by a cast in bind rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout constraintHelpLayout;

  @NonNull
  public final LinearLayout layoutGroupChat;

  @NonNull
  public final LinearLayout layoutHelpChat;

  @NonNull
  public final ImageView layoutHelpChatIcon;

  @NonNull
  public final LinearLayout layoutLocation;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final LinearLayout layoutVolunteer;

  @NonNull
  public final MaxHeightRecyclerView listHelpVolunteers;

  @NonNull
  public final ImageView openHelpInfo;

  @NonNull
  public final TextView textHelpAddress;

  @NonNull
  public final TextView textHelpMessage;

  @NonNull
  public final TextView textHelpName;

  /**
   * Only bind calls this, after each of the eleven looked-up views has passed its null check.
   */
  private MainHelpmeHideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintHelpLayout, @NonNull LinearLayout layoutGroupChat,
      @NonNull LinearLayout layoutHelpChat, @NonNull ImageView layoutHelpChatIcon,
      @NonNull LinearLayout layoutLocation, @NonNull LinearLayout layoutTitle,
      @NonNull LinearLayout layoutVolunteer,
      @NonNull MaxHeightRecyclerView listHelpVolunteers, @NonNull ImageView openHelpInfo,
      @NonNull TextView textHelpAddress, @NonNull TextView textHelpMessage,
      @NonNull TextView textHelpName) {
    this.rootView = rootView;
    this.constraintHelpLayout = constraintHelpLayout;
    this.layoutGroupChat = layoutGroupChat;
    this.layoutHelpChat = layoutHelpChat;
    this.layoutHelpChatIcon = layoutHelpChatIcon;
    this.layoutLocation = layoutLocation;
    this.layoutTitle = layoutTitle;
    this.layoutVolunteer = layoutVolunteer;
    this.listHelpVolunteers = listHelpVolunteers;
    this.openHelpInfo = openHelpInfo;
    this.textHelpAddress = textHelpAddress;
    this.textHelpMessage = textHelpMessage;
    this.textHelpName = textHelpName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainHelpmeHideBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout_ attributes from XML do not become LayoutParams
    // until the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainHelpmeHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; attaching is done by the explicit addView below,
    // so bind receives the layout's own root in both cases.
    View root = inflater.inflate(R.layout.main_helpme_hide, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainHelpmeHideBinding bind(@NonNull View rootView) {
    int id;
    // The cast comes first, so a root that is not a ConstraintLayout throws ClassCastException
    // before any child is searched. After that, id is set before each lookup so that a break
    // leaves it naming the view that was not found.
    missingId: {
      ConstraintLayout constraintHelpLayout = (ConstraintLayout) rootView;

      id = R.id.layoutGroupChat;
      LinearLayout layoutGroupChat = ViewBindings.findChildViewById(rootView, id);
      if (layoutGroupChat == null) {
        break missingId;
      }

      id = R.id.layoutHelpChat;
      LinearLayout layoutHelpChat = ViewBindings.findChildViewById(rootView, id);
      if (layoutHelpChat == null) {
        break missingId;
      }

      id = R.id.layoutHelpChatIcon;
      ImageView layoutHelpChatIcon = ViewBindings.findChildViewById(rootView, id);
      if (layoutHelpChatIcon == null) {
        break missingId;
      }

      id = R.id.layoutLocation;
      LinearLayout layoutLocation = ViewBindings.findChildViewById(rootView, id);
      if (layoutLocation == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.layoutVolunteer;
      LinearLayout layoutVolunteer = ViewBindings.findChildViewById(rootView, id);
      if (layoutVolunteer == null) {
        break missingId;
      }

      id = R.id.listHelpVolunteers;
      // findChildViewById is generic, so the result is cast to MaxHeightRecyclerView on
      // assignment; a view with this id of another type would throw ClassCastException here
      // instead of reaching the null check.
      MaxHeightRecyclerView listHelpVolunteers = ViewBindings.findChildViewById(rootView, id);
      if (listHelpVolunteers == null) {
        break missingId;
      }

      id = R.id.openHelpInfo;
      ImageView openHelpInfo = ViewBindings.findChildViewById(rootView, id);
      if (openHelpInfo == null) {
        break missingId;
      }

      id = R.id.textHelpAddress;
      TextView textHelpAddress = ViewBindings.findChildViewById(rootView, id);
      if (textHelpAddress == null) {
        break missingId;
      }

      id = R.id.textHelpMessage;
      TextView textHelpMessage = ViewBindings.findChildViewById(rootView, id);
      if (textHelpMessage == null) {
        break missingId;
      }

      // Last lookup: if textHelpName is the only absent view, every earlier view was found and the
      // message still names just textHelpName.
      id = R.id.textHelpName;
      TextView textHelpName = ViewBindings.findChildViewById(rootView, id);
      if (textHelpName == null) {
        break missingId;
      }

      // constraintHelpLayout and the cast rootView are the same object, passed twice so that
      // getRoot and the public field both reach it.
      return new MainHelpmeHideBinding((ConstraintLayout) rootView, constraintHelpLayout,
          layoutGroupChat, layoutHelpChat, layoutHelpChatIcon, layoutLocation, layoutTitle,
          layoutVolunteer, listHelpVolunteers, openHelpInfo, textHelpAddress, textHelpMessage,
          textHelpName);
    }
    // The numeric id is resolved to its "package:type/entry" resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
