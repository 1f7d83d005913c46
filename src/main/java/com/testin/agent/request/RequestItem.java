package com.testin.agent.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the report server: its type ("submit" for a crash, "exception" for a caught
 * exception) and its content (the report's JSON).
 */
public class RequestItem {
	private String type;
	private JSONObject content;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public JSONObject getContent() {
		return content;
	}

	public void setContent(JSONObject content) {
		this.content = content;
	}

	/** {"type": type, "content": content}. */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("content", content);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}
}
