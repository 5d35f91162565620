package com.dranotec.models.Category;

import com.dranotec.models.BaseCenter;

public class CategoryGroupCenter extends BaseCenter<CategoryGroup> {
    private static CategoryGroupCenter ourInstance = new CategoryGroupCenter();
    private CategoryGroupList mCategoryGroup;
    public static CategoryGroupCenter instance() {
        return ourInstance;
    }

    protected CategoryGroupCenter() {
        super(CategoryGroup.class);
        mCapacity = 10000;
    }

    /**
     * Replaces any existing list and starts a refresh with no callback.
     */
    public void requestAllCategory() {
        mCategoryGroup = new CategoryGroupList();
        mCategoryGroup.refresh(null);
    }

    public CategoryGroupList getCategoryGroupList() {
        if (mCategoryGroup == null) {
            requestAllCategory();
        }
        return mCategoryGroup;
    }

    /**
     * The search covers only groups already saved to this center when the loop runs; null when
     * none holds the id.
     */
    public Category findCategory(long id) {
        // Loading is only triggered while nothing is stored yet.
        if (_entityDictionary.isEmpty()) {
            if (mCategoryGroup == null) {
                requestAllCategory();
            } else if (mCategoryGroup.count() == 0) {
                mCategoryGroup.refresh(null);
            }
        }
        Category category;
        for (CategoryGroup temp : _entityDictionary.values()) {
            category = temp.findCategory(id);
            if (category != null) {
                return category;
            }
        }
        return null;
    }
}
