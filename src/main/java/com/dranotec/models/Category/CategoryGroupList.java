/*
 * Loads the list of category groups. It tells the refresh machinery to call getCatagory on the API
 * class without sign-in, then parses the returned array into CategoryGroup entities stored in
 * CategoryGroupCenter. Only groups with a nonzero status are kept, in ascending status order; a
 * refresh replaces the list and a loadmore appends to it.
 */
package com.dranotec.models.Category;

import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.utils.LOG;

import java.util.ArrayList;
import java.util.Collections;

public class CategoryGroupList extends BaseRefreshEntity<CategoryGroup> {

    @Override
    public void onGetRefreshArg(String opration, Class cl,
                                InvokeArgementHolder ah) {
        super.onGetRefreshArg(opration, cl, ah);
        // One argument slot for the handler parameter, left null here.
        Object[] args = { null };
        ah.args = args;
        ah.needSignIn = false;
        try {
            ah.method = cl.getMethod("getCatagory", GKJsonResponseHandler.class);
        } catch (NoSuchMethodException e) {
            LOG.e("dranotec.data", e);
        }
    }

    @Override
    public void onHandlerResponse(String opration, Object json) {
        super.onHandlerResponse(opration, json);
        ArrayList<CategoryGroup> list = CategoryGroupCenter.instance()
                .saveToCenterFromDictionaryArray((ArrayList<Object>) json,
                        new CategoryGroupParser());
        list = sortCategory(list);
        // Any other operation name leaves _entityList unchanged, though the groups are still saved
        // to the center.
        if ("loadmore".equals(opration)) {
            _entityList.addAll(list);
        } else if ("refresh".equals(opration)) {
            _entityList = list;
        }
    }

    private ArrayList<CategoryGroup> sortCategory(ArrayList<CategoryGroup> list) {
        ArrayList<CategoryGroup> result = new ArrayList<CategoryGroup>();
        for (CategoryGroup category : list) {
            if (category.getStatus() != 0) {
                result.add(category);
            }
        }
        Collections.sort(result, new CategoryGroupComparator());
        return result;
    }
}
