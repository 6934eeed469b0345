/*
 * Binds the fakecall_full layout to typed fields: LinearLayout action areas, TextViews for caller
 * details and labels, ImageViews for photos and backgrounds, a plain View, and the
 * ConstraintLayout root. The inflate overloads build the tree and pass it to bind. bind looks up
 * fourteen child ids in a fixed order and returns a binding holding all of them, or throws an
 * exception naming the first id it could not find. constraintFakeCallLayout is never looked up; it
 * is the root itself, taken by a cast.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class FakecallFullBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * callActionAnswer, callActionButton and endCall are LinearLayout containers, not Buttons.
     * Their labels are held separately in textActionAnswer, textActionButton and textEndCall.
     */
    @NonNull
    public final LinearLayout callActionAnswer;

    @NonNull
    public final LinearLayout callActionButton;

    @NonNull
    public final TextView callerName;

    /**
     * Same object as rootView, exposed publicly under its own name; getRoot() returns it as well.
     */
    @NonNull
    public final ConstraintLayout constraintFakeCallLayout;

    @NonNull
    public final ImageView contactBgBlank;

    @NonNull
    public final ImageView contactBgPhoto;

    @NonNull
    public final ImageView contactPhoto;

    /**
     * The spelling empthPhoto is kept. FakecallMiniBinding and FakecallNotificationBinding use
     * emptyPhoto instead, so code written against those bindings needs this name here.
     */
    @NonNull
    public final ImageView empthPhoto;

    @NonNull
    public final LinearLayout endCall;

    @NonNull
    public final TextView phoneNumber;

    @NonNull
    public final TextView textActionAnswer;

    @NonNull
    public final TextView textActionButton;

    @NonNull
    public final TextView textEndCall;

    @NonNull
    public final TextView textMessage;

    /**
     * Typed as a plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View viewLine;

    private FakecallFullBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout callActionAnswer, @NonNull LinearLayout callActionButton,
            @NonNull TextView callerName, @NonNull ConstraintLayout constraintFakeCallLayout,
            @NonNull ImageView contactBgBlank, @NonNull ImageView contactBgPhoto,
            @NonNull ImageView contactPhoto, @NonNull ImageView empthPhoto,
            @NonNull LinearLayout endCall, @NonNull TextView phoneNumber,
            @NonNull TextView textActionAnswer, @NonNull TextView textActionButton,
            @NonNull TextView textEndCall, @NonNull TextView textMessage, @NonNull View viewLine) {
        this.rootView = rootView;
        this.callActionAnswer = callActionAnswer;
        this.callActionButton = callActionButton;
        this.callerName = callerName;
        this.constraintFakeCallLayout = constraintFakeCallLayout;
        this.contactBgBlank = contactBgBlank;
        this.contactBgPhoto = contactBgPhoto;
        this.contactPhoto = contactPhoto;
        this.empthPhoto = empthPhoto;
        this.endCall = endCall;
        this.phoneNumber = phoneNumber;
        this.textActionAnswer = textActionAnswer;
        this.textActionButton = textActionButton;
        this.textEndCall = textEndCall;
        this.textMessage = textMessage;
        this.viewLine = viewLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FakecallFullBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root gets no parent-derived layout params and is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FakecallFullBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false and addView is called by hand, so the same root reaches bind
        // either way. attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.fakecall_full, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FakecallFullBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the lookup in progress, so any break leaves the missing id for the message
        // after the block. Lookups run from callActionAnswer to viewLine; if both callerName and
        // viewLine are absent, callerName is reported.
        missingId: {
            id = R.id.callActionAnswer;
            LinearLayout callActionAnswer = ViewBindings.findChildViewById(rootView, id);
            if (callActionAnswer == null) {
                break missingId;
            }

            id = R.id.callActionButton;
            LinearLayout callActionButton = ViewBindings.findChildViewById(rootView, id);
            if (callActionButton == null) {
                break missingId;
            }

            id = R.id.callerName;
            TextView callerName = ViewBindings.findChildViewById(rootView, id);
            if (callerName == null) {
                break missingId;
            }

            // Taken by a cast rather than a lookup, and only after the first three lookups
            // succeed. A root that is not a ConstraintLayout therefore throws ClassCastException
            // only once callActionAnswer, callActionButton and callerName have all been found.
            ConstraintLayout constraintFakeCallLayout = (ConstraintLayout) rootView;

            id = R.id.contactBgBlank;
            ImageView contactBgBlank = ViewBindings.findChildViewById(rootView, id);
            if (contactBgBlank == null) {
                break missingId;
            }

            id = R.id.contactBgPhoto;
            ImageView contactBgPhoto = ViewBindings.findChildViewById(rootView, id);
            if (contactBgPhoto == null) {
                break missingId;
            }

            id = R.id.contactPhoto;
            ImageView contactPhoto = ViewBindings.findChildViewById(rootView, id);
            if (contactPhoto == null) {
                break missingId;
            }

            id = R.id.empthPhoto;
            ImageView empthPhoto = ViewBindings.findChildViewById(rootView, id);
            if (empthPhoto == null) {
                break missingId;
            }

            id = R.id.endCall;
            LinearLayout endCall = ViewBindings.findChildViewById(rootView, id);
            if (endCall == null) {
                break missingId;
            }

            id = R.id.phoneNumber;
            TextView phoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (phoneNumber == null) {
                break missingId;
            }

            id = R.id.textActionAnswer;
            TextView textActionAnswer = ViewBindings.findChildViewById(rootView, id);
            if (textActionAnswer == null) {
                break missingId;
            }

            id = R.id.textActionButton;
            TextView textActionButton = ViewBindings.findChildViewById(rootView, id);
            if (textActionButton == null) {
                break missingId;
            }

            id = R.id.textEndCall;
            TextView textEndCall = ViewBindings.findChildViewById(rootView, id);
            if (textEndCall == null) {
                break missingId;
            }

            id = R.id.textMessage;
            TextView textMessage = ViewBindings.findChildViewById(rootView, id);
            if (textMessage == null) {
                break missingId;
            }

            id = R.id.viewLine;
            View viewLine = ViewBindings.findChildViewById(rootView, id);
            if (viewLine == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups found a view. The root and
            // constraintFakeCallLayout are passed as the same object.
            return new FakecallFullBinding((ConstraintLayout) rootView, callActionAnswer,
                    callActionButton, callerName, constraintFakeCallLayout, contactBgBlank,
                    contactBgPhoto, contactPhoto, empthPhoto, endCall, phoneNumber,
                    textActionAnswer, textActionButton, textEndCall, textMessage, viewLine);
        }
        // Converts the id into its resource name, so the exception states which required view the
        // layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
