package com.dranotec.models;

/**
 * A list that loads its first page with refresh and further pages with loadmore.
 */
public interface Refreshable {
	// number of entities in this refreshable
	public int count();
	public void refresh(GKResponseHandler handler);
	public void loadmore(GKResponseHandler handler);
}
