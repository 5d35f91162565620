/*
 * Holds one buy link (entity id, URL, title, price and source) in the model's key/value store,
 * with defaults set in `init`.
 */
package com.dranotec.models.Entity;

import com.dranotec.models.BaseModel;

public class Link extends BaseModel {

    @Override
    public void init(){
        super.init();
        set("entity_id", "");
        set("buy_link", "");
        set("title", "");
        set("price", 0L);
        set("source", "");
    }

    public Long getEntityId(){
        return (Long)get("entity_id");
    };
    public String getLink(){
        return (String)get("buy_link");
    };
    public String getTitle(){
        return (String)get("title");
    };
    /**
     * Reading through Number lets either a Long or a floating value come back as a Double, for
     * example Long 12 gives 12.0.
     */
    public Double getPrice(){
        // Whole prices are stored as Long, by init and by LinkParser.
        return ((Number)get("price")).doubleValue();
    };
    public String getSource(){
        return (String)get("source");
    };

    @Override
    public String toString() {
        // Builds the text through the getters, so it fails the same way they do if a stored value
        // has another type.
        return "Link [id=" + getEntityId() + ", link=" + getLink()
                + ", title:" + getTitle() + ", price:" + getPrice()
                + ", source:" + getSource() + "]";
    }
}
