/*
 * Part of the Facebook stand-in (no Graph API server here): the Graph data file that the run names
 * by the system property facebook.graph (e.g. -Dfacebook.graph=FILE). It is one JSON object, the
 * signed-in user's node: "id", optional "name", "email", "gender", "location" (a page whose own
 * "location" holds "country"), and "friends", an array of {"id", "name"} in the order Graph lists
 * them. The file is read afresh for each sign-in and request.
 */
package com.facebook;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class GraphData {
    public static final String PROPERTY = "facebook.graph";

    private GraphData() {
    }

    /** The user of the Graph data file; a FacebookException when there is none to read. */
    public static JSONObject user() {
        String file = System.getProperty(PROPERTY);
        if (file == null || file.isEmpty()) {
            throw new FacebookException("No Graph data file: set -D" + PROPERTY + "=FILE");
        }
        try {
            JSONObject user = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            if (user.optString("id").isEmpty()) {
                throw new FacebookException("The Graph data file " + file + " names no user id");
            }
            return user;
        } catch (FacebookException e) {
            throw e;
        } catch (Exception e) {
            throw new FacebookException("Can't read the Graph data file " + file + ": " + e);
        }
    }
}
