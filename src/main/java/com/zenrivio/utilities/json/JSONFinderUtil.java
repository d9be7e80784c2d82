/*
 * Finder holds a JSONObject given through setJson or from, reads its top-level keys with find, and
 * build passes that same object to a new JSONFinderUtil.
 */
package com.zenrivio.utilities.json;

import org.json.simple.JSONObject;

public final class JSONFinderUtil {
    private final JSONObject json;

    //=== Builder ===========================================================================================================================
    public JSONFinderUtil(Finder finder) {
        this.json = finder.json;
    }

    public static class Finder // Builder
    {
        private JSONObject json;


        public static Finder newInstance() {
            return new Finder();
        }


        public Finder setJson(JSONObject json) {
            this.json = json;
            return this;
        }


        public Object find(String key) {
            // Throws NullPointerException until setJson or from has set json.
            return json.get(key);
        }


        public Object from(Object json) {
            // A non-JSONObject argument throws ClassCastException; a null argument clears json.
            this.json = (JSONObject) json;
            // Returns null rather than this, so calls cannot be chained after it.
            return null;
        }


        public JSONFinderUtil build() {
            return new JSONFinderUtil(this);
        }


        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("json=").append(json);
            return builder.toString();
        }
    } // end Finder
}
