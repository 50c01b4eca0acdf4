/*
 * A fragment that adds nothing to BaseFragment's behaviour.
 */
package com.telnevio.community.ui.main;

import com.telnevio.community.ui.base.BaseFragment;

public class ShopFragment extends BaseFragment {
}
