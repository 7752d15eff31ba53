/*
 * Converts a response body into the requested type. It first parses the text into a JSONObject,
 * replaces data with its decrypted form when isEncrypt is true, then turns the object back into
 * text and binds it to the target type.
 */
package com.lornevel.library.http.fastjson;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.lornevel.library.util.TripleDesDecryptor;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private Type type;

    public FastJsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        try {
            JSONObject result = JSONObject.parseObject(value.string());

            // 加密的 data 先解密再解析
            if (result.containsKey("isEncrypt")) {
                if (result.getBoolean("isEncrypt")) {
                    if (result.containsKey("data")) {
                        String data = result.getString("data");
                        try {
                            // If decryption throws, the stack trace is printed and data keeps its
                            // original string, so binding still goes ahead with the undecrypted
                            // value.
                            result.put("data", TripleDesDecryptor.decrypt(data, 1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return JSON.parseObject(result.toString(), type);

        } finally {
            // Closing in finally releases the body even when parsing or binding throws.
            value.close();
        }
    }
}
