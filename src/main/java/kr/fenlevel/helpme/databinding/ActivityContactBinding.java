/*
 * Binds the contact screen layout, a LinearLayout root holding eight children, among them a search
 * EditText, a TabLayout, a ViewPager2 and an included toolbar. inflate produces the hierarchy, and
 * bind resolves the children in constructor order, wrapping the toolbar in ToolbarBinding, before
 * the private constructor stores them. A missing child stops binding with a NullPointerException,
 * so a returned instance has every final field set.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final EditText editSearchText;

  /**
   * Held as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View focusBlocker;

  /**
   * Found under the XML ID layout_tab, so a missing-view message reads id/layout_tab rather than
   * the field name.
   */
  @NonNull
  public final TabLayout layoutTab;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textViewEmptyData;

  /**
   * Likewise found under view_pager, not viewPager.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private ActivityContactBinding(@NonNull LinearLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull EditText editSearchText,
      @NonNull View focusBlocker, @NonNull TabLayout layoutTab,
      @NonNull ToolbarBinding layoutToolbar, @NonNull TextView textMessage,
      @NonNull TextView textViewEmptyData, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.editSearchText = editSearchText;
    this.focusBlocker = focusBlocker;
    this.layoutTab = layoutTab;
    this.layoutToolbar = layoutToolbar;
    this.textMessage = textMessage;
    this.textViewEmptyData = textViewEmptyData;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets the layout root; a non-null parent still shapes its
    // layout params.
    View root = inflater.inflate(R.layout.activity_contact, parent, false);
    // A null parent with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup. After a break the message names the first missing view in
    // field order, e.g. "Missing required view with ID: kr.fenlevel.helpme:id/textMessage".
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.editSearchText;
      EditText editSearchText = ViewBindings.findChildViewById(rootView, id);
      if (editSearchText == null) {
        break missingId;
      }

      id = R.id.focusBlocker;
      View focusBlocker = ViewBindings.findChildViewById(rootView, id);
      if (focusBlocker == null) {
        break missingId;
      }

      id = R.id.layout_tab;
      TabLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      // Kept as a plain View only long enough to pass to ToolbarBinding.bind; the field stores
      // that wrapper.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.textViewEmptyData;
      TextView textViewEmptyData = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyData == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast requires rootView to be a
      // LinearLayout, otherwise it throws ClassCastException.
      return new ActivityContactBinding((LinearLayout) rootView, adBannerView, editSearchText,
          focusBlocker, layoutTab, binding_layoutToolbar, textMessage, textViewEmptyData, viewPager);
    }
    // Converts the failed ID to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
