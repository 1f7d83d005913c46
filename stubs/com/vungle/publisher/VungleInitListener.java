/* Stand-in for Vungle's init listener (the SDK is not shipped here). */
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable e);
}
