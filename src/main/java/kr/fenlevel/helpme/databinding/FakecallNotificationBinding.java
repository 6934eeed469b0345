/*
 * Binds the fakecall_notification layout: a LinearLayout root with LinearLayout action areas,
 * TextViews for caller name, number and message, and two ImageViews for photos. The inflate
 * overloads build the tree and pass it to bind. bind looks up eight child ids in a fixed order and
 * returns a binding with all of them, or throws an exception naming the first id it could not
 * find. Unlike the two fake-call screen bindings, this one has no separate label TextViews,
 * background images, textHelp or viewLine, and its root is a LinearLayout rather than a
 * ConstraintLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class FakecallNotificationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * callActionAnswer, callActionButton and endCall are LinearLayout containers; this layout
     * binds no separate label TextViews for them.
     */
    @NonNull
    public final LinearLayout callActionAnswer;

    @NonNull
    public final LinearLayout callActionButton;

    @NonNull
    public final TextView callerName;

    @NonNull
    public final ImageView contactPhoto;

    /**
     * Spelled emptyPhoto, matching FakecallMiniBinding but not the empthPhoto field of
     * FakecallFullBinding.
     */
    @NonNull
    public final ImageView emptyPhoto;

    @NonNull
    public final LinearLayout endCall;

    @NonNull
    public final TextView phoneNumber;

    @NonNull
    public final TextView textMessage;

    private FakecallNotificationBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout callActionAnswer, @NonNull LinearLayout callActionButton,
            @NonNull TextView callerName, @NonNull ImageView contactPhoto,
            @NonNull ImageView emptyPhoto, @NonNull LinearLayout endCall,
            @NonNull TextView phoneNumber, @NonNull TextView textMessage) {
        this.rootView = rootView;
        this.callActionAnswer = callActionAnswer;
        this.callActionButton = callActionButton;
        this.callerName = callerName;
        this.contactPhoto = contactPhoto;
        this.emptyPhoto = emptyPhoto;
        this.endCall = endCall;
        this.phoneNumber = phoneNumber;
        this.textMessage = textMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FakecallNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent keeps the root detached and without parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FakecallNotificationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false and addView is called by hand, so bind always gets the inflated
        // root. A null parent with attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.fakecall_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FakecallNotificationBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the lookup in progress, so a break leaves the missing id for the message after
        // the block. If contactPhoto and textMessage are both absent, contactPhoto is reported
        // because it is checked first.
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

            id = R.id.textMessage;
            TextView textMessage = ViewBindings.findChildViewById(rootView, id);
            if (textMessage == null) {
                break missingId;
            }

            // Reached only when all eight lookups found a view. The cast throws ClassCastException
            // if the layout root is not a LinearLayout.
            return new FakecallNotificationBinding((LinearLayout) rootView, callActionAnswer,
                    callActionButton, callerName, contactPhoto, emptyPhoto, endCall, phoneNumber,
                    textMessage);
        }
        // Converts the id into its resource name, so the exception message names the required view
        // that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
