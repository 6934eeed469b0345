/*
 * Binds the fakecall_mini layout: a ConstraintLayout root with LinearLayout action areas,
 * TextViews for caller details, help and labels, ImageViews for photos, and a plain View. The
 * inflate overloads create the tree and hand it to bind. bind looks up fifteen child ids in a
 * fixed order and returns a binding with all of them, or throws an exception naming the first id
 * not found. Compared with FakecallFullBinding, this binding adds callerPhotoName and textHelp,
 * uses emptyPhoto, and has no contactBgBlank, so the two bindings are not interchangeable.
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

public final class FakecallMiniBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The three action entries are LinearLayout containers, not Buttons. Their text is in
     * textActionAnswer, textActionButton and textEndCall.
     */
    @NonNull
    public final LinearLayout callActionAnswer;

    @NonNull
    public final LinearLayout callActionButton;

    @NonNull
    public final TextView callerName;

    /**
     * A second caller-name TextView, separate from callerName; each must be set on its own, since
     * nothing here links them.
     */
    @NonNull
    public final TextView callerPhotoName;

    /**
     * The same object as rootView, reachable under this public name as well as through getRoot().
     */
    @NonNull
    public final ConstraintLayout constraintFakeCallLayout;

    @NonNull
    public final ImageView contactBgPhoto;

    @NonNull
    public final ImageView contactPhoto;

    @NonNull
    public final ImageView emptyPhoto;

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
    public final TextView textHelp;

    @NonNull
    public final TextView textMessage;

    /**
     * Typed as a plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View viewLine;

    private FakecallMiniBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout callActionAnswer, @NonNull LinearLayout callActionButton,
            @NonNull TextView callerName, @NonNull TextView callerPhotoName,
            @NonNull ConstraintLayout constraintFakeCallLayout,
            @NonNull ImageView contactBgPhoto, @NonNull ImageView contactPhoto,
            @NonNull ImageView emptyPhoto, @NonNull LinearLayout endCall,
            @NonNull TextView phoneNumber, @NonNull TextView textActionAnswer,
            @NonNull TextView textActionButton, @NonNull TextView textEndCall,
            @NonNull TextView textHelp, @NonNull TextView textMessage, @NonNull View viewLine) {
        this.rootView = rootView;
        this.callActionAnswer = callActionAnswer;
        this.callActionButton = callActionButton;
        this.callerName = callerName;
        this.callerPhotoName = callerPhotoName;
        this.constraintFakeCallLayout = constraintFakeCallLayout;
        this.contactBgPhoto = contactBgPhoto;
        this.contactPhoto = contactPhoto;
        this.emptyPhoto = emptyPhoto;
        this.endCall = endCall;
        this.phoneNumber = phoneNumber;
        this.textActionAnswer = textActionAnswer;
        this.textActionButton = textActionButton;
        this.textEndCall = textEndCall;
        this.textHelp = textHelp;
        this.textMessage = textMessage;
        this.viewLine = viewLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FakecallMiniBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the root detached and without parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FakecallMiniBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. Attaching is done by hand below, so
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.fakecall_mini, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FakecallMiniBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the current lookup's id, so a break leaves the missing one for the
        // exception message. Order matters for reporting: with both callerPhotoName and textHelp
        // absent, callerPhotoName is named.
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

            id = R.id.callerPhotoName;
            TextView callerPhotoName = ViewBindings.findChildViewById(rootView, id);
            if (callerPhotoName == null) {
                break missingId;
            }

            // Taken by a cast, not a lookup, once the first four lookups have succeeded. A root of
            // another type throws ClassCastException at this point, before contactBgPhoto is
            // looked up.
            ConstraintLayout constraintFakeCallLayout = (ConstraintLayout) rootView;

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

            id = R.id.emptyPhoto;
            ImageView emptyPhoto = ViewBindings.findChildViewById(rootView, id);
            if (emptyPhoto == null) {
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

            id = R.id.textHelp;
            TextView textHelp = ViewBindings.findChildViewById(rootView, id);
            if (textHelp == null) {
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

            // Reached only when all fifteen lookups found a view. The root and
            // constraintFakeCallLayout are passed as the same object.
            return new FakecallMiniBinding((ConstraintLayout) rootView, callActionAnswer,
                    callActionButton, callerName, callerPhotoName, constraintFakeCallLayout,
                    contactBgPhoto, contactPhoto, emptyPhoto, endCall, phoneNumber, textActionAnswer,
                    textActionButton, textEndCall, textHelp, textMessage, viewLine);
        }
        // Converts the numeric id to its resource name, so the message names the view the layout
        // lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
