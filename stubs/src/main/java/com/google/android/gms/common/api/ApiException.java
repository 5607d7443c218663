// Stand-in for Play services' API error (a sign-in service, not rebuilt here).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
