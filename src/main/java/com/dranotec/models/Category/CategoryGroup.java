/*
 * Models one category group whose content key holds its Category list, and renders that list as a
 * grid of clickable tiles. The instance adapterItem passes to the static builder, which filters
 * the list by hot status, optionally sorts it, and fills the given container with horizontal rows
 * of four tiles. The container's tag records the group it was last built for, so a repeat call for
 * the same group with children present does nothing. Tapping a tile opens its category through the
 * activity and records a preview label.
 */
package com.dranotec.models.Category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dranotec.R;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.ui.MainActivity;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.main.IAdapterEvent;
import com.dranotec.ui.widget.GKNetworkImageView;
import com.dranotec.utils.DisplayManager;
import com.dranotec.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;

public class CategoryGroup extends BaseRefreshEntity implements IAdapterEvent{
    @Override
    public void init() {
        super.init();
        set("status", 0);
        set("category_count", 0);
        set("group_id", 0L);
        set("title", "");
        set("content", DEFEAULT_EMPTY_CATEGORY_LIST);
    }

    public int getStatus() {
        return (Integer) get("status");
    }

    public int getCount() {
        return (Integer) get("category_count");
    }

    public String getTitle() {
        return (String) get("title");
    }

    @Override
    public String getIdKey() {
        return "group_id";
    }

    /**
     * The content value is the Category list stored by CategoryGroupParser; before any data
     * arrives it is the shared empty default list.
     */
    public ArrayList<Category> getCategory() {
        return (ArrayList<Category>) get("content");
    }

    /**
     * Linear scan by id; returns null when no category in this group matches.
     */
    public Category findCategory(long id) {
        ArrayList<Category> list = getCategory();
        for (Category category : list) {
            if (category.getId() == id)
                return category;
        }
        return null;
    }

    /**
     * One empty list shared by every group as its initial content, so a fresh instance already has
     * a list under content.
     */
    private static final ArrayList<Category> DEFEAULT_EMPTY_CATEGORY_LIST = new ArrayList<Category>();



    @Override
    public String toString() {
        return "CategoryGroup [getStatus()=" + getStatus() + ", getCount()="
                + getCount() + ", getTitle()=" + getTitle() + ", Categorys:="
                + getCategory().size() + "]";
    }

    @Override
    public float adapterHeight(Context ctx) {
        return 0;
    }

    /**
     * Builds with this group as the source, showing only hot categories, sorted.
     */
    @Override
    public View adapterItem(BaseActivity ba, View convertView) {
        return adapterItem(this, ba, convertView, true, true, getCategory());
    }

    /**
     * With no source group the tag check always rebuilds, and outside MainActivity the preview
     * label ends with an empty group id.
     */
    public static View adapterItem(BaseActivity ba, View convertView, boolean sort, boolean isHot, ArrayList<Category> list) {
        return adapterItem(null, ba, convertView, sort, isHot, list);
    }

    /**
     * convertView must be a ViewGroup; rows are added to it directly and the method returns null.
     */
    public static View adapterItem(CategoryGroup source, final BaseActivity ba, View convertView, boolean sort, boolean isHot, ArrayList<Category> list) {
        ViewGroup parent = (ViewGroup) convertView;
        CategoryGroup cg = (CategoryGroup) parent.getTag();
        // Rebuilds when there is no source, when the tag holds a different group, or when the
        // container is empty; otherwise the existing grid is kept.
        if (source == null || source.equals(cg) == false || parent.getChildCount() == 0) {
            parent.setTag(source);
            parent.removeAllViews();
            list = sortCategory(list, sort, isHot);
            final int margin = (int) Utility.Densitys.dip2px(ba, 3);
            // Tile width is the display width minus 5dp padding on each side and six margins; at 3
            // px per dp on a 1080 px display, margin is 9, width is 1080 - 30 - 54 = 996 and each
            // tile is 249 px square.
            final int width = (int) ((DisplayManager.instance().getDisplayWidth() - Utility.Densitys.dip2px(ba, 5) * 2 - margin * 6));
            final int gridSize = 4;
            final int gridWidth = width / gridSize;
            final int gridHeight = width/gridSize;
            // Ceiling division: 9 categories give (9 + 3) / 4 = 3 rows, and the last row holds one
            // tile.
            final int lineSize = (list.size() + gridSize - 1) / gridSize;
            final int size = list.size();
            LayoutInflater inflater = ba.getLayoutInflater();
            View temp = null;
            ImageLoader loder = ImageCacheManager.instance().getImageLoader();
            // Label saved on tap: POPULAR_CATEGORY from MainActivity, otherwise DISCOVER_ followed
            // by the group id.
            final String preview = (ba instanceof MainActivity) ? "POPULAR_CATEGORY" : String.format("DISCOVER_%s", source == null ? "" : source.getId());
            View.OnClickListener listenner = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Category category = (Category) v.getTag(R.id.tag_key_category);
                    ba.openCategory(category.getId(), category.getTitle());
                    Utility.Information.setPreview(preview);
                }
            };
            for (int i = 0; i < lineSize; ++i) {
                LinearLayout linearLayout = new LinearLayout(ba);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                for (int j = 0; j < gridSize; ++j) {
                    // k is the flat list index; slots past the end of the list in the last row
                    // stay empty.
                    int k = i * gridSize + j;
                    if (k < size) {
                        Category category = list.get(k);
                        temp = inflater.inflate(R.layout.category_item, parent, false);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, 0);
                        params.height = gridHeight;
                        // Each tile gets a top margin of two margins and the same gap on its
                        // right, except the fourth column, which sits flush.
                        params.setMargins(0, margin * 2, ((j==3? 0 : margin * 2 )), 0);
                        ViewGroup imagePanel = (ViewGroup)temp.findViewById(R.id.image_panel);
                        // Status 0 marks a category as not hot, so its image panel is hidden.
                        if (category.getStatus() == 0) imagePanel.setVisibility(View.GONE);
                        temp.setLayoutParams(params);
                        GKNetworkImageView image = (GKNetworkImageView) temp.findViewById(R.id.image);
                        image.setImageUrl(category.getIconLarge(), loder);
                        TextView title = (TextView) temp.findViewById(R.id.title);
                        title.setText(category.getFilterTitle());
                        temp.setTag(R.id.tag_key_category, category);
                        temp.setOnClickListener(listenner);
                        linearLayout.addView(temp);
                    }
                }
                parent.addView(linearLayout);
            }
            // Remembers the last tile inflated, or null when the filtered list was empty.
            parent.setTag(R.id.tag_key_last_category_view, temp);
        }
        return null;
    }

    /**
     * With isHot it keeps categories with a nonzero status, otherwise only status 0; a new list is
     * returned, so the caller's list is not changed.
     */
    private static ArrayList<Category> sortCategory(ArrayList<Category> list, boolean sort, boolean isHot) {
        ArrayList<Category> result = new ArrayList<Category>();
        for (Category category : list) {
            if (isHot) {
                if (category.getStatus() != 0) {
                    result.add(category);
                }
            } else {
                if (category.getStatus() == 0) {
                    result.add(category);
                }
            }
        }
        if (sort)
            Collections.sort(result, new CategoryComparator());
        return result;
    }
}
