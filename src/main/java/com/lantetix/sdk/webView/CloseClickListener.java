/*
 * Click handler that logs a fixed message, then passes the WebViewDialog it was built with to
 * WebViewDialog.access$700.
 */
package com.lantetix.sdk.webView;

import android.view.View;
import com.lantetix.sdk.systeminfo.LogUtil;

final class CloseClickListener implements View.OnClickListener
{
  private WebViewDialog dialog;

  CloseClickListener(WebViewDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    LogUtil.log("\u4f60\u70b9\u51fb\u4e86\u5173\u95ed");
    // Runs on every click, with the dialog set by the constructor.
    WebViewDialog.access$700(this.dialog);
  }
}
