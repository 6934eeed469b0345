/*
 * Binds R.layout.activity_app_error_view to typed fields. inflate builds the tree, and bind then
 * looks up twelve child IDs in a fixed order and constructs the binding only when all of them are
 * present. The root must be a CoordinatorLayout. The layoutToolbar entry is kept as a
 * ToolbarBinding made from the found view rather than as the view itself. A binding therefore
 * exposes only non-null views, and a missing ID ends bind with an exception naming that ID.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityAppErrorViewBinding implements ViewBinding {
  /**
   * Root of the layout. It is returned by getRoot typed as CoordinatorLayout, so callers need no
   * cast.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final LinearLayout layoutAnswer;

  @NonNull
  public final LinearLayout layoutAnswerNotYet;

  @NonNull
  public final LinearLayout layoutImage;

  /**
   * A nested binding built in bind from the view found under the layoutToolbar ID, not the view
   * itself.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView listFiles;

  @NonNull
  public final TextView textAnswer;

  @NonNull
  public final TextView textAnswerDate;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textDate;

  /**
   * Declared as ScrollView, so the view with ID textScrollView must be a ScrollView or a subclass,
   * or bind fails with ClassCastException.
   */
  @NonNull
  public final ScrollView textScrollView;

  @NonNull
  public final TextView textTitle;

  /**
   * Reached only from bind, after every lookup returned a view. The fields it sets are final, so a
   * binding always describes one fixed view tree.
   */
  private ActivityAppErrorViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull LinearLayout layoutAnswer,
      @NonNull LinearLayout layoutAnswerNotYet, @NonNull LinearLayout layoutImage,
      @NonNull ToolbarBinding layoutToolbar, @NonNull RecyclerView listFiles,
      @NonNull TextView textAnswer, @NonNull TextView textAnswerDate,
      @NonNull TextView textContent, @NonNull TextView textDate,
      @NonNull ScrollView textScrollView, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.layoutAnswer = layoutAnswer;
    this.layoutAnswerNotYet = layoutAnswerNotYet;
    this.layoutImage = layoutImage;
    this.layoutToolbar = layoutToolbar;
    this.listFiles = listFiles;
    this.textAnswer = textAnswer;
    this.textAnswerDate = textAnswerDate;
    this.textContent = textContent;
    this.textDate = textDate;
    this.textScrollView = textScrollView;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppErrorViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the result is a detached tree that the caller must
    // add, for example through setContentView with getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppErrorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated root comes back, not parent. The optional attach
    // is done by addView below and needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_app_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppErrorViewBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported by its ID.
    int id;
    // id is written before each lookup, so a break leaves the block with id naming the view that
    // was not found. Views already found are discarded in that case.
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.layoutAnswer;
      LinearLayout layoutAnswer = ViewBindings.findChildViewById(rootView, id);
      if (layoutAnswer == null) {
        break missingId;
      }

      id = R.id.layoutAnswerNotYet;
      LinearLayout layoutAnswerNotYet = ViewBindings.findChildViewById(rootView, id);
      if (layoutAnswerNotYet == null) {
        break missingId;
      }

      id = R.id.layoutImage;
      LinearLayout layoutImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutImage == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // Called before listFiles is looked up, so it runs even if a later ID turns out to be
      // missing.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.listFiles;
      RecyclerView listFiles = ViewBindings.findChildViewById(rootView, id);
      if (listFiles == null) {
        break missingId;
      }

      id = R.id.textAnswer;
      TextView textAnswer = ViewBindings.findChildViewById(rootView, id);
      if (textAnswer == null) {
        break missingId;
      }

      id = R.id.textAnswerDate;
      TextView textAnswerDate = ViewBindings.findChildViewById(rootView, id);
      if (textAnswerDate == null) {
        break missingId;
      }

      id = R.id.textContent;
      TextView textContent = ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.textDate;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.textScrollView;
      ScrollView textScrollView = ViewBindings.findChildViewById(rootView, id);
      if (textScrollView == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout. Otherwise this cast throws ClassCastException rather
      // than the missing-view error.
      return new ActivityAppErrorViewBinding((CoordinatorLayout) rootView, constraintLayout,
          layoutAnswer, layoutAnswerNotYet, layoutImage, binding_layoutToolbar, listFiles,
          textAnswer, textAnswerDate, textContent, textDate, textScrollView, textTitle);
    }
    // Resolves the failing ID to its resource name. For example, if both textDate and textTitle
    // are absent, only id/textDate is reported, because textDate is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
