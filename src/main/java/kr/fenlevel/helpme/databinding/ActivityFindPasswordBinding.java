/*
 * Binds the find-password layout into one object. It holds a banner, three buttons, an image view,
 * two text fields, a radio group with two radio buttons, a label, an included toolbar and two
 * included error blocks. The two inflate overloads end in bind, which is the only caller of the
 * private constructor. bind looks up fourteen ids in declared order, turning the three included
 * layouts into nested ToolbarBinding and TextErrorBinding objects as it reaches them. It throws a
 * NullPointerException naming the first missing id; unlike the other bindings here, its root is a
 * ConstraintLayout.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityFindPasswordBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, so getRoot returns that type and bind casts the incoming root to
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final Button btnAction;

  @NonNull
  public final Button btnKakaoInquiry;

  /**
   * Declared as an ImageView despite its btn prefix, and bind looks it up with that type.
   */
  @NonNull
  public final ImageView btnNicknameNotice;

  @NonNull
  public final Button btnTelInquiry;

  @NonNull
  public final EditText editTextNickname;

  @NonNull
  public final EditText editTextSend;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  /**
   * A nested binding for the included block under R.id.nameError; it is built by
   * TextErrorBinding.bind rather than stored as a view.
   */
  @NonNull
  public final TextErrorBinding nameError;

  @NonNull
  public final RadioButton radioEmail;

  /**
   * Stored alongside radioEmail and radioPhone; this class does not link the three views, it only
   * holds them.
   */
  @NonNull
  public final RadioGroup radioGroupPassword;

  @NonNull
  public final RadioButton radioPhone;

  /**
   * A second TextErrorBinding, built from the view found under R.id.sendError in the same way as
   * nameError.
   */
  @NonNull
  public final TextErrorBinding sendError;

  @NonNull
  public final TextView textViewSend;

  private ActivityFindPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull Button btnAction,
      @NonNull Button btnKakaoInquiry, @NonNull ImageView btnNicknameNotice,
      @NonNull Button btnTelInquiry, @NonNull EditText editTextNickname,
      @NonNull EditText editTextSend, @NonNull ToolbarBinding layoutToolbar,
      @NonNull TextErrorBinding nameError, @NonNull RadioButton radioEmail,
      @NonNull RadioGroup radioGroupPassword, @NonNull RadioButton radioPhone,
      @NonNull TextErrorBinding sendError, @NonNull TextView textViewSend) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnAction = btnAction;
    this.btnKakaoInquiry = btnKakaoInquiry;
    this.btnNicknameNotice = btnNicknameNotice;
    this.btnTelInquiry = btnTelInquiry;
    this.editTextNickname = editTextNickname;
    this.editTextSend = editTextSend;
    this.layoutToolbar = layoutToolbar;
    this.nameError = nameError;
    this.radioEmail = radioEmail;
    this.radioGroupPassword = radioGroupPassword;
    this.radioPhone = radioPhone;
    this.sendError = sendError;
    this.textViewSend = textViewSend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFindPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFindPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens through addView below, and only
    // when attachToParent is set.
    View root = inflater.inflate(R.layout.activity_find_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFindPasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnAction;
      Button btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btnKakaoInquiry;
      Button btnKakaoInquiry = ViewBindings.findChildViewById(rootView, id);
      if (btnKakaoInquiry == null) {
        break missingId;
      }

      id = R.id.btnNicknameNotice;
      ImageView btnNicknameNotice = ViewBindings.findChildViewById(rootView, id);
      if (btnNicknameNotice == null) {
        break missingId;
      }

      id = R.id.btnTelInquiry;
      Button btnTelInquiry = ViewBindings.findChildViewById(rootView, id);
      if (btnTelInquiry == null) {
        break missingId;
      }

      id = R.id.editTextNickname;
      EditText editTextNickname = ViewBindings.findChildViewById(rootView, id);
      if (editTextNickname == null) {
        break missingId;
      }

      id = R.id.editTextSend;
      EditText editTextSend = ViewBindings.findChildViewById(rootView, id);
      if (editTextSend == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.nameError;
      // Fetched as a plain View because only the nested binding needs its contents;
      // TextErrorBinding.bind then reads it.
      View nameError = ViewBindings.findChildViewById(rootView, id);
      if (nameError == null) {
        break missingId;
      }
      // The nested binding is made at once, so a later missing id still aborts only after this
      // bind call has run.
      TextErrorBinding binding_nameError = TextErrorBinding.bind(nameError);

      id = R.id.radioEmail;
      RadioButton radioEmail = ViewBindings.findChildViewById(rootView, id);
      if (radioEmail == null) {
        break missingId;
      }

      id = R.id.radioGroupPassword;
      RadioGroup radioGroupPassword = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupPassword == null) {
        break missingId;
      }

      id = R.id.radioPhone;
      RadioButton radioPhone = ViewBindings.findChildViewById(rootView, id);
      if (radioPhone == null) {
        break missingId;
      }

      id = R.id.sendError;
      View sendError = ViewBindings.findChildViewById(rootView, id);
      if (sendError == null) {
        break missingId;
      }
      // Converted the same way as nameError, giving the second error block its own binding object.
      TextErrorBinding binding_sendError = TextErrorBinding.bind(sendError);

      id = R.id.textViewSend;
      TextView textViewSend = ViewBindings.findChildViewById(rootView, id);
      if (textViewSend == null) {
        break missingId;
      }

      // The arguments follow the constructor's order, with the three nested bindings in place of
      // their raw views; the root must be a ConstraintLayout or the cast throws
      // ClassCastException.
      return new ActivityFindPasswordBinding((ConstraintLayout) rootView, adBannerView, btnAction,
          btnKakaoInquiry, btnNicknameNotice, btnTelInquiry, editTextNickname, editTextSend,
          binding_layoutToolbar, binding_nameError, radioEmail, radioGroupPassword, radioPhone,
          binding_sendError, textViewSend);
    }
    // If, for example, radioPhone were absent, id would still hold R.id.radioPhone here, and the
    // message would end with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
