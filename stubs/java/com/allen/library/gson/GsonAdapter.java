// Stand-in for RxHttpUtils 2.x (com.allen.library), which no registry serves: only the members this app calls.
package com.allen.library.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonAdapter {

    /**
     * 数字字段给的是字符串（"12"）或空串时也能解析：空串当作没有值
     */
    public static Gson buildGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Integer.class, new NumberAdapter(Integer.class))
                .registerTypeAdapter(int.class, new NumberAdapter(Integer.class))
                .registerTypeAdapter(Long.class, new NumberAdapter(Long.class))
                .registerTypeAdapter(long.class, new NumberAdapter(Long.class))
                .registerTypeAdapter(Double.class, new NumberAdapter(Double.class))
                .registerTypeAdapter(double.class, new NumberAdapter(Double.class))
                .create();
    }

    private static class NumberAdapter extends TypeAdapter<Number> {
        private final Class<?> kind;

        NumberAdapter(Class<?> kind) {
            this.kind = kind;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // nextString 对数字也返回它的文字
            String text = in.nextString().trim();
            if (text.isEmpty()) {
                return null;
            }
            if (kind == Integer.class) {
                return Integer.valueOf(text);
            } else if (kind == Long.class) {
                return Long.valueOf(text);
            }
            return Double.valueOf(text);
        }
    }
}
