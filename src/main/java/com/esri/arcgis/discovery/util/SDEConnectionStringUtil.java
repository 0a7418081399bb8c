package com.esri.arcgis.discovery.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SDEConnectionStringUtil {

    /**
     * Normalizes a "server=serverName;user=userName;..." style connection string so that every value
     * is wrapped in double quotes. Only segments terminated by ";" are processed.
     *
     * @param connStr The server=serverName;user=userName;... connection string
     * @param keyValues Optional map to return key value pairs
     * @return The normalized connection string.
     */
    private static String normalizeConnectionString(String connStr, Map<String, String> keyValues) throws Exception {


        List<String> segments = new ArrayList<>();
        boolean outsideQuotes = true;
        int startpos = 0;

        // Split by non-nested ";" and store in segments
        for (int i = 0; i < connStr.length(); i++) {
            char letter = connStr.charAt(i);

            if (letter == '"') {
                outsideQuotes = !outsideQuotes;
            } else if (outsideQuotes && letter == ';') {
                segments.add(connStr.substring(startpos, i));
                startpos = i + 1;
            }
        }

        StringBuilder normalizedConnStr = new StringBuilder();

        // Process segments
        for (int i = 0; i < segments.size(); i++) {
            String segment = segments.get(i);
            int delimiter = segment.indexOf('=');


            String key = segment.substring(0, delimiter);
            String val = segment.substring(delimiter + 1);
            if(keyValues != null){
                keyValues.put(key, val);
            }
            normalizedConnStr.append(key + "=");
            if (!val.startsWith("\"")) {
                normalizedConnStr.append("\"" + val + "\"");
            } else {
                normalizedConnStr.append(val);
            }

            if (i < segments.size() - 1) {
                normalizedConnStr.append(";");
            }
        }


        return normalizedConnStr.toString();
    }
}
