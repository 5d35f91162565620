/*
 * Links a pull-to-refresh list or grid to an observable model. The constructor registers the
 * fragment as an observer. onCreateView wires the adapter, scrolling, the back-to-top button and
 * the empty view. refresh and loadmore save the current item count and pass the model to the
 * subclass, which starts loading. The model's status notifications reach update, which drives the
 * spinner, status and empty view, then calls onNotifyBegin with the old and new item counts. The
 * options menu is also built here, with refresh and search actions routed to the fragment.
 */
package com.dranotec.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dranotec.R;
import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.ui.widget.OnTouchBottomListener;
import com.dranotec.utils.DisplayManager;
import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public abstract class BaseRefreshFragment extends BaseFragment implements Observer,
		PullToRefreshBase.OnRefreshListener2<View>{
	/**
	 * May be null; then no notifications arrive and the abstract hooks receive null.
	 */
	protected BaseRefreshEntity mModel;
	/**
	 * The implementation should make the model notify a map with KEY_REFRESH_STATUS true when
	 * loading starts and false when it ends; KEY_LOADMORE_STATUS works the same way for loadmore.
	 */
	protected abstract void onRefresh(BaseRefreshEntity model);
	protected abstract void onLoadmore(BaseRefreshEntity model);
	/**
	 * Called only while mGridAdapter is null, so the adapter outlives view recreation.
	 */
	protected abstract BaseAdapter setGridAdapter();
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView){
		refresh();
	};
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView){
		loadmore();
	};
	//Constructor	
	public BaseRefreshFragment(BaseRefreshEntity model, int layoutid) {
		mModel = model;
		mLayoutResource = layoutid;
		// Registered before any view exists; notifications that arrive early only reach the log,
		// because update skips the UI while mPullRefreshView is null.
		if(mModel!=null)
			mModel.addObserver(this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	/**
	 * Final, so every refresh first takes the count snapshot that update later hands to
	 * onNotifyBegin.
	 */
	public final void refresh(){
		super.refresh();
		LOG.i(LOG_TAG, String.format(MESSAGE_REFRESH, getClass().getName(),  Utility.getCurrentFunctionName(),  mModel == null? "null": mModel.getClass().getName()));
		// Example: 20 items shown before refresh gives mPreviousItemCount 20, and a result of 35
		// then gives onNotifyBegin(20, 35).
		mPreviousItemCount = mGridAdapter == null ? 0 : mGridAdapter.getCount();
		onRefresh(mModel);
	}
	//[使用者可以要求加载数据刷新]
	public final void loadmore(){
		super.loadmore();
		LOG.i(LOG_TAG, String.format(MESSAGE_REFRESH,getClass().getName(),  Utility.getCurrentFunctionName(),  mModel == null? "null": mModel.getClass().getName()));
		mPreviousItemCount = mGridAdapter == null ? 0 : mGridAdapter.getCount();
		onLoadmore(mModel);
	}
	
	protected BaseAdapter mGridAdapter ;
	public void onAdapterViewFinish(final View v){}
	public void onAdapterViewBegin(final View v){}
	protected void onSetGridViewMargin(AbsListView view){
		if(view != null){
			Context context = view.getContext();
			int margin = (int)context.getResources().getDimension(R.dimen.abslistview_margin_left);
			// Both sides use abslistview_margin_left, so the left and right padding are equal.
			//@NOTE: 加入此参数可以是requestLayout和invalidate ，也就是强制刷新
			view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			view.setPadding(margin, 0,margin, 0);
			// Scrollbars draw over the padded edge instead of inside the equal side padding.
			view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		}
	}
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if(mGridAdapter == null)
			mGridAdapter = setGridAdapter();
		View view = inflater.inflate(mLayoutResource, container, false);
		Utility.Assert(view!=null);
		// 每个View在刷新之间的处理。
		onAdapterViewBegin(view);
		
		// The back-top button is optional and stays hidden until the list is scrolled far enough.
		mBackTop = (ViewGroup)view.findViewById(R.id.back_top);
		if(mBackTop != null){
			mBackTop.setVisibility(View.INVISIBLE);
			mBackTop.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mGridView!=null){
						// Posted so the jump to the first item runs later on the UI thread, after
						// the current click is handled.
						mGridView.post(new Runnable(){

							@Override
							public void run() {
								mBackTop.setVisibility(View.INVISIBLE);
								mGridView.setSelection(0);
							}});	
					}
					
				}
			});	
		}
		
        // A layout without R.id.list gives null here, which skips pull-to-refresh, adapter
        // binding, scroll handling and the empty view.
        mPullRefreshView = getGridView(view);
        if(mPullRefreshView !=null){
        	// Saved so update can restore it after forcing a start-only or end-only mode during
        	// loading.
        	mDefeaultMode = mPullRefreshView.getMode();
			mPullRefreshView.setOnRefreshListener(this);
        	mGridView = (AbsListView)mPullRefreshView.getRefreshableView();
        }
		//并不是所有的情况下面都需要从这里设置的
		if(mGridView!=null && mGridAdapter!=null){
			// Only GridView and ListView are handled; any other refreshable view is cast to
			// ListView.
			if(mGridView instanceof GridView)
				((GridView)mGridView).setAdapter(mGridAdapter);
			else
				((ListView)mGridView).setAdapter(mGridAdapter);
			onSetGridViewMargin(mGridView);
			// onTouchBottom triggers loadmore, offset changes toggle the back-top button, and raw
			// scroll events go to the onScroll hook.
			mGridView.setOnScrollListener(new OnTouchBottomListener(new OnTouchBottomListener.OnScrollListenner(){
			
					@Override
					public void onTouchBottom() {
						LOG.i(LOG_TAG, String.format(MESSAGE_TOUCH_BOTTOM, BaseRefreshFragment.this.getClass().getName()));
						loadmore();
					}

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						
					}
					@Override
					public void onScrolledOffset(int firstVisibleItemOffset) {
						if(mBackTop != null){
							// The threshold is ten screen heights; with an 800-pixel display the
							// button shows once the offset reaches 8000 and hides below it. It is
							// only changed when the value differs.
							final int visble = firstVisibleItemOffset >= DEFAULT_BACK_SCROLL_OFFSET ? View.VISIBLE: View.INVISIBLE;
							if(visble!=mBackTop.getVisibility())
								mBackTop.setVisibility(visble);
						}
						
					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						BaseRefreshFragment.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
					}}));
		}
		//Empty View
		if(mGridView!=null){
			mGridEmptyPanel = inflater.inflate(R.layout.list_view_empty_view, container, false);
			mGridEmptyLoadingProgress = (ProgressBar)mGridEmptyPanel.findViewById(R.id.loadingProgress);
			mGridEmptyView = (ImageView)mGridEmptyPanel.findViewById(R.id.nothing);
			// Starts in loading mode, so an empty list shows the progress bar until the first load
			// ends.
			mGridView.setEmptyView(mGridEmptyPanel);
			// 默认是激活
			setEmptyGridLoading(true);
		}
		onAdapterViewFinish(view);
		return view;
	}
	
	protected void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@SuppressWarnings("unchecked")
	protected PullToRefreshAdapterViewBase getGridView(View view){
		// Subclasses may override this to locate a different pull-to-refresh view.
		return (PullToRefreshAdapterViewBase)view.findViewById(R.id.list);
	}
	//设置 默认开关显示。
	private void setEmptyGridLoading(boolean loading){
		// Has no effect after clearGridEmptyView has dropped the panel.
		if(mGridEmptyPanel != null){
			if(loading){
				mGridEmptyLoadingProgress.setVisibility(View.VISIBLE);
				mGridEmptyView.setVisibility(View.INVISIBLE);
			}else{
				mGridEmptyLoadingProgress.setVisibility(View.INVISIBLE);
				mGridEmptyView.setVisibility(View.VISIBLE);
			}
		}
	}
	//清楚空显示View
	protected void clearGridEmptyView(){
		// One-way: only a new onCreateView builds the empty panel again.
		if(mGridEmptyPanel != null){
			mGridEmptyPanel.setVisibility(View.GONE);
			mGridEmptyPanel = null;
			mGridEmptyLoadingProgress = null;
			mGridEmptyView = null;
			if(mGridView != null)
				mGridView.setEmptyView(null);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void update(Observable observable, Object data) {
		String action = null;
		HashMap<String, Object> value =  (HashMap<String,Object>)data;
		boolean active = false;
		if(value.containsKey(BaseRefreshEntity.KEY_REFRESH_STATUS) ||
				value.containsKey(BaseRefreshEntity.KEY_LOADMORE_STATUS)){
			// The load-more label is only compared with "isRefreshing" and otherwise reaches only
			// the log.
			action = value.containsKey(BaseRefreshEntity.KEY_REFRESH_STATUS)?"isRefreshing":" isLoadingMore";
			//在通知其他方面的时候，我们也需要适当更新
			active =  action.equals("isRefreshing")?(boolean)value.get(BaseRefreshEntity.KEY_REFRESH_STATUS):(boolean)value.get(BaseRefreshEntity.KEY_LOADMORE_STATUS);
			if(mPullRefreshView != null){
				if(active){
					//依照数据的返回情况做下一步动作上的显示。
					PullToRefreshBase.Mode mode =  "isRefreshing".equals(action)? PullToRefreshBase.Mode.PULL_FROM_START:PullToRefreshBase.Mode.PULL_FROM_END;
					mPullRefreshView.setMode(mode);
					mPullRefreshView.setRefreshing();
				}else{
					// Status is set from the adapter count before the spinner stops, so the new
					// status is already in place when subclasses are told.
					checkDataStatus();
					mPullRefreshView.onRefreshComplete();
					mPullRefreshView.setMode(mDefeaultMode);
					//在完成的时候，我们需要请求到第一个item
					if("isRefreshing".equals(action) && mGridView!=null){
						mGridView.post(new Runnable(){

							@Override
							public void run() {
								mGridView.setSelection(0);
							}});
					}
					//在回调之前，我们先清理
					setEmptyGridLoading(false);
					onNotifyBegin(mPreviousItemCount, mGridAdapter == null ? 0 : mGridAdapter.getCount());
				}
			}
		}
		LOG.d(LOG_TAG, String.format(MESSAGE_UPDATE, getClass().getName(), observable.getClass().getName(), action));
	}
	
	private  void checkDataStatus(){
		
		// No adapter counts as zero items, which gives STATUS_EMPTY.
		final int count = mGridAdapter == null?0:mGridAdapter.getCount();
		if(count == 0)
			setStatus(STATUS_EMPTY);
		else
			setStatus(STATUS_ADAPTERED);
	
	}

	/**
	 * By default only notifies the adapter; overrides that keep this behaviour must still call
	 * notifyDataSetChanged.
	 */
	protected void onNotifyBegin(int orignalCount, int newCount){
		LOG.d(LOG_TAG, String.format(" mGridAdapter  %s", mGridAdapter));
		LOG.d(LOG_TAG, String.format("  onUpdateFinish [%s, %s]",orignalCount, newCount));
		if(mGridAdapter!=null)
			mGridAdapter.notifyDataSetChanged();
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops model notifications once the fragment is destroyed; it stays registered while only
		// its view is destroyed.
		if(mModel!=null)
			mModel.deleteObserver(this);
	}
	//OPTION_MENU
	// 默认设置，带有三个菜单类型
	private void createMainMenu(BaseActivity context,
			Menu menu,
			int[] actions){
		Utility.Assert(context!=null);
		Utility.Assert(context.getSupportMenuInflater()!=null);
		// Menu resources are inflated in array order.
		for(int action : actions)
			context.getSupportMenuInflater()
			        .inflate(action,
							 menu); 
		final Menu m = menu;
		// Clicks on a custom action view do not reach onOptionsItemSelected by themselves. Each
		// view is tagged with its item id, and the click is replayed as that item's action.
		final View.OnClickListener listener =  new View.OnClickListener() {
	           public void onClick(View v) {
	        	   m.performIdentifierAction((Integer)v.getTag(), 0);
	           }
	        };
        int[] perform = new int[]{
        		   R.id.action_refresh,
       		       R.id.action_send,
       		       R.id.action_sort_category,
        };
        for(int p: perform){
        MenuItem item = menu.findItem(p);
		// Items found here must have an action view; a present item without one fails on the
		// setTag call.
		if(item!=null){
	        View view =   item.getActionView();
	        view.setTag(item.getItemId());
	        view.setOnClickListener(listener);
		}
        }
        
	}
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Cleared first so repeated calls do not add the same items twice.
		menu.clear();
		createMainMenu((BaseActivity)getActivity(),
				       menu,
				       setMenuAction());
		MenuItem item = menu.findItem(R.id.action_refresh); 
		if(item!=null){
			View actionView =   item.getActionView();
			mActionbarRefreshView = (ImageView)actionView.findViewById(R.id.icon);
			mActionbarProgress = (ProgressBar)actionView.findViewById(R.id.progress);
			// Starts with the refresh icon shown and the progress hidden.
			setLoading(false);
		}
	}
	//set Menu Actions
	public int[] setMenuAction(){
		return new int[]{
			R.menu.action_search, R.menu.action_refresh
		};
	}
	
	protected void setLoading(boolean loading) {
		// Nothing happens until onCreateOptionsMenu has found a refresh item.
		if (mActionbarProgress != null) {
			if (loading) {
				mActionbarProgress.setVisibility(View.VISIBLE);
				mActionbarRefreshView.setVisibility(View.GONE);
			} else {
				mActionbarProgress.setVisibility(View.GONE);
				mActionbarRefreshView.setVisibility(View.VISIBLE);
			}
		}
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		int itemId = item.getItemId();
		// The hosting activity must be a BaseActivity, or this cast fails.
		BaseActivity context = (BaseActivity) getActivity();
		boolean ifHandle = true;
		switch (itemId) {
		case R.id.action_refresh:
			GoogleAnalytic.instance().onEvent(EVENT_USER_MENU_ACTION,
					context.getResources().getString(R.string.action_refresh));
			refresh();
			break;
		// Sort, share and send are consumed without action, so they return true while doing
		// nothing.
		case R.id.action_sort_category:
			break;
		case R.id.action_share:
			break;
		case R.id.action_send:
			break;
		case R.id.action_search:
			GoogleAnalytic.instance().onEvent(
					EVENT_USER_MENU_ACTION,
					context.getResources().getString(R.string.search_title));
			context.openUserSearch();

			break;
		default:
			ifHandle = false;
			break;
		}
		return ifHandle;
	}
	
	
	
	
	private ImageView mActionbarRefreshView;
	private ProgressBar mActionbarProgress;
	private ViewGroup mBackTop;
	/**
	 * Computed once, when the class loads, from the display height at that time.
	 */
	private static  final int DEFAULT_BACK_SCROLL_OFFSET =  DisplayManager.instance().getDisplayHeight() * 10;
	private int mLayoutResource;
	private PullToRefreshBase.Mode mDefeaultMode;
	/**
	 * Item count taken at the last refresh or loadmore call.
	 */
	private int mPreviousItemCount = 0;
	protected AbsListView mGridView;
	private static  final String LOG_TAG = "dranotec.ui";
	private static  final String EVENT_USER_MENU_ACTION = "\u4e2a\u4eba\u9875\u9762TAB\u5207\u6362";
	private static  final String MESSAGE_TOUCH_BOTTOM = "Scrollview touch bottom and load more [%s]";
	private static  final String MESSAGE_UPDATE = "Observer %s update %s [%s]";
	private static  final String MESSAGE_REFRESH= "Observer %s do %s with model %s ";
	private PullToRefreshAdapterViewBase mPullRefreshView;
	private View mGridEmptyPanel;
	private ProgressBar mGridEmptyLoadingProgress;
	private ImageView mGridEmptyView;
}
