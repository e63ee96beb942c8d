/*
 * Rewrites outgoing POST bodies so that their parameters travel encrypted. Form and JSON bodies
 * are folded into one JSON object, encrypted with DesEncryptor using fixed key and IV bytes, and
 * sent as a single eds form field. Multipart bodies wrapped in a ProgressRequestBody keep their
 * file parts and gain an eds field built from their plain fields. Any other request, or one whose
 * encryption throws, goes on unchanged.
 */
package net.ellazo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.crypto.DesEncryptor;
import app.util.LogUtils;

import dict.DictConstants;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import com.lzy.okgo.request.ProgressRequestBody;

public class EncryptInterceptor implements Interceptor {
    /**
     * The same key and IV bytes serve every request this interceptor handles.
     */
    private static final byte[] key = DictConstants.firstBytes;
    private static final byte[] iv = DictConstants.secondBytes;

    /**
     * Counts a body as text when its main type is text or its subtype names a form, JSON, XML or
     * HTML; a missing content type counts as not text.
     */
    private static boolean isTextBody(MediaType contentType) {
        if (contentType == null) return false;
        if (contentType.type() != null && contentType.type().equals("text")) return true;
        String subtype = contentType.subtype();
        if (subtype != null) {
            subtype = subtype.toLowerCase();
            if (subtype.contains("x-www-form-urlencoded") ||
                    subtype.contains("json") ||
                    subtype.contains("xml") ||
                    subtype.contains("html"))
                return true;
        }
        return false;
    }

    /**
     * Serializes the whole body into an in-memory buffer and decodes it as UTF-8.
     */
    private static String readBodyAsString(RequestBody requestBody) throws IOException {
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        return buffer.readUtf8();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        HttpUrl mUrl = oldRequest.url();
        if ("POST".equals(oldRequest.method())) {
            RequestBody mRequestBody = oldRequest.body();
            if (mRequestBody != null && isTextBody(mRequestBody.contentType())) {
                String body = readBodyAsString(mRequestBody);
                // The content type cannot be null here, since isTextBody returned true for it.
                String subtype = mRequestBody.contentType().subtype().toLowerCase();
                boolean isJson = subtype.contains("json");
                // A form's fields or a JSON body's members become the encrypted parameters. Other
                // text (XML, HTML, plain) holds no parameters and goes as it is.
                if (!isJson && !subtype.contains("x-www-form-urlencoded")) {
                    return chain.proceed(oldRequest);
                }
                JSONObject json = isJson ? JSON.parseObject(body) : new JSONObject();
                // A form body such as a=1&b=x%20y becomes {"a":"1","b":"x y"}, and a field without
                // = is kept with an empty value. For a JSON body the loop runs over no pairs.
                String[] kvs = isJson ? new String[0] : body.split("&");
                for (String kv : kvs) {
                    String[] kvss = kv.split("=");
                    if (kvss.length >= 2) {
                        json.put(kvss[0], URLDecoder.decode(kvss[1], "UTF-8"));
                    } else if (kvss.length == 1) {
                        json.put(kvss[0], "");
                    }
                }
                String src = json.toJSONString();
                // 只记录参数名，避免token等敏感值写入日志
                LogUtils.i("http", mUrl + "?params：\n" + json.keySet() +"");
                String urlEncode;
                try {
                    urlEncode = DesEncryptor.encode(src.getBytes(), key, iv);
                } catch (Exception e) {
                    // If encryption throws, the original request is sent as it was.
                    return chain.proceed(oldRequest);
                }
                // The ciphertext is URL-encoded because it becomes the value of a form field.
                urlEncode = "eds=" + URLEncoder.encode(urlEncode, "UTF-8");
                // eds=... is a form, also in place of a JSON body.
                MediaType formType = isJson ? MediaType.parse("application/x-www-form-urlencoded") : mRequestBody.contentType();
                RequestBody newBody = RequestBody.create(formType, urlEncode);
                Request.Builder requestBuilder = oldRequest.newBuilder().post(newBody).url(mUrl);
                LogUtils.d("http", mUrl + "?" + urlEncode+"");
                Request newRequest = requestBuilder.build();
                return chain.proceed(newRequest);
            } else if (mRequestBody instanceof ProgressRequestBody) {
                ProgressRequestBody countingRequestBody = ((ProgressRequestBody) mRequestBody);
                // Precondition: any ProgressRequestBody reaching this branch wraps a
                // MultipartBody, as the cast requires.
                MultipartBody multipartBody = (MultipartBody) countingRequestBody.getDelegate();
                JSONObject json = new JSONObject();
                List<MultipartBody.Part> parts = new ArrayList<>();
                for (MultipartBody.Part part : multipartBody.parts()) {
                    // Parts with their own content type, such as files, are kept for the new body;
                    // parts without one are plain fields and are read into the JSON by name.
                    if (part.body().contentType() != null) {
                        parts.add(part);
                    } else {
                        Headers headers = part.headers();
                        if (headers != null) {
                            for (int i = 0; i < headers.names().size(); i++) {
                                String res = headers.value(i);
                                // Takes the field name from the Content-Disposition value, so
                                // form-data; name="uid" gives uid. Only the first matching header
                                // of a part is used.
                                if (res.contains("form-data; name=")) {
                                    json.put(res.replace("form-data; name=", "").replaceAll("\"", ""),
                                            readBodyAsString(part.body()));
                                    break;
                                }
                            }
                        }
                    }
                }
                String src = json.toJSONString();
                // 只记录参数名，避免敏感值写入日志
                LogUtils.json(JSON.toJSONString(json.keySet()));
                String urlEncode;
                try {
                    urlEncode = DesEncryptor.encode(src.getBytes(), key, iv);
                } catch (Exception e) {
                    return chain.proceed(oldRequest);
                }
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                LogUtils.d("http", "上传文件  " + mUrl + "?" + "eds=" + urlEncode+"");
                builder.addPart(mRequestBody);
                // Here the eds value is added without URL encoding, as a multipart field, and the
                // kept file parts follow it.
                builder.addFormDataPart("eds", urlEncode);
                for (MultipartBody.Part file : parts) {
                    builder.addPart(file);
                }
                return chain.proceed(oldRequest.newBuilder().post(builder.build()).url(mUrl).build());
            }
        }
        // Non-POST requests, and POST bodies that are neither text nor a ProgressRequestBody, pass
        // through untouched.
        return chain.proceed(oldRequest);
    }
}
