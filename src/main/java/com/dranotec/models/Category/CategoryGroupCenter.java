/*
 * Keeps the shared store of category groups, with its capacity raised to 10000, and owns the
 * CategoryGroupList that loads them. getCategoryGroupList creates and refreshes that list on first
 * use. findCategory starts a load when the store is empty, then searches each stored group for the
 * category id.
 */
package com.dranotec.models.Category;

import com.dranotec.models.BaseCenter;

public class CategoryGroupCenter extends BaseCenter<CategoryGroup> {
    private static CategoryGroupCenter ourInstance = new CategoryGroupCenter();
    private CategoryGroupList mCategoryGroupList;
    public static CategoryGroupCenter instance() {
        return ourInstance;
    }

    protected CategoryGroupCenter() {
        super(CategoryGroup.class);
        mCapacity = 10000;
    }

    public void requestAllCategory() {
        mCategoryGroupList = new CategoryGroupList();
        mCategoryGroupList.refresh(null);
    }

    public CategoryGroupList getCategoryGroupList() {
        if (mCategoryGroupList == null) {
            requestAllCategory();
        }
        return mCategoryGroupList;
    }

    public Category findCategory(long id) {
        if (_entityDictionary.isEmpty()) {
            if (mCategoryGroupList == null) {
                requestAllCategory();
            } else if (mCategoryGroupList.count() == 0) {
                mCategoryGroupList.refresh(null);
            }
        }
        Category category;
        // The search covers whatever groups are stored at this moment; null means no stored group
        // holds the id.
        for (CategoryGroup temp : _entityDictionary.values()) {
            category = temp.findCategory(id);
            if (category != null) {
                return category;
            }
        }
        return null;
    }
}
