/*
 * Turns a "following" feed event into a horizontal row of followed users, each shown as an avatar
 * with a nickname. The constructor passes the raw map to the base class and then tags the type.
 * setValueFromJSON reads the nested "object.following_users" list, registers it with UserCenter
 * and keeps the users it returns. adapterEvent later walks that list to build one child view per
 * user.
 */
package com.dranotec.models.Event.sub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.Event.Event;
import com.dranotec.models.User.User;
import com.dranotec.models.User.UserCenter;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.widget.GKNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;

//订阅了用户
public class EventFollowing extends Event {

	/**
	 * Stays null until setValueFromJSON assigns it; adapterEvent iterates it directly.
	 */
	protected ArrayList<User> followingUserList;
	
	public EventFollowing(HashMap<String, Object> dic) {
		super(dic);
		this.setType(TYPE_FOLLOWING);
	}
	
	@Override
	public void setValueFromJSON(HashMap<String, Object> dic){
		super.setValueFromJSON(dic);
		// The casts are unchecked, and a missing "object" entry makes the next get throw a
		// NullPointerException.
		HashMap<String,Object> object = (HashMap<String, Object>)dic.get("object");
		
		ArrayList<Object> followingUserListDic = (ArrayList<Object>)object.get("following_users");

		this.followingUserList = UserCenter.instance().saveToCenterFromDictionaryArray(followingUserListDic);
		// Writes the parsed user list back into the same map under "followingUserList", so holders
		// of dic see the converted objects next to the raw JSON.
		dic.put("followingUserList", this.followingUserList);
	}
	
	public ArrayList<User> getFollowingUserList(){
		return this.followingUserList;
	}

    @Override
    protected void adapterEvent(final BaseActivity ba,LinearLayout body){
        body.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        body.setOrientation(LinearLayout.HORIZONTAL);
        // Adds one view per followed user, with no cap on how many go into the horizontal row.
        for (final User user:this.followingUserList){
            View v = adapterView(ba,user);
            body.addView(v);
        }

    }

    private View adapterView(final BaseActivity ba,final User user){

        LinearLayout parent = (LinearLayout) View.inflate(ba,R.layout.event_item_following, null);
        GKNetworkImageView userAvatar = (GKNetworkImageView)parent.findViewById(R.id.userAvatar);
        TextView nickname = (TextView)parent.findViewById(R.id.nickname);
        userAvatar.setImageUrl(user.getAvatarSmallURL(),ImageCacheManager.instance().getImageLoader());
        // Tapping the avatar opens that user's page and logs an analytics event; user is final, so
        // each listener captures its own loop element.
        userAvatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ba.openUser(user.getId());
				GoogleAnalytic.instance().onEvent("打开用户", "从动态内容头像");
			}
		});
        nickname.setText(user.getNickname());
        return parent;
    }
}
