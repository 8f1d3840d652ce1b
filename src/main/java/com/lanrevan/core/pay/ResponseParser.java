/*
 * Wraps a pay server answer in a JSON object and reads its fields. Every JSON parse or lookup
 * failure becomes a PayException carrying ResultCode.ERROR and the JSON library's message, so
 * callers catch one exception type.
 */
package com.lanrevan.core.pay;

import com.lanrevan.base.exception.PayException;
import com.lanrevan.data.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the pay server's JSON answers. */
public class ResponseParser {

    /**
     * Malformed text, such as an HTML error page, fails here rather than at the first field read.
     */
    public static ParsedResponse parse(String body) throws PayException {
        try {
            return new ParsedResponse(new JSONObject(body));
        } catch (JSONException e) {
            throw new PayException(ResultCode.ERROR, e.getMessage());
        }
    }

    public static class ParsedResponse {
        private final JSONObject json;

        ParsedResponse(JSONObject json) {
            this.json = json;
        }

        /**
         * A missing key, or a value that org.json can't read as an int, throws; there is no
         * default value.
         */
        public int getInt(String name) throws PayException {
            try {
                return json.getInt(name);
            } catch (JSONException e) {
                throw new PayException(ResultCode.ERROR, e.getMessage());
            }
        }

        public String getString(String name) throws PayException {
            try {
                return json.getString(name);
            } catch (JSONException e) {
                throw new PayException(ResultCode.ERROR, e.getMessage());
            }
        }
    }
}
