/*
 * Wraps the activity_fake_ringer layout, whose RelativeLayout root holds one included sub-layout
 * and a CoordinatorLayout. Both inflate methods build the tree and pass its root to bind, which
 * resolves both ids in order. The included sub-layout is wrapped in its own binding class, and
 * bind creates this binding only when both lookups succeed.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

@SuppressWarnings("NullableProblems")
public final class ActivityFakeRingerBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts its argument to RelativeLayout, so a different root type
     * throws ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Binding of an included sub-layout, created by passing the view found under the fakecallFull
     * id to that layout's own bind.
     */
    @NonNull
    public final FakecallFullBinding fakecallFull;

    @NonNull
    public final CoordinatorLayout layoutCallScreen;

    /**
     * Only assigns references that bind has already resolved.
     */
    private ActivityFakeRingerBinding(@NonNull RelativeLayout rootView,
            @NonNull FakecallFullBinding fakecallFull,
            @NonNull CoordinatorLayout layoutCallScreen) {
        this.rootView = rootView;
        this.fakecallFull = fakecallFull;
        this.layoutCallScreen = layoutCallScreen;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFakeRingerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFakeRingerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left to the addView below, so the root is added to the parent at most
        // once.
        View root = inflater.inflate(R.layout.activity_fake_ringer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFakeRingerBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each id is stored before its lookup, so the message after this block names the first one
        // that was missing; fakecallFull is checked before layoutCallScreen.
        missingId: {
            id = R.id.fakecallFull;
            View fakecallFull = ViewBindings.findChildViewById(rootView, id);
            if (fakecallFull == null) {
                break missingId;
            }
            // The nested bind runs before layoutCallScreen is looked up, so anything it throws
            // ends this method first.
            FakecallFullBinding binding_fakecallFull = FakecallFullBinding.bind(fakecallFull);

            id = R.id.layoutCallScreen;
            CoordinatorLayout layoutCallScreen = ViewBindings.findChildViewById(rootView, id);
            if (layoutCallScreen == null) {
                break missingId;
            }

            return new ActivityFakeRingerBinding((RelativeLayout) rootView, binding_fakecallFull,
                    layoutCallScreen);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Reporting the missing view through an exception means callers never receive a binding
        // with null fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
