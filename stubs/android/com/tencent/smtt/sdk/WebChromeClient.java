// Stand-in for Tencent X5's WebChromeClient: callers use it as is, so WebView gives the page a plain system chrome client.
package com.tencent.smtt.sdk;

public class WebChromeClient {
}
