// Stand-in for the Weibo share SDK's handler interfaces.
package com.sina.weibo.sdk.api;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse response);
	}
}
