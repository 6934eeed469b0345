/*
 * Binds the activity_inquery_view layout to ten views, its root being a CoordinatorLayout rather
 * than the ConstraintLayout root the other bindings here use. inflate creates the tree and passes
 * it to bind. bind looks up each view under the root in a fixed order, wraps the included toolbar
 * in a ToolbarBinding, and passes all of them to the private constructor. The views cover a title,
 * body text, two dates, an answer text, a scroll view and two answer-area containers. If any view
 * is absent, bind throws a NullPointerException naming the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityInqueryViewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * layoutAnswer and layoutAnswerNotYet must both exist in the layout for bind to succeed. The
   * binding only holds both references and sets no visibility on either.
   */
  @NonNull
  public final LinearLayout layoutAnswer;

  @NonNull
  public final LinearLayout layoutAnswerNotYet;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final TextView textAnswer;

  @NonNull
  public final TextView textAnswerDate;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textDate;

  /**
   * Although named like a text view, this is a ScrollView, so it is looked up and stored with that
   * type.
   */
  @NonNull
  public final ScrollView textScrollView;

  @NonNull
  public final TextView textTitle;

  private ActivityInqueryViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull LinearLayout layoutAnswer,
      @NonNull LinearLayout layoutAnswerNotYet, @NonNull ToolbarBinding layoutToolbar,
      @NonNull TextView textAnswer, @NonNull TextView textAnswerDate,
      @NonNull TextView textContent, @NonNull TextView textDate, @NonNull ScrollView textScrollView,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.layoutAnswer = layoutAnswer;
    this.layoutAnswerNotYet = layoutAnswerNotYet;
    this.layoutToolbar = layoutToolbar;
    this.textAnswer = textAnswer;
    this.textAnswerDate = textAnswerDate;
    this.textContent = textContent;
    this.textDate = textDate;
    this.textScrollView = textScrollView;
    this.textTitle = textTitle;
  }

  /**
   * The return type is narrowed from ViewBinding's View to CoordinatorLayout, so callers can use
   * the root without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInqueryViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInqueryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attachToParent=false so layout params come from it without attaching.
    // Attachment is done manually below; attachToParent=true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_inquery_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInqueryViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Ten lookups run in the order of the constructor parameters. id always holds the id of the
    // lookup in progress, so a break leaves it naming the first missing view. Example: if every
    // view up to textDate is found but textScrollView is not, the message reports the
    // textScrollView id.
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

      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The toolbar's nested bind runs right after its root is found, so a missing inner toolbar
      // view throws here, before textAnswer and the later views are checked.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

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

      // The layout's root must be a CoordinatorLayout; a different root type throws
      // ClassCastException here.
      return new ActivityInqueryViewBinding((CoordinatorLayout) rootView, constraintLayout,
          layoutAnswer, layoutAnswerNotYet, binding_layoutToolbar, textAnswer, textAnswerDate,
          textContent, textDate, textScrollView, textTitle);
    }
    // Reached only by a break, and it converts id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
