/* Stand-in for the Kakao SDK's ResponseCallback (not served by Maven Central). */
package com.kakao.network.callback;

public abstract class ResponseCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailure(int errorCode, String errorMessage);
}
