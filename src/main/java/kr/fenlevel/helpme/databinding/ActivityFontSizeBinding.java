/*
 * Gives typed access to the views of R.layout.activity_font_size, so callers use final fields
 * instead of repeated ID lookups. Both inflate overloads load that layout and pass its root to
 * bind. bind finds each required child, wraps the toolbar view in its own ToolbarBinding, and
 * builds the object through the private constructor. bind is the only caller of that constructor,
 * so every field is set and non-null once an instance exists. A layout lacking any of the seven
 * IDs fails inside bind rather than later in the screen that uses it.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityFontSizeBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; typed as LinearLayout because bind casts the inflated
   * root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final ImageButton btnMinus;

  @NonNull
  public final ImageButton btnPlus;

  @NonNull
  public final ImageView imagePreview;

  /**
   * A nested binding rather than a View, so the toolbar's inner views are reached through its own
   * fields.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final SeekBar seekBarFont;

  @NonNull
  public final TextView textDescription;

  private ActivityFontSizeBinding(@NonNull LinearLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull ImageButton btnMinus,
      @NonNull ImageButton btnPlus, @NonNull ImageView imagePreview,
      @NonNull ToolbarBinding layoutToolbar, @NonNull SeekBar seekBarFont,
      @NonNull TextView textDescription) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnMinus = btnMinus;
    this.btnPlus = btnPlus;
    this.imagePreview = imagePreview;
    this.layoutToolbar = layoutToolbar;
    this.seekBarFont = seekBarFont;
    this.textDescription = textDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFontSizeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root is neither given container layout
    // params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFontSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here: with true, LayoutInflater would return parent instead of the
    // layout's root, and bind needs the root. Passing parent still lets the root's layout params
    // be built. With attachToParent true and a null parent, the call fails at addView.
    View root = inflater.inflate(R.layout.activity_font_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFontSizeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnMinus;
      ImageButton btnMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnMinus == null) {
        break missingId;
      }

      id = R.id.btnPlus;
      ImageButton btnPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPlus == null) {
        break missingId;
      }

      id = R.id.imagePreview;
      ImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      // Looked up as a plain View, then handed to ToolbarBinding.bind, which treats it as the
      // toolbar layout's root.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.seekBarFont;
      SeekBar seekBarFont = ViewBindings.findChildViewById(rootView, id);
      if (seekBarFont == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast assumes the layout's root is a
      // LinearLayout, and any other root class throws ClassCastException here.
      return new ActivityFontSizeBinding((LinearLayout) rootView, adBannerView, btnMinus, btnPlus,
          imagePreview, binding_layoutToolbar, seekBarFont, textDescription);
    }
    // id still holds the ID whose lookup failed, since each step sets it before searching; if
    // btnMinus and seekBarFont were both absent, the message names btnMinus, which is checked
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
