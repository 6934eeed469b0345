package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class QuickBottomBtnsTextHideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintQuickBottomButtonsTextLayout;

  @NonNull
  public final TextView textMapLayer;

  @NonNull
  public final TextView textMyLocation;

  @NonNull
  public final TextView textStreet;

  private QuickBottomBtnsTextHideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintQuickBottomButtonsTextLayout,
      @NonNull TextView textMapLayer, @NonNull TextView textMyLocation,
      @NonNull TextView textStreet) {
    this.rootView = rootView;
    this.constraintQuickBottomButtonsTextLayout = constraintQuickBottomButtonsTextLayout;
    this.textMapLayer = textMapLayer;
    this.textMyLocation = textMyLocation;
    this.textStreet = textStreet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickBottomBtnsTextHideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickBottomBtnsTextHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quick_bottom_btns_text_hide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickBottomBtnsTextHideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      ConstraintLayout constraintQuickBottomButtonsTextLayout = (ConstraintLayout) rootView;

      id = R.id.textMapLayer;
      TextView textMapLayer = ViewBindings.findChildViewById(rootView, id);
      if (textMapLayer == null) {
        break missingId;
      }

      id = R.id.textMyLocation;
      TextView textMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (textMyLocation == null) {
        break missingId;
      }

      id = R.id.textStreet;
      TextView textStreet = ViewBindings.findChildViewById(rootView, id);
      if (textStreet == null) {
        break missingId;
      }

      return new QuickBottomBtnsTextHideBinding((ConstraintLayout) rootView,
          constraintQuickBottomButtonsTextLayout, textMapLayer, textMyLocation, textStreet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
