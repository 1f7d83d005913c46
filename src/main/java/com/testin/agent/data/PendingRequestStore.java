package com.testin.agent.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.request.RequestItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The requests kept for a later send, oldest first, in the app's preferences (written at once:
 * the process may be about to end). getPending hands out the oldest; markSuccess and markFailure
 * settle a request by its id, -1 naming the one this store handed out last: sent, it is dropped;
 * refused, it is kept for the next report.
 */
public class PendingRequestStore {
	private static final String PREFS_NAME = "testin_pending_requests";
	private static final String NEXT_ID = "next";
	private final SharedPreferences prefs;
	/**
	 * Id of the request getPending handed out last, -1 before any; markSuccess(-1) before any
	 * getPending removes nothing.
	 */
	private long handedOut = -1;

	public PendingRequestStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Keeps the request. */
	public void add(RequestItem item) {
		// Locks the class, not the instance: saveReport makes a new store per call, so an instance
		// lock would let two adds read the same next id.
		synchronized (PendingRequestStore.class) {
			long id = prefs.getLong(NEXT_ID, 0);
			// commit, not apply, so the request is on disk before returning. Ids only grow, so the
			// smallest key is always the oldest request.
			prefs.edit().putString(String.valueOf(id), item.toJson().toString()).putLong(NEXT_ID, id + 1).commit();
		}
	}

	/** The oldest kept request, or null when none is kept. */
	public RequestItem getPending() {
		long oldest = -1;
		// Every key but NEXT_ID is a request id; the scan keeps the smallest.
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			if (!NEXT_ID.equals(entry.getKey()) && (oldest < 0 || Long.parseLong(entry.getKey()) < oldest)) {
				oldest = Long.parseLong(entry.getKey());
			}
		}
		if (oldest < 0) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(prefs.getString(String.valueOf(oldest), ""));
			RequestItem item = new RequestItem();
			item.setType(json.optString("type", null));
			item.setContent(json.optJSONObject("content"));
			handedOut = oldest;
			return item;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The request was sent: it is no longer kept. */
	public void markSuccess(long id) {
		prefs.edit().remove(String.valueOf(id == -1 ? handedOut : id)).commit();
	}

	/** The request was refused: it stays kept for the next report. */
	public void markFailure(long id) {
		// Nothing to change: the request stays where it is.
	}
}
