/*
 * Builds popup menus from a layout and a list of clickable view ids. showAtBottom creates a
 * GKPopupWindow, a full-screen focusable window over a translucent backdrop, shows it at the
 * bottom center and records it in the static field. Its wrapped click handler forgets that window,
 * dismissing it when asked, before calling the caller's listener. showAsDropDown instead uses a
 * plain PopupWindow anchored to a view, which any touch on its root closes.
 */
package com.dranotec.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dranotec.R;

/**
 * A full-screen popup menu with a translucent backdrop; alpha 0x90 is 144/255, about 56% black.
 * The static field tracks the last bottom menu shown while it is open.
 */
public class GKPopupWindow extends PopupWindow {

	/**
	 * Set by each showAtBottom call; cleared by item clicks and by the dismiss listener of the
	 * window it points to.
	 */
	private static GKPopupWindow menuWindow;


	public static GKPopupWindow showAtBottom(Activity context, int res, final int[] items,
			final View.OnClickListener listener) {

		// Anchors to the activity's content view and dismisses the menu on every item click.
		return showAtBottom(context, context.getWindow().getDecorView().findViewById(android.R.id.content), res, items, true, listener);
	}

	public static GKPopupWindow showAtBottom(Activity context, View parent, int res, final int[] items,final boolean needDismiss,
			final View.OnClickListener listener) {

		// The reference is cleared even when needDismiss is false, and the caller's listener runs
		// last, after any dismissal.
		View.OnClickListener newListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (needDismiss) {
					if (menuWindow != null)
						menuWindow.dismiss();
				}
				menuWindow = null;

				listener.onClick(v);
			}
		};

		// A newer call overwrites the reference to any earlier window.
		menuWindow = new GKPopupWindow(context, newListener, res, items);
		menuWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		return menuWindow;
	}

	public static PopupWindow showAsDropDown(Context context, int res,View parent, final int[] items,final boolean needDismiss,final View.OnClickListener listener) {

		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				res, null);
        // Fills the parent and is focusable; any touch that reaches the root view closes the popup
        // and is consumed.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return true;
			}
		});
		View.OnClickListener newListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (needDismiss) {
					if (popupWindow!= null)
						popupWindow.dismiss();
				}
				listener.onClick(v);
			}
		};
        // Shown before the item listeners are set; ids not found in the layout are skipped. The x
        // offset is the anchor's width minus the content view's width.
        popupWindow.showAsDropDown(parent,parent.getWidth() - view.getWidth(),0);
		for (int i = 0; i < items.length; i++) {
			View buttonView = view.findViewById(items[i]);
			if (buttonView != null)
				buttonView.setOnClickListener(newListener);
		}

		return popupWindow;
	}
	public GKPopupWindow(Context context) {
		super(context);
	}

	public GKPopupWindow(Activity context, View.OnClickListener itemsOnClick, int res, final int[] items) {
		super(context);
		// The layout res must contain a view with id pop_layout, which the touch handler below
		// reads.
		final View mMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(res, null);

		for (int i = 0; i < items.length; i++) {
			View buttonView = mMenuView.findViewById(items[i]);
			if(buttonView != null){
				buttonView.setOnClickListener(itemsOnClick);
			}
		}

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x90000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// However the menu closes, it is no longer tracked, so it keeps no activity alive.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// A window forgets only itself, so dismissing an older window leaves a newer
				// tracked one in place.
				if (menuWindow == GKPopupWindow.this) {
					menuWindow = null;
				}
			}
		});

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Touch y is in the menu view's coordinates. An ACTION_UP above pop_layout's top,
				// say y 300 against a top of 900, closes the menu, while y 1000 does not. Every
				// touch is consumed.
				int top = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

}
