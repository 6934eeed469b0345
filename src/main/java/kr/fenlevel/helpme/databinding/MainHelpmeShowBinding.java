/*
 * Binds the main_helpme_show layout, exposing the same field set as MainHelpmeMiniBinding under
 * the same IDs. inflate loads the layout and passes its root to bind. bind looks up eleven child
 * views in a fixed order and either returns a fully populated instance or throws for the first ID
 * it cannot find. Because every field is filled through that check, each field is non-null for the
 * life of the binding.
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

public final class MainHelpmeShowBinding implements ViewBinding {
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
   * Declared as the app's MaxHeightRecyclerView, so the view at this ID must be of that class or
   * the assignment in bind throws ClassCastException.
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
   * Only bind calls this, after confirming every argument is non-null.
   */
  private MainHelpmeShowBinding(@NonNull ConstraintLayout rootView,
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

  @NonNull
  public static MainHelpmeShowBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no container: no layout parameters come from a parent and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainHelpmeShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, which bind needs to cast
    // to ConstraintLayout; with true the inflater would return parent instead.
    View root = inflater.inflate(R.layout.main_helpme_show, parent, false);
    // A null parent with attachToParent set to true fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainHelpmeShowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the ID of the view currently being looked up, so after a break it identifies the
    // first view that was not found.
    missingId: {
      // Casting before any lookup means a non-ConstraintLayout root fails with ClassCastException
      // even if all children exist.
      ConstraintLayout constraintHelpLayout = (ConstraintLayout) rootView;

      id = R.id.layoutGroupChat;
      // Searches rootView's descendants; null means the ID is absent and ends the block.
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

      // The root is cast again for the private field; it cannot fail here, because the same cast
      // already succeeded above.
      return new MainHelpmeShowBinding((ConstraintLayout) rootView, constraintHelpLayout,
          layoutGroupChat, layoutHelpChat, layoutHelpChatIcon, layoutLocation, layoutTitle,
          layoutVolunteer, listHelpVolunteers, openHelpInfo, textHelpAddress, textHelpMessage,
          textHelpName);
    }
    // Builds a readable message from the resource name of the failed ID, for example one ending in
    // id/openHelpInfo when that image is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing at bind time keeps the binding's non-null contract instead of letting a null field
    // surface later at its first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
