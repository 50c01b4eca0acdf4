/*
 * Sets one visibility value on any number of views in a single call, skipping null entries.
 */
package com.telnevio.community.util

import android.view.View

class ChangeControlVisibility {

    companion object {
        fun setViewsVisibility(visibility: Int, vararg view: View?) {
            // Only VISIBLE, INVISIBLE and GONE are handled; any other int leaves every view
            // unchanged.
            when (visibility) {
                View.VISIBLE -> {
                    for (v in view) {
                        v?.visibility = View.VISIBLE
                    }
                }
                View.INVISIBLE -> {
                    for (v in view) {
                        v?.visibility = View.INVISIBLE
                    }
                }
                View.GONE -> {
                    for (v in view) {
                        v?.visibility = View.GONE
                    }
                }
            }

        }
    }

}
