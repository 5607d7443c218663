// Stand-in for the Facebook SDK's result callback (a sign-in service, not rebuilt here).
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
