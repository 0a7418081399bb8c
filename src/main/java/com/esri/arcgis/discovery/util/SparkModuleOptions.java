package com.esri.arcgis.discovery.util;

public class SparkModuleOptions {

    private final static String[] moduleOptions;

    static {
        String[] decoded = new String[15];
        int count = unpack("", 50, 92, decoded, 0);
        unpack("", 44, 79, decoded, count);
        moduleOptions = new String[]{decoded[12], decoded[0], decoded[10], decoded[3], decoded[14], decoded[5],
                decoded[2], decoded[9], decoded[6], decoded[7], decoded[13], decoded[4], decoded[11], decoded[1],
                decoded[8]};
    }

    // Splits a packed blob of length-prefixed chunks and decodes each chunk into the output array.
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int length = packed.length();
        int chunkLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            out[count++] = decode(packed.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= length) {
                return count;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    // Stored strings are XOR-encoded; each character is decoded with a position-dependent mask.
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Return the default Java module options string
     * @return Module options string
     */
    public static String defaultModuleOptions(){
        return String.join(" ", moduleOptions);
    }

    /**
     * Return the default Java module options list.
     * @return Module options list.
     */
    public static String[] defaultModuleOptionsList(){
        return moduleOptions;
    }
}
