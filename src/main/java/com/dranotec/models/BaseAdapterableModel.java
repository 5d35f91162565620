/*
 * Model base for list rows: subclasses report a row height and build or reuse the row view for an
 * activity.
 */
package com.dranotec.models;

import android.content.Context;
import android.view.View;

import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.main.IAdapterEvent;

public abstract class BaseAdapterableModel extends BaseModel implements IAdapterEvent {
	
	@Override
	public abstract float adapterHeight(Context context);
	
	@Override
	public abstract View adapterItem(final BaseActivity context, View convertView);
	
}
