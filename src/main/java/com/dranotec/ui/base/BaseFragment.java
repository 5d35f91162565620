/*
 * Base Sherlock fragment that turns on options-menu callbacks in onCreate and keeps a status of
 * STATUS_EMPTY or STATUS_ADAPTERED. refresh and loadmore both set the status to adaptered, and
 * subclasses build their own loading on these two hooks.
 */
package com.dranotec.ui.base;

import android.app.Activity;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;

public class BaseFragment extends SherlockFragment {
	// 初始状态，期间没有刷新操作
	public static final int STATUS_EMPTY 	   = 0;
	// 适配器设置阶段
	public static final int STATUS_ADAPTERED  = 1;
	private int status = STATUS_EMPTY;
	public final int getStatus() {
		return status;
	}
	public final void setStatus(int status) {
		this.status = status;
	}
	public void setActionBar(Activity active){
		BaseActivity activity = (BaseActivity)active;
	}
	//[使用者可以要求刷新]
	public void refresh(){
		setStatus(STATUS_ADAPTERED);
	}
	//[使用者可以要求加载数据刷新]
	public void loadmore(){
		setStatus(STATUS_ADAPTERED);
	}
	//提供给管理者时候 从旧的切换到 用户 
	public void onFragmentSelected(){
		//@NOTE：: 这里不刷新数据。
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
}
