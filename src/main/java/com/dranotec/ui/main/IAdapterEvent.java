/*
 * Contract for models that report a row height and build or reuse their own list row view.
 */
package com.dranotec.ui.main;

import android.content.Context;
import android.view.View;

import com.dranotec.ui.base.BaseActivity;

public interface IAdapterEvent {

	public abstract float adapterHeight(Context content);
	
	public abstract View adapterItem( BaseActivity act,View convertView);
	

}
