/*
 * Contract for activities that open another activity by class, with or without a Bundle.
 */
package com.dranotec.ui.base;

import android.os.Bundle;

/**
 * 抽象出来用于需要从那个页面打开另外的页面的activity
 */
public interface IActivity {
	public void openActivity(Class<?> clazz);
	public void openActivity(Class<?> clazz, Bundle bundle);
}
