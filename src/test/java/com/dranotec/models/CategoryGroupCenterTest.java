package com.dranotec.models;

import static org.junit.Assert.assertEquals;

import com.dranotec.ServerTestBase;
import com.dranotec.models.Category.CategoryGroupCenter;
import com.dranotec.models.Category.CategoryGroupList;

import org.junit.Test;

public class CategoryGroupCenterTest extends ServerTestBase {
    @Test
    public void requestAllCategoryFillsSeededGroups() throws Exception {
        CategoryGroupCenter center = CategoryGroupCenter.instance();
        center.requestAllCategory();
        // The list is taken before the answer arrives, so the test relies on the center filling
        // this same object.
        CategoryGroupList groups = center.getCategoryGroupList();
        waitFor(() -> groups.count() > 0);
        assertEquals(2, groups.count());
        assertEquals("服饰", groups.getEntity(0).getTitle());
        assertEquals("数码", groups.getEntity(1).getTitle());
        assertEquals("耳机", center.findCategory(21).getTitle());
    }
}
