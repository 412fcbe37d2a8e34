package com.tordalia.network;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultJsonHelp {

	/**
	 * Reads the envelope of a raw answer; text that is not a JSON object gives result -1 with the
	 * parse error as resultNote.
	 */
	public static ResultJson unpackResult(String results) {
		ResultJson rj = new ResultJson();
		try {
			JSONObject json = new JSONObject(results);
			rj.result = json.optInt("result", -1);
			rj.resultNote = json.optString("resultNote", "");
			rj.detail = json.optJSONObject("detail");
			rj.pageNo = json.optInt("pageNo");
			rj.pages = json.optInt("pages");
			rj.totalRecordNum = json.optInt("totalRecordNum");
		} catch (JSONException | NullPointerException e) {
			rj.resultNote = String.valueOf(e.getMessage());
		}
		return rj;
	}
}
