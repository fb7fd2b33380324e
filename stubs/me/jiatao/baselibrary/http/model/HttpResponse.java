package me.jiatao.baselibrary.http.model;

// Stand-in for the HTTP library: a reply's JSON "code".
public class HttpResponse<T> {

    private final int code;

    public HttpResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
