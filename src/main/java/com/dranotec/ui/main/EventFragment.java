/*
 * Shows one of several refreshable models in a single grid and lets the caller switch between them
 * by index. The constructor starts on the model at index 0. setModelType swaps which model the
 * fragment observes and the adapter reads, then refreshes. The adapter lets each item build its
 * own row view and adds a day header to messages. The action bar title is the category name at the
 * current index.
 */
package com.dranotec.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dranotec.R;
import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.models.BaseAdapterableModel;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Messages.Message;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseRefreshFragment;
import com.dranotec.utils.DateUtil;
import com.dranotec.utils.Utility;

import java.util.Date;

public class EventFragment extends BaseRefreshFragment {

    /**
     * Typed view of the active model, read by the adapter. It must be kept equal to mModel, which
     * setModelType does.
     */
    protected BaseRefreshEntity<BaseAdapterableModel> mModelList;
    private final String[] mCategoryArray;

    private static final int DEFAULT_MODEL_INDEX = 0;

    private BaseRefreshEntity[] mModels;
    private int mIndex = -1; // -1 for not init

    /**
     * models and categoryArray are used with the same index, so they must be at least as long as
     * any index passed to setModelType.
     */
    public EventFragment(BaseRefreshEntity[] models, String[] categoryArray) {
        super(models[DEFAULT_MODEL_INDEX], R.layout.event_main_grid);
        mModels = models;
        mModelList = (BaseRefreshEntity<BaseAdapterableModel>) mModel;
        mCategoryArray = categoryArray;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setActionBar(Activity activity) {
        BaseActivity ba = (BaseActivity)activity;

        // Before any switch, mIndex is -1, so the title comes from the default index 0.
        int index = mIndex == -1 ? DEFAULT_MODEL_INDEX : mIndex;

        Utility.Widget.adapterEmptyActionBar(ba, ba.getSupportActionBar(), mCategoryArray[index]);

    }

    @Override
    protected BaseAdapter setGridAdapter() {
        return new ActivitysAdapter((BaseActivity) getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        BaseActivity activity = (BaseActivity) getActivity();
        Utility.Widget.createMainMenu(activity, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        BaseActivity activity = (BaseActivity) getActivity();
        Utility.Widget.onMainMenuOptionsItemSelected(activity, item, this);
        return false;
    }

    @Override
    public void onRefresh(BaseRefreshEntity model) {
        model.refresh(null);
    }

    @Override
    public void onLoadmore(BaseRefreshEntity model) {
        model.loadmore(null);
    }

    /**
     * Passing the current index does nothing, so no analytics event or refresh repeats. A new
     * index logs its category, rebinds the model and refreshes the grid.
     */
    public EventFragment setModelType(int index) {

        if (mIndex != index) {
            mIndex = index;
            GoogleAnalytic.instance().onEvent("动态和消息的切换", mCategoryArray[index]);
            BaseRefreshEntity model = mModels[index];
            mModelList = model;
            // The old model is unhooked before mModel is reassigned; otherwise its later updates
            // would still reach this fragment.
            mModel.deleteObserver(this);
            mModel = model;
            mModel.addObserver(this);
            refresh();
        }
        return this;
    }

    class ActivitysAdapter extends BaseAdapter {
        private Date mCurrentDate = DateUtil.getTomrrow();

        private BaseActivity mActivity;

        public ActivitysAdapter(BaseActivity activity) {
            mActivity = activity;
        }

        @Override
        public int getCount() {
            return mModelList.count();
        }

        @Override
        public Object getItem(int position) {
            return mModelList.getEntity(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            BaseAdapterableModel model = mModelList.getEntity(position);

            // Each model item builds or reuses its own row view, so different item types can share
            // this adapter.
            View root = model.adapterItem(mActivity, convertView);

            // For messages, show the date header only when the day differs from the previous item.
            if (model instanceof Message) {
                TextView time = (TextView) root.findViewById(R.id.time);
                View timeLine = root.findViewById(R.id.time_line);
                Date date = ((Message) model).getCreateTime();
                Date preDate;
                // Position 0 has no previous item, so it is compared with tomorrow's date from
                // DateUtil.
                if (position == 0) {
                    preDate = DateUtil.getTomrrow();
                } else {
                    // Assumes the previous item is also a Message whenever the current one is.
                    preDate = ((Message)mModelList.getEntity(position - 1)).getCreateTime();
                }

                // abs makes the order of the two dates irrelevant. For example, items on the same
                // day give 0 and hide the header, while items 2 days apart give 2 and show the
                // formatted date. Visibility is set in both branches because rows are recycled.
                if ((int) Math.abs(DateUtil.getIntervalDays(date, preDate)) >= 1) {
                    String formattedTime = DateUtil.getFormatShortTime(date);
                    time.setText(String.format("%s", formattedTime));
                    time.setVisibility(View.VISIBLE);
                    timeLine.setVisibility(View.VISIBLE);
                }
                else {
                    time.setVisibility(View.GONE);
                    timeLine.setVisibility(View.GONE);
                }
            }

            return root;
        }
    }
}
