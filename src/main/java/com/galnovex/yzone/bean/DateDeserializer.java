/*
 * Gson adapter that reads a JSON number as seconds since the epoch and returns a java.util.Date.
 * It only applies where it is registered with Gson for the Date type. For example, 60 becomes
 * 60000 ms, one minute after the epoch.
 */
package com.galnovex.yzone.bean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

/**
 *
 * 服务器返回的时间戳是以秒作为单位返回的
 * Gson解析时需要*1000
 */
public class DateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT,
                            JsonDeserializationContext context)
            throws JsonParseException {
        // A null element yields a null Date instead of an exception.
        if (json == null) {
            return null;
        }
        //Date最小精度为毫秒，接口传入秒级时间戳所以需要*1000
        return new Date(json.getAsLong() * 1000L);
    }
}
