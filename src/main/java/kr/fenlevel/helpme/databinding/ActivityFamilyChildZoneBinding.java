/*
 * Wraps the inflated activity_family_child_zone layout and exposes thirteen entries as final
 * fields: twelve views plus a binding for an included toolbar layout. Both inflate methods build
 * the tree from the resource and hand its root to bind. bind resolves each id in a fixed order and
 * either constructs the binding or throws, naming the first id that was missing. References are
 * set once in the private constructor, and the binding holds no other state. The RecyclerView is
 * only located here and gets no adapter or layout manager from this class.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

@SuppressWarnings("NullableProblems")
public final class ActivityFamilyChildZoneBinding implements ViewBinding {
    /**
     * Outermost LinearLayout of the tree, returned by getRoot; bind requires its argument to be
     * this type and casts it.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as the app's banner view class, so the view under this id must be of that class for
     * the assignment in bind to succeed.
     */
    @NonNull
    public final AdBannerView adBannerView;

    @NonNull
    public final Button btnAddChild;

    @NonNull
    public final Button btnAddParent;

    /**
     * Declared as a TextView, so any click handling on it relies on TextView's View API rather
     * than on Button.
     */
    @NonNull
    public final TextView btnMoveAddChilds;

    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final LinearLayout emptyMessageChild;

    @NonNull
    public final LinearLayout emptyMessageParent;

    @NonNull
    public final LinearLayout layoutTextTitle;

    /**
     * Binding object for an included toolbar layout, not a view; the toolbar's own views are
     * reached through this object's fields.
     */
    @NonNull
    public final ToolbarBinding layoutToolbar;

    /**
     * Kept as a plain View, since bind needs nothing beyond presence for it; the same holds for
     * listTitleLine.
     */
    @NonNull
    public final View lineTitle;

    /**
     * Only found and stored here; setting its adapter and layout manager is up to the caller.
     */
    @NonNull
    public final RecyclerView listFamilys;

    @NonNull
    public final LinearLayout listTitle;

    @NonNull
    public final View listTitleLine;

    /**
     * Takes references that bind has already checked for null and only assigns them; private, so
     * bind is the only way to create an instance.
     */
    private ActivityFamilyChildZoneBinding(@NonNull LinearLayout rootView,
            @NonNull AdBannerView adBannerView, @NonNull Button btnAddChild,
            @NonNull Button btnAddParent, @NonNull TextView btnMoveAddChilds,
            @NonNull ConstraintLayout constraintLayout, @NonNull LinearLayout emptyMessageChild,
            @NonNull LinearLayout emptyMessageParent, @NonNull LinearLayout layoutTextTitle,
            @NonNull ToolbarBinding layoutToolbar, @NonNull View lineTitle,
            @NonNull RecyclerView listFamilys, @NonNull LinearLayout listTitle,
            @NonNull View listTitleLine) {
        this.rootView = rootView;
        this.adBannerView = adBannerView;
        this.btnAddChild = btnAddChild;
        this.btnAddParent = btnAddParent;
        this.btnMoveAddChilds = btnMoveAddChilds;
        this.constraintLayout = constraintLayout;
        this.emptyMessageChild = emptyMessageChild;
        this.emptyMessageParent = emptyMessageParent;
        this.layoutTextTitle = layoutTextTitle;
        this.layoutToolbar = layoutToolbar;
        this.lineTitle = lineTitle;
        this.listFamilys = listFamilys;
        this.listTitle = listTitle;
        this.listTitleLine = listTitleLine;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, leaving placement of the root to the caller.
     */
    @NonNull
    public static ActivityFamilyChildZoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFamilyChildZoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only shapes the root's layout params here; the addView below does
        // the attaching.
        View root = inflater.inflate(R.layout.activity_family_child_zone, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true, since addView is called
            // on it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The argument must be this layout's LinearLayout root: lookups search beneath it and the
     * constructor call casts it.
     */
    @NonNull
    public static ActivityFamilyChildZoneBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The id variable is assigned before each lookup and the block is left at the first null,
        // so the error path below reports that id. For example, if both emptyMessageChild and
        // listTitle were missing, the error would name emptyMessageChild, which is checked first.
        missingId: {
            id = R.id.adBannerView;
            AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
            if (adBannerView == null) {
                break missingId;
            }

            id = R.id.btnAddChild;
            Button btnAddChild = ViewBindings.findChildViewById(rootView, id);
            if (btnAddChild == null) {
                break missingId;
            }

            id = R.id.btnAddParent;
            Button btnAddParent = ViewBindings.findChildViewById(rootView, id);
            if (btnAddParent == null) {
                break missingId;
            }

            id = R.id.btnMoveAddChilds;
            TextView btnMoveAddChilds = ViewBindings.findChildViewById(rootView, id);
            if (btnMoveAddChilds == null) {
                break missingId;
            }

            id = R.id.constraintLayout;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = R.id.emptyMessageChild;
            LinearLayout emptyMessageChild = ViewBindings.findChildViewById(rootView, id);
            if (emptyMessageChild == null) {
                break missingId;
            }

            id = R.id.emptyMessageParent;
            LinearLayout emptyMessageParent = ViewBindings.findChildViewById(rootView, id);
            if (emptyMessageParent == null) {
                break missingId;
            }

            id = R.id.layoutTextTitle;
            LinearLayout layoutTextTitle = ViewBindings.findChildViewById(rootView, id);
            if (layoutTextTitle == null) {
                break missingId;
            }

            id = R.id.layoutToolbar;
            // The included layout's root is fetched as a plain View and wrapped by the toolbar
            // binding just below.
            View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
            if (layoutToolbar == null) {
                break missingId;
            }
            // Runs mid-sequence, so anything the toolbar binding throws ends bind before lineTitle
            // and the later ids are checked.
            ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

            id = R.id.lineTitle;
            View lineTitle = ViewBindings.findChildViewById(rootView, id);
            if (lineTitle == null) {
                break missingId;
            }

            id = R.id.listFamilys;
            RecyclerView listFamilys = ViewBindings.findChildViewById(rootView, id);
            if (listFamilys == null) {
                break missingId;
            }

            id = R.id.listTitle;
            LinearLayout listTitle = ViewBindings.findChildViewById(rootView, id);
            if (listTitle == null) {
                break missingId;
            }

            id = R.id.listTitleLine;
            View listTitleLine = ViewBindings.findChildViewById(rootView, id);
            if (listTitleLine == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups and the toolbar bind have succeeded.
            return new ActivityFamilyChildZoneBinding((LinearLayout) rootView, adBannerView,
                    btnAddChild, btnAddParent, btnMoveAddChilds, constraintLayout,
                    emptyMessageChild, emptyMessageParent, layoutTextTitle, binding_layoutToolbar,
                    lineTitle, listFamilys, listTitle, listTitleLine);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view ends bind with an exception instead of a null return, so no partly filled
        // binding is ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
