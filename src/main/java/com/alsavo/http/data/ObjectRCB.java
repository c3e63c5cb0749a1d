/*
 * Callback that DDHttp feeds. onResult sends a non-zero errCode and its errMsg to onFail.
 * Otherwise it keeps the raw result JSON and turns it into T for onSuccess.
 */
package com.alsavo.http.data;

import com.alsavo.http.NetCode;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;

/** Reads the server's answer: {"errCode":0,"errMsg":"","result":{...}}; a non-zero errCode is a failure. */
public abstract class ObjectRCB<T> {
    /**
     * Set only on success and before onSuccess, so onSuccess can read the raw result JSON through
     * getResultData.
     */
    private String resultData;

    protected abstract void onSuccess(T t);

    protected abstract void onFail(int errCode, String errMsg);

    public abstract void onError(NetCode netCode);

    public String getResultData() {
        return resultData;
    }

    public void onResult(String body) {
        // A body that is not a JSON object, or that lacks errCode, throws here on the main thread.
        JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
        int errCode = answer.get("errCode").getAsInt();
        if (errCode != 0) {
            onFail(errCode, answer.get("errMsg").getAsString());
            return;
        }
        JsonElement result = answer.get("result");
        resultData = result.toString();
        // T is read from the subclass's generic superclass, so a callback must be a subclass with
        // a concrete type argument, such as new ObjectRCB<DDUserBean>(){...}; without one the
        // ParameterizedType cast fails.
        onSuccess(new Gson().fromJson(result,
                ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]));
    }
}
