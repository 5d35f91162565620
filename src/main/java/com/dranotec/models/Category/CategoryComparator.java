/*
 * Orders categories by ascending status; CategoryGroup uses it when sorting a grid.
 */
package com.dranotec.models.Category;

import java.util.Comparator;

class CategoryComparator implements Comparator<Category> {
	@Override
	public int compare(Category lhs, Category rhs) {
		return lhs.getStatus() - rhs.getStatus();
	}
}
