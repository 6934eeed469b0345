/*
 * Binds the views of the main_child_info_show layout to typed final fields, so callers can reach
 * them without repeated lookups. A caller either inflates the layout through one of the two
 * inflate overloads or passes an already inflated root to bind. Both routes end in bind, which
 * looks up each required child by its resource id in a fixed order and hands the results to the
 * private constructor. If any lookup returns null, bind throws with the resource name of the first
 * missing id, so an instance only exists with every field filled. Instances hold no state beyond
 * these view references and the root layout.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.CurvedBottomNavigationViewBackground;
import kr.fenlevel.helpme.libs.audio.AudioVisualizer;

/**
 * Final, with only a private constructor, so the static inflate and bind methods are the only ways
 * to obtain one. Implementing ViewBinding lets code that knows only the interface reach the root
 * through getRoot.
 */
public final class MainChildInfoShowBinding implements ViewBinding {
  /**
   * The root layout, kept private and exposed through getRoot. bind casts the same view for both
   * this field and constraintChildInfoLayout, so the two refer to one object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout badgeZoneCount;

  /**
   * Its type comes from the project's own libs package, so the layout must declare this exact
   * class at that id for bind to succeed.
   */
  @NonNull
  public final CurvedBottomNavigationViewBackground bgNavView;

  @NonNull
  public final LinearLayout btnCall;

  @NonNull
  public final LinearLayout btnChat;

  @NonNull
  public final ImageView btnChildEmoji;

  @NonNull
  public final ConstraintLayout btnChildZone;

  @NonNull
  public final ImageButton btnCloseEmoji;

  @NonNull
  public final LinearLayout btnLocationHistory;

  @NonNull
  public final LinearLayout btnNavigation;

  @NonNull
  public final LinearLayout btnPlaySound;

  /**
   * Unlike the other btn-prefixed fields, which are LinearLayout, ImageView, ConstraintLayout or
   * ImageButton, this one is a Button. Code that changes click or text handling should go by the
   * declared type, not the prefix.
   */
  @NonNull
  public final Button btnWifiMessage;

  /**
   * This view is not looked up by id. bind fills it with the root itself, so it is the same object
   * as rootView and as the result of getRoot.
   */
  @NonNull
  public final ConstraintLayout constraintChildInfoLayout;

  @NonNull
  public final LinearLayout deviceState;

  @NonNull
  public final ImageView icLocationHistory;

  @NonNull
  public final ImageView icNavigation;

  @NonNull
  public final ImageView iconAccuracy;

  @NonNull
  public final ImageView iconActive;

  @NonNull
  public final ImageView iconBattery;

  @NonNull
  public final ImageView iconChildMessage;

  @NonNull
  public final ImageView iconData;

  @NonNull
  public final ImageView iconDistance;

  @NonNull
  public final ImageView iconGps;

  @NonNull
  public final ImageView iconOs;

  @NonNull
  public final ImageView iconPower;

  @NonNull
  public final ImageView iconUpdate;

  @NonNull
  public final ImageView iconUpdateTime;

  @NonNull
  public final ImageView iconWifi;

  @NonNull
  public final ImageView imageIconChat;

  @NonNull
  public final ImageView imageViewChildZone;

  @NonNull
  public final ImageView imageViewProfile;

  @NonNull
  public final ImageView imgPlaySoundGif;

  @NonNull
  public final LinearLayout layoutChildInfo;

  @NonNull
  public final LinearLayout layoutChildMessage;

  @NonNull
  public final ConstraintLayout layoutEmoji;

  @NonNull
  public final LinearLayout layoutHelp;

  @NonNull
  public final LinearLayout layoutWifiMessage;

  @NonNull
  public final ProgressBar loadingChildMessage;

  /**
   * Stored with the DotsIndicator below, but this class makes no connection between the two views.
   */
  @NonNull
  public final ViewPager2 pagerEmoji;

  @NonNull
  public final DotsIndicator pagerEmojiIndicator;

  @NonNull
  public final ProgressBar progressBarLoadingFast;

  /**
   * A custom view from the project's audio package. Only its type is fixed here.
   */
  @NonNull
  public final AudioVisualizer soundVisualizerView;

  @NonNull
  public final TextView textAccuracy;

  @NonNull
  public final TextView textActive;

  @NonNull
  public final TextView textBattery;

  @NonNull
  public final TextView textChildMessage;

  @NonNull
  public final TextView textDistance;

  @NonNull
  public final TextView textIconChat;

  @NonNull
  public final TextView textLocationHistory;

  @NonNull
  public final TextView textNavigation;

  @NonNull
  public final TextView textPlaySoundGif;

  @NonNull
  public final TextView textUpdateTime;

  /**
   * The text-prefixed and textView-prefixed TextViews are separate ids, for example textAccuracy
   * and textViewAccuracy. Each one is required, so removing either from the layout makes bind
   * throw.
   */
  @NonNull
  public final TextView textViewAccuracy;

  @NonNull
  public final TextView textViewActive;

  @NonNull
  public final TextView textViewAddress;

  @NonNull
  public final TextView textViewBattery;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewDateTitle;

  @NonNull
  public final TextView textViewDistance;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewPhone;

  @NonNull
  public final TextView textViewUpdateTime;

  @NonNull
  public final TextView textViewWifiMessage;

  @NonNull
  public final TextView textViewZoneCount;

  /**
   * The parameters mirror the field order, and bind passes its arguments by position. Many of the
   * parameters are ImageView or TextView, so inserting or reordering one of those would still
   * compile but would wire the wrong view to a field.
   */
  private MainChildInfoShowBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout badgeZoneCount, @NonNull CurvedBottomNavigationViewBackground bgNavView,
      @NonNull LinearLayout btnCall, @NonNull LinearLayout btnChat,
      @NonNull ImageView btnChildEmoji, @NonNull ConstraintLayout btnChildZone,
      @NonNull ImageButton btnCloseEmoji, @NonNull LinearLayout btnLocationHistory,
      @NonNull LinearLayout btnNavigation, @NonNull LinearLayout btnPlaySound,
      @NonNull Button btnWifiMessage,
      @NonNull ConstraintLayout constraintChildInfoLayout, @NonNull LinearLayout deviceState,
      @NonNull ImageView icLocationHistory, @NonNull ImageView icNavigation,
      @NonNull ImageView iconAccuracy, @NonNull ImageView iconActive,
      @NonNull ImageView iconBattery, @NonNull ImageView iconChildMessage,
      @NonNull ImageView iconData, @NonNull ImageView iconDistance, @NonNull ImageView iconGps,
      @NonNull ImageView iconOs, @NonNull ImageView iconPower, @NonNull ImageView iconUpdate,
      @NonNull ImageView iconUpdateTime, @NonNull ImageView iconWifi,
      @NonNull ImageView imageIconChat, @NonNull ImageView imageViewChildZone,
      @NonNull ImageView imageViewProfile, @NonNull ImageView imgPlaySoundGif,
      @NonNull LinearLayout layoutChildInfo, @NonNull LinearLayout layoutChildMessage,
      @NonNull ConstraintLayout layoutEmoji, @NonNull LinearLayout layoutHelp,
      @NonNull LinearLayout layoutWifiMessage, @NonNull ProgressBar loadingChildMessage,
      @NonNull ViewPager2 pagerEmoji, @NonNull DotsIndicator pagerEmojiIndicator,
      @NonNull ProgressBar progressBarLoadingFast,
      @NonNull AudioVisualizer soundVisualizerView, @NonNull TextView textAccuracy,
      @NonNull TextView textActive, @NonNull TextView textBattery,
      @NonNull TextView textChildMessage, @NonNull TextView textDistance,
      @NonNull TextView textIconChat, @NonNull TextView textLocationHistory,
      @NonNull TextView textNavigation, @NonNull TextView textPlaySoundGif,
      @NonNull TextView textUpdateTime, @NonNull TextView textViewAccuracy,
      @NonNull TextView textViewActive, @NonNull TextView textViewAddress,
      @NonNull TextView textViewBattery, @NonNull TextView textViewDate,
      @NonNull TextView textViewDateTitle, @NonNull TextView textViewDistance,
      @NonNull TextView textViewName, @NonNull TextView textViewPhone,
      @NonNull TextView textViewUpdateTime, @NonNull TextView textViewWifiMessage,
      @NonNull TextView textViewZoneCount) {
    // These are plain assignments with no null checks. Non-null values are guaranteed by bind, the
    // only caller.
    this.rootView = rootView;
    this.badgeZoneCount = badgeZoneCount;
    this.bgNavView = bgNavView;
    this.btnCall = btnCall;
    this.btnChat = btnChat;
    this.btnChildEmoji = btnChildEmoji;
    this.btnChildZone = btnChildZone;
    this.btnCloseEmoji = btnCloseEmoji;
    this.btnLocationHistory = btnLocationHistory;
    this.btnNavigation = btnNavigation;
    this.btnPlaySound = btnPlaySound;
    this.btnWifiMessage = btnWifiMessage;
    this.constraintChildInfoLayout = constraintChildInfoLayout;
    this.deviceState = deviceState;
    this.icLocationHistory = icLocationHistory;
    this.icNavigation = icNavigation;
    this.iconAccuracy = iconAccuracy;
    this.iconActive = iconActive;
    this.iconBattery = iconBattery;
    this.iconChildMessage = iconChildMessage;
    this.iconData = iconData;
    this.iconDistance = iconDistance;
    this.iconGps = iconGps;
    this.iconOs = iconOs;
    this.iconPower = iconPower;
    this.iconUpdate = iconUpdate;
    this.iconUpdateTime = iconUpdateTime;
    this.iconWifi = iconWifi;
    this.imageIconChat = imageIconChat;
    this.imageViewChildZone = imageViewChildZone;
    this.imageViewProfile = imageViewProfile;
    this.imgPlaySoundGif = imgPlaySoundGif;
    this.layoutChildInfo = layoutChildInfo;
    this.layoutChildMessage = layoutChildMessage;
    this.layoutEmoji = layoutEmoji;
    this.layoutHelp = layoutHelp;
    this.layoutWifiMessage = layoutWifiMessage;
    this.loadingChildMessage = loadingChildMessage;
    this.pagerEmoji = pagerEmoji;
    this.pagerEmojiIndicator = pagerEmojiIndicator;
    this.progressBarLoadingFast = progressBarLoadingFast;
    this.soundVisualizerView = soundVisualizerView;
    this.textAccuracy = textAccuracy;
    this.textActive = textActive;
    this.textBattery = textBattery;
    this.textChildMessage = textChildMessage;
    this.textDistance = textDistance;
    this.textIconChat = textIconChat;
    this.textLocationHistory = textLocationHistory;
    this.textNavigation = textNavigation;
    this.textPlaySoundGif = textPlaySoundGif;
    this.textUpdateTime = textUpdateTime;
    this.textViewAccuracy = textViewAccuracy;
    this.textViewActive = textViewActive;
    this.textViewAddress = textViewAddress;
    this.textViewBattery = textViewBattery;
    this.textViewDate = textViewDate;
    this.textViewDateTitle = textViewDateTitle;
    this.textViewDistance = textViewDistance;
    this.textViewName = textViewName;
    this.textViewPhone = textViewPhone;
    this.textViewUpdateTime = textViewUpdateTime;
    this.textViewWifiMessage = textViewWifiMessage;
    this.textViewZoneCount = textViewZoneCount;
  }

  /**
   * Returns the narrower ConstraintLayout type through a covariant override of the interface
   * method. Callers get ConstraintLayout methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload for inflating with no parent. With a null parent, the root's own layout_* attributes
   * are not turned into LayoutParams, so sizing is left to whatever container the root is later
   * added to.
   */
  @NonNull
  public static MainChildInfoShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. Passing true with a null parent reaches
   * parent.addView and throws NullPointerException.
   */
  @NonNull
  public static MainChildInfoShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching, so the returned view is this
    // layout's root rather than the parent. The parent is still passed so that LayoutParams suited
    // to it are generated for the root.
    View root = inflater.inflate(R.layout.main_child_info_show, parent, false);
    // Attaching by hand afterwards gives the same view tree as inflating with attachToRoot true,
    // but keeps root pointing at this layout. That way bind receives the right view.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate ends in bind, so a layout that lacks a required id fails here with the same
    // exception a direct bind call would give.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds every required id; the root must also be a
   * ConstraintLayout for the casts below. Each call builds a new binding, so binding one root
   * twice gives two objects that share the same views.
   */
  @NonNull
  public static MainChildInfoShowBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // The labelled block works as a forward jump: each failed check breaks past the return and
    // lands at the throw, with id still set to the lookup that failed. Only the first missing view
    // is reported. If both btnCall and iconGps were absent, control leaves at btnCall and later
    // ids are never checked.
    missingId: {
      id = R.id.badgeZoneCount;
      // findChildViewById returns null when nothing under the root has this id. The result type is
      // inferred from the variable, so a view that exists but has a different class fails with
      // ClassCastException here instead of reaching the null check.
      FrameLayout badgeZoneCount = ViewBindings.findChildViewById(rootView, id);
      if (badgeZoneCount == null) {
        break missingId;
      }

      id = R.id.bg_nav_view;
      // The resource id is bg_nav_view while the field is bgNavView. Searching the layout for the
      // field name will not find this view.
      CurvedBottomNavigationViewBackground bgNavView = ViewBindings.findChildViewById(rootView, id);
      if (bgNavView == null) {
        break missingId;
      }

      id = R.id.btnCall;
      LinearLayout btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btnChat;
      LinearLayout btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.btnChildEmoji;
      ImageView btnChildEmoji = ViewBindings.findChildViewById(rootView, id);
      if (btnChildEmoji == null) {
        break missingId;
      }

      id = R.id.btnChildZone;
      ConstraintLayout btnChildZone = ViewBindings.findChildViewById(rootView, id);
      if (btnChildZone == null) {
        break missingId;
      }

      id = R.id.btnCloseEmoji;
      ImageButton btnCloseEmoji = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseEmoji == null) {
        break missingId;
      }

      id = R.id.btnLocationHistory;
      LinearLayout btnLocationHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnLocationHistory == null) {
        break missingId;
      }

      id = R.id.btnNavigation;
      LinearLayout btnNavigation = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigation == null) {
        break missingId;
      }

      id = R.id.btnPlaySound;
      LinearLayout btnPlaySound = ViewBindings.findChildViewById(rootView, id);
      if (btnPlaySound == null) {
        break missingId;
      }

      id = R.id.btnWifiMessage;
      Button btnWifiMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnWifiMessage == null) {
        break missingId;
      }

      // Taken without a lookup or null check. The cast throws ClassCastException if the root is
      // not a ConstraintLayout, but only after the eleven lookups above have all succeeded. A
      // wrong root type that is also missing one of those earlier ids reports the missing id
      // instead.
      ConstraintLayout constraintChildInfoLayout = (ConstraintLayout) rootView;

      id = R.id.deviceState;
      LinearLayout deviceState = ViewBindings.findChildViewById(rootView, id);
      if (deviceState == null) {
        break missingId;
      }

      id = R.id.icLocationHistory;
      ImageView icLocationHistory = ViewBindings.findChildViewById(rootView, id);
      if (icLocationHistory == null) {
        break missingId;
      }

      id = R.id.icNavigation;
      ImageView icNavigation = ViewBindings.findChildViewById(rootView, id);
      if (icNavigation == null) {
        break missingId;
      }

      id = R.id.iconAccuracy;
      ImageView iconAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (iconAccuracy == null) {
        break missingId;
      }

      id = R.id.iconActive;
      ImageView iconActive = ViewBindings.findChildViewById(rootView, id);
      if (iconActive == null) {
        break missingId;
      }

      id = R.id.iconBattery;
      ImageView iconBattery = ViewBindings.findChildViewById(rootView, id);
      if (iconBattery == null) {
        break missingId;
      }

      id = R.id.iconChildMessage;
      ImageView iconChildMessage = ViewBindings.findChildViewById(rootView, id);
      if (iconChildMessage == null) {
        break missingId;
      }

      id = R.id.iconData;
      ImageView iconData = ViewBindings.findChildViewById(rootView, id);
      if (iconData == null) {
        break missingId;
      }

      id = R.id.iconDistance;
      ImageView iconDistance = ViewBindings.findChildViewById(rootView, id);
      if (iconDistance == null) {
        break missingId;
      }

      id = R.id.iconGps;
      ImageView iconGps = ViewBindings.findChildViewById(rootView, id);
      if (iconGps == null) {
        break missingId;
      }

      id = R.id.iconOs;
      ImageView iconOs = ViewBindings.findChildViewById(rootView, id);
      if (iconOs == null) {
        break missingId;
      }

      id = R.id.iconPower;
      ImageView iconPower = ViewBindings.findChildViewById(rootView, id);
      if (iconPower == null) {
        break missingId;
      }

      id = R.id.iconUpdate;
      ImageView iconUpdate = ViewBindings.findChildViewById(rootView, id);
      if (iconUpdate == null) {
        break missingId;
      }

      id = R.id.iconUpdateTime;
      ImageView iconUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (iconUpdateTime == null) {
        break missingId;
      }

      id = R.id.iconWifi;
      ImageView iconWifi = ViewBindings.findChildViewById(rootView, id);
      if (iconWifi == null) {
        break missingId;
      }

      id = R.id.imageIconChat;
      ImageView imageIconChat = ViewBindings.findChildViewById(rootView, id);
      if (imageIconChat == null) {
        break missingId;
      }

      id = R.id.imageViewChildZone;
      ImageView imageViewChildZone = ViewBindings.findChildViewById(rootView, id);
      if (imageViewChildZone == null) {
        break missingId;
      }

      id = R.id.imageViewProfile;
      ImageView imageViewProfile = ViewBindings.findChildViewById(rootView, id);
      if (imageViewProfile == null) {
        break missingId;
      }

      id = R.id.imgPlaySoundGif;
      ImageView imgPlaySoundGif = ViewBindings.findChildViewById(rootView, id);
      if (imgPlaySoundGif == null) {
        break missingId;
      }

      id = R.id.layoutChildInfo;
      LinearLayout layoutChildInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutChildInfo == null) {
        break missingId;
      }

      id = R.id.layoutChildMessage;
      LinearLayout layoutChildMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutChildMessage == null) {
        break missingId;
      }

      id = R.id.layoutEmoji;
      ConstraintLayout layoutEmoji = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmoji == null) {
        break missingId;
      }

      id = R.id.layoutHelp;
      LinearLayout layoutHelp = ViewBindings.findChildViewById(rootView, id);
      if (layoutHelp == null) {
        break missingId;
      }

      id = R.id.layoutWifiMessage;
      LinearLayout layoutWifiMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutWifiMessage == null) {
        break missingId;
      }

      id = R.id.loadingChildMessage;
      ProgressBar loadingChildMessage = ViewBindings.findChildViewById(rootView, id);
      if (loadingChildMessage == null) {
        break missingId;
      }

      id = R.id.pagerEmoji;
      // ViewPager2 and the DotsIndicator below are checked the same way as the built-in widgets:
      // absent or of another class, bind fails before any binding exists.
      ViewPager2 pagerEmoji = ViewBindings.findChildViewById(rootView, id);
      if (pagerEmoji == null) {
        break missingId;
      }

      id = R.id.pagerEmojiIndicator;
      DotsIndicator pagerEmojiIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pagerEmojiIndicator == null) {
        break missingId;
      }

      id = R.id.progressBarLoadingFast;
      ProgressBar progressBarLoadingFast = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoadingFast == null) {
        break missingId;
      }

      id = R.id.soundVisualizerView;
      // The project's own view type is enforced here in the same way. A layout that declares a
      // different class at this id fails at this assignment.
      AudioVisualizer soundVisualizerView = ViewBindings.findChildViewById(rootView, id);
      if (soundVisualizerView == null) {
        break missingId;
      }

      id = R.id.textAccuracy;
      TextView textAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (textAccuracy == null) {
        break missingId;
      }

      id = R.id.textActive;
      TextView textActive = ViewBindings.findChildViewById(rootView, id);
      if (textActive == null) {
        break missingId;
      }

      id = R.id.textBattery;
      TextView textBattery = ViewBindings.findChildViewById(rootView, id);
      if (textBattery == null) {
        break missingId;
      }

      id = R.id.textChildMessage;
      TextView textChildMessage = ViewBindings.findChildViewById(rootView, id);
      if (textChildMessage == null) {
        break missingId;
      }

      id = R.id.textDistance;
      TextView textDistance = ViewBindings.findChildViewById(rootView, id);
      if (textDistance == null) {
        break missingId;
      }

      id = R.id.textIconChat;
      TextView textIconChat = ViewBindings.findChildViewById(rootView, id);
      if (textIconChat == null) {
        break missingId;
      }

      id = R.id.textLocationHistory;
      TextView textLocationHistory = ViewBindings.findChildViewById(rootView, id);
      if (textLocationHistory == null) {
        break missingId;
      }

      id = R.id.textNavigation;
      TextView textNavigation = ViewBindings.findChildViewById(rootView, id);
      if (textNavigation == null) {
        break missingId;
      }

      id = R.id.textPlaySoundGif;
      TextView textPlaySoundGif = ViewBindings.findChildViewById(rootView, id);
      if (textPlaySoundGif == null) {
        break missingId;
      }

      id = R.id.textUpdateTime;
      TextView textUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateTime == null) {
        break missingId;
      }

      id = R.id.textViewAccuracy;
      TextView textViewAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (textViewAccuracy == null) {
        break missingId;
      }

      id = R.id.textViewActive;
      TextView textViewActive = ViewBindings.findChildViewById(rootView, id);
      if (textViewActive == null) {
        break missingId;
      }

      id = R.id.textViewAddress;
      TextView textViewAddress = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddress == null) {
        break missingId;
      }

      id = R.id.textViewBattery;
      TextView textViewBattery = ViewBindings.findChildViewById(rootView, id);
      if (textViewBattery == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewDateTitle;
      TextView textViewDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewDateTitle == null) {
        break missingId;
      }

      id = R.id.textViewDistance;
      TextView textViewDistance = ViewBindings.findChildViewById(rootView, id);
      if (textViewDistance == null) {
        break missingId;
      }

      id = R.id.textViewName;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.textViewPhone;
      TextView textViewPhone = ViewBindings.findChildViewById(rootView, id);
      if (textViewPhone == null) {
        break missingId;
      }

      id = R.id.textViewUpdateTime;
      TextView textViewUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewUpdateTime == null) {
        break missingId;
      }

      id = R.id.textViewWifiMessage;
      TextView textViewWifiMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewWifiMessage == null) {
        break missingId;
      }

      id = R.id.textViewZoneCount;
      // This is the last lookup. Reaching the return below means all 62 lookups succeeded, which
      // together with the root makes the 63 public fields.
      TextView textViewZoneCount = ViewBindings.findChildViewById(rootView, id);
      if (textViewZoneCount == null) {
        break missingId;
      }

      // The root is passed twice in effect: once cast as the private root, and once as
      // constraintChildInfoLayout. The arguments are positional, so this list must follow the
      // constructor's parameter order exactly.
      return new MainChildInfoShowBinding((ConstraintLayout) rootView, badgeZoneCount, bgNavView,
          btnCall, btnChat, btnChildEmoji, btnChildZone, btnCloseEmoji, btnLocationHistory,
          btnNavigation, btnPlaySound, btnWifiMessage, constraintChildInfoLayout,
          deviceState, icLocationHistory, icNavigation, iconAccuracy, iconActive, iconBattery,
          iconChildMessage, iconData, iconDistance, iconGps, iconOs, iconPower, iconUpdate,
          iconUpdateTime, iconWifi, imageIconChat, imageViewChildZone, imageViewProfile,
          imgPlaySoundGif, layoutChildInfo, layoutChildMessage, layoutEmoji, layoutHelp,
          layoutWifiMessage, loadingChildMessage, pagerEmoji, pagerEmojiIndicator,
          progressBarLoadingFast, soundVisualizerView, textAccuracy, textActive, textBattery,
          textChildMessage, textDistance, textIconChat, textLocationHistory, textNavigation,
          textPlaySoundGif, textUpdateTime, textViewAccuracy, textViewActive, textViewAddress,
          textViewBattery, textViewDate, textViewDateTitle, textViewDistance, textViewName,
          textViewPhone, textViewUpdateTime, textViewWifiMessage, textViewZoneCount);
    }
    // Reached only through a break, with id holding the value of the failed lookup.
    // getResourceName returns a package:type/entry string, for example one with entry btnCall
    // under type id, so the message names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull promise on bind's result. A
    // layout mismatch surfaces at bind time rather than as a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
