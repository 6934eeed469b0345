/*
 * Wraps the inflated activity_customer_inquiry layout and exposes its twelve named views as final
 * fields, so callers reach them without searching the tree. Both inflate methods build the view
 * tree from the layout resource and pass its root to bind. bind looks up every required view under
 * that root in a fixed order, and then either constructs the binding or throws. An instance holds
 * nothing beyond these references, all set once in the private constructor, so outside code can
 * obtain one only through inflate or bind.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

@SuppressWarnings("NullableProblems")
public final class ActivityCustomerInquiryBinding implements ViewBinding {
    /**
     * Top of the inflated tree; it stays private and is reached through getRoot, which narrows the
     * interface's return type to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Switch btnAgree;

    @NonNull
    public final Button btnApply;

    @NonNull
    public final ImageButton btnBack;

    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final EditText editArea;

    @NonNull
    public final EditText editName;

    @NonNull
    public final EditText editPhone;

    @NonNull
    public final EditText editReason;

    @NonNull
    public final LinearLayout textAgree;

    @NonNull
    public final TextView textMessage;

    @NonNull
    public final TextView textMessage2;

    @NonNull
    public final TextView textViewAgree;

    /**
     * Only stores references that bind has already checked for null and does no lookups itself, so
     * the non-null promises on the public fields hold only because bind is the sole caller.
     */
    private ActivityCustomerInquiryBinding(@NonNull LinearLayout rootView, @NonNull Switch btnAgree,
            @NonNull Button btnApply, @NonNull ImageButton btnBack,
            @NonNull ConstraintLayout constraintLayout, @NonNull EditText editArea,
            @NonNull EditText editName, @NonNull EditText editPhone, @NonNull EditText editReason,
            @NonNull LinearLayout textAgree, @NonNull TextView textMessage,
            @NonNull TextView textMessage2, @NonNull TextView textViewAgree) {
        this.rootView = rootView;
        this.btnAgree = btnAgree;
        this.btnApply = btnApply;
        this.btnBack = btnBack;
        this.constraintLayout = constraintLayout;
        this.editArea = editArea;
        this.editName = editName;
        this.editPhone = editPhone;
        this.editReason = editReason;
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

    /**
     * Inflates with no parent and without attaching, leaving the root detached for the caller to
     * place.
     */
    @NonNull
    public static ActivityCustomerInquiryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCustomerInquiryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent goes to the inflater only for building the root's layout params; attachment
        // is always left to the addView below, so the root is added at most once.
        View root = inflater.inflate(R.layout.activity_customer_inquiry, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the LinearLayout at the top of this layout: the constructor call casts it,
     * so a root of another type throws ClassCastException once all lookups have succeeded.
     */
    @NonNull
    public static ActivityCustomerInquiryBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each step stores its id in the shared variable before the lookup and breaks out of this
        // labelled block on a null result, so the code after the block sees the id of the first
        // view not found. Lookups follow field order: if btnApply and textMessage were both
        // absent, the error would name btnApply.
        missingId: {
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

            id = R.id.editArea;
            EditText editArea = ViewBindings.findChildViewById(rootView, id);
            if (editArea == null) {
                break missingId;
            }

            id = R.id.editName;
            EditText editName = ViewBindings.findChildViewById(rootView, id);
            if (editName == null) {
                break missingId;
            }

            id = R.id.editPhone;
            EditText editPhone = ViewBindings.findChildViewById(rootView, id);
            if (editPhone == null) {
                break missingId;
            }

            id = R.id.editReason;
            EditText editReason = ViewBindings.findChildViewById(rootView, id);
            if (editReason == null) {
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

            // Reached only when all twelve lookups returned views.
            return new ActivityCustomerInquiryBinding((LinearLayout) rootView, btnAgree, btnApply,
                    btnBack, constraintLayout, editArea, editName, editPhone, editReason,
                    textAgree, textMessage, textMessage2, textViewAgree);
        }
        // The resource name gives the message a readable id, e.g. "Missing required view with ID:
        // kr.fenlevel.helpme:id/btnApply".
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view ends bind with an exception instead of a null return, so callers never
        // get a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
