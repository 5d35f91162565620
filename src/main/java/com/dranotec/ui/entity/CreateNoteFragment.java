/*
 * Lets the signed-in user write a new note on an entity or edit their existing one. The
 * constructor resolves the entity by id from EntityCenter. When the layout is ready,
 * onAdapterViewFinish loads the user's existing note text and id, shows the entity's cover, and
 * checks the entity's notes list. The send menu action calls send(), which rejects empty text and
 * then adds or updates the note. On success it shows a toast and closes the host activity. The
 * grid adapter and the refresh and load-more hooks do nothing here.
 */
package com.dranotec.ui.entity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.dranotec.R;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.Account.Account;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Entity.EntityCenter;
import com.dranotec.models.GKResponseHandler;
import com.dranotec.models.Note.Note;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseRefreshFragment;
import com.dranotec.ui.widget.GKNetworkImageView;
import com.dranotec.utils.GKToast;
import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;

import java.util.ArrayList;

public class CreateNoteFragment extends BaseRefreshFragment {
	public static final String MESSAGE_GET_ARGMENT = "CreateNoteActivity getted entity %s";
	/**
	 * send() returns early when this is null.
	 */
	private Entity mEntity;
	private TextView content;
	/**
	 * In send(), -1 selects addNote and any other value selects updateNote.
	 */
	private long nid;
	/**
	 * Captured in onCreate and used later by the network callback for toasts and finish().
	 */
	private BaseActivity mActivity;

	/**
	 * The superclass gets a null argument and the note_create layout. The entity is looked up now,
	 * before any view exists.
	 */
	public CreateNoteFragment(long eid) {
		super(null, R.layout.note_create);
		mEntity = EntityCenter.instance().getEntityById(eid);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be a BaseActivity, which CreateNoteActivity is.
		mActivity = (BaseActivity) this.getActivity();
	}

	@Override
	protected BaseAdapter setGridAdapter() {
		return null;
	}

	@Override
	protected void onRefresh(BaseRefreshEntity model) {
	}

	@Override
	protected void onLoadmore(BaseRefreshEntity model) {

	}

	@Override
	public void onAdapterViewFinish(View parent) {
		super.onAdapterViewFinish(parent);
		// content must be assigned here before send() can read the typed text.
		content = (TextView) parent.findViewById(R.id.content);
		// nid stays -1 when the current user has no note yet, so send() adds a new one
		if (Account.Instance().isSignedIn()) {
			Note note = mEntity.findNoteByUser(Account.Instance().getMe());
			if (note != null) {
				content.setText(note.getNoteText());
				nid = note.getId();
			} else {
				nid = -1;
			}
		} else {
			nid = -1;
		}
		GKNetworkImageView cover = (GKNetworkImageView) parent.findViewById(R.id.cover);
		// The cover loads through the shared ImageLoader from ImageCacheManager.
		cover.setImageUrl(mEntity.getImageUrl(), ImageCacheManager.instance()
				.getImageLoader());

		adapterNote(mEntity);
	}

	private void adapterNote(Entity entity) {
		// Asserts, via Utility.Assert, that the entity was found and has a notes list, and logs
		// the entity.
		Utility.Assert(mEntity != null);
		LOG.i("dranotec.ui",
				String.format(MESSAGE_GET_ARGMENT, mEntity));

		ArrayList<Note> list = mEntity.getNotesList();
		Utility.Assert(list != null);

	}

	private void send() {
		if (mEntity == null) {
			return;
		}
		String noteContent = content.getText().toString();
		// Empty text shows a short "note can't be empty" toast and sends nothing.
		if (Utility.Strings.isEmptyString(noteContent)) {
			GKToast.makeText(mActivity, "点评不能为空", Toast.LENGTH_SHORT).show();
		} else {
			GKResponseHandler handler = new GKResponseHandler() {

				@Override
				public void onSuccess(int code, Object data) {
					GKToast.makeText(mActivity, "点评成功", Toast.LENGTH_SHORT)
							.show();
					mActivity.finish();
				}

				@Override
				public boolean onFailure(int code, Throwable error) {
					return false;
				}
			};
			// For example, with no existing note nid is -1 and addNote runs. With an existing note
			// whose id is 42, updateNote(42, text, handler) runs.
			if (nid == -1) {
				mEntity.addNote(noteContent, handler);
			} else {
				mEntity.updateNote(nid, noteContent, handler);
			}
		}

	}

	@Override
	public int[] setMenuAction() {
		// This adds the send button to the action bar. Its item is handled in
		// onOptionsItemSelected below.
		return new int[] { R.menu.action_send };
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass runs first, but its result is ignored. Only action_send is reported as
		// handled.
		super.onOptionsItemSelected(item);
		boolean handld;

		switch (item.getItemId()) {
		case R.id.action_send:
			send();
			handld = true;
			break;
		default:
			handld = false;
			break;
		}

		return handld;
	}
}
