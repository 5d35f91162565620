/*
 * Shows the home tab: a list of entities from a New model, topped by a header that holds an
 * auto-advancing banner pager, two shortcut images and a category strip. The fragment also
 * observes a separate Home model, and when Home reports that its refresh has finished, update
 * rebuilds the header from Home's banners and discover categories. A pull refresh reloads both
 * models. A Timer started in onResume sends a message every ten seconds to a Handler that pages
 * the banner, and onPause cancels it. Banner taps read the link stored on the page view, classify
 * it in match and open the matching user, category, user tag, entity or web page.
 */
package com.dranotec.ui.main;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dranotec.R;
import com.dranotec.config.URLs;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.Account.Account;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Category.Category;
import com.dranotec.models.Category.CategoryGroup;
import com.dranotec.models.Entity.New;
import com.dranotec.models.Home;
import com.dranotec.models.User.Banner;
import com.dranotec.models.User.User;
import com.dranotec.models.User.sub.Tag;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.widget.GKNetworkImageView;
import com.dranotec.utils.DisplayManager;
import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.jeremyfeinstein.slidingmenu.lib.app.MyListView;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeFragment extends BaseListFragment implements
        View.OnClickListener{
	/**
	 * Codes that match returns and redirectBanner switches on; URL is returned for http and https
	 * links before the UriMatcher is consulted.
	 */
	private static final int ENTITY_ID = 4;
	private static final int CATEGORY_ID = 1;
	private static final int URL = 5;
	private static final int USER_TAG = 2;
	private static final int USER = 3;
	private ViewPager mBanner;
	private ViewGroup mHotTag;
	private View mHeaderView;
	private ViewGroup mDiscover;
	Timer mTimer;
	/**
	 * Holds the banners and discover categories for the header; it is separate from the list model
	 * passed to the superclass.
	 */
	Home home = new Home();
	MyListView mListView;
	BannerAdapter mBannerAdpter;
	/**
	 * Becomes true once the banner's screen bounds have been posted to the list, so later header
	 * refreshes do not post them again.
	 */
	boolean isPostedBannerRect = false;
	/**
	 * Used both as the first delay and as the period of the banner timer, in milliseconds.
	 */
	private static final int BANNER_SCROLL_DURATION = 10000;

	public HomeFragment(){
		super(new New(), R.layout.news);
		// Registering here lets update hear Home's refresh status; onDestroy removes the
		// registration.
		home.addObserver(this);
	} 


	@Override
	public void setActionBar(Activity activity) {
		BaseActivity ba = (BaseActivity) activity;
		Utility.Widget.adapterCustomActionBar(ba, ba.getSupportActionBar(),
                "首页");
	}
	@Override
	public void onAdapterViewBegin(View root) {
		super.onAdapterViewBegin(root);
		PullToRefreshAdapterViewBase grid = getGridView(root );
		mListView = (MyListView) grid.getRefreshableView();
		initHeaderView(mListView);
		refresh();
	}
	
	@Override
	protected void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		MyListView list = (MyListView)view;
		// While the header is among the visible children, the scroll offset is the negated top of
		// the first child, so a top of -120 px gives 120. Once the header is gone, MAX_VALUE
		// stands for fully scrolled past it.
		int scrollY;
		//如果不在第一项则说明滑到了第二项
		if(view.indexOfChild(mHeaderView) == -1){
			scrollY = Integer.MAX_VALUE;
		}
		else{
			View c = list.getChildAt(0);
			scrollY = -c.getTop();
		}
		list.setScrollHeight(scrollY);
	}
	
	@Override
	protected void analyticEntityClick() {
    	// Sets the click source for analytics before the superclass records the entity click.
    	Utility.Information.setPreview(String.format("NOVUS"));
		super.analyticEntityClick();
	}

    @Override
    public void onResume() {
        super.onResume();
        // Only one timer runs at a time. Its task runs on the timer's own thread, so it only sends
        // a message and leaves the page change to the handler.
        if(mTimer == null){
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    mBannerScrollHandler.sendEmptyMessage(0x100);
                }
            }, BANNER_SCROLL_DURATION, BANNER_SCROLL_DURATION);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        home.deleteObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the field lets onResume build a new timer, because a cancelled java.util.Timer
        // cannot be scheduled again.
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }
    private ImageView setTabLayout(ImageView view ){
    	Context context = view.getContext();
		// The two images share the width left after 5 dp of padding on each side and an 8 dp gap,
		// and they keep a 300:108 ratio. On a 1080 px display where dip2px gives 15 and 24, each
		// image is (1080 - 30 - 24) / 2 = 513 px wide and 513 * 108 / 300 = 184 px tall after
		// truncation.
		float left = Utility.Densitys.dip2px(context, 8);
		float divide = (DisplayManager.instance().getDisplayWidth() - 
				Utility.Densitys.dip2px(context, 5) * 2 - left)/2;
		float width = 300;
		float height = 108;
		float imgHeight = height * divide /width;
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)divide, (int)imgHeight);
		// Only the hot image gets the left margin, which forms the gap between the two images.
		lp.setMargins(view.getId() == R.id.indirect_hot ? (int)left:0 , 0, 0, 0);
		view.setLayoutParams(lp);
		return view;
    }
	private void initHeaderView(MyListView list){
		BaseActivity content = (BaseActivity) getActivity();
		mHeaderView = View.inflate(content, R.layout.home_header, null);
		list.addHeaderView(mHeaderView);
		mDiscover = (ViewGroup) mHeaderView.findViewById(R.id.discover);
		mBanner = (ViewPager) mHeaderView.findViewById(R.id.home_banner);
		mBannerAdpter = new BannerAdapter(this);
		mBanner.setAdapter(mBannerAdpter);
		// The banner spans the display width minus 5 dp on each side, at a 9:4 ratio: 1080 px with
		// 15 px of padding gives 1050 by 466 px.
		float width = DisplayManager.instance().getDisplayWidth() - Utility.Densitys.dip2px(content, 5) * 2;
		float height = width * 4 / 9;
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)width , (int)height );
		mBanner.setLayoutParams(lp);
		LOG.i("dranotec.ui", String.format("banner layout is %sw * %sh ", width, height ));
		CirclePageIndicator indicator = (CirclePageIndicator) mHeaderView.findViewById(R.id.indicator);
		indicator.setViewPager(mBanner);
		View view =mHeaderView.findViewById(R.id.indirect_panel); 
		// Both shortcut images send their clicks to onClick, which tells them apart by id.
		setTabLayout((ImageView) view.findViewById(R.id.indirect_selection)).setOnClickListener(this);
		setTabLayout((ImageView) view.findViewById(R.id.indirect_hot)).setOnClickListener(this);
		
		mHotTag = (ViewGroup) mHeaderView.findViewById(R.id.hot_tag);
		
	}
	
	private CategoryGroup mCategoryGroup = new CategoryGroup();
	private void updateHeaderView(){
		// Because getItemPosition returns POSITION_NONE, this call rebuilds every banner page from
		// the current Home data.
		mBannerAdpter.notifyDataSetChanged();
		clearGridEmptyView();
		if(isPostedBannerRect == false){
			// This is posted so that it runs after layout, when the banner has its final screen
			// position and size; the rectangle is then handed to the list's setNotInterceptRect.
			mBanner.post(new Runnable() {
				
				@Override
				public void run() {
					int location[] = new int[2];
					mBanner.getLocationOnScreen(location);
					LOG.d("Home", String.format("x:%s y:%s ex:%s ey:%s top:%s", 
							0, location[1], mBanner.getWidth(), location[1] + mBanner.getHeight(), mBanner.getTop())); 
			    	mListView.setNotInterceptRect(0, location[1], mBanner.getWidth(), location[1] + mBanner.getHeight());
				}
			});
            isPostedBannerRect = true;
		}
		BaseActivity content = (BaseActivity) getActivity();
		ArrayList<Category> disc = home.getDiscover();
		// Fills the discover strip from Home's categories. The helper leaves the last category
		// view as a tag on the strip, and the code below turns it into a more tile.
		CategoryGroup.adapterItem(mCategoryGroup, content, mDiscover, false, true, disc );
		View last = (View)mDiscover.getTag(R.id.tag_key_last_category_view);
		// The last tile gets an empty image URL and the more icon, and a tap on it opens user
		// search instead of a category.
		if(last != null){
			((NetworkImageView)last.findViewById(R.id.image))
				.setImageUrl("", ImageCacheManager.instance().getImageLoader());
			((ImageView)last.findViewById(R.id.image_more)).setImageResource(R.drawable.icon_more);
			TextView title = (TextView)last.findViewById(R.id.title);
			title.setText("更多品类");
			last.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mBaseActivity.openUserSearch();
				}
			});
		}
		mHotTag.setVisibility(View.GONE);
		if(mHotTag.getVisibility() != View.GONE){
			mHotTag.removeAllViews();
			ArrayList< Tag> tags = home.getHotTag();
			for(int i =0 ; i < 3 && i < tags.size() ; i++){
				Tag tag = tags.get(i);
				User user = tag.getUser();
				View item = View.inflate(content, R.layout.base_hot_tag, null);
				GKNetworkImageView avater = (GKNetworkImageView)item.findViewById(R.id.hot_tag_avatar);
				TextView tagTitle = (TextView)item.findViewById(R.id.tag_title);
				TextView tagDis = (TextView)item.findViewById(R.id.tag_discription);
				avater.setOnClickListener(this);
				avater.setImageUrl(user.getAvatarSmallURL(), ImageCacheManager.instance().getImageLoader());
				avater.setTag(R.id.tag_key_hot_tag_user_id, user.getId());
				
				item.setTag(R.id.tag_key_hot_tag_user_id, user.getId());
				item.setTag(R.id.tag_key_hot_tag_content, tag.getTagContent());
				tagTitle.setText(String.format("#%s", tag.getTagContent()));
				tagDis.setText(String.format("%s件商品", tag.getTagCount()));
				item.setOnClickListener(this);
				mHotTag.addView(item);
			}
		}
	}

	@Override
	public void onRefresh(BaseRefreshEntity model) {
		// Home is refreshed alongside the list model; the header is redrawn when update sees
		// Home's refresh end.
		home.refresh(null);
		super.onRefresh(model);
	}

	@Override
	protected PullToRefreshAdapterViewBase getGridView(View root) {
		return (PullToRefreshAdapterViewBase)root.findViewById(R.id.home_listview);
	}

	Handler mBannerScrollHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Advances one page and wraps to the first after the last. With three banners, page 2
			// becomes 3, which equals the count, so it goes back to 0.
			if(msg.what == 0x100 && mBanner != null){
				int current = mBanner.getCurrentItem() + 1; 
				if(current == mBannerAdpter.getCount() )
					current = 0;
				mBanner.setCurrentItem(current, true);
			}
		}
	};

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		// Observers receive a map. Only a message from Home whose refresh-status flag is false,
		// meaning loading has ended, redraws the header; everything else is left to the
		// superclass.
		HashMap<String,Object> map = (HashMap<String,Object>)data;
		if(observable == home){
			if(map.containsKey(BaseRefreshEntity.KEY_REFRESH_STATUS)){
				boolean isLoading = (Boolean) map.get(BaseRefreshEntity.KEY_REFRESH_STATUS);
				//刷新完毕
				if(isLoading == false){
					this.updateHeaderView();
				}
			}
		}
	}

	@Override
	protected ItemResouce setItemResource() {
		// List rows use the new-entity layout with no fixed size, because the one-argument
		// ItemResouce sets the width and height to -1.
		return new ItemResouce(R.layout.list_entity_new_item);
	}

	@Override
	public void onClick(View v) {
		// Hot tag views carry the user id and tag text as keyed view tags. Banner pages carry
		// their link as the plain tag, which redirectBanner reads.
		BaseActivity content = (BaseActivity) getActivity();
		switch(v.getId()){
			case R.id.banner_item:{
	    		Utility.Information.setPreview(String.format("BANNER"));
				redirectBanner(v);
				break;
			}
			case R.id.base_hot_tag:{
				String content_str = (String) v.getTag(R.id.tag_key_hot_tag_content);
				long userid = (Long) v.getTag(R.id.tag_key_hot_tag_user_id);
				content.openUserTag(userid,content_str);

				break;
			}
			case R.id.hot_tag_avatar:{
				long userid = (Long) v.getTag(R.id.tag_key_hot_tag_user_id);
				content.openUser(userid);
				break;
			}
			case R.id.indirect_selection:{
				content.openSelection();
				break;
			}
			case R.id.indirect_hot:{
				content.openPopular();
				break;
			}
		}
	}

	private void redirectBanner(View banner){
		// BannerAdapter.instantiateItem stored this link on the page. Numeric targets take their
		// id from the last path segment through ContentUris.parseId.
		String url = (String)banner.getTag();
		Uri u = Uri.parse(url); 
		switch(match(url)){
		case USER:{
			mBaseActivity.openUser(ContentUris.parseId(u));
			break;}
		case CATEGORY_ID :{
			mBaseActivity.openCategory(ContentUris.parseId(u), "");
			break;
		}
		case USER_TAG:{
			Matcher m = getUserTag(url);
			try{
				// Group 1 is the user id and group 2 is the tag text, which is percent-decoded as
				// UTF-8. A bad id or encoding is logged and nothing opens.
				long uid = Long.parseLong(m.group(1));
				String tags = m.group(2);
				tags = URLDecoder.decode(tags, "UTF-8");
				mBaseActivity.openUserTag(uid, tags);
			}
			catch(NumberFormatException e){
				LOG.e("dranotec.ui", e);
			}
			catch(UnsupportedEncodingException e){
				LOG.e("dranotec.ui", e);
			}
			break;
		}
		case ENTITY_ID:{
			mBaseActivity.openEntity(ContentUris.parseId(u));
			break;
		}
		case URL:{
			String session = null;
            // The session goes only to pages on the API's own host.
            if(Account.Instance().isSignedIn() && Uri.parse(URLs.getBaseUrl()).getHost().equals(u.getHost()))
            	session = Account.Instance().getSession();
        	// The session either joins an existing query with & or starts one with ?, so a link
        	// ending in ?a=1 becomes ?a=1&session=<session>. Without a session, nothing is
        	// appended.
        	if(url.contains("?")){
        		session = (session == null ? "" : "&session="+session);
        	}
        	else{
        		session = (session == null ? "" : "?session="+session);
        	}
			mBaseActivity.openWebPage(url + session , true);
			break;
		}
		}
	}
	private int match(String url){
		 // A new matcher is built on each call. A link that is neither http(s) nor one of these
		 // patterns yields NO_MATCH, which no case in redirectBanner handles, so the tap does
		 // nothing.
		 UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		 sMatcher.addURI("category", "#", CATEGORY_ID);
		 sMatcher.addURI("user", "#", USER);
		 sMatcher.addURI("user", "/#/tag/*", USER_TAG);
		 sMatcher.addURI("entity", "#", ENTITY_ID);
		if(url.startsWith("http://", 0) || url.startsWith("https://", 0))
			return URL;
		else{
			return sMatcher.match(Uri.parse(url));
		}
	}
	private Matcher getUserTag(String url){
		// Captures the digits after user/ as group 1 and everything after /tag/ as group 2.
		Pattern p = Pattern.compile("guoku:\\/\\/user\\/(\\d+)\\/tag\\/(.+)\\/{0}");
		Matcher m = p.matcher(url);
		m.find();
		return m;
	}
	
	class BannerAdapter extends PagerAdapter{
		/**
		 * HomeFragment passes itself in, so banner taps reach its onClick.
		 */
		final View.OnClickListener mOnClickListener;
		public BannerAdapter(View.OnClickListener onClickListener){
			mOnClickListener = onClickListener;
		}

		@Override
		public int getCount() {
			ArrayList<Banner> banner = home.getBanner();
			// A null banner list counts as empty.
			return banner == null ? 0 : banner.size();
		}

		// Pages are rebuilt on notifyDataSetChanged, so refreshed banners show their new image and link.
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own image view, as returned by instantiateItem.
			return view == object;
		}

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	NetworkImageView image = (NetworkImageView) object;
        	container.removeView(image);
        }
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			NetworkImageView image = (NetworkImageView) View.inflate(container.getContext(), R.layout.banner_item, null);
			image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ArrayList<Banner> banner = home.getBanner();
			Banner ban = banner.get(position);
			image.setImageUrl(ban.getImg() , ImageCacheManager.instance().getImageLoader());
			container.addView(image,0);
			image.setOnClickListener(mOnClickListener);
			// The banner's link is saved as the view's plain tag for redirectBanner to read on
			// click.
			image.setTag(ban.getUrl());
			return image;
		}
		
	}
	
}
