/*
 * Binds the views of the main_child_info_hide layout to typed, final fields, so callers can reach
 * each view without doing their own lookups. Callers either inflate the layout through one of the
 * two inflate methods, which both end in bind, or pass an already inflated root straight to bind.
 * bind resolves each required id beneath the root in a fixed order. If every id is present, it
 * hands the views to the private constructor, which only stores them. On the first missing id it
 * throws with that id's resource name instead of returning a half-filled binding, and once built
 * the object never changes.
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
 * Implements ViewBinding so generic code can treat it as any binding and call getRoot. Every field
 * is public, final and set exactly once by the constructor. No field is nullable, because bind
 * treats every listed id as required.
 */
public final class MainChildInfoHideBinding implements ViewBinding {
  /**
   * Private reference to the root, exposed only through getRoot. It is the same object as
   * constraintChildInfoLayout, since bind passes the cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below holds the view bound from the layout id looked up in bind, and the
   * field names follow those ids. Renaming an id in the layout therefore means changing the
   * matching lookup and field here too.
   */
  @NonNull
  public final FrameLayout badgeZoneCount;

  /**
   * Typed with a class from the app's own libs package. The view at bg_nav_view must be that class
   * or a subclass, or the assignment in bind fails with a ClassCastException.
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

  @NonNull
  public final Button btnWifiMessage;

  /**
   * Not looked up by id. bind fills it by casting the root itself, so it is the same instance as
   * rootView rather than a child view.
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
   * Paired with pagerEmojiIndicator below, which is a DotsIndicator from a third-party library.
   * The binding only stores both and does not connect the indicator to the pager, so that wiring
   * is up to the caller.
   */
  @NonNull
  public final ViewPager2 pagerEmoji;

  @NonNull
  public final DotsIndicator pagerEmojiIndicator;

  @NonNull
  public final ProgressBar progressBarLoadingFast;

  /**
   * Like bgNavView, typed with a class from the app's own audio package, so the layout must
   * declare that class at soundVisualizerView.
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
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null. The body only assigns fields, with no validation and no view setup.
   */
  private MainChildInfoHideBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout badgeZoneCount, @NonNull CurvedBottomNavigationViewBackground bgNavView,
      @NonNull LinearLayout btnCall, @NonNull LinearLayout btnChat, @NonNull ImageView btnChildEmoji,
      @NonNull ConstraintLayout btnChildZone, @NonNull ImageButton btnCloseEmoji,
      @NonNull LinearLayout btnLocationHistory, @NonNull LinearLayout btnNavigation,
      @NonNull LinearLayout btnPlaySound, @NonNull Button btnWifiMessage,
      @NonNull ConstraintLayout constraintChildInfoLayout, @NonNull LinearLayout deviceState,
      @NonNull ImageView icLocationHistory, @NonNull ImageView icNavigation,
      @NonNull ImageView iconAccuracy, @NonNull ImageView iconActive, @NonNull ImageView iconBattery,
      @NonNull ImageView iconChildMessage, @NonNull ImageView iconData,
      @NonNull ImageView iconDistance, @NonNull ImageView iconGps, @NonNull ImageView iconOs,
      @NonNull ImageView iconPower, @NonNull ImageView iconUpdate,
      @NonNull ImageView iconUpdateTime, @NonNull ImageView iconWifi,
      @NonNull ImageView imageIconChat, @NonNull ImageView imageViewChildZone,
      @NonNull ImageView imageViewProfile, @NonNull ImageView imgPlaySoundGif,
      @NonNull LinearLayout layoutChildInfo, @NonNull LinearLayout layoutChildMessage,
      @NonNull ConstraintLayout layoutEmoji, @NonNull LinearLayout layoutHelp,
      @NonNull LinearLayout layoutWifiMessage, @NonNull ProgressBar loadingChildMessage,
      @NonNull ViewPager2 pagerEmoji, @NonNull DotsIndicator pagerEmojiIndicator,
      @NonNull ProgressBar progressBarLoadingFast, @NonNull AudioVisualizer soundVisualizerView,
      @NonNull TextView textAccuracy, @NonNull TextView textActive, @NonNull TextView textBattery,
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
   * Satisfies ViewBinding, with the return type narrowed to ConstraintLayout so callers get the
   * root's concrete type without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload for a detached root. It passes a null parent and false, so the root's
   * layout_ attributes get no parent to build layout params from and the view is added nowhere.
   * The caller must attach getRoot itself, for example through setContentView.
   */
  @NonNull
  public static MainChildInfoHideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null. Otherwise parent.addView
   * throws a NullPointerException after inflation has already happened.
   */
  @NonNull
  public static MainChildInfoHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when the caller asked to attach. Inflating
    // with true would make LayoutInflater return the parent instead of the layout's own top view,
    // and bind needs that top ConstraintLayout. Passing parent still lets the root's layout params
    // be generated for that parent type.
    View root = inflater.inflate(R.layout.main_child_info_hide, parent, false);
    // Attaching by hand after inflation keeps the returned view equal to the layout's own top view
    // while still honouring the caller's request. The root is appended as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so when a view is missing the exception comes only after the
    // root has already been added to the parent.
    return bind(root);
  }

  /**
   * Accepts any already inflated view, such as one inflated elsewhere or the root of an included
   * layout. The view must be a ConstraintLayout and must hold every required id beneath it;
   * otherwise this throws rather than returning null.
   */
  @NonNull
  public static MainChildInfoHideBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Labeled block used as a forward jump. Each failed lookup breaks out with id still set to the
    // constant that failed, so the code after the block knows which id to report. On success the
    // block returns from inside, so that code is reached only through a break.
    missingId: {
      // Lookups run in a fixed order and stop at the first miss, so only one id is reported per
      // call. For example, if both btnCall and textViewZoneCount were absent, the exception would
      // name btnCall alone. If rootView is not a ViewGroup at all, every lookup returns null, so
      // this first one fails and badgeZoneCount is the id reported.
      id = R.id.badgeZoneCount;
      // findChildViewById searches the root's children in order, returning the first match, and
      // its generic result is cast to the variable's type. A duplicated id therefore binds the
      // copy in the earliest child branch. A view of the wrong class under a valid id throws a
      // ClassCastException rather than the missing-view error.
      FrameLayout badgeZoneCount = ViewBindings.findChildViewById(rootView, id);
      if (badgeZoneCount == null) {
        break missingId;
      }

      // Ids are not all camel case, as this one shows, so an id constant does not always match its
      // field name exactly.
      id = R.id.bg_nav_view;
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

      // The root itself is used here instead of a lookup, because findChildViewById searches only
      // the root's children and never matches the root's own id. This cast throws a
      // ClassCastException if bind is handed a root that is not a ConstraintLayout, even though
      // the earlier lookups have already succeeded.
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

      // Last required lookup. Once it passes, every local is non-null, which is what the @NonNull
      // parameters and fields rely on.
      id = R.id.textViewZoneCount;
      TextView textViewZoneCount = ViewBindings.findChildViewById(rootView, id);
      if (textViewZoneCount == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as constraintChildInfoLayout. The
      // argument order must match the constructor exactly: many neighbouring parameters share a
      // type, so a swap would still build but bind the wrong view.
      return new MainChildInfoHideBinding((ConstraintLayout) rootView, badgeZoneCount, bgNavView,
          btnCall, btnChat, btnChildEmoji, btnChildZone, btnCloseEmoji, btnLocationHistory,
          btnNavigation, btnPlaySound, btnWifiMessage, constraintChildInfoLayout, deviceState,
          icLocationHistory, icNavigation, iconAccuracy, iconActive, iconBattery, iconChildMessage,
          iconData, iconDistance, iconGps, iconOs, iconPower, iconUpdate, iconUpdateTime, iconWifi,
          imageIconChat, imageViewChildZone, imageViewProfile, imgPlaySoundGif, layoutChildInfo,
          layoutChildMessage, layoutEmoji, layoutHelp, layoutWifiMessage, loadingChildMessage,
          pagerEmoji, pagerEmojiIndicator, progressBarLoadingFast, soundVisualizerView,
          textAccuracy, textActive, textBattery, textChildMessage, textDistance, textIconChat,
          textLocationHistory, textNavigation, textPlaySoundGif, textUpdateTime, textViewAccuracy,
          textViewActive, textViewAddress, textViewBattery, textViewDate, textViewDateTitle,
          textViewDistance, textViewName, textViewPhone, textViewUpdateTime, textViewWifiMessage,
          textViewZoneCount);
    }
    // id holds the constant of the failed lookup. getResourceName turns it into the
    // package:type/entry form, for example kr.fenlevel.helpme:id/btnChat, which is easier to trace
    // than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches the exception, so the caller of bind or inflate fails at once instead
    // of receiving a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
