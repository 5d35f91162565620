/*
 * Base for fragments shown in the sliding menu, told through onMenuOpen whenever the menu opens.
 */
package com.dranotec.ui.base;

public abstract class BaseMenuFragment extends BaseFragment {

	public abstract void onMenuOpen();
	
}
