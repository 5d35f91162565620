/*
 * Base for list screens whose rows are drawn by BaseListAdapter. Subclasses supply the row
 * ItemResouce, and the adapter wraps the fragment's model. An item click opens the entity page and
 * logs an analytics event labelled by list type. Refresh and load-more are passed on to the model,
 * and on destroy every list item loses its observers.
 */
package com.dranotec.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.models.BaseModel;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Entity.CategoryDetailList;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Entity.New;
import com.dranotec.models.Entity.Popular;
import com.dranotec.models.Entity.Search;
import com.dranotec.models.Entity.Selection;
import com.dranotec.models.Note.Note;
import com.dranotec.models.User.sub.UserLiked;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseRefreshFragment;

public abstract class BaseListFragment extends BaseRefreshFragment {

    protected BaseActivity mBaseActivity;

    public BaseListFragment(BaseRefreshEntity model, int layoutResource) {
        super(model, layoutResource);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is captured here, so adapter creation and click handling depend on onCreate
        // having run first.
        mBaseActivity = (BaseActivity) getActivity();
    }

    protected abstract ItemResouce setItemResource();   //返回定义的ItemResouce的属性值(分别对应item的layoutID和需要显示的控件)

    @Override
    protected BaseAdapter setGridAdapter() {    //这里把adapter和BaseModel绑定
        // setItemResource is called each time an adapter is built.
        return new BaseListAdapter(mBaseActivity, mModel,  setItemResource());
    }

    protected void analyticEntityClick() {
        String strAction = null;
        // The label is picked by model subclass; lists that match none send no event.
        if (mModel instanceof Selection) {
            strAction = "从精选";
        } else if (mModel instanceof Popular) {
            strAction = "从热门";
        } else if (mModel instanceof UserLiked) {
            strAction = "从用户喜欢中";
        } else if (mModel instanceof Search) {
            strAction = "从搜索";
        } else if (mModel instanceof New) {
            strAction = "从新品";
        } else if (mModel instanceof CategoryDetailList) {
            strAction = "从动态评论列表";
        }

        // For a CategoryDetailList the label is replaced according to its type: "entity",
        // "userlike", or any other value.
        if (mModel instanceof CategoryDetailList) {
            CategoryDetailList categoryDetailList = (CategoryDetailList) mModel;
            if ("entity".equals(categoryDetailList.getType())) {
                strAction = "从品类商品明细";
            } else if ("userlike".equals(categoryDetailList.getType())) {
                strAction = "从品类我喜爱的商品明细";
            } else {
                strAction = "从品类点评明细";
            }
        }

        if (strAction != null) {
            GoogleAnalytic.instance().onEvent("打开商品详情页", strAction);
        }
    }

    @Override
    public void onAdapterViewFinish(View view) {
        super.onAdapterViewFinish(view);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {    //点击商品进入商品详情页
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                int count = 0;
                if (adapterView instanceof ListView) {
                    // ListView header rows are counted in the position, so subtracting them gives
                    // the adapter index, e.g. one header and a tap at position 3 reads item 2.
                    count = ((ListView) adapterView).getHeaderViewsCount();
                }
                BaseModel entity = (BaseModel) mGridAdapter.getItem(position - count);

                if (entity instanceof Entity) {
                    Entity tmpEntity = (Entity) entity;
                    //打开商品
                    mBaseActivity.openEntity(tmpEntity.getId());

                } else if (entity instanceof Note) {
                    // A tap on a Note row opens the page of the note's entity.
                    Note noteEntity = (Note) entity;
                    Entity tmpEntity = noteEntity.getEntity();
                    mBaseActivity.openEntity(tmpEntity.getId());
                }

                analyticEntityClick();
            }
        });

    }

    @Override
    public void onRefresh(BaseRefreshEntity model) {    //刷新数据的属性赋值
        // Both refresh and load-more are called with a null callback.
        if (model != null)
            model.refresh(null);
    }

    @Override
    public void onLoadmore(BaseRefreshEntity model) {   //加载更多数据属性的赋值
        if (model != null)
            model.loadmore(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //解除数据模型的监听对象
        if (mModel != null) {
            // Removes all observers of each list item, including the row holders, so the models no
            // longer keep the destroyed rows referenced.
            for (int i = 0; i < mModel.count(); i++) {
                BaseModel temp = mModel.getEntity(i);
                temp.deleteObservers();
            }
        }
    }
}
