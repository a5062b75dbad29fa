package com.norradex.inforino.core.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * The server's envelope: whether the call succeeded, and its data.
 */
public class ApiResponse<T> {

    private static final Gson GSON = new Gson();

    @SerializedName("succeeded")
    private boolean mSucceeded;

    @SerializedName("data")
    private JsonElement mData;

    public boolean isSucceeded() {
        return mSucceeded;
    }

    /**
     * The data as the given type.
     */
    public T getPayload(Class<T> type) {
        return GSON.fromJson(mData, type);
    }

    /**
     * The data as a string: a string value as it is, anything else as its JSON text.
     */
    public String getRawData() {
        if (mData == null || mData.isJsonNull()) return null;

        return mData.isJsonPrimitive() ? mData.getAsString() : mData.toString();
    }
}
