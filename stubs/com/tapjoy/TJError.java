// Stand-in for the Tapjoy SDK: TJError.
package com.tapjoy;

public class TJError {
    public final String message;

    TJError(String message) {
        this.message = message;
    }
}
