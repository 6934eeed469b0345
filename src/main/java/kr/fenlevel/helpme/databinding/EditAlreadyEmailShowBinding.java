/*
 * Binds the edit_already_email_show layout: a ConstraintLayout root holding one Button found by
 * id. The inflate overloads create the tree and pass it to bind. bind returns a binding or throws
 * an exception naming the missing id. constraintAlreadyEmailLayout is the root view itself, not a
 * separate child.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class EditAlreadyEmailShowBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnAlreadyEmail;

    @NonNull
    public final ConstraintLayout constraintAlreadyEmailLayout;

    private EditAlreadyEmailShowBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnAlreadyEmail,
            @NonNull ConstraintLayout constraintAlreadyEmailLayout) {
        this.rootView = rootView;
        this.btnAlreadyEmail = btnAlreadyEmail;
        this.constraintAlreadyEmailLayout = constraintAlreadyEmailLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EditAlreadyEmailShowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditAlreadyEmailShowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params. Attaching happens by hand afterwards, so a
        // null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.edit_already_email_show, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditAlreadyEmailShowBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btnAlreadyEmail;
            Button btnAlreadyEmail = ViewBindings.findChildViewById(rootView, id);
            if (btnAlreadyEmail == null) {
                break missingId;
            }

            // Same object as rootView and getRoot(). A root of any type other than
            // ConstraintLayout throws ClassCastException here, after the button lookup has
            // succeeded.
            ConstraintLayout constraintAlreadyEmailLayout = (ConstraintLayout) rootView;

            return new EditAlreadyEmailShowBinding((ConstraintLayout) rootView, btnAlreadyEmail,
                    constraintAlreadyEmailLayout);
        }
        // The message can only name btnAlreadyEmail, since that is the sole id looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
