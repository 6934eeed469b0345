/*
 * Wraps the content_main layout in a holder with typed references to its ConstraintLayout root, an
 * inner ConstraintLayout layoutMain, and eleven child sections. Each section is held as its own
 * binding type. bind first finds layoutMain. For every section it then finds the section's root
 * view by ID and hands that view to the section type's bind method, keeping the returned binding.
 * A missing section view stops the whole bind with a NullPointerException naming its ID. A full
 * success yields one holder through which every section's views can be reached.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ContentMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a child: bind stores the cast root here, so this equals rootView.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout layoutMain;

  /**
   * Nested holder built from the view with ID mainBtnLocation. Its own fields give access to the
   * views inside that section.
   */
  @NonNull
  public final MainBtnLocationHideBinding mainBtnLocation;

  @NonNull
  public final MainBtnParentHideBinding mainBtnParent;

  @NonNull
  public final MainChildInfoHideBinding mainChildInfo;

  @NonNull
  public final MainCoronaTotalHideBinding mainCoronaTotal;

  @NonNull
  public final MainHelpmeHideBinding mainHelpme;

  @NonNull
  public final MainHomemeHideBinding mainHomeme;

  @NonNull
  public final MainNewUpdateAppHideBinding newUpdateApp;

  @NonNull
  public final QuickBottomBtnsTextHideBinding quickBottomBtnsText;

  @NonNull
  public final QuickBtnsHideBinding quickBtns;

  @NonNull
  public final QuickBtnsTextHideBinding quickBtnsText;

  @NonNull
  public final QuickBottomChildBtnsTextHideBinding quickChildBottomBtnsText;

  /**
   * Takes the root, the two ConstraintLayouts and the eleven section bindings. bind passes them in
   * the same order as the fields, so adding a section means changing the fields, this signature
   * and the call in bind together.
   */
  private ContentMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout layoutMain,
      @NonNull MainBtnLocationHideBinding mainBtnLocation,
      @NonNull MainBtnParentHideBinding mainBtnParent,
      @NonNull MainChildInfoHideBinding mainChildInfo,
      @NonNull MainCoronaTotalHideBinding mainCoronaTotal,
      @NonNull MainHelpmeHideBinding mainHelpme, @NonNull MainHomemeHideBinding mainHomeme,
      @NonNull MainNewUpdateAppHideBinding newUpdateApp,
      @NonNull QuickBottomBtnsTextHideBinding quickBottomBtnsText,
      @NonNull QuickBtnsHideBinding quickBtns,
      @NonNull QuickBtnsTextHideBinding quickBtnsText,
      @NonNull QuickBottomChildBtnsTextHideBinding quickChildBottomBtnsText) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.layoutMain = layoutMain;
    this.mainBtnLocation = mainBtnLocation;
    this.mainBtnParent = mainBtnParent;
    this.mainChildInfo = mainChildInfo;
    this.mainCoronaTotal = mainCoronaTotal;
    this.mainHelpme = mainHelpme;
    this.mainHomeme = mainHomeme;
    this.newUpdateApp = newUpdateApp;
    this.quickBottomBtnsText = quickBottomBtnsText;
    this.quickBtns = quickBtns;
    this.quickBtnsText = quickBtnsText;
    this.quickChildBottomBtnsText = quickChildBottomBtnsText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Left unattached so the inflated root is returned rather than the parent; the parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID, which is reported below.
    int id;
    // id is updated before each of the twelve lookups, so a break leaves the ID of the first
    // missing view. Sections later in the order are then neither searched nor bound.
    missingId: {
      // A root that is not a ConstraintLayout fails here with ClassCastException, before any
      // lookup.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.layoutMain;
      ConstraintLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.mainBtnLocation;
      // Found as a plain View because only the section's own bind method needs its concrete type.
      View mainBtnLocation = ViewBindings.findChildViewById(rootView, id);
      if (mainBtnLocation == null) {
        break missingId;
      }
      // The section's bind runs only after the null check, so it always receives a found view. Any
      // failure inside it propagates straight out of this method instead of through the missingId
      // path.
      MainBtnLocationHideBinding binding_mainBtnLocation = MainBtnLocationHideBinding.bind(mainBtnLocation);

      id = R.id.mainBtnParent;
      View mainBtnParent = ViewBindings.findChildViewById(rootView, id);
      if (mainBtnParent == null) {
        break missingId;
      }
      MainBtnParentHideBinding binding_mainBtnParent = MainBtnParentHideBinding.bind(mainBtnParent);

      id = R.id.mainChildInfo;
      View mainChildInfo = ViewBindings.findChildViewById(rootView, id);
      if (mainChildInfo == null) {
        break missingId;
      }
      MainChildInfoHideBinding binding_mainChildInfo = MainChildInfoHideBinding.bind(mainChildInfo);

      id = R.id.mainCoronaTotal;
      View mainCoronaTotal = ViewBindings.findChildViewById(rootView, id);
      if (mainCoronaTotal == null) {
        break missingId;
      }
      MainCoronaTotalHideBinding binding_mainCoronaTotal = MainCoronaTotalHideBinding.bind(mainCoronaTotal);

      id = R.id.mainHelpme;
      View mainHelpme = ViewBindings.findChildViewById(rootView, id);
      if (mainHelpme == null) {
        break missingId;
      }
      MainHelpmeHideBinding binding_mainHelpme = MainHelpmeHideBinding.bind(mainHelpme);

      id = R.id.mainHomeme;
      View mainHomeme = ViewBindings.findChildViewById(rootView, id);
      if (mainHomeme == null) {
        break missingId;
      }
      MainHomemeHideBinding binding_mainHomeme = MainHomemeHideBinding.bind(mainHomeme);

      // The ID newUpdateApp maps to the MainNewUpdateAppHideBinding type; the ID and binding names
      // differ here.
      id = R.id.newUpdateApp;
      View newUpdateApp = ViewBindings.findChildViewById(rootView, id);
      if (newUpdateApp == null) {
        break missingId;
      }
      MainNewUpdateAppHideBinding binding_newUpdateApp = MainNewUpdateAppHideBinding.bind(newUpdateApp);

      id = R.id.quickBottomBtnsText;
      View quickBottomBtnsText = ViewBindings.findChildViewById(rootView, id);
      if (quickBottomBtnsText == null) {
        break missingId;
      }
      QuickBottomBtnsTextHideBinding binding_quickBottomBtnsText = QuickBottomBtnsTextHideBinding.bind(quickBottomBtnsText);

      id = R.id.quickBtns;
      View quickBtns = ViewBindings.findChildViewById(rootView, id);
      if (quickBtns == null) {
        break missingId;
      }
      QuickBtnsHideBinding binding_quickBtns = QuickBtnsHideBinding.bind(quickBtns);

      id = R.id.quickBtnsText;
      View quickBtnsText = ViewBindings.findChildViewById(rootView, id);
      if (quickBtnsText == null) {
        break missingId;
      }
      QuickBtnsTextHideBinding binding_quickBtnsText = QuickBtnsTextHideBinding.bind(quickBtnsText);

      // The ID quickChildBottomBtnsText is bound with QuickBottomChildBtnsTextHideBinding, whose
      // word order differs from the ID.
      id = R.id.quickChildBottomBtnsText;
      View quickChildBottomBtnsText = ViewBindings.findChildViewById(rootView, id);
      if (quickChildBottomBtnsText == null) {
        break missingId;
      }
      QuickBottomChildBtnsTextHideBinding binding_quickChildBottomBtnsText = QuickBottomChildBtnsTextHideBinding.bind(quickChildBottomBtnsText);

      // Reached only when every lookup succeeded and each section's bind returned. For example, if
      // mainHelpme were absent, id would be R.id.mainHelpme and execution would jump to the throw
      // instead of here.
      return new ContentMainBinding((ConstraintLayout) rootView, constraintLayout, layoutMain,
          binding_mainBtnLocation, binding_mainBtnParent, binding_mainChildInfo,
          binding_mainCoronaTotal, binding_mainHelpme, binding_mainHomeme, binding_newUpdateApp,
          binding_quickBottomBtnsText, binding_quickBtns, binding_quickBtnsText,
          binding_quickChildBottomBtnsText);
    }
    // Turns the recorded numeric ID into its package:type/name string so the message names the
    // missing section or view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
