/*
 * Turns dictation results into text. parseIatResult joins the first candidate word of each
 * segment. One printResult appends every result to a buffer. The other keeps results keyed by
 * sequence number and drops a range of earlier ones when a result replaces them.
 */
package galnovex.ai.xiaoyoulibrary.speech;

import com.iflytek.cloud.RecognizerResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听写结果解析：ws 中每个词取第一个候选 cw 的 w
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).optJSONArray("ws");
            // A missing ws array yields an empty string; for example, ws
            // [{cw:[{w:a}]},{cw:[{w:b}]}] gives "ab".
            for (int i = 0; words != null && i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).optJSONArray("cw");
                if (items != null && items.length() > 0) {
                    ret.append(items.getJSONObject(0).optString("w"));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, so the text joined before the error is still
            // returned.
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * 无动态修正：结果依次追加
     */
    public static String printResult(RecognizerResult results, StringBuffer buffer, String text) {
        // The buffer carries the text across calls, so each call returns everything received so
        // far.
        buffer.append(text);
        return buffer.toString();
    }

    /**
     * 动态修正：pgs 为 "rpl" 时，rg [起,止] 范围内的 sn 被本次结果替换
     */
    public static String printResult(RecognizerResult results, HashMap<String, String> iatResults, String text, String rg, String pgs, String sn) {
        if ("rpl".equals(pgs) && rg != null && rg.length() > 2) {
            // For example, rg "[2,4]" splits into 2 and 4 and removes keys 2, 3 and 4 before sn is
            // stored; a malformed number throws NumberFormatException out of this method.
            String[] range = rg.replace("[", "").replace("]", "").split(",");
            int begin = Integer.parseInt(range[0].trim());
            int end = Integer.parseInt(range[1].trim());
            for (int i = begin; i <= end; i++) {
                iatResults.remove(String.valueOf(i));
            }
        }
        iatResults.put(sn, text);
        StringBuilder ret = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> it = iatResults.entrySet().iterator(); it.hasNext(); ) {
            ret.append(it.next().getValue());
        }
        return ret.toString();
    }
}
