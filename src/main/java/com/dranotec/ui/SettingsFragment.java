/*
 * Fragment with no members of its own; its behaviour comes from BaseFragment.
 */
package com.dranotec.ui;

import com.dranotec.ui.base.BaseFragment;

class SettingsFragment extends BaseFragment {
	
}
