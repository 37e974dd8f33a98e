package com.dralatix.core.networking.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Body of an RPC request: {"method": name, "params": [...], "id": n}. Parameters are positional.
 * Parameters marked with redact() are written as "***" in logs.
 */
public class QPJsonRequestBody {

    static final String REDACTED = "***";

    private final String mMethod;
    private final ArrayList<Object> mParams;
    private final int mId;
    private final Set<Integer> mRedacted;

    private QPJsonRequestBody(Builder builder) {
        mMethod = builder.mMethod;
        mParams = new ArrayList<>(builder.mParams);
        mId = builder.mId;
        mRedacted = new HashSet<>(builder.mRedacted);
    }

    /** The body as a map, to be serialized with Gson (see toJson()). */
    public Object body() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("method", mMethod);
        body.put("params", mParams);
        body.put("id", mId);
        return body;
    }

    public String getMethod() {
        return mMethod;
    }

    /** The JSON text sent to the server. */
    public String toJson() {
        return createGson().toJson(body());
    }

    /** The JSON text with the redacted parameters masked, for logs. */
    public String toLogString() {
        ArrayList<Object> masked = new ArrayList<>(mParams);
        for (Integer index : mRedacted) {
            if (index >= 0 && index < masked.size()) {
                masked.set(index, REDACTED);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("method", mMethod);
        body.put("params", masked);
        body.put("id", mId);
        return createGson().toJson(body);
    }

    /** Gson that also writes org.json objects and arrays as the JSON they hold. */
    static Gson createGson() {
        JsonSerializer<Object> orgJsonSerializer = new JsonSerializer<Object>() {
            @Override
            public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
                return new JsonParser().parse(src.toString());
            }
        };
        return new GsonBuilder()
                .serializeNulls()
                .registerTypeAdapter(JSONObject.class, orgJsonSerializer)
                .registerTypeAdapter(JSONArray.class, orgJsonSerializer)
                .create();
    }

    public static class Builder {

        private final String mMethod;
        private ArrayList<Object> mParams = new ArrayList<>();
        private int mId = 1;
        private final Set<Integer> mRedacted = new HashSet<>();

        public Builder(String rpcMethod) {
            mMethod = rpcMethod;
        }

        /** Appends a positional parameter (String, number, boolean, List, Map or a plain object). */
        public Builder add(Object param) {
            mParams.add(param);
            return this;
        }

        /** Marks the parameter added last as secret: it is masked in logs. */
        public Builder redact() {
            if (!mParams.isEmpty()) {
                mRedacted.add(mParams.size() - 1);
            }
            return this;
        }

        public Builder id(int id) {
            mId = id;
            return this;
        }

        /** Replaces all parameters. */
        public Builder params(List<Object> params) {
            mParams = params == null ? new ArrayList<>() : new ArrayList<>(params);
            mRedacted.clear();
            return this;
        }

        public QPJsonRequestBody build() {
            return new QPJsonRequestBody(this);
        }
    }
}
