package me.jiatao.baselibrary.http.callback;

import me.jiatao.baselibrary.http.model.HttpResponse;

// Stand-in for the HTTP library: a request's callback.
public interface RequestCallback<T> {

    void onResponse(HttpResponse<T> result);

    void onError(Exception e);
}
