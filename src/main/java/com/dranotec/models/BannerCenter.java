/*
 * Eagerly created singleton cache of Banner models, keyed by whatever the parser returns as id.
 */
package com.dranotec.models;

import com.dranotec.models.User.Banner;

class BannerCenter extends BaseCenter<Banner>{
	
	private static BannerCenter ourInstance = new BannerCenter();

	public static BannerCenter instance() {
		return ourInstance;
	}
	
	private BannerCenter() {
		super(Banner.class);
	}
	
}
