/*
 * Orders category groups by ascending status; CategoryGroupList sorts its filtered groups with it.
 */
package com.dranotec.models.Category;

import java.util.Comparator;

class CategoryGroupComparator implements Comparator<CategoryGroup> {
	@Override
	public int compare(CategoryGroup lhs, CategoryGroup rhs) {
		return lhs.getStatus() - rhs.getStatus();
	}
}
