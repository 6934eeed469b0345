/*
 * Binds dialog_contract_shard_link to a holder of its LinearLayout root, an ImageButton close
 * control, two LinearLayout containers btnSharedKakao and btnSharedPhone, and a textMessage text
 * view. inflate creates the tree and passes it to bind. bind checks the four children in that
 * order and either builds the holder or throws for the first one missing.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class DialogContractShardLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final LinearLayout btnSharedKakao;

  @NonNull
  public final LinearLayout btnSharedPhone;

  @NonNull
  public final TextView textMessage;

  private DialogContractShardLinkBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnClose, @NonNull LinearLayout btnSharedKakao,
      @NonNull LinearLayout btnSharedPhone, @NonNull TextView textMessage) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSharedKakao = btnSharedKakao;
    this.btnSharedPhone = btnSharedPhone;
    this.textMessage = textMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogContractShardLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogContractShardLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows parent for layout params. Attachment follows through addView,
    // which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_contract_shard_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogContractShardLinkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // btnClose is an ImageButton here, unlike the Button of the same id in the other dialog
      // bindings. The generic lookup returns whatever view carries that id, so a plain Button in
      // this layout would fail with ClassCastException at this assignment.
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, R.id.btnClose);
      if (btnClose == null) {
        id = R.id.btnClose;
        break missingId;
      }

      LinearLayout btnSharedKakao = ViewBindings.findChildViewById(rootView, R.id.btnSharedKakao);
      if (btnSharedKakao == null) {
        id = R.id.btnSharedKakao;
        break missingId;
      }

      LinearLayout btnSharedPhone = ViewBindings.findChildViewById(rootView, R.id.btnSharedPhone);
      if (btnSharedPhone == null) {
        id = R.id.btnSharedPhone;
        break missingId;
      }

      TextView textMessage = ViewBindings.findChildViewById(rootView, R.id.textMessage);
      if (textMessage == null) {
        id = R.id.textMessage;
        break missingId;
      }

      // The root itself must be a LinearLayout. Once the four children have been found, only this
      // cast can still fail.
      return new DialogContractShardLinkBinding((LinearLayout) rootView, btnClose, btnSharedKakao,
          btnSharedPhone, textMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
