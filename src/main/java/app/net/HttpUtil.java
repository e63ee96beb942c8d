/*
 * Sends blocking HTTP GET and form-encoded POST requests through HttpURLConnection and returns the
 * response body as a string, or null when the status is not 200 or an Exception is caught. Both
 * verbs pass the given path through network.HttpManager.serverUrl before opening a connection,
 * with 10 s connect and read timeouts. getParamString builds the key=value&... text, which the
 * GET-with-parameters overload appends as a query string and which post sends as the request body.
 * post falls back to the plain GET when there are no parameters.
 */
package app.net;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class HttpUtil {
    /**
     * Reads the body line by line and joins the lines without separators, so a multi-line response
     * comes back as one line. A non-200 status such as 404 yields null, as does any caught
     * Exception; other Throwables are rethrown after the connection and stream are released.
     */
    public static String get(String url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(network.HttpManager.serverUrl(url)).openConnection();
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            // getResponseCode sends the request and blocks until the status line arrives or a
            // timeout expires.
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                // InputStreamReader without a charset decodes with the platform default charset.
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuilder buffer = new StringBuilder();
                while (true) {
                    String line = br.readLine();
                    if (line == null) {
                        break;
                    }
                    buffer.append(line);
                }
                String bufferString = buffer.toString();
                conn.disconnect();
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return bufferString;
            }
            conn.disconnect();
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        } catch (Throwable th) {
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * Appends "?" and the parameter text to the path, so an empty map leaves a trailing "?":
     * "list" becomes "list?". A null map throws NullPointerException from getParamString before
     * any request is made.
     */
    public static String get(String url, Map<String, Object> params) {
        return get(url + "?" + getParamString(params).toString());
    }

    /**
     * Joins entries in the map's iteration order as key=value pairs separated by '&', appending
     * keys and values in their toString form with no escaping. For example {a=1, b=x} in that
     * order gives "a=1&b=x", a null value appears as "null", and an empty map gives "".
     */
    public static StringBuffer getParamString(Map<String, Object> params) {
        StringBuffer requestStr = new StringBuffer();
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object val = entry.getValue();
            requestStr.append(key);
            requestStr.append('=');
            requestStr.append(val);
            if (iterator.hasNext()) {
                requestStr.append('&');
            }
        }
        return requestStr;
    }

    /**
     * A null or empty map turns the call into a GET of the same path. Otherwise the parameter text
     * is sent as the request body, and the result follows the same rules as get: the joined body
     * lines on 200, null on another status or a caught Exception.
     */
    public static String post(String url, Map<String, Object> params) {
        if (params == null || params.size() == 0) {
            return get(url);
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        // Encoded once here with the platform default charset, so the Content-Length below matches
        // the bytes actually written.
        byte[] paramBytes = getParamString(params).toString().getBytes();
        try {
            conn = (HttpURLConnection) new URL(network.HttpManager.serverUrl(url)).openConnection();
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(paramBytes.length));
            // The body has to be written before getResponseCode, which completes the request.
            os = conn.getOutputStream();
            os.write(paramBytes);
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuilder buffer = new StringBuilder();
                while (true) {
                    String line = br.readLine();
                    if (line == null) {
                        break;
                    }
                    buffer.append(line);
                }
                String bufferString = buffer.toString();
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                conn.disconnect();
                return bufferString;
            }
            // os is set whenever this point is reached, because getOutputStream returned above.
            try {
                os.close();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            conn.disconnect();
            return null;
        } catch (Exception e4) {
            e4.printStackTrace();
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            return null;
        } catch (Throwable th) {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e7) {
                    e7.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e8) {
                    e8.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            throw th;
        }
    }
}
