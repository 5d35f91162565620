/*
 * Adapter for an entity's notes: each row shows the author's avatar and nickname, the note text,
 * poke state and count, comment count, creation time and selection mark. getView makes one
 * ViewHolder per newly inflated row, stores it as the view's tag, and setNote rebinds it whenever
 * the row is reused. Each holder observes its current note and redraws the poke or comment figures
 * when the note notifies with a map holding the matching keys. The note records its latest holder
 * under the "observer" key, so an older holder is unregistered before a new one is added. Tapping
 * a row saves the note to NoteCenter and opens its detail page; signed-in authors can long-press
 * their own note to edit or delete it.
 */
package com.dranotec.ui.entity;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranotec.R;
import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.Account.Account;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.GKResponseHandler;
import com.dranotec.models.Note.Note;
import com.dranotec.models.Note.NoteCenter;
import com.dranotec.models.User.User;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.widget.GKNetworkImageView;
import com.dranotec.ui.widget.GKPopupWindow;
import com.dranotec.utils.DateUtil;
import com.dranotec.utils.GKToast;
import com.dranotec.utils.Utility;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class NotesListAdapter extends BaseAdapter{
	private BaseActivity mBaseActivity;
	/**
	 * Owns the notes list, which every adapter method reads live, so removals there show after
	 * notifyDataSetChanged.
	 */
	private Entity entity;
	
	public NotesListAdapter(BaseActivity baseActivity, Entity entity){
		this.mBaseActivity = baseActivity;
		this.entity = entity;
	}

	@Override
	public int getCount() {
		return entity.getNotesList().size();
	}

	@Override
	public Object getItem(int position) {
		return entity.getNotesList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Views are looked up once per inflated row and kept in the holder, so reused rows skip
		// findViewById.
		if(convertView == null){
			
			convertView = LayoutInflater.from(mBaseActivity).inflate(R.layout.entity_detail_note_item, null);
			vh = new ViewHolder(entity, this);
			vh.avatar = (GKNetworkImageView)convertView.findViewById(R.id.avatar);
			vh.nickname = (TextView)convertView.findViewById(R.id.nickname);
			vh.nv = (TextView)convertView.findViewById(R.id.note);
			ViewGroup vg = (ViewGroup)convertView.findViewById(R.id.note_poke_panel);
			vh.notePokePanel=vg;
			vh.poke_button = (ImageButton)vg.findViewById(R.id.note_poke);
			vh.poked_count = (TextView)vg.findViewById(R.id.poked_count);

			// vg is reused for each panel in turn; the recomment text and selection mark are found
			// inside their panels.
			vg = (ViewGroup)convertView.findViewById(R.id.recomment_panel);
			vh.recommentPanel = vg;
			vh.recomment = (TextView)vg.findViewById(R.id.recomment);
			vg = (ViewGroup)convertView.findViewById(R.id.time_panel);
			vh.time = (TextView)convertView.findViewById(R.id.time);
			vh.selection = (ImageView) vg.findViewById(R.id.selection);
			vh.rootView = convertView;
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		Note n = entity.getNotesList().get(position);
		vh.setNote(n, mBaseActivity);
		return convertView;
	}
	/**
	 * One per row view, acting as that row's click, long-click and note observer; its view fields
	 * are filled once by getView and its note changes with each setNote.
	 */
	static class ViewHolder implements View.OnLongClickListener, View.OnClickListener, Observer {
		GKNetworkImageView avatar;
		TextView nickname;
		Note note;
		TextView nv;

		ViewGroup notePokePanel;
		ImageButton poke_button;
		TextView poked_count;

		TextView recomment;

		ViewGroup recommentPanel;
		TextView time;

		ImageView selection;
		/**
		 * Used by delete to remove the note from the entity and redraw the list.
		 */
		final Entity entity;
		View rootView;
		final BaseAdapter adapter;

		public ViewHolder(Entity entity, BaseAdapter adapter) {
			this.entity = entity;
			this.adapter = adapter;
		}

		@Override
		public boolean onLongClick(final View v) {
			if (!Account.Instance().isSignedIn()) {
				return false;
			}
			// Looks up the note this user wrote on the entity; the popup appears only if the
			// pressed row shows exactly that note, and null means the user wrote none.
			final Note deleteNote = entity.findNoteByUser(Account.Instance().getMe());
			if (deleteNote == null || !note.equals(deleteNote)) {
				return false;
			}
			// Every id shares the listener below; report_note falls to the default case and does
			// nothing.
			int[] ids = { R.id.edit_note, R.id.delete_note, R.id.report_note };
			GKPopupWindow.showAtBottom((Activity) v.getContext(),
					R.layout.pop_window_delete_note, ids, new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							switch (view.getId()) {
							case R.id.edit_note:
								// Edit goes through requireSignIn, whose success callback opens
								// the create-note screen for this entity.
								Account.Instance().requireSignIn("请先登录后在评论",
										new Account.SignInResponse() {
											@Override
											public void onSuccess(Account account) {
												super.onSuccess(account);
												BaseActivity ba = (BaseActivity) v.getContext();
												ba.openCreateNote(entity.getId());
											}
										});
								break;
							case R.id.delete_note:
								Runnable deleteAction = new Runnable() {
									@Override
									public void run() {
										deleteNote.delete(new GKResponseHandler() {
											@Override
											public void onSuccess(int statusCode, Object response) {
												// Only a delete status of 1 removes the note;
												// anything else reuses onFailure with a null error
												// to show the failure toast.
												if (deleteNote.getDeleteStatus() == 1) {
													GKToast.makeText(v.getContext(), "删除成功",
															Toast.LENGTH_SHORT).show();
													entity.removeNote(deleteNote);
													adapter.notifyDataSetChanged();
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
										"提示", "确定删除点评吗？", deleteAction);
								break;
							default:
								break;
							}
						}
					});

			return true;
		}

		@Override
		public void update(Observable observable, Object data) {
			// 判断是否是这里关心的数据
			@SuppressWarnings("unchecked")
			HashMap<String, Object> newValue = (HashMap<String, Object>) data;
			// The notification data is taken as a map, and its keys choose which part of the row
			// is redrawn.
			if (newValue.containsKey("poke_already") || newValue.containsKey("poke_count")) {
				checkPoke(note);
			}
			if (newValue.containsKey("comment_count")) {
				checkComment(note);
			}
		}

		@Override
		public void onClick(View v) {
			// Saving first lets the detail screen find this note in NoteCenter by its id.
			NoteCenter.instance().saveToCenter(note);
			BaseActivity ba = (BaseActivity) v.getContext();
			ba.openNoteDetail(note.getNoteId());
		}

		/**
		 * Reads the holder's note field: a poked note gets the pressed icon and a blue count, any
		 * other the plain icon and gray text.
		 */
		private void checkPoke(Note n) {
			int res = R.drawable.icon_poke;
			if (note.isPoked()) {
				res = R.drawable.icon_poke_press;
			}
			Resources resouces=this.rootView.getContext().getResources();
			int color = note.isPoked()?resouces.getColor(R.color.blue):resouces.getColor(R.color.gray_text);
			poke_button.setImageResource(res);
			poked_count.setText("" + note.getPokerCount());
			poked_count.setTextColor(color);
		}

		private void checkComment(Note note) {
			recomment.setText("" + note.getCommentCount());
		}

		public void setNote(Note n, final BaseActivity ba) {
			// A recycled holder stops observing the note it showed before.
			if (note != null) {
				note.deleteObserver(this);
			}
			note = n;
			assert note != null;
			final User creator = note.getCreator();
			checkPoke(note);
			// Unregisters whichever holder last bound this note before adding this one and
			// recording it under "observer".
			note.deleteObserver((Observer) note.get("observer"));
			note.addObserver(this);
			note.set("observer", this);
			boolean isSel = note.isAddedToSelection();
                
			if(isSel) {
				selection.setVisibility(View.VISIBLE);
			}else {
				selection.setVisibility(View.INVISIBLE);
			}
			avatar.setImageUrl(creator.getAvatarOriginURL(), ImageCacheManager.instance().getImageLoader());
			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ba.openUser(creator.getId());
					GoogleAnalytic.instance().onEvent("打开用户", "从商品详情页面点评者");
                        
				}
			});
			nickname.setText(creator.getNickname());
			nv.setText(note.getNoteText());
			// Tags the poke button with the bound note.
			poke_button.setTag(note);
			notePokePanel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// An already-poked note only shows a toast; on success only a toast is shown
					// here, and the icon and count change through update if the note notifies with
					// poke keys.
					if (note.isPoked()) {
						GKToast.makeText(v.getContext(), "已经赞过", Toast.LENGTH_SHORT).show();
					}
					else {
						note.pokeMe(new GKResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Object response) {
								GKToast.makeText(v.getContext(), "赞过", Toast.LENGTH_SHORT).show();
							}

							@Override
							public boolean onFailure(int statusCode, Throwable error) {
								return false;
							}
						});
					}
				}
			});
			checkComment(note);
			// The whole row and the comment panel both open the detail page through onClick.
			rootView.setOnClickListener(this);
			rootView.setOnLongClickListener(this);
			recommentPanel.setOnClickListener(this);
			time.setText(DateUtil.getFormatShortTime(note.getCreateTime()));
		}
	}
}
