// Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils, not available): only its method enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET
    }
}
