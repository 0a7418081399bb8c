package com.esri.arcgis.discovery.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Properties;

public class PropertiesUtil {

    private final static String storeComment = decode("");

    /**
     * Load a properties file.
     * <p>
     * A missing file results in an empty Properties object.
     *
     * @param filePath - The path of the properties file to load.
     * @return The Properties object with the loaded key-values.
     * @throws Exception If the file cannot be read or parsed.
     */
    public static Properties readPropertiesFromFile(String filePath) throws Exception {
        Properties response = new Properties();
        FileInputStream propsToRead = null;
        try {
            propsToRead = new FileInputStream(filePath);
            response.load(propsToRead);
        } catch (FileNotFoundException ex) {
            // ignore
        } finally {
            if (propsToRead != null) {
                propsToRead.close();
            }
        }
        return response;
    }

    public static void appendProperty(String filePath, String key, String value) throws Exception {
        FileOutputStream propsToWrite = null;
        try {
            Properties oldProps = readPropertiesFromFile(filePath);
            oldProps.put(key, value);
            propsToWrite = new FileOutputStream(filePath);
            oldProps.store(propsToWrite, storeComment);
        } finally {
            if (propsToWrite != null) {
                propsToWrite.close();
            }
        }
    }

    // Stored strings are XOR-encoded; each character is decoded with a position-dependent mask.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 97;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (93 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
