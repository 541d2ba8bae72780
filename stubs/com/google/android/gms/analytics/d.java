// Stand-in for Play services analytics (a tracking service): d.b builds a screen-view hit. Not
// Google's code.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class d {
    public static class b {
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<>();
            hit.put("type", "screenview");
            return hit;
        }
    }
}
