/*
 * Holds one category's status, id, small and large icon URLs and title under string keys, with
 * typed getters that read them back. getFilterTitle cuts the title at its first hyphen for the
 * grid tiles built in CategoryGroup.
 */
package com.dranotec.models.Category;

import com.dranotec.models.BaseRefreshEntity;

public class Category extends BaseRefreshEntity {
    @Override
    public void init() {
        // These defaults give each key a value of the type its getter casts to: Integer status,
        // Long id and empty strings.
        super.init();
        this.set("status", 0);
        this.set("category_id", 0L);
        this.set("category_icon_small", DEFEAULT_EMPTY_STRING);
        this.set("category_icon_large", DEFEAULT_EMPTY_STRING);
        this.set("category_title", DEFEAULT_EMPTY_STRING);
    }

    public int getStatus() {
        return (Integer) get("status");
    }

    public String getIconSmall() {
        return (String) get("category_icon_small");
    }

    public String getIconLarge() {
        return (String) get("category_icon_large");
    }

    public String getTitle() {
        return (String) get("category_title");
    }

    public String getFilterTitle() {
        return filterTitle((String) get("category_title"));
    }

    /**
     * Keeps the text before the first hyphen: "Shoes-Men" gives "Shoes", a title starting with "-"
     * gives an empty string, and a title with no hyphen comes back whole.
     */
    public static String filterTitle(String whole) {
        int index = whole.indexOf("-");
        return index != -1 ? whole.substring(0, index) : whole;

    }
    @Override
    public String getIdKey() {
        return "category_id";
    }

    private static final String DEFEAULT_EMPTY_STRING = "";

    @Override
    public String toString() {
        return "Category [getStatus()=" + getStatus() + ", getIconSmaill()="
                + getIconSmall() + ", getIconLarge()=" + getIconLarge()
                + ", getTitle()=" + getTitle() + ", getIdKey()=" + getIdKey()
                + "]";
    }
}
