/*
 * Wraps the activity_family_child_zone_create_map layout, whose CoordinatorLayout root holds a
 * banner view, a frame and two included sub-layouts. Both inflate methods build the tree and pass
 * its root to bind, which looks up four ids in order and wraps each included sub-layout in its own
 * binding class. The binding is created only when every lookup succeeds; otherwise bind throws,
 * naming the first missing id.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

@SuppressWarnings("NullableProblems")
public final class ActivityFamilyChildZoneCreateMapBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts its argument to CoordinatorLayout, so another root type
     * throws ClassCastException.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AdBannerView adBannerView;

    /**
     * Binding of the included sub-layout found under the layoutButtons id; its views are reached
     * through this object's fields.
     */
    @NonNull
    public final PlaceBtnLocationHideBinding layoutButtons;

    /**
     * Found under the map_frame id, which differs from this field's name, so a search for mapFrame
     * among the ids finds nothing.
     */
    @NonNull
    public final FrameLayout mapFrame;

    /**
     * Binding of the included sub-layout found under the zoneSearch id, created by that layout's
     * own bind.
     */
    @NonNull
    public final ZoneCreateMapShowBinding zoneSearch;

    private ActivityFamilyChildZoneCreateMapBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AdBannerView adBannerView,
            @NonNull PlaceBtnLocationHideBinding layoutButtons, @NonNull FrameLayout mapFrame,
            @NonNull ZoneCreateMapShowBinding zoneSearch) {
        this.rootView = rootView;
        this.adBannerView = adBannerView;
        this.layoutButtons = layoutButtons;
        this.mapFrame = mapFrame;
        this.zoneSearch = zoneSearch;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFamilyChildZoneCreateMapBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFamilyChildZoneCreateMapBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left to the addView below, so the root joins the parent at most once.
        View root = inflater.inflate(R.layout.activity_family_child_zone_create_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFamilyChildZoneCreateMapBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each id is stored before its lookup, so leaving the block at the first null lets the
        // error path name that id; the order is banner, buttons, map frame, search.
        missingId: {
            id = R.id.adBannerView;
            AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
            if (adBannerView == null) {
                break missingId;
            }

            id = R.id.layoutButtons;
            View layoutButtons = ViewBindings.findChildViewById(rootView, id);
            if (layoutButtons == null) {
                break missingId;
            }
            // This nested bind runs before map_frame is looked up, so anything it throws stops
            // bind there.
            PlaceBtnLocationHideBinding binding_layoutButtons = PlaceBtnLocationHideBinding.bind(layoutButtons);

            id = R.id.map_frame;
            FrameLayout mapFrame = ViewBindings.findChildViewById(rootView, id);
            if (mapFrame == null) {
                break missingId;
            }

            id = R.id.zoneSearch;
            View zoneSearch = ViewBindings.findChildViewById(rootView, id);
            if (zoneSearch == null) {
                break missingId;
            }
            ZoneCreateMapShowBinding binding_zoneSearch = ZoneCreateMapShowBinding.bind(zoneSearch);

            // Reached only after all four lookups and both nested binds have succeeded.
            return new ActivityFamilyChildZoneCreateMapBinding((CoordinatorLayout) rootView,
                    adBannerView, binding_layoutButtons, mapFrame, binding_zoneSearch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
