// Stand-in for xUtils 2's HttpException (com.lidroid.xutils, not available): wraps the failure
// xUtils 3 (org.xutils) reports.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }
}
