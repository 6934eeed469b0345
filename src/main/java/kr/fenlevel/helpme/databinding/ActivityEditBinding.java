/*
 * Wraps the inflated activity_edit layout and exposes its twenty views, plus one included
 * sub-layout, as final fields. Both inflate methods build the tree from the layout resource and
 * hand its root to bind. bind checks each id in a fixed order and builds the binding only if every
 * lookup succeeds. For the included layout, bind finds the sub-tree's root view and passes it to
 * that layout's own binding class, so its views are reached through the nested object rather than
 * directly. All references are set once in the private constructor, and an instance keeps no other
 * state.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

@SuppressWarnings("NullableProblems")
public final class ActivityEditBinding implements ViewBinding {
    /**
     * Outermost LinearLayout of the inflated tree, returned by getRoot; bind casts its argument to
     * this type.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as the app's own banner view class, so the view found under this id must be of that
     * class; a view of another type makes the assignment in bind throw ClassCastException.
     */
    @NonNull
    public final AdBannerView adBannerView;

    @NonNull
    public final ImageButton btnBack;

    @NonNull
    public final ImageButton btnClear;

    @NonNull
    public final Button btnSave;

    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final DatePicker dateValue;

    /**
     * Holds a binding object, not a view: it wraps the sub-tree found under the editAlreadyEmail
     * id, and the views of that sub-tree are reached through this object's own fields.
     */
    @NonNull
    public final EditAlreadyEmailHideBinding editAlreadyEmail;

    @NonNull
    public final EditText editValue;

    @NonNull
    public final LinearLayout editValueBox;

    @NonNull
    public final TextView joinTextTitle;

    @NonNull
    public final LinearLayout joinTextTitleBox;

    /**
     * Typed as CheckBox, so callers get the compound-button API, such as isChecked and setChecked,
     * on this field.
     */
    @NonNull
    public final CheckBox switchPassword;

    @NonNull
    public final TextView textError;

    @NonNull
    public final TextView textLength;

    @NonNull
    public final TextView textMessage;

    @NonNull
    public final TextView textMessage2;

    @NonNull
    public final TextView textSubTitle;

    @NonNull
    public final TextView textTitle;

    @NonNull
    public final LinearLayout titleBox;

    @NonNull
    public final LinearLayout titleLayout;

    /**
     * Receives references already checked for null by bind, including the finished nested binding,
     * and only assigns them; it is private, so bind is the only path that creates an instance.
     */
    private ActivityEditBinding(@NonNull LinearLayout rootView, @NonNull AdBannerView adBannerView,
            @NonNull ImageButton btnBack, @NonNull ImageButton btnClear, @NonNull Button btnSave,
            @NonNull ConstraintLayout constraintLayout, @NonNull DatePicker dateValue,
            @NonNull EditAlreadyEmailHideBinding editAlreadyEmail, @NonNull EditText editValue,
            @NonNull LinearLayout editValueBox, @NonNull TextView joinTextTitle,
            @NonNull LinearLayout joinTextTitleBox, @NonNull CheckBox switchPassword,
            @NonNull TextView textError, @NonNull TextView textLength,
            @NonNull TextView textMessage, @NonNull TextView textMessage2,
            @NonNull TextView textSubTitle, @NonNull TextView textTitle,
            @NonNull LinearLayout titleBox, @NonNull LinearLayout titleLayout) {
        this.rootView = rootView;
        this.adBannerView = adBannerView;
        this.btnBack = btnBack;
        this.btnClear = btnClear;
        this.btnSave = btnSave;
        this.constraintLayout = constraintLayout;
        this.dateValue = dateValue;
        this.editAlreadyEmail = editAlreadyEmail;
        this.editValue = editValue;
        this.editValueBox = editValueBox;
        this.joinTextTitle = joinTextTitle;
        this.joinTextTitleBox = joinTextTitleBox;
        this.switchPassword = switchPassword;
        this.textError = textError;
        this.textLength = textLength;
        this.textMessage = textMessage;
        this.textMessage2 = textMessage2;
        this.textSubTitle = textSubTitle;
        this.textTitle = textTitle;
        this.titleBox = titleBox;
        this.titleLayout = titleLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent and without attaching, leaving the caller to place the returned
     * root.
     */
    @NonNull
    public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here keeps the inflater from attaching the root itself; the parent serves
        // only to build the root's layout params, and the addView below performs the one
        // attachment.
        View root = inflater.inflate(R.layout.activity_edit, parent, false);
        if (attachToParent) {
            // Only valid with a non-null parent, since addView is called on it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The argument must be this layout's LinearLayout root, because the constructor call casts it;
     * every lookup searches beneath it.
     */
    @NonNull
    public static ActivityEditBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The shared id variable is set before each lookup, so breaking out of this block on the
        // first null leaves it holding exactly the id that failed. With that, the message after
        // the block can name the failed view without tracking which step failed.
        missingId: {
            id = R.id.adBannerView;
            AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
            if (adBannerView == null) {
                break missingId;
            }

            id = R.id.btnBack;
            ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnClear;
            ImageButton btnClear = ViewBindings.findChildViewById(rootView, id);
            if (btnClear == null) {
                break missingId;
            }

            id = R.id.btnSave;
            Button btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.constraintLayout;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = R.id.dateValue;
            DatePicker dateValue = ViewBindings.findChildViewById(rootView, id);
            if (dateValue == null) {
                break missingId;
            }

            // The included layout's root is fetched as a plain View, because its concrete type
            // belongs to the included layout and this class does not need it.
            id = R.id.editAlreadyEmail;
            View editAlreadyEmail = ViewBindings.findChildViewById(rootView, id);
            if (editAlreadyEmail == null) {
                break missingId;
            }
            // This nested bind sits in the middle of the sequence, so anything it throws ends the
            // whole bind before editValue and the later ids are checked.
            EditAlreadyEmailHideBinding binding_editAlreadyEmail = EditAlreadyEmailHideBinding.bind(editAlreadyEmail);

            id = R.id.editValue;
            EditText editValue = ViewBindings.findChildViewById(rootView, id);
            if (editValue == null) {
                break missingId;
            }

            id = R.id.editValueBox;
            LinearLayout editValueBox = ViewBindings.findChildViewById(rootView, id);
            if (editValueBox == null) {
                break missingId;
            }

            id = R.id.joinTextTitle;
            TextView joinTextTitle = ViewBindings.findChildViewById(rootView, id);
            if (joinTextTitle == null) {
                break missingId;
            }

            id = R.id.joinTextTitleBox;
            LinearLayout joinTextTitleBox = ViewBindings.findChildViewById(rootView, id);
            if (joinTextTitleBox == null) {
                break missingId;
            }

            id = R.id.switchPassword;
            CheckBox switchPassword = ViewBindings.findChildViewById(rootView, id);
            if (switchPassword == null) {
                break missingId;
            }

            id = R.id.textError;
            TextView textError = ViewBindings.findChildViewById(rootView, id);
            if (textError == null) {
                break missingId;
            }

            id = R.id.textLength;
            TextView textLength = ViewBindings.findChildViewById(rootView, id);
            if (textLength == null) {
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

            id = R.id.textSubTitle;
            TextView textSubTitle = ViewBindings.findChildViewById(rootView, id);
            if (textSubTitle == null) {
                break missingId;
            }

            id = R.id.textTitle;
            TextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            id = R.id.titleBox;
            LinearLayout titleBox = ViewBindings.findChildViewById(rootView, id);
            if (titleBox == null) {
                break missingId;
            }

            id = R.id.titleLayout;
            LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            // Reached only after all twenty lookups and the nested bind have succeeded; the
            // constructor gets the nested binding, not the raw included view.
            return new ActivityEditBinding((LinearLayout) rootView, adBannerView, btnBack, btnClear,
                    btnSave, constraintLayout, dateValue, binding_editAlreadyEmail, editValue,
                    editValueBox, joinTextTitle, joinTextTitleBox, switchPassword, textError,
                    textLength, textMessage, textMessage2, textSubTitle, textTitle, titleBox,
                    titleLayout);
        }
        // Example message: "Missing required view with ID: kr.fenlevel.helpme:id/textError".
        String missingId = rootView.getResources().getResourceName(id);
        // The resource name is looked up only on this failure path, so a successful bind costs no
        // resource-name lookup.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
