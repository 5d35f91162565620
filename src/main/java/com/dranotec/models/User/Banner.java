/*
 * Holds a banner's link url and image address as fields of a refreshable entity; init sets both to
 * empty strings.
 */
package com.dranotec.models.User;

import com.dranotec.models.BaseRefreshEntity;

public class Banner extends BaseRefreshEntity {

    @Override
    public void init() {
        super.init();
        set("url", "");
        set("img", "");
    }

    public String getUrl(){
        return (String) get("url");
    }

    public String getImg(){
        return (String) get("img");
    }
    @Override
    public String toString() {
        return "Banner [getUrl()=" + getUrl() + ", getImg()=" + getImg() + "]";
    }

}
