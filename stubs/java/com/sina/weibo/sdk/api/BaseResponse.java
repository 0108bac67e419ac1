// Stand-in for the Weibo share SDK's result: 0 success, 1 cancelled, 2 failed (errMsg says why).
package com.sina.weibo.sdk.api;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
