/*
 * Holds typed references to the views of the week_fragment layout, a LinearLayout root holding a
 * GridView with id gridView. Both inflate overloads funnel into bind, which fails with an
 * exception when the GridView is absent, so every instance carries both references.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class WeekFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final GridView gridView;

    private WeekFragmentBinding(@NonNull LinearLayout rootView, @NonNull GridView gridView) {
        this.rootView = rootView;
        this.gridView = gridView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WeekFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WeekFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params for the root here; attaching happens through the
        // explicit addView below, so parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.week_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WeekFragmentBinding bind(@NonNull View rootView) {
        
        int id;
        // id keeps the id last looked up, so breaking out of this block lets the code below name
        // the missing view.
        missingId: {
            id = R.id.gridView;
            GridView gridView = ViewBindings.findChildViewById(rootView, id);
            if (gridView == null) {
                break missingId;
            }

            // The unchecked cast throws ClassCastException if the layout's top view is not a
            // LinearLayout.
            return new WeekFragmentBinding((LinearLayout) rootView, gridView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
