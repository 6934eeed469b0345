/*
 * Wraps the inflated sign-out layout so callers reach its eight child views through typed final
 * fields instead of repeated id lookups. Both inflate overloads end in bind, and bind can also be
 * called on a view tree that already exists. bind looks up each view by id in field order and
 * throws on the first one it cannot find, so a binding that is returned has every field non-null.
 * getRoot returns the LinearLayout that must be the top of the tree.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

/**
 * A view binding class for the layout file {@code activity_user_sign_out.xml}.
 */
public final class ActivityUserSignOutBinding implements ViewBinding {
  /**
   * The top view of the layout, reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText editValue;

  @NonNull
  public final LinearLayout editValueBox;

  @NonNull
  public final CheckBox switchPassword;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActivityUserSignOutBinding(@NonNull LinearLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull ImageButton btnBack, @NonNull Button btnSave,
      @NonNull EditText editValue, @NonNull LinearLayout editValueBox,
      @NonNull CheckBox switchPassword, @NonNull TextView textError, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.editValue = editValue;
    this.editValueBox = editValueBox;
    this.switchPassword = switchPassword;
    this.textError = textError;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserSignOutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent layout params are built and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserSignOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout's own top view rather
    // than parent, while parent still supplies layout params. Attaching by hand afterwards needs a
    // non-null parent whenever attachToParent is true, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_user_sign_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserSignOutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order, so if both btnBack and textError were absent, the message would
    // name btnBack because it is checked first.
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.editValue;
      EditText editValue = ViewBindings.findChildViewById(rootView, id);
      if (editValue == null) {
        break missingId;
      }

      id = R.id.editValueBox;
      LinearLayout editValueBox = ViewBindings.findChildViewById(rootView, id);
      if (editValueBox == null) {
        break missingId;
      }

      id = R.id.switchPassword;
      CheckBox switchPassword = ViewBindings.findChildViewById(rootView, id);
      if (switchPassword == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast needs the top view itself to be a LinearLayout, or a ClassCastException is thrown
      // here.
      return new ActivityUserSignOutBinding((LinearLayout) rootView, adBannerView, btnBack, btnSave,
          editValue, editValueBox, switchPassword, textError, textTitle);
    }
    // getResourceName turns the numeric id into a readable name of the form package:type/entry,
    // for example ending in id/btnSave when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
