/*
 * Eagerly created singleton store for Tag objects; the base center is given Tag.class as its type.
 */
package com.dranotec.models.User.sub;

import com.dranotec.models.BaseCenter;

public class TagCenter extends BaseCenter<Tag> {
    private  static TagCenter ourInstance = new TagCenter();

    public static TagCenter instance() {
        return ourInstance;
    }

	protected TagCenter(){
        super(Tag.class);
	}
}
