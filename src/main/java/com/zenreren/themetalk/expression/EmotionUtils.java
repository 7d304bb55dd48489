/*
 * Loads the emotion catalogue from the emotions_list.json asset into a list of Emotion entries and
 * a map from bracketed code to drawable ID, then answers lookups by emotion type. readJsonlist
 * must run before any lookup, because until then the map is empty and every lookup returns -1.
 */
package com.zenreren.themetalk.expression;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import com.zenreren.themetalk.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmotionUtils {
    private static final String TAG = "Expressions";
    public static ArrayMap<String, Integer> EMOTION_CLASSIC_MAP = new ArrayMap<>();

    // 非经典类型时返回的 Map，未赋值
    public static ArrayMap<String, Integer> EMPTY_MAP;
    public static ArrayList<Emotion> emotionlist=new ArrayList<Emotion>();
    public static final int EMOTION_CLASSIC_TYPE = 1;


    /**
     * Each entry's tooltip becomes the key "[tooltip]", and its file_name is resolved to a
     * drawable of the same name. Calling this again appends the entries to emotionlist a second
     * time, while map keys are simply overwritten. On any exception the stack trace is printed,
     * and entries read so far remain.
     */
    public static void readJsonlist(Context context){
        InputStreamReader isr = null;
        BufferedReader reader = null;
        int resourceId = R.drawable.expression_1;
        try {
            isr = new InputStreamReader(context.getAssets().open("emotions_list.json"), "UTF-8");
            reader = new BufferedReader(isr);
            StringBuilder jsonBuild = new StringBuilder();
            String jsonLine = "";
            // Lines are joined without separators, which JSON parsing tolerates.
            while ((jsonLine = reader.readLine()) != null) {
                jsonBuild.append(jsonLine);
            }
            reader.close();
            isr.close();
            JSONObject jsonObj = new JSONObject(jsonBuild.toString());
            JSONArray jsonArray = jsonObj.getJSONArray("emotion_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject job = jsonArray.getJSONObject(i);
                String code = job.getString("tooltip");
                String file_name = job.getString("file_name");
                Emotion emotion = new Emotion();
                emotion.setCode("["+code+"]");
                emotion.setName(file_name);
                emotionlist.add(emotion);

                resourceId = getResourceId(context, file_name );
                EMOTION_CLASSIC_MAP.put("["+code+"]", resourceId);
                Log.i(TAG, "readJsonlist: code "+code+"\tfile_name "+file_name);
            }
            Log.i(TAG, "readJsonlist: emotionlist.size() "+emotionlist.size());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * getIdentifier returns 0 when no drawable has that name, so such entries map to 0.
     */
    public static int getResourceId(Context context, String imageName) {
        return  context.getResources().getIdentifier(imageName, "drawable",  context.getPackageName());
    }

    // 建立类型与Map对应的关系
    public static int getImgByName(int type, String name) {
        Integer integer = null;
        switch (type) {
            case EMOTION_CLASSIC_TYPE:
                integer = EMOTION_CLASSIC_MAP.get(name);
                break;
        }
        // Returns -1 for an unknown type or for a code missing from the map.
        return integer == null ? -1 : integer;
    }

    public static ArrayMap<String, Integer> getEmojiMap(int type) {
        switch (type) {
            case EMOTION_CLASSIC_TYPE:
                return EMOTION_CLASSIC_MAP;
            default:
                return EMPTY_MAP;
        }
    }
}
