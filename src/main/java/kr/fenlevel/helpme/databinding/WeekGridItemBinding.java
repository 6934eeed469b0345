/*
 * Holds typed references to one cell of the week_grid_item layout, a LinearLayout root holding a
 * TextView with id daytext. The inflate overloads inflate the layout and pass the root to bind,
 * which throws when daytext cannot be found, so a returned binding always has both views set.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class WeekGridItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView daytext;

    private WeekGridItemBinding(@NonNull LinearLayout rootView, @NonNull TextView daytext) {
        this.rootView = rootView;
        this.daytext = daytext;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WeekGridItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, layout params declared on the root element are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WeekGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with false lets the inflater size the root from the parent without adding
        // it; a true attachToParent with a null parent throws NullPointerException on addView.
        View root = inflater.inflate(R.layout.week_grid_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WeekGridItemBinding bind(@NonNull View rootView) {
        
        int id;
        // Leaving this block by break skips the return, and id still holds R.id.daytext for the
        // error message.
        missingId: {
            id = R.id.daytext;
            TextView daytext = ViewBindings.findChildViewById(rootView, id);
            if (daytext == null) {
                break missingId;
            }

            return new WeekGridItemBinding((LinearLayout) rootView, daytext);
        }
        // getResourceName yields the full name in package:id/entry form, e.g. ending in
        // id/daytext.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
