/*
 * Holds the single shared store of Category entities, created eagerly; CategoryGroupParser saves
 * each parsed category into it.
 */
package com.dranotec.models.Category;

import com.dranotec.models.BaseCenter;

public class CategoryCenter extends BaseCenter<Category> {
    private static CategoryCenter ourInstance = new CategoryCenter();

    public static CategoryCenter instance() {
        return ourInstance;
    }

    protected CategoryCenter() {
        super(Category.class);
    }

}
