package com.dranotec.models.User.sub;

import com.dranotec.models.BaseModel;
import com.dranotec.models.User.User;

/**
 * A user's tag as TagParser leaves it: the name under "tag", its owner under "user".
 */
public class Tag extends BaseModel {

    public Tag() {
    }

    @Override
    public String getIdKey() {
        return "tag_id";
    }

    public String getTagContent() {
        return (String) get("tag");
    }

    public Integer getTagCount() {
        return (Integer) get("entity_count");
    }

    public User getUser() {
        return (User) get("user");
    }
}
