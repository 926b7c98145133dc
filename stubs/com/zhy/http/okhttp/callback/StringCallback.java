// Stand-in for the OkHttpUtils form-POST helper library: the callback that receives the body as text.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    /** Network failure or non-2xx status; called on the main thread. */
    public abstract void onError(Call call, Exception e, int id);

    /** The response body as text; called on the main thread. */
    public abstract void onResponse(String response, int id);
}
