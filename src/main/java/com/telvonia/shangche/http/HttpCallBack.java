package com.telvonia.shangche.http;

/**
 * okGo get post 返回接口
 */

public interface HttpCallBack<T> {
   void onSuccess(String data, T type);

   void onFail(int code, String msg, String type);
}
