/*
 * Keeps one LinkCenter, created when the class loads and returned by `instance()`, and hands
 * `Link.class` to the BaseCenter constructor.
 */
package com.dranotec.models.Entity;

import com.dranotec.models.BaseCenter;

public class LinkCenter extends BaseCenter<Link> {

    private static LinkCenter ourInstance = new LinkCenter();

    public static LinkCenter instance() {
        return ourInstance;
    }

    protected LinkCenter() {
        super(Link.class);
    }
}
