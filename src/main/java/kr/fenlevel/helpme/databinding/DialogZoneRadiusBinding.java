/*
 * Binds the views of the dialog_zone_radius layout to typed fields: two Buttons, four LinearLayout
 * entries and an EditText, all under a LinearLayout root. Both inflate overloads build the view
 * tree and pass it to bind. bind looks each child up by id in a fixed order. It either returns a
 * binding holding the root and all seven children, or throws an exception naming the first id it
 * could not find. Fields are final and set once in the private constructor, so a binding keeps the
 * views it was built from.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class DialogZoneRadiusBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnOk;

    /**
     * The four btnZoneRadius entries are LinearLayout containers, not Buttons, so click or
     * selection handling is attached to the container view itself.
     */
    @NonNull
    public final LinearLayout btnZoneRadius100;

    @NonNull
    public final LinearLayout btnZoneRadius1000;

    @NonNull
    public final LinearLayout btnZoneRadius300;

    @NonNull
    public final LinearLayout btnZoneRadius500;

    /**
     * The only free-text input in this layout; its content is neither read nor checked here.
     */
    @NonNull
    public final EditText editRadius;

    private DialogZoneRadiusBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
            @NonNull Button btnOk, @NonNull LinearLayout btnZoneRadius100,
            @NonNull LinearLayout btnZoneRadius1000, @NonNull LinearLayout btnZoneRadius300,
            @NonNull LinearLayout btnZoneRadius500, @NonNull EditText editRadius) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.btnZoneRadius100 = btnZoneRadius100;
        this.btnZoneRadius1000 = btnZoneRadius1000;
        this.btnZoneRadius300 = btnZoneRadius300;
        this.btnZoneRadius500 = btnZoneRadius500;
        this.editRadius = editRadius;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogZoneRadiusBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root gets no parent-derived layout params and stays
        // detached until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogZoneRadiusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root.
        // attachToRoot stays false and attaching is done by hand below, so bind always receives
        // the inflated root itself.
        View root = inflater.inflate(R.layout.dialog_zone_radius, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, because addView is called on
            // it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogZoneRadiusBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id being looked up, so breaking out of this labelled block leaves
        // the missing one in id for the message below. If btnOk and editRadius are both absent,
        // btnOk is reported because it is checked first.
        missingId: {
            id = R.id.btnCancel;
            Button btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnOk;
            Button btnOk = ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.btnZoneRadius100;
            LinearLayout btnZoneRadius100 = ViewBindings.findChildViewById(rootView, id);
            if (btnZoneRadius100 == null) {
                break missingId;
            }

            id = R.id.btnZoneRadius1000;
            LinearLayout btnZoneRadius1000 = ViewBindings.findChildViewById(rootView, id);
            if (btnZoneRadius1000 == null) {
                break missingId;
            }

            id = R.id.btnZoneRadius300;
            LinearLayout btnZoneRadius300 = ViewBindings.findChildViewById(rootView, id);
            if (btnZoneRadius300 == null) {
                break missingId;
            }

            id = R.id.btnZoneRadius500;
            LinearLayout btnZoneRadius500 = ViewBindings.findChildViewById(rootView, id);
            if (btnZoneRadius500 == null) {
                break missingId;
            }

            id = R.id.editRadius;
            EditText editRadius = ViewBindings.findChildViewById(rootView, id);
            if (editRadius == null) {
                break missingId;
            }

            // Reached only when all seven lookups found a view. The cast throws ClassCastException
            // if the layout's root is not a LinearLayout.
            return new DialogZoneRadiusBinding((LinearLayout) rootView, btnCancel, btnOk,
                    btnZoneRadius100, btnZoneRadius1000, btnZoneRadius300, btnZoneRadius500,
                    editRadius);
        }
        // Converts the numeric id into its resource name, so the exception message names the
        // absent view rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
