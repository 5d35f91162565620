/*
 * Base fragment for grids of entities backed by a refreshable model. Subclasses supply only the
 * item layout; the fragment builds a BaseEntitiesListAdapter on the same model. Once the grid view
 * exists, item clicks log an analytics event named after the model's type and open the entity's
 * detail screen. Refresh and load-more are passed straight to the model. On destroy, observers are
 * removed from every entity still in the list.
 */
package com.dranotec.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Popular.Popular;
import com.dranotec.models.Selection.Selection;
import com.dranotec.models.Tag.Search;
import com.dranotec.models.User.sub.UserLiked;
import com.dranotec.models.User.sub.UserPosted;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseRefreshFragment;
import com.dranotec.utils.LOG;

public abstract class BaseEntitiesListFragment extends BaseRefreshFragment implements AdapterView.OnItemClickListener {

    protected BaseActivity mBaseActivity;
    protected BaseRefreshEntity<Entity> mEntitiesList;

    public BaseEntitiesListFragment(BaseRefreshEntity model, int layoutResource) {
        super(model, layoutResource);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseActivity = (BaseActivity) getActivity();
        // mModel is set by the superclass constructor; this cast assumes it holds Entity items.
        mEntitiesList = (BaseRefreshEntity<Entity>) mModel;
    }

    /**
     * Returns the layout resource used for each grid item.
     */
    protected abstract int setItemResource();

    @Override
    protected BaseAdapter setGridAdapter() {
        return new BaseEntitiesListAdapter(mBaseActivity, mEntitiesList, setItemResource());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Entity entity = mEntitiesList.getEntity(position);
        LOG.i("dranotec.ui", String.format("Item click %s %s", position, entity));
        if (entity != null) {
            long entity_id = entity.getId();
            analyticEntityClick();
            ((BaseActivity) getActivity()).openEntity(entity_id);
        }
    }

    /**
     * Only the five listed model types send an event. Any other model sends none, since source
     * stays null.
     */
    private void analyticEntityClick() {
        String source;
        if (mModel instanceof Selection) {
            source = "从精选";
        } else if (mModel instanceof Popular) {
            source = "从热门";
        } else if (mModel instanceof UserLiked) {
            source = "从用户喜欢中";
        } else if (mModel instanceof UserPosted) {
            source = "从用户添加中";
        } else if (mModel instanceof Search) {
            source = "从搜索";
        } else {
            source = null;
        }
        if (source != null) {
            GoogleAnalytic.instance().onEvent("打开商品详情页", source);
        }
    }

    @Override
    public void onAdapterViewFinish(View parent) {
        super.onAdapterViewFinish(parent);

        // Replaces the grid's click handling with this listener, which takes the entity from the
        // adapter and does not null-check it, unlike onItemClick above.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                analyticEntityClick();
                Entity entity = (Entity) mGridAdapter.getItem(position);
                mBaseActivity.openEntity(entity.getId());
            }
        });
    }

    @Override
    public void onRefresh(BaseRefreshEntity model) {
        if (model != null) model.refresh(null);
    }

    @Override
    public void onLoadmore(BaseRefreshEntity model) {
        if (model != null) model.loadmore(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEntitiesList != null) {
            // Drops every observer, including adapter view holders, so entities kept by the model
            // no longer reference this fragment's rows after it is gone.
            for (int i = 0; i < mEntitiesList.count(); ++i) {
                Entity temp = mEntitiesList.getEntity(i);
                temp.deleteObservers();
            }
        }
    }
}
