/*
 * Lists the tags a user has applied, backed by a UserTag model for that user's id, in a
 * refreshable grid. The inner adapter reads rows straight from the model. Tapping a row asks the
 * host activity to open that user's items under the tag.
 */
package com.dranotec.ui.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.User.User;
import com.dranotec.models.User.sub.Tag;
import com.dranotec.models.User.sub.UserTag;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseRefreshFragment;

public class TagFragment extends BaseRefreshFragment {

    private final User mUser;

    public TagFragment(User user) {
        super(new UserTag(user.getId()), R.layout.user_sub_tag_grid);
        mUser = user;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseAdapter setGridAdapter() {
        // The host activity is captured once here, and the adapter uses it for every row click.
        return new TagAdapter((BaseActivity) getActivity());
    }

    @Override
    public void onRefresh(BaseRefreshEntity entity) {
        entity.refresh(null);
    }

    @Override
    public void onLoadmore(BaseRefreshEntity entity) {
        entity.loadmore(null);
    }

    class TagAdapter extends BaseAdapter {

        UserTag mTags = (UserTag) mModel;
        final BaseActivity mBaseActivity;

        public TagAdapter(BaseActivity activity) {
            mBaseActivity = activity;
        }

        @Override
        public int getCount() {
            return mTags.count();
        }

        @Override
        public Object getItem(int position) {
            return mTags.getEntity(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows get their text and click listener bound again, so a reused view opens
            // the tag it now shows.
            View root = convertView != null ? convertView : View.inflate(parent.getContext(), R.layout.user_sub_tag_item, null);
            final Tag t = mTags.getEntity(position);

            final String text = t.getTagContent();

            TextView content = (TextView) root.findViewById(R.id.tag);
            // A tag "shoes" with count 3 shows as #shoes, with 3 followed by the count suffix on
            // the line below.
            content.setText(String.format("#%s", text));

            TextView count = (TextView) root.findViewById(R.id.count);
            count.setText(String.format("%s" + "件商品", t.getTagCount()));

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // text is captured at each binding, so the click opens the tag the row
                    // displayed, together with the owner's id.
                    mBaseActivity.openUserTag(mUser.getId(), text);
                }
            });
            return root;
        }
    }
}
