/*
 * Stand-in for the Facebook SDK's GraphRequest (no Graph API server here): answers from the Graph
 * data file named by -Dfacebook.graph (see GraphData), on the main looper as the SDK does.
 * "me" (or the user's id) gives the fields asked for in the "fields" parameter (default "id,name";
 * "field{sub,fields}" selects within an object, "friends.limit(N)" gives the first page of N
 * friends); "{id}/friends" gives a page of friends from the "after" cursor on, "limit" at a time.
 * A page carries paging.cursors (before, after) and paging.next only while friends remain. A
 * limit that is not a number gives Graph's default page size, 25. Without a token, with another
 * user's token, an unknown path or cursor, or no data file, the response has no JSON body.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GraphRequest {
    private static final String TAG = "GraphRequest";
    private static final int DEFAULT_LIMIT = 25;
    private static final Pattern LIMIT = Pattern.compile("\\.limit\\((\\d+)\\)$");

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", response -> {
            if (callback != null) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // Here the data file is read on the main thread; the SDK does the request off it and only
        // calls back there.
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject body = null;
            try {
                body = answer();
            } catch (Exception e) {
                Log.w(TAG, graphPath + ": " + e.getMessage());
            }
            if (callback != null) {
                // A failure gives only a null body; Graph's responses also carry a
                // FacebookRequestError.
                callback.onCompleted(new GraphResponse(body));
            }
        });
    }

    private JSONObject answer() throws JSONException {
        if (accessToken == null) {
            throw new FacebookException("An active access token must be used");
        }
        JSONObject user = GraphData.user();
        String userId = user.getString("id");
        if (!userId.equals(accessToken.getUserId())) {
            throw new FacebookException("The access token is not the data file user's");
        }
        String[] path = graphPath.replaceAll("^/+|/+$", "").split("/");
        if (!path[0].equals("me") && !path[0].equals(userId) || path.length > 2) {
            throw new FacebookException("Unknown path " + graphPath);
        }
        if (path.length == 1) {
            return select(user, parameters.getString("fields", "id,name"));
        }
        if (!path[1].equals("friends")) {
            throw new FacebookException("Unknown edge " + graphPath);
        }
        JSONArray friends = user.optJSONArray("friends");
        return page(userId, friends == null ? new JSONArray() : friends, limit(parameters.getString("limit")),
                parameters.getString("after"), parameters.getString("fields"));
    }

    private static int limit(String value) {
        try {
            return Math.max(1, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return DEFAULT_LIMIT;
        }
    }

    /** The fields of node named in fields (a Graph field list); the node's id always comes along. */
    private static JSONObject select(JSONObject node, String fields) throws JSONException {
        JSONObject out = new JSONObject();
        if (node.has("id")) {
            out.put("id", node.get("id"));
        }
        for (String field : split(fields)) {
            String sub = null;
            int brace = field.indexOf('{');
            if (brace >= 0) {
                sub = field.substring(brace + 1, field.lastIndexOf('}'));
                field = field.substring(0, brace);
            }
            int limit = DEFAULT_LIMIT;
            Matcher m = LIMIT.matcher(field);
            if (m.find()) {
                limit = limit(m.group(1));
                field = field.substring(0, m.start());
            }
            Object value = node.opt(field);
            if (value instanceof JSONArray) {
                out.put(field, page(node.getString("id"), (JSONArray) value, limit, null, sub));
            } else if (value instanceof JSONObject && sub != null) {
                out.put(field, select((JSONObject) value, sub));
            } else if (value != null) {
                out.put(field, value);
            }
        }
        return out;
    }

    /** Splits a field list at the commas outside braces and parentheses. */
    private static List<String> split(String fields) {
        List<String> list = new ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= fields.length(); i++) {
            char c = i < fields.length() ? fields.charAt(i) : ',';
            if (c == '{' || c == '(') {
                depth++;
            } else if (c == '}' || c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                String field = fields.substring(start, i).trim();
                if (!field.isEmpty()) {
                    list.add(field);
                }
                start = i + 1;
            }
        }
        return list;
    }

    /** One page of the friends list of user userId, after the friend the cursor after names. */
    private static JSONObject page(String userId, JSONArray list, int limit, String after, String fields) throws JSONException {
        int start = 0;
        if (after != null) {
            String id = new String(Base64.getUrlDecoder().decode(after), StandardCharsets.UTF_8);
            while (start < list.length() && !id.equals(list.getJSONObject(start).optString("id"))) {
                start++;
            }
            if (start == list.length()) {
                throw new FacebookException("Unknown cursor " + after);
            }
            start++;
        }
        int end = Math.min(list.length(), start + limit);
        JSONArray data = new JSONArray();
        for (int i = start; i < end; i++) {
            data.put(select(list.getJSONObject(i), fields == null ? "id,name" : fields));
        }
        // Pages carry no summary.total_count, which Graph's friends edge adds.
        JSONObject page = new JSONObject().put("data", data);
        if (end > start) {
            String afterCursor = cursor(list.getJSONObject(end - 1));
            JSONObject paging = new JSONObject().put("cursors", new JSONObject()
                    .put("before", cursor(list.getJSONObject(start))).put("after", afterCursor));
            if (end < list.length()) {
                // Graph gives next as a full URL with the access token; here it is a bare path.
                paging.put("next", "/" + userId + "/friends?limit=" + limit + "&after=" + afterCursor);
            }
            page.put("paging", paging);
        }
        return page;
    }

    private static String cursor(JSONObject friend) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(friend.optString("id").getBytes(StandardCharsets.UTF_8));
    }
}
