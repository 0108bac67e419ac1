package com.dranero.escore.sdk.widget;

/**
 * Holds the widget's user-facing text as public, non-final fields, so each instance can be given
 * other wording, such as another language, by plain assignment before use; the defaults are
 * Simplified Chinese.
 */
public class WidgetStrings {
    /* login failed */
    public String loginFailedText = "SDK登录失败!";

    /* loading */
    public String loadingText = "加载中...";

    /* network error */
    public String networkErrorText = "网络超时或异常!";

    /* storage full */
    public String storageFullText = "存储空间已满!";

    /* preparing download */
    public String preparingDownloadText = "准备下载, 请稍候...";

    /* downloading */
    public String downloadingText = "正在下载...";

    /* download complete */
    public String downloadCompleteText = "下载完成!";

    /* incomplete resource */
    public String incompleteResourceText = "资源包信息不完整!";

    /* download progress */
    public String downloadProgressText = "正在下载, 当前已下载";

    /* exclamation */
    public String exclamationText = "!";

    /* back */
    public String backText = "返回";

    /* download */
    public String downloadText = "下载";

    /* open */
    public String openText = "打开";

    /* download now */
    public String installNowText = "立即下载";

    /* open now */
    public String openNowText = "立即打开";

}
