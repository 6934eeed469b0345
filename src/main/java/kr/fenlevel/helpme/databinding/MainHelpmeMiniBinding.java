/*
 * Wraps the view tree of the main_helpme_mini layout so callers reach its child views through
 * typed final fields instead of repeated lookups. Either inflate overload builds the tree from the
 * layout resource and hands it to bind. bind resolves eleven children by ID, checks each one, and
 * only then calls the private constructor. bind can also be called directly on a tree inflated
 * elsewhere. No instance is ever built with a missing view, and getRoot returns the tree's top
 * ConstraintLayout.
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

public final class MainHelpmeMiniBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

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

  /**
   * Typed as the app's MaxHeightRecyclerView; if the view with this ID is some other class, the
   * typed lookup in bind throws ClassCastException rather than the missing-view exception.
   */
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
   * Private so that bind is the only way to create an instance, which means every field was
   * checked non-null before it is stored.
   */
  private MainHelpmeMiniBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintHelpLayout, @NonNull LinearLayout layoutGroupChat,
      @NonNull LinearLayout layoutHelpChat, @NonNull ImageView layoutHelpChatIcon,
      @NonNull LinearLayout layoutLocation, @NonNull LinearLayout layoutTitle,
      @NonNull LinearLayout layoutVolunteer, @NonNull MaxHeightRecyclerView listHelpVolunteers,
      @NonNull ImageView openHelpInfo, @NonNull TextView textHelpAddress,
      @NonNull TextView textHelpMessage, @NonNull TextView textHelpName) {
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

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and stays
   * detached.
   */
  @NonNull
  public static MainHelpmeMiniBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainHelpmeMiniBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater only uses parent to build layout parameters and returns the
    // layout's own root; attaching happens separately below so that bind receives that root rather
    // than the parent.
    View root = inflater.inflate(R.layout.main_helpme_mini, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainHelpmeMiniBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, and the first null result breaks out of this
    // block. Every exit from the block is either the return or a break, so id always names the
    // first missing view in this lookup order.
    missingId: {
      // The root doubles as constraintHelpLayout; a root that is not a ConstraintLayout throws
      // ClassCastException here, before any child lookup.
      ConstraintLayout constraintHelpLayout = (ConstraintLayout) rootView;

      id = R.id.layoutGroupChat;
      // Returns null when no descendant of rootView carries the ID, which triggers the break.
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

      id = R.id.textHelpName;
      TextView textHelpName = ViewBindings.findChildViewById(rootView, id);
      if (textHelpName == null) {
        break missingId;
      }

      // Reached only after all eleven lookups found their views.
      return new MainHelpmeMiniBinding((ConstraintLayout) rootView, constraintHelpLayout,
          layoutGroupChat, layoutHelpChat, layoutHelpChatIcon, layoutLocation, layoutTitle,
          layoutVolunteer, listHelpVolunteers, openHelpInfo, textHelpAddress, textHelpMessage,
          textHelpName);
    }
    // Turns the numeric ID into its readable resource name, so a missing textHelpName is reported
    // with a name ending in id/textHelpName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
