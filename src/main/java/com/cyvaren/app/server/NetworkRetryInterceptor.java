/*
 * Retries an OkHttp call when it fails because the host name could not be resolved. intercept
 * makes a first attempt through doRequest, which catches any exception, stores it in lastException
 * and returns null instead. The loop then resends the same URL only while the stored failure is an
 * UnknownHostException. If no response arrives, the stored exception is rethrown wrapped in an
 * IOException.
 */
package com.cyvaren.app.server;

import java.io.IOException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkRetryInterceptor implements Interceptor {

    static final int MAX_TRY_COUNT = 3;
    private Exception lastException;

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Response response = doRequest(chain, request);

        int tryCount = 0;
        // tryCount starts at 0 and the test is <=, so up to four retries follow the first attempt,
        // five calls in all.
        while (response == null && tryCount <= MAX_TRY_COUNT) {

            // Only unknown-host failures are retried
            if (this.lastException == null || !(this.lastException instanceof UnknownHostException)) {
                break;
            }
            String url = request.url().toString();
            request = request.newBuilder()
                    .url(url)
                    .build();
            response = doRequest(chain, request);
            tryCount++;
        }

        if (response == null) {
            if (this.lastException != null) {
                throw new IOException(this.lastException);
            } else {
                throw new IOException();
            }
        } else {
            return response;
        }
    }

    private Response doRequest(Chain chain, Request request) {
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            this.lastException = e;
            response = null;
        }

        return response;
    }
}
