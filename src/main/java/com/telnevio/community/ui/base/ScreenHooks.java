package com.telnevio.community.ui.base;

import android.os.Bundle;

/**
 * The steps of building a screen, called in this order by {@link BaseActivity#onCreate} and
 * {@link BaseFragment#onCreateView}: onPreInit (read the intent or arguments; no views yet),
 * getLayoutRes (the root layout), getContainerLayoutRes (a layout put into R.id.container, 0 for
 * none), then ButterKnife binds and initView sets the views up.
 */
public interface ScreenHooks {

    default void onPreInit(Bundle savedInstanceState) {
    }

    int getLayoutRes();

    default int getContainerLayoutRes() {
        return 0;
    }

    void initView(Bundle savedInstanceState);
}
