// Stand-in for the China Mobile "YaSuo" pay SDK callback (com.sol.Callback).
package com.sol;

public interface Callback {
    void onError(Throwable throwable);

    void onCompleted(int resultCode, String data);
}
