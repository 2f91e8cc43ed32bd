// A stand-in for the WeChat SDK's request from WeChat; the app never reads one.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
