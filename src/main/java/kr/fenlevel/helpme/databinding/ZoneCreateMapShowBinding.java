/*
 * Gives typed access to the views of the zone_create_map_show layout, whose root is a
 * ConstraintLayout. inflate creates the view tree, optionally adds it to a parent, and passes the
 * root to bind. bind then looks up each child by resource id in a fixed order. The first lookup
 * that finds nothing stops the chain and raises a NullPointerException naming that id, so a
 * returned binding never holds a null view. Callers read the public final fields and use getRoot
 * to install the tree.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ZoneCreateMapShowBinding implements ViewBinding {
    /**
     * Top view of the inflated layout, returned by getRoot; constraintLayout below refers to the
     * same object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Custom view type from the app's libs package; the layout must declare this exact class for
     * the id, or the typed lookup in bind cannot yield it.
     */
    @NonNull
    public final AdBannerView adBannerView;

    @NonNull
    public final ImageButton btnBack;

    @NonNull
    public final ImageButton btnClear;

    @NonNull
    public final ImageView btnImageZoneNameEdit;

    @NonNull
    public final Button btnSave;

    /**
     * Typed as a LinearLayout, so click handling on it works on the whole container rather than a
     * text view.
     */
    @NonNull
    public final LinearLayout btnTextZoneRadius;

    /**
     * Not found by id: bind fills it by casting the root, so it is always identical to getRoot().
     */
    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final EditText editValue;

    @NonNull
    public final EditText editZoneName;

    @NonNull
    public final EditText editZoneRadius;

    @NonNull
    public final ImageView imageSearch;

    @NonNull
    public final ImageView imageZoneIcon;

    @NonNull
    public final LinearLayout layoutInputBox;

    @NonNull
    public final RelativeLayout layoutMap;

    /**
     * A ComposeView, so its content is set with Compose code rather than by adding child views;
     * the search-screen binding types the same id as a LinearLayout.
     */
    @NonNull
    public final ComposeView layoutMapButtons;

    @NonNull
    public final LinearLayout layoutRadius;

    @NonNull
    public final RecyclerView listPlaces;

    /**
     * Bound from the resource id map_frame, the only snake_case id in this lookup list.
     */
    @NonNull
    public final FrameLayout mapFrame;

    @NonNull
    public final ImageView searchIcon;

    @NonNull
    public final LinearLayout searchView;

    @NonNull
    public final SeekBar seekbarRadius;

    /**
     * Typed as a LinearLayout here, while the search-screen binding types the same id as a
     * TextView, so code shared between the two screens cannot treat it alike.
     */
    @NonNull
    public final LinearLayout textViewEmptyData;

    @NonNull
    public final TextView textZoneAddress;

    @NonNull
    public final TextView textZoneRadius;

    /**
     * Private so that bind is the only way in, which guarantees every argument was checked for
     * null first.
     */
    private ZoneCreateMapShowBinding(@NonNull ConstraintLayout rootView,
            @NonNull AdBannerView adBannerView, @NonNull ImageButton btnBack,
            @NonNull ImageButton btnClear, @NonNull ImageView btnImageZoneNameEdit,
            @NonNull Button btnSave, @NonNull LinearLayout btnTextZoneRadius,
            @NonNull ConstraintLayout constraintLayout, @NonNull EditText editValue,
            @NonNull EditText editZoneName, @NonNull EditText editZoneRadius,
            @NonNull ImageView imageSearch, @NonNull ImageView imageZoneIcon,
            @NonNull LinearLayout layoutInputBox, @NonNull RelativeLayout layoutMap,
            @NonNull ComposeView layoutMapButtons, @NonNull LinearLayout layoutRadius,
            @NonNull RecyclerView listPlaces, @NonNull FrameLayout mapFrame,
            @NonNull ImageView searchIcon, @NonNull LinearLayout searchView,
            @NonNull SeekBar seekbarRadius, @NonNull LinearLayout textViewEmptyData,
            @NonNull TextView textZoneAddress, @NonNull TextView textZoneRadius) {
        this.rootView = rootView;
        this.adBannerView = adBannerView;
        this.btnBack = btnBack;
        this.btnClear = btnClear;
        this.btnImageZoneNameEdit = btnImageZoneNameEdit;
        this.btnSave = btnSave;
        this.btnTextZoneRadius = btnTextZoneRadius;
        this.constraintLayout = constraintLayout;
        this.editValue = editValue;
        this.editZoneName = editZoneName;
        this.editZoneRadius = editZoneRadius;
        this.imageSearch = imageSearch;
        this.imageZoneIcon = imageZoneIcon;
        this.layoutInputBox = layoutInputBox;
        this.layoutMap = layoutMap;
        this.layoutMapButtons = layoutMapButtons;
        this.layoutRadius = layoutRadius;
        this.listPlaces = listPlaces;
        this.mapFrame = mapFrame;
        this.searchIcon = searchIcon;
        this.searchView = searchView;
        this.seekbarRadius = seekbarRadius;
        this.textViewEmptyData = textViewEmptyData;
        this.textZoneAddress = textZoneAddress;
        this.textZoneRadius = textZoneRadius;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ZoneCreateMapShowBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so layout_ attributes on the root element are dropped until the
        // view is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ZoneCreateMapShowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with false so its layout params shape the root, and attachment is
        // left to the addView call; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.zone_create_map_show, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attachment, so a missing view throws even though the tree may
        // already sit in the parent.
        return bind(root);
    }

    /**
     * Accepts any root view, but it must be a ConstraintLayout holding every listed id, or bind
     * throws instead of returning.
     */
    @NonNull
    public static ZoneCreateMapShowBinding bind(@NonNull View rootView) {
        
        // Assigned before each lookup so the id in effect at a break is exactly the one not found.
        int id;
        // Every failed check breaks out of this labeled block; only a complete run reaches the
        // return at its end.
        missingId: {
            // Lookups go in field order, so when several views are missing only the first,
            // starting with adBannerView, is reported.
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

            id = R.id.btnImageZoneNameEdit;
            ImageView btnImageZoneNameEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnImageZoneNameEdit == null) {
                break missingId;
            }

            id = R.id.btnSave;
            Button btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.btnTextZoneRadius;
            LinearLayout btnTextZoneRadius = ViewBindings.findChildViewById(rootView, id);
            if (btnTextZoneRadius == null) {
                break missingId;
            }

            // A plain cast with no id change, so a root of another class fails here with
            // ClassCastException rather than the missing-view error.
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

            id = R.id.editValue;
            EditText editValue = ViewBindings.findChildViewById(rootView, id);
            if (editValue == null) {
                break missingId;
            }

            id = R.id.editZoneName;
            EditText editZoneName = ViewBindings.findChildViewById(rootView, id);
            if (editZoneName == null) {
                break missingId;
            }

            id = R.id.editZoneRadius;
            EditText editZoneRadius = ViewBindings.findChildViewById(rootView, id);
            if (editZoneRadius == null) {
                break missingId;
            }

            id = R.id.imageSearch;
            ImageView imageSearch = ViewBindings.findChildViewById(rootView, id);
            if (imageSearch == null) {
                break missingId;
            }

            id = R.id.imageZoneIcon;
            ImageView imageZoneIcon = ViewBindings.findChildViewById(rootView, id);
            if (imageZoneIcon == null) {
                break missingId;
            }

            id = R.id.layoutInputBox;
            LinearLayout layoutInputBox = ViewBindings.findChildViewById(rootView, id);
            if (layoutInputBox == null) {
                break missingId;
            }

            id = R.id.layoutMap;
            RelativeLayout layoutMap = ViewBindings.findChildViewById(rootView, id);
            if (layoutMap == null) {
                break missingId;
            }

            id = R.id.layoutMapButtons;
            ComposeView layoutMapButtons = ViewBindings.findChildViewById(rootView, id);
            if (layoutMapButtons == null) {
                break missingId;
            }

            id = R.id.layoutRadius;
            LinearLayout layoutRadius = ViewBindings.findChildViewById(rootView, id);
            if (layoutRadius == null) {
                break missingId;
            }

            id = R.id.listPlaces;
            RecyclerView listPlaces = ViewBindings.findChildViewById(rootView, id);
            if (listPlaces == null) {
                break missingId;
            }

            // A FrameLayout lookup under map_frame; another view class under that id gives a
            // ClassCastException, not the null check.
            id = R.id.map_frame;
            FrameLayout mapFrame = ViewBindings.findChildViewById(rootView, id);
            if (mapFrame == null) {
                break missingId;
            }

            id = R.id.searchIcon;
            ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
            if (searchIcon == null) {
                break missingId;
            }

            id = R.id.searchView;
            LinearLayout searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            id = R.id.seekbarRadius;
            SeekBar seekbarRadius = ViewBindings.findChildViewById(rootView, id);
            if (seekbarRadius == null) {
                break missingId;
            }

            id = R.id.textViewEmptyData;
            LinearLayout textViewEmptyData = ViewBindings.findChildViewById(rootView, id);
            if (textViewEmptyData == null) {
                break missingId;
            }

            id = R.id.textZoneAddress;
            TextView textZoneAddress = ViewBindings.findChildViewById(rootView, id);
            if (textZoneAddress == null) {
                break missingId;
            }

            id = R.id.textZoneRadius;
            TextView textZoneRadius = ViewBindings.findChildViewById(rootView, id);
            if (textZoneRadius == null) {
                break missingId;
            }

            // The root is cast again for the rootView parameter and passed once more as
            // constraintLayout, so both fields share one object.
            return new ZoneCreateMapShowBinding((ConstraintLayout) rootView, adBannerView, btnBack,
                    btnClear, btnImageZoneNameEdit, btnSave, btnTextZoneRadius, constraintLayout,
                    editValue, editZoneName, editZoneRadius, imageSearch, imageZoneIcon,
                    layoutInputBox, layoutMap, layoutMapButtons, layoutRadius, listPlaces, mapFrame,
                    searchIcon, searchView, seekbarRadius, textViewEmptyData, textZoneAddress,
                    textZoneRadius);
        }
        // Reached only via break; for example, if editZoneName is missing, id is R.id.editZoneName
        // and the message ends with id/editZoneName.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
