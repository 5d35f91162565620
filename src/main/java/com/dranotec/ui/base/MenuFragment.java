/*
 * Builds the sliding-menu list: a header with the account avatar and nickname, or a sign-in
 * prompt, then one row per icon and title. A sign-out button asks for confirmation and toasts once
 * sign-out succeeds. Each time the menu opens, a count stored in preferences is shown as the tip
 * on one row, and clearTip resets it. Row clicks go to the listener given to the constructor.
 */
package com.dranotec.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranotec.R;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.Account.Account;
import com.dranotec.models.Account.AccountResponseHandler;
import com.dranotec.models.User.User;
import com.dranotec.ui.widget.GKNetworkImageView;
import com.dranotec.utils.GKToast;
import com.dranotec.utils.PreferManager;
import com.dranotec.utils.Utility;

public class MenuFragment extends BaseMenuFragment {
	// 用于标记推荐的消息
	public String SHARED_PREFERENCE_TIPS_MESSAGE = "SHARED_PREFERENCE_TIPS_MESSAGE";
	private int[] icons;

	private String[] titles;

	private AdapterView.OnItemClickListener mOnItemClickListener;
	private MenuAdapter mAdapter;

	private View mHeader;
	private View mSignOutButton;
	private BaseActivity mMenuableContext;

	/**
	 * icons and titles are parallel arrays; rows come from icons.length, so titles needs at least
	 * as many entries.
	 */
	public MenuFragment(int[] icons, String[] titles,
			BaseActivity mMenuableContext,
			AdapterView.OnItemClickListener mOnItemClickListener) {
		this.icons = icons;
		this.titles = titles;
		this.mOnItemClickListener = mOnItemClickListener;
		this.mMenuableContext = mMenuableContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_list, null);
		ListView root = (ListView) view.findViewById(R.id.list);
		
		// 注销按钮
		mSignOutButton = view.findViewById(R.id.sign_out);
		mSignOutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Context context = v.getContext();
				// Runs only if the user confirms the dialog; a toast appears only on success.
				Runnable run = new Runnable() {

					@Override
					public void run() {
						Account.Instance().signOut(
								new AccountResponseHandler() {
									public void onSuccess(int code, User user) {
										GKToast.makeText(context,
												"注销成功！", Toast.LENGTH_SHORT)
												.show();
									}
								});
					}
				};

				Utility.Dialog.confirmAction(context, "提示", "确定退出登录吗？", run);

			}
		});

		mHeader = inflater.inflate(R.layout.menu_header, null);
		root.addHeaderView(mHeader);
		// Needs mHeader and mSignOutButton to be set first, so it must run after both are
		// assigned.
		checkSign();
		mAdapter = new MenuAdapter();
		root.setAdapter(mAdapter);
		root.setOnItemClickListener(mOnItemClickListener);

		return view;
	}
	@Override
	public void onMenuOpen(){
		// A missing value reads as 0, which hides the tip.
		int msgTips = PreferManager.instance().getIntFromPrefs(mMenuableContext, SHARED_PREFERENCE_TIPS_MESSAGE, 0);
        updateTip(4, msgTips); 
	}
	
	public void checkSign() {
		GKNetworkImageView image = (GKNetworkImageView) mHeader
				.findViewById(R.id.avatar);
		TextView nickname = (TextView) mHeader.findViewById(R.id.nickname);
		
		// setting 按钮
		mHeader.findViewById(R.id.icon_setting).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						mMenuableContext.openSettingPage();

					}
				});

		View goon = mHeader.findViewById(R.id.go);
		// The header is one item height when signed out and 1.8 times that when signed in; a
		// 48-pixel item gives (int)86.4 = 86.
		float height = mHeader
				.getContext()
				.getResources()
				.getDimension(
						R.dimen.sliding_menu_item_height);
		Account account = Account.Instance();
		if (account.isSignedIn()) {
        	User user = account.getMe();
			image.setVisibility(View.VISIBLE);
			image.setImageUrl(user.getAvatarOriginURL(),
					ImageCacheManager.instance().getImageLoader());
			nickname.setText(user.getNickname());
			mSignOutButton.setVisibility(View.VISIBLE);
			mHeader.setLayoutParams(new ListView.LayoutParams(
					ListView.LayoutParams.MATCH_PARENT, (int)(height*1.8)));
			goon.setVisibility(View.VISIBLE);
		} else {
			nickname.setText("登录");
			image.setVisibility(View.GONE);
			mSignOutButton.setVisibility(View.GONE);
			mHeader.setLayoutParams(new ListView.LayoutParams(
					ListView.LayoutParams.MATCH_PARENT, (int)height));
			goon.setVisibility(View.INVISIBLE);
		}
	}

	public class MenuAdapter extends BaseAdapter {
		private TextView[] tips;
		// 列表带有头部，位置需要减一
		public TextView getTip(int position){
			// position counts the header, so index 4 reads tips[3], the fourth row. The entry
			// stays null until getView has bound that row.
			return tips[position-1];
		}
		public MenuAdapter(){
			tips = new TextView[icons.length];
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				convertView = LayoutInflater.from(mMenuableContext).inflate(
						R.layout.menu_row, null);
			} 
			
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			icon.setImageResource(icons[position]);
			
			TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setText(titles[position]);
			
			// Keeps the tip view of the row currently bound at this position so updateTip can
			// reach it later.
			tips[position] = (TextView) convertView.findViewById(R.id.tip);
			
			return convertView;
		}

		@Override
		public int getCount() {
			return icons.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	private void updateTip(int index, int count){
		if(mAdapter!=null){
			// Index 0 is the header, which has no tip.
			if(index == 0)
			return;
			TextView tip = mAdapter.getTip(index);
			if(tip!=null){
				// A zero count hides the tip, but its text is still set to "0".
				if(count == 0){
					tip.setVisibility(View.INVISIBLE);
				}else
					tip.setVisibility(View.VISIBLE);
				tip.setText(String.format("%s",count));
			}
		}
	}

	public void clearTip(int index){
        //store tips message
        if (index == 4) {
            PreferManager.instance().setIntToPrefs(mMenuableContext, SHARED_PREFERENCE_TIPS_MESSAGE, 0); 
        }

		updateTip(index,0);
	}
	
	
	@Override
	public void setActionBar(Activity active){
		BaseActivity activity = (BaseActivity)active;
		 // Replaces the action bar with the custom layout and a fixed title.
		 Utility.Widget.adapterCustomActionBar(activity, activity.getSupportActionBar(),
		 "果库");
	}
	
}
