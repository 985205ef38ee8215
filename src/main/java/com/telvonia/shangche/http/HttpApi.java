/*
 * Wraps OkGo string requests to the backend behind static helpers that each take a callback and a
 * caller-chosen type string, which comes back unchanged so one HttpCallBack can tell responses
 * apart. Every helper except getData attaches the same User-Agent and a TOKEN header read through
 * SPUtils. Most helpers parse the body into ReturnInfo and branch on its code: 0 goes to onSuccess
 * and anything else to onFail with the server message. Transport errors go to onFail with the HTTP
 * status and raw body. The helpers differ in whether onSuccess gets only the data field or the
 * whole body, and in whether they send query or form parameters.
 */
package com.telvonia.shangche.http;

import android.content.Context;
import android.util.Log;

import com.telvonia.shangche.entity.ReturnInfo;
import com.telvonia.shangche.utils.JsonUtils;
import com.telvonia.shangche.utils.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 统一封装 okGo 请求
 */

public class HttpApi {

    /**
     * 获取服务器数据 get Object
     * @param context
     * @param url
     * @param type
     * @param callBack
     */
    public static void get(final Context context,String url, final String type, final HttpCallBack callBack){
        // Headers are rebuilt on every call, so a token changed through SPUtils is picked up by
        // the next request.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("User-Agent","android,ios,senchaowl");
        // The "" argument is the fallback passed to SPUtils.get, and the cast assumes the value
        // stored under "token" is a String.
        httpHeaders.put("TOKEN",(String) SPUtils.get(context, "token", ""));
        // The URL doubles as the OkGo tag, so all requests to the same URL share one tag and can
        // be cancelled together by it.
        OkGo.<String>get(url)
                .tag(url)
                .headers(httpHeaders)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Parsing the body into ReturnInfo lets the business code in the JSON
                        // decide success rather than the HTTP status, so a 200 response whose code
                        // is non-zero still ends in onFail.
                        ReturnInfo returnInfo = JsonUtils.jsonToJavaBean
                                (response.body(),ReturnInfo.class);
                        if (returnInfo != null) {
                            switch (returnInfo.getCode()){
                                case 0:
                                    // Only the data field is forwarded, turned into text by
                                    // String.valueOf, so an object is passed as its toString
                                    // result and a null object as the text "null".
                                    callBack.onSuccess(String.valueOf(returnInfo.getData()),type);
                                    Log.i("HttpApi Data","--"+ returnInfo.getData());
                                    break;
                                default:
                                    // Any non-zero code, such as 1 or 99, reaches onFail with the
                                    // server's msg, and the echoed type tells the caller which
                                    // request failed.
                                    callBack.onFail(returnInfo.getCode(),returnInfo.getMsg(),type);
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // super.onError keeps the base StringCallback handling, and the callback
                        // then gets the HTTP status and whatever error body came back.
                        callBack.onFail(response.code(),response.body(),type);
                    }
                });
    }

    /**
     * 获取服务器数据 get Object
     * @param context
     * @param params
     * @param url
     * @param type
     * @param callBack
     */
    public static void get(final Context context,Map<String,String> params,
                           String url, final String type,
                           final HttpCallBack callBack){
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("User-Agent","android,ios,senchaowl");
        httpHeaders.put("TOKEN",(String) SPUtils.get(context, "token", ""));

        // Same flow as the URL-only get, but params are added to the query string, and because a
        // Map holds unique keys each name is sent once.
        OkGo.<String>get(url)
                .tag(url)
                .headers(httpHeaders)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ReturnInfo returnInfo = JsonUtils.jsonToJavaBean
                                (response.body(),ReturnInfo.class);
                        if (returnInfo != null) {
                            switch (returnInfo.getCode()){
                                case 0:
                                    callBack.onSuccess(String.valueOf(returnInfo.getData()),type);
                                    Log.i("HttpApi Data","--"+ returnInfo.getData());
                                    break;
                                default:
                                    callBack.onFail(returnInfo.getCode(),returnInfo.getMsg(),type);
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callBack.onFail(response.code(),response.body(),type);
                    }
                });
    }

    /**
     * 获取服务器数据 get List
     * @param params
     * @param url
     * @param type
     * @param callBack
     */
    public static void getData(Context context, Map<String,String> params,
                           String url,final String type,
                           final HttpCallBack callBack){

        // No User-Agent or TOKEN header is set here, and the body is not parsed, so any non-null
        // body goes to onSuccess whole, whatever its business code.
        OkGo.<String>get(url)
                .tag(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String receiveMsg = response.body();

                        if (receiveMsg != null) {
                            callBack.onSuccess(receiveMsg,type);

                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callBack.onFail(response.code(),response.body(),type);
                    }
                });
    }

    /**
     * 模拟表单上传数据 list
     * @param context
     * @param path
     * @param params
     * @param type
     * @param callBack
     */
    public static void post(final Context context,String path, Map<String,String> params, final String type, final HttpCallBack callBack){
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("User-Agent","android,ios,senchaowl");
        httpHeaders.put("TOKEN",(String) SPUtils.get(context, "token", ""));

        // Sends params as form fields in a POST, with response handling that matches the gets
        // except that a body JsonUtils cannot turn into ReturnInfo is also reported.
        OkGo.<String>post(path)
                .tag(path)
                .headers(httpHeaders)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ReturnInfo returnInfo = JsonUtils.jsonToJavaBean
                                (response.body(),ReturnInfo.class);

                        if (returnInfo != null) {
                            switch (returnInfo.getCode()){
                                case 0:
                                    callBack.onSuccess(String.valueOf(returnInfo.getData()),type);

                                    break;
                                case 99:
                                    callBack.onFail(returnInfo.getCode(),returnInfo.getMsg(),type);
                                    break;
                                default:
                                    callBack.onFail(returnInfo.getCode(),returnInfo.getMsg(),type);
                                    break;
                            }
                        } else {
                            // When JsonUtils yields null, onFail receives the HTTP status, for
                            // example 200, together with the raw body text.
                            callBack.onFail(response.code(),response.body(),type);
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callBack.onFail(response.code(),response.body(),type);
                    }
                });
    }

    /**
     * 获取服务器数据 get List
     * @param context
     * @param url
     * @param type
     * @param callBack
     */
    public static void getResultData(Context context, String url,final String type,
                                     final HttpCallBack callBack){
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("User-Agent","android,ios,senchaowl");
        httpHeaders.put("TOKEN",(String) SPUtils.get(context, "token", ""));

        OkGo.<String>get(url)
                .tag(url)
                .headers(httpHeaders)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ReturnInfo returnInfo = JsonUtils.jsonToJavaBean
                                (response.body(),ReturnInfo.class);
                        if (returnInfo != null) {
                            switch (returnInfo.getCode()){
                                case 0:
                                    // On code 0 the whole response body is forwarded, envelope
                                    // included, so the caller parses code, msg and data itself.
                                    callBack.onSuccess(response.body(),type);
                                    break;
                                default:
                                    callBack.onFail(returnInfo.getCode(),returnInfo.getMsg(),type);
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callBack.onFail(response.code(),response.body(),type);
                    }
                });
    }

    /**
     * 模拟表单上传数据 String
     * @param context
     * @param path
     * @param params
     * @param type
     * @param callBack
     */
    public static void postResultData(final Context context,String path,
                                      final String type,
                                      HashMap<String, String> params,
                                      final HttpCallBack callBack){
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("User-Agent","android,ios,senchaowl");
        httpHeaders.put("TOKEN",(String) SPUtils.get(context, "token", ""));

        // Form POST like post, except that type comes before params and params must be a HashMap.
        OkGo.<String>post(path)
                .tag(path)
                .headers(httpHeaders)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        ReturnInfo returnInfo = JsonUtils.jsonToJavaBean
                                (response.body(),ReturnInfo.class);
                        if (returnInfo != null) {
                            switch (returnInfo.getCode()){
                                case 0:
                                    // As in getResultData, success forwards the full body, while
                                    // only the data field is logged.
                                    callBack.onSuccess(response.body(),type);
                                    Log.i("HttpApi Data","--"+ returnInfo.getData());
                                    break;
                                default:
                                    callBack.onFail(returnInfo.getCode(),returnInfo.getMsg(),type);
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callBack.onFail(response.code(),response.body(),type);
                    }
                });
    }
}
