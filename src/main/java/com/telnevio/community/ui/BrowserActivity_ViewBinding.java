/*
 * Binds BrowserActivity's web_browser WebView into its webBrowser field after the parent binding
 * runs, and on unbind clears that field before delegating to the parent unbind.
 */
package com.telnevio.community.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class BrowserActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public BrowserActivity target;

  public BrowserActivity_ViewBinding(BrowserActivity target, View source) {
    super(target, source);

    this.target = target;

    target.webBrowser = Utils.findRequiredViewAsType(source, R.id.web_browser, "field 'webBrowser'", WebView.class);
  }

  @Override
  public void unbind() {
    BrowserActivity target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webBrowser = null;

    super.unbind();
  }
}
