// Stand-in for the QQ open SDK's com.tencent.tauth.IUiListener (Tencent Connect SDK, not served
// by any registry). Only the members the app calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
