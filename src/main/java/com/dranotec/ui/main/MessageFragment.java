/*
 * Shows messages from a MessageList model in a refreshable list. The adapter reads counts and rows
 * straight from the model and asks each row entity to build its own view through adapterItem.
 * Refresh and load-more go directly to the model with a null argument. Loading starts once the
 * view is ready, but only while an account is signed in.
 */
package com.dranotec.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dranotec.R;
import com.dranotec.models.Account.Account;
import com.dranotec.models.BaseAdapterableModel;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Messages.MessageList;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseRefreshFragment;
import com.dranotec.utils.DateUtil;
import com.dranotec.utils.Utility;

import java.util.Date;

public class MessageFragment extends BaseRefreshFragment{
	
	protected MessageList mModelList;
	public MessageFragment() {
		super(new MessageList(), R.layout.message);
		// Typed alias of the model given to the superclass, so the adapter can call count and
		// getEntity without casting.
		mModelList = (MessageList)mModel;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onAdapterViewFinish(View root) {
		super.onAdapterViewFinish(root);
		// Signed out, the page loads once signed in (MainActivity.update).
		if (Account.Instance().isSignedIn()) refresh();
	}


	@Override
	public void setActionBar(Activity activity) {
		BaseActivity ba = (BaseActivity) activity;
		Utility.Widget.adapterCustomActionBar(ba, ba.getSupportActionBar(),
                "消息");
	}


	class ActivitysAdapter extends BaseAdapter{

		private BaseActivity mActivity; 
		private Date mCurrentDate = DateUtil.getTomrrow();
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
			// Row ids are positions, not entity ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BaseAdapterableModel model = mModelList.getEntity(position);
			// Each entity fills convertView or builds a new row itself, so the adapter holds no
			// layout of its own.
			return model.adapterItem(mActivity, convertView);
		}
		
	}


	@Override
	protected BaseAdapter setGridAdapter() {
        return new ActivitysAdapter((BaseActivity)getActivity());
	}


	@Override
	public void onRefresh(BaseRefreshEntity model) {
		// The superclass onRefresh is not called here; the model refreshes itself.
		model.refresh(null);
	}


	@Override
	public void onLoadmore(BaseRefreshEntity model) {
		model.loadmore(null);
	}
}
