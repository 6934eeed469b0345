/*
 * Gives typed access to the views of R.layout.activity_help_map, a screen rooted in a
 * LinearLayout. The inflate overloads load the layout and hand its root to bind. bind looks up 25
 * child IDs in field order and passes them, with the root, to the private constructor. No nested
 * binding is used, so btnBack is a plain lookup rather than part of a toolbar binding. An instance
 * exists only if every lookup succeeded, so all 26 stored views are non-null.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityHelpMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  /**
   * A LinearLayout rather than a Button, so click handling attaches to the whole container;
   * btnMapLayer and btnStreet are typed the same way.
   */
  @NonNull
  public final LinearLayout btnAssets;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnChat;

  @NonNull
  public final LinearLayout btnMapLayer;

  /**
   * btnNextLoc and btnPrevLoc are ImageButtons, unlike the LinearLayout-typed btn fields.
   */
  @NonNull
  public final ImageButton btnNextLoc;

  @NonNull
  public final ImageButton btnPrevLoc;

  @NonNull
  public final LinearLayout btnStreet;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView imageMapLayer;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final LinearLayout layoutStatus;

  @NonNull
  public final LinearLayout layoutType;

  @NonNull
  public final RecyclerView listParents;

  /**
   * A FrameLayout found under the XML ID map_frame; only the container itself is bound here.
   */
  @NonNull
  public final FrameLayout mapFrame;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView photo;

  /**
   * Required together with its wrapper seekbarNaviLayout; each is filled by its own lookup.
   */
  @NonNull
  public final SeekBar seekbarNavi;

  @NonNull
  public final LinearLayout seekbarNaviLayout;

  @NonNull
  public final TextView textCount;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textSafeMessage;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final TextView textType;

  /**
   * An ImageView despite the text prefix in its name.
   */
  @NonNull
  public final ImageView textTypeIcon;

  /**
   * Parameters follow the order of the lookups in bind, which passes them by position. Reordering
   * either side can swap views of the same type without a compile error, for example two
   * TextViews.
   */
  private ActivityHelpMapBinding(@NonNull LinearLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull LinearLayout btnAssets,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnChat,
      @NonNull LinearLayout btnMapLayer, @NonNull ImageButton btnNextLoc,
      @NonNull ImageButton btnPrevLoc, @NonNull LinearLayout btnStreet,
      @NonNull LinearLayout header, @NonNull ImageView imageMapLayer,
      @NonNull LinearLayout layoutButtons, @NonNull LinearLayout layoutStatus,
      @NonNull LinearLayout layoutType, @NonNull RecyclerView listParents,
      @NonNull FrameLayout mapFrame, @NonNull TextView name, @NonNull ImageView photo,
      @NonNull SeekBar seekbarNavi, @NonNull LinearLayout seekbarNaviLayout,
      @NonNull TextView textCount, @NonNull TextView textDate, @NonNull TextView textSafeMessage,
      @NonNull TextView textStatus, @NonNull TextView textType, @NonNull ImageView textTypeIcon) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnAssets = btnAssets;
    this.btnBack = btnBack;
    this.btnChat = btnChat;
    this.btnMapLayer = btnMapLayer;
    this.btnNextLoc = btnNextLoc;
    this.btnPrevLoc = btnPrevLoc;
    this.btnStreet = btnStreet;
    this.header = header;
    this.imageMapLayer = imageMapLayer;
    this.layoutButtons = layoutButtons;
    this.layoutStatus = layoutStatus;
    this.layoutType = layoutType;
    this.listParents = listParents;
    this.mapFrame = mapFrame;
    this.name = name;
    this.photo = photo;
    this.seekbarNavi = seekbarNavi;
    this.seekbarNaviLayout = seekbarNaviLayout;
    this.textCount = textCount;
    this.textDate = textDate;
    this.textSafeMessage = textSafeMessage;
    this.textStatus = textStatus;
    this.textType = textType;
    this.textTypeIcon = textTypeIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as a null parent and false: the root is neither given container layout params nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as this layout's root; addView below attaches it and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_help_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup uses ViewBindings.findChildViewById, which searches the root's descendants. Its
   * result is cast to the local variable's type, so an ID placed on a different widget class
   * throws ClassCastException at that step instead of breaking out.
   */
  @NonNull
  public static ActivityHelpMapBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnAssets;
      LinearLayout btnAssets = ViewBindings.findChildViewById(rootView, id);
      if (btnAssets == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnChat;
      ImageButton btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.btnMapLayer;
      LinearLayout btnMapLayer = ViewBindings.findChildViewById(rootView, id);
      if (btnMapLayer == null) {
        break missingId;
      }

      id = R.id.btnNextLoc;
      ImageButton btnNextLoc = ViewBindings.findChildViewById(rootView, id);
      if (btnNextLoc == null) {
        break missingId;
      }

      id = R.id.btnPrevLoc;
      ImageButton btnPrevLoc = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevLoc == null) {
        break missingId;
      }

      id = R.id.btnStreet;
      LinearLayout btnStreet = ViewBindings.findChildViewById(rootView, id);
      if (btnStreet == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.imageMapLayer;
      ImageView imageMapLayer = ViewBindings.findChildViewById(rootView, id);
      if (imageMapLayer == null) {
        break missingId;
      }

      id = R.id.layoutButtons;
      LinearLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.layoutStatus;
      LinearLayout layoutStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutStatus == null) {
        break missingId;
      }

      id = R.id.layoutType;
      LinearLayout layoutType = ViewBindings.findChildViewById(rootView, id);
      if (layoutType == null) {
        break missingId;
      }

      id = R.id.listParents;
      RecyclerView listParents = ViewBindings.findChildViewById(rootView, id);
      if (listParents == null) {
        break missingId;
      }

      // map_frame is snake_case, unlike the other IDs here, so it does not match the field name
      // mapFrame literally.
      id = R.id.map_frame;
      FrameLayout mapFrame = ViewBindings.findChildViewById(rootView, id);
      if (mapFrame == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      // seekbarNavi is checked before its wrapper seekbarNaviLayout, so if both are absent the
      // error names seekbarNavi.
      id = R.id.seekbarNavi;
      SeekBar seekbarNavi = ViewBindings.findChildViewById(rootView, id);
      if (seekbarNavi == null) {
        break missingId;
      }

      id = R.id.seekbarNaviLayout;
      LinearLayout seekbarNaviLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekbarNaviLayout == null) {
        break missingId;
      }

      id = R.id.textCount;
      TextView textCount = ViewBindings.findChildViewById(rootView, id);
      if (textCount == null) {
        break missingId;
      }

      id = R.id.textDate;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.textSafeMessage;
      TextView textSafeMessage = ViewBindings.findChildViewById(rootView, id);
      if (textSafeMessage == null) {
        break missingId;
      }

      id = R.id.textStatus;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.textType;
      TextView textType = ViewBindings.findChildViewById(rootView, id);
      if (textType == null) {
        break missingId;
      }

      // Last lookup; getting past it means all 25 children were found.
      id = R.id.textTypeIcon;
      ImageView textTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (textTypeIcon == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; the 26 arguments line up with the constructor's
      // parameters in order.
      return new ActivityHelpMapBinding((LinearLayout) rootView, adBannerView, btnAssets, btnBack,
          btnChat, btnMapLayer, btnNextLoc, btnPrevLoc, btnStreet, header, imageMapLayer,
          layoutButtons, layoutStatus, layoutType, listParents, mapFrame, name, photo, seekbarNavi,
          seekbarNaviLayout, textCount, textDate, textSafeMessage, textStatus, textType,
          textTypeIcon);
    }
    // With 25 checks, only the first missing ID in lookup order is reported. If photo and textDate
    // are both absent, the message names photo, and textDate shows up only once photo exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
