package me.jiatao.baselibrary.http;

import android.content.Context;

import org.json.JSONObject;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

import me.jiatao.baselibrary.http.callback.RequestCallback;
import me.jiatao.baselibrary.http.model.HttpResponse;

import static java.nio.charset.StandardCharsets.UTF_8;

// Stand-in for the HTTP library (served by no registry): posts the params as a form off the main thread.
public class HttpRequest {

    private String url;
    private Map<String, String> params;

    public static HttpRequest with(Context context) {
        return new HttpRequest();
    }

    public HttpRequest url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpRequest build() {
        return this;
    }

    public void execute(RequestCallback<String> callback) {
        new Thread(() -> {
            try {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.append(URLEncoder.encode(param.getKey(), UTF_8)).append('=').append(URLEncoder.encode(param.getValue(), UTF_8)).append('&');
                }
                URLConnection conn = new URL(url).openConnection();
                conn.setDoOutput(true);
                conn.getOutputStream().write(form.toString().getBytes(UTF_8));
                String reply = new String(conn.getInputStream().readAllBytes(), UTF_8);
                callback.onResponse(new HttpResponse<String>(new JSONObject(reply).getInt("code")));
            } catch (Exception e) {
                callback.onError(e);
            }
        }).start();
    }
}
