/*
 * Shows one note and its comments in a pull-to-refresh list: a header view above the rows carries
 * the note's author, text, time, comment count and selection mark, and each row below is one
 * comment. The constructor gets the note from NoteCenter by id and keeps it for the fragment's
 * life. The adapter reads that note's comment list on every call, so any change to the list
 * appears after notifyDataSetChanged. Tapping a row's reply button stores the target comment and
 * author ids, which submit passes to createComment with the typed text. Signed-in users can
 * long-press their own comments to delete them after confirming.
 */
package com.dranotec.ui.entity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranotec.R;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.Account.Account;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.GKResponseHandler;
import com.dranotec.models.Note.Note;
import com.dranotec.models.Note.NoteCenter;
import com.dranotec.models.NoteComment.Comment;
import com.dranotec.models.User.User;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseRefreshFragment;
import com.dranotec.ui.widget.GKNetworkImageView;
import com.dranotec.ui.widget.GKPopupWindow;
import com.dranotec.utils.DateUtil;
import com.dranotec.utils.GKToast;
import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;

import java.util.ArrayList;

public class NoteDetailFragment extends BaseRefreshFragment {
	/**
	 * Cast from mModel after the super constructor has received NoteCenter's entity for the id, so
	 * every view and handler below reads this same note.
	 */
	private final Note mNote;
	private BaseActivity mBaseActivity;

	private View mHeadView; 
	/**
	 * Log template filled with the looked-up note and the id it was requested by.
	 */
	public static final String MESSAGE_GET_ARGMENT = "NoteDetailActivity getted note %s,and id %s";
	public static final String MESSAGE_NOTE_RECOMMEND ="recomment size is %s,json backed count is %s";
	/**
	 * Both reply ids are 0 unless a row's reply button was tapped since the last sent comment.
	 */
	private long mReplyUserId=0;
	private long mReplyCommentId=0;
    /**
     * Input box shared by the submit handler and every row's reply button; assigned in
     * onAdapterViewBegin, which the reply buttons rely on having run.
     */
    private TextView mCommentContent;

	public NoteDetailFragment(Long noteId){
		super(NoteCenter.instance().getEntityById(noteId)
				,R.layout.note_detail);
		mNote=(Note)mModel;
        LOG.i("dranotec.ui",String.format(MESSAGE_GET_ARGMENT, mNote,noteId));
	}

	@Override
	public void onCreate(Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		// Cached for inflating, toasts and the input service; addHearView inflates with it, so it
		// must be set before onAdapterViewBegin.
		mBaseActivity = (BaseActivity)getActivity();
	}

	@Override
	public void onAdapterViewBegin(View contentView) {
		super.onAdapterViewBegin(contentView);
		// The refreshable wrapper holds a ListView here, and the note header is added to it before
		// any comment rows.
		ListView gridView = (ListView) getGridView(contentView).getRefreshableView();
		addHearView(gridView);
		mCommentContent=(TextView)contentView.findViewById(R.id.comment_content);
		View submit = contentView.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String commentContents=mCommentContent.getText().toString();
				// Blank input only shows a toast and nothing is sent.
				if(Utility.Strings.isEmptyString(commentContents)){
					GKToast.makeText(mBaseActivity, "评论不能为空", Toast.LENGTH_SHORT).show();
				}else{
					// With both ids at 0 the comment is top-level; after a reply tap they name the
					// replied-to comment and its author.
					mNote.createComment(mReplyCommentId,mReplyUserId, commentContents, new GKResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Object response) {
							mCommentContent.setText("");
							// Reset so the next comment is top-level unless another reply button
							// is tapped.
							mReplyUserId = mReplyCommentId = 0;
							// Rows read the note's comment list directly, so this redraws with
							// whatever createComment left in that list.
							mGridAdapter.notifyDataSetChanged();
							GKToast.makeText(mBaseActivity, "评论成功！", Toast.LENGTH_SHORT).show();
							// After a successful post the box and reply ids are cleared, the new
							// comment is shown, focus moves to the list and the soft keyboard is hidden.
							mGridView.requestFocus();
							// The window mode keeps the keyboard hidden when focus returns, while
							// hideSoftInputFromWindow dismisses the one already open.
							mBaseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							InputMethodManager imm = (InputMethodManager) mBaseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(mCommentContent.getWindowToken(), 0);
						}
						@Override
						public boolean onFailure(int statusCode, Throwable error) {
							GKToast.makeText(mBaseActivity, "创建失败", Toast.LENGTH_SHORT).show();
							LOG.e("dranotec.ui", error);
							return true;
						}
					});
				}
			}
		});
	}

	@Override
	public void onAdapterViewFinish(View contentView) {
		super.onAdapterViewFinish(contentView);
		// Removing the empty view lets a note with zero comments show its header alone.
		clearGridEmptyView();
	}

	private void addHearView(ListView  gridView) {
		mHeadView = View.inflate(mBaseActivity, R.layout.note_detail_header,null);
		gridView.addHeaderView(mHeadView);
		adapterHeadView(mHeadView);
	}

	private void adapterHeadView(View headView){
		GKNetworkImageView avatar=(GKNetworkImageView)headView.findViewById(R.id.avatar);
		TextView nickname=(TextView)headView.findViewById(R.id.nickname);
		TextView note=(TextView)headView.findViewById(R.id.content);
		TextView time=(TextView)headView.findViewById(R.id.time);
		TextView countTitle=(TextView)headView.findViewById(R.id.count_title);
		ImageView selection=(ImageView)headView.findViewById(R.id.selection);

		// INVISIBLE rather than GONE keeps the mark's space in the header layout.
		selection.setVisibility(mNote.isAddedToSelection()?View.VISIBLE:View.INVISIBLE);

		// For example, a count of 3 gives "3 评论".
		countTitle.setText(String.format("%s 评论",mNote.getCommentCount()));
		time.setText(DateUtil.getFormatShortTime(mNote.getUpdateTime()));
		note.setText(mNote.getNoteText());
		final User creator = mNote.getCreator();
		// With no creator the avatar and nickname keep their layout defaults and the avatar gets
		// no click handler.
		if(creator!=null){
			avatar.setImageUrl(creator.getAvatarOriginURL(),ImageCacheManager.instance().getImageLoader());
			nickname.setText(creator.getNickname());
			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBaseActivity.openUser(creator.getId());
				}
			});
		}
	}

	@Override
	protected BaseAdapter setGridAdapter() {
		return new CommentAdapter();
	}
	/**
	 * Maps rows one-to-one onto mNote's comment list, fetched afresh in every method, and serves
	 * as the long-click listener of every row it builds.
	 */
	class CommentAdapter extends BaseAdapter implements View.OnLongClickListener{
		@Override
		public int getCount() {
			return mNote.getCommentList().size();
		}

		@Override
		public Object getItem(int position) {
			return mNote.getCommentList().get(position);
		}
		 
		@Override
		public long getItemId(int position) {
			// Position doubles as the id, so ids shift when a comment is removed.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			View root;
			// A recycled row keeps its old views, but every field and listener below is set again
			// for the new position.
			if(convertView!=null){
				root=convertView;
			}else{
				root=View.inflate(mBaseActivity, R.layout.note_detail_item, null);
			}

			ArrayList<Comment> mComment=mNote.getCommentList();
			final Comment com=mComment.get(position);
			final User creator=com.getCreator();

			GKNetworkImageView avatar=(GKNetworkImageView)root.findViewById(R.id.avatar);
			TextView nickname=(TextView)root.findViewById(R.id.nickname);
			TextView content=(TextView)root.findViewById(R.id.content);
			TextView time=(TextView)root.findViewById(R.id.time);
			View reply =  root.findViewById(R.id.reply);
			// The listener is rebuilt on each bind so it captures this row's comment and creator.
			reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The hint is "回复" followed by the author's nickname and a colon, telling the
					// user the next send is a reply.
					mCommentContent.setHint(String.format("回复%s:", creator.getNickname()));
					mReplyUserId=creator.getId();
					mReplyCommentId=com.getCommentId();
				}
			});
			time.setText(DateUtil.getFormatShortTime(com.getCreatedTime()));
			avatar.setImageUrl(creator.getAvatarSmallURL(),ImageCacheManager.instance().getImageLoader());
			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(creator!=null)
						mBaseActivity.openUser(creator.getId());
				}
			});
			nickname.setText(creator.getNickname());
			User replyUser=com.getReplyUser();
			// With a reply user named A and content "hi" the text is "回复 A: hi"; with no reply
			// user it is just "hi".
			String text=String.format("%s%s", (replyUser==null?"":"回复 "+replyUser.getNickname()+": "),com.getContent());
			content.setText(text);
			// The position tag is how onLongClick finds which comment was pressed.
			root.setTag(position);
			root.setOnLongClickListener(this);
			return root;
		}
		@Override
		public boolean onLongClick(final View v) {

			// Returning false leaves the long press unconsumed for users who are not signed in.
			if (!Account.Instance().isSignedIn()) {
				return false;
			}
			int position = (Integer) v.getTag();
			final ArrayList<Comment> mComment=mNote.getCommentList();
			final Comment comment = mComment.get(position);
			// Only the signed-in user's own comments get the popup, compared with User.equals.
			if (!comment.getCreator().equals(Account.Instance().getMe())) {
				return false;
			}
			
			int[] ids = { R.id.edit_note, R.id.delete_note, R.id.report_note };
			GKPopupWindow.showAtBottom((Activity) v.getContext(),
					R.layout.pop_window_delete_comment, ids, new View.OnClickListener() {

						// Any choice in the popup asks to confirm deleting the comment
						@Override
						public void onClick(View view) {
							Runnable deleteAction = new Runnable() {
								@Override
								public void run() {
									comment.delete(new GKResponseHandler() {
										@Override
										public void onSuccess(int statusCode, Object response) {
											// Only a delete status of 1 removes the comment
											// locally; any other status takes the failure path
											// with a null error.
											if (comment.getDeleteStatus() == 1) {
												GKToast.makeText(v.getContext(), "删除成功",
														Toast.LENGTH_SHORT).show();
												// Removes from the same list object the adapter
												// reads, so notifyDataSetChanged drops the row.
												mComment.remove(comment);
												notifyDataSetChanged();
											} else {
												onFailure(statusCode, null);
											}
										}

										@Override
										public boolean onFailure(int statusCode, Throwable error) {
											GKToast.makeText(v.getContext(), "删除失败",
													Toast.LENGTH_SHORT).show();
											return false;

										}
									});
								}
							};
							Utility.Dialog.confirmAction((Activity) v.getContext(),
									"提示", "确定删除评论吗？", deleteAction);
						}
					});

			return true;
		}	
	}

	@Override
	public void onRefresh(BaseRefreshEntity entity) {
		// Requests a comment reload with a null handler, so this fragment attaches no callback of
		// its own to the result.
		mNote.getComment(null);
	}

	@Override
	public void onLoadmore(BaseRefreshEntity entity) {
	}
	
	@Override
	public int[] setMenuAction() {
		// An empty array gives this screen no menu actions.
		return new int[0];
	}
};
