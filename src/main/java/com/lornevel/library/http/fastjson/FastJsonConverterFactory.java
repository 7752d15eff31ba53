/*
 * Retrofit converter factory that returns fastjson-based converters for every response type and
 * every request type, ignoring annotations. Instances are made only through createDefault, and
 * each construction writes one log line.
 */
package com.lornevel.library.http.fastjson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import com.lornevel.library.util.LogUtil;

public class FastJsonConverterFactory extends Converter.Factory {

    public static FastJsonConverterFactory createDefault() {
        return new FastJsonConverterFactory();
    }

    private FastJsonConverterFactory() {
        LogUtil.error("FastJsonConvertFactory in library");
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        // A new converter is created for each target type, and each one keeps that type for later
        // parsing.
        return new FastJsonResponseBodyConverter<>(type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {

        return new FastJsonRequestBodyConverter<>();
    }
}
