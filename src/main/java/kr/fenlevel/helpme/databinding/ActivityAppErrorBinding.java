/*
 * Binds the views of R.layout.activity_app_error to typed public fields. The inflate overloads
 * build the view tree from that layout and hand its root to bind. bind finds each required child
 * by ID and only then calls the private constructor, so every field of a finished binding holds a
 * found, non-null view. The root must be a LinearLayout. Instances share no state.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityAppErrorBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is kept private and exposed only through getRoot, whose return
   * type is narrowed to LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddImage;

  /**
   * Declared as Switch, so the view with ID btnAgree in the layout must be a Switch or a subclass.
   * Any other class fails with ClassCastException when bind assigns the lookup result.
   */
  @NonNull
  public final Switch btnAgree;

  @NonNull
  public final Button btnApply;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText editContent;

  @NonNull
  public final LinearLayout layoutAssets;

  /**
   * Typed as plain View, so any view class can carry the lineView ID in the layout without
   * breaking bind.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final RecyclerView listFiles;

  @NonNull
  public final RadioButton radio1;

  @NonNull
  public final RadioButton radio2;

  @NonNull
  public final RadioButton radio3;

  @NonNull
  public final RadioButton radio4;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final LinearLayout textAgree;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textMessage2;

  @NonNull
  public final TextView textViewAgree;

  /**
   * Only bind calls this constructor, and only after all 18 lookups succeeded, which is why every
   * argument is non-null. The fields it sets are final and never reassigned.
   */
  private ActivityAppErrorBinding(@NonNull LinearLayout rootView, @NonNull Button btnAddImage,
      @NonNull Switch btnAgree, @NonNull Button btnApply, @NonNull ImageButton btnBack,
      @NonNull ConstraintLayout constraintLayout, @NonNull EditText editContent,
      @NonNull LinearLayout layoutAssets, @NonNull View lineView, @NonNull RecyclerView listFiles,
      @NonNull RadioButton radio1, @NonNull RadioButton radio2, @NonNull RadioButton radio3,
      @NonNull RadioButton radio4, @NonNull RadioGroup radioGroup, @NonNull LinearLayout textAgree,
      @NonNull TextView textMessage, @NonNull TextView textMessage2,
      @NonNull TextView textViewAgree) {
    this.rootView = rootView;
    this.btnAddImage = btnAddImage;
    this.btnAgree = btnAgree;
    this.btnApply = btnApply;
    this.btnBack = btnBack;
    this.constraintLayout = constraintLayout;
    this.editContent = editContent;
    this.layoutAssets = layoutAssets;
    this.lineView = lineView;
    this.listFiles = listFiles;
    this.radio1 = radio1;
    this.radio2 = radio2;
    this.radio3 = radio3;
    this.radio4 = radio4;
    this.radioGroup = radioGroup;
    this.textAgree = textAgree;
    this.textMessage = textMessage;
    this.textMessage2 = textMessage2;
    this.textViewAgree = textViewAgree;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build LayoutParams from, so the root's
    // layout_ attributes are not applied until the caller adds the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent, which is the view bind needs. A given parent still supplies the LayoutParams, and
    // any attaching is done by addView below.
    View root = inflater.inflate(R.layout.activity_app_error, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppErrorBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported by its ID.
    int id;
    // Each step writes id before its lookup, so when a break leaves the block, id already holds
    // the ID of the view that was not found. The code after the block runs only through such a
    // break, because success returns from inside.
    missingId: {
      id = R.id.btnAddImage;
      Button btnAddImage = ViewBindings.findChildViewById(rootView, id);
      if (btnAddImage == null) {
        break missingId;
      }

      id = R.id.btnAgree;
      Switch btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btnApply;
      Button btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.editContent;
      EditText editContent = ViewBindings.findChildViewById(rootView, id);
      if (editContent == null) {
        break missingId;
      }

      id = R.id.layoutAssets;
      LinearLayout layoutAssets = ViewBindings.findChildViewById(rootView, id);
      if (layoutAssets == null) {
        break missingId;
      }

      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.listFiles;
      RecyclerView listFiles = ViewBindings.findChildViewById(rootView, id);
      if (listFiles == null) {
        break missingId;
      }

      id = R.id.radio1;
      RadioButton radio1 = ViewBindings.findChildViewById(rootView, id);
      if (radio1 == null) {
        break missingId;
      }

      id = R.id.radio2;
      RadioButton radio2 = ViewBindings.findChildViewById(rootView, id);
      if (radio2 == null) {
        break missingId;
      }

      id = R.id.radio3;
      RadioButton radio3 = ViewBindings.findChildViewById(rootView, id);
      if (radio3 == null) {
        break missingId;
      }

      id = R.id.radio4;
      RadioButton radio4 = ViewBindings.findChildViewById(rootView, id);
      if (radio4 == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.textAgree;
      LinearLayout textAgree = ViewBindings.findChildViewById(rootView, id);
      if (textAgree == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.textMessage2;
      TextView textMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (textMessage2 == null) {
        break missingId;
      }

      id = R.id.textViewAgree;
      TextView textViewAgree = ViewBindings.findChildViewById(rootView, id);
      if (textViewAgree == null) {
        break missingId;
      }

      // The cast makes a root of any class other than LinearLayout fail with ClassCastException
      // instead of the missing-view error.
      return new ActivityAppErrorBinding((LinearLayout) rootView, btnAddImage, btnAgree, btnApply,
          btnBack, constraintLayout, editContent, layoutAssets, lineView, listFiles, radio1, radio2,
          radio3, radio4, radioGroup, textAgree, textMessage, textMessage2, textViewAgree);
    }
    // getResourceName turns the numeric ID into its full resource name. For example, if btnApply
    // is absent, the message ends in id/btnApply, and the later radio lookups are never reached.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException, not a custom exception type, for a layout that lacks any
    // of the required IDs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
