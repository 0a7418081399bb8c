/*
 * Filters server and portal log messages against criteria held in the JSON object this class
 * extends. The constructor parses the filter text and builds the code set at once. The other
 * criteria sets are parsed lazily on first use and cached in fields. doesMessagePass runs a chain
 * of match methods chosen by type, and most criteria pass every message when they are empty. The
 * JSON keys and fixed names come from decode, which reads a table filled by the static block and
 * caches each result by slot, so that block must run before any field initializer that calls
 * decode.
 */
package com.esri.arcgis.discovery.logging.query;

import com.esri.arcgis.discovery.CommonLogCode;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.logging.impl.LogMessage;
import com.esri.arcgis.discovery.util.ServiceNameBuilder;
import com.esri.arcgis.discovery.util.StringUtil;

import java.util.Set;
import java.util.TreeSet;

/**
 * Defines the attributes used to filter messages from the server or portal logs.
 * <p>
 * This class provides the abstractions necessary to filter and query log messages to only those
 * matching the following conditions:
 * <ul>
 * <li>Message Type: Server or portal.</li>
 * <li>Machine Names: The set of machine names identified in the filter.</li>
 * <li>Components: Matches any server or portal component.</li>
 * <li>Service Names: Matches any server service name.</li>
 * <li>Codes: Matches specific or an inclusive range of message codes.</li>
 * <li>Process IDs: Matches messages from specific server processes.</li>
 * <li>Request IDs: Matches messages from specific requests.</li>
 * <li>Users: Matches portal operations performed by a specific user.</li>
 * <li>Admin Components: Matches server or portal administration components.</li>
 * </ul>
 */
public class LogQueryFilter extends JSONObject {

    public static final String CODES_KEY = "codes";
    public static final String PIDS_KEY = "processIds";
    public static final String REQUEST_IDS_KEY = "requestIds";
    public static final String USERS_KEY = "users";
    /**
     * Holds the masked strings unpacked by the static block, one per slot. There are 25 slots, so
     * the static block must produce at most 25 chunks, and decode must only get arguments that map
     * into slots 0 to 24.
     */
    private static final String[] encodedStrings = new String[25];
    /**
     * Cache of decode results, indexed by the same slot as encodedStrings. A null entry means that
     * slot has not been decoded yet.
     */
    private static final String[] decodedStrings = new String[25];

    // Unpacks the masked string table read by decode()
    static {
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk of the first pass is 8 characters long. Every later length is read from
        // the packed text itself.
        int chunkLength = 8;
        // Starts at -1 because each loop turn increments it first. For the first chunk that lands
        // on 0; on later turns the increment steps over the length character read at the end of
        // the previous turn.
        int position = -1;
        // Mask key for the first pass, handed to unmask with every chunk of that pass.
        int xorKey = 110;
        boolean secondPass = false;
        // Each turn cuts chunkLength characters, unmasks them with the current pass key into the
        // next slot, then reads the character just after the chunk as the length of the following
        // chunk.
        while (true) {
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            encodedStrings[count++] = unmask(chunk, xorKey);
            // When the step past the chunk reaches or passes the end of the text, the current pass
            // is done.
            if ((position += chunkLength) < packedLength) {
                // The char is widened to an int, so the next chunk size is the character's code
                // value.
                chunkLength = packed.charAt(position);
            } else if (!secondPass) {
                // The second pass restarts with its own text, a starting length of 10 and mask key
                // 63. count keeps running, so its chunks fill the slots after those of the first
                // pass.
                packed = "";
                packedLength = packed.length();
                chunkLength = 10;
                position = -1;
                xorKey = 63;
                secondPass = true;
            } else {
                // Leaves after the second pass. Slots are filled in chunk order, so a slot number
                // depends on the order of the chunks in both texts.
                break;
            }
        }
    }

    /**
     * Joins decoded names, each upper-cased through StringUtil.normalize. As a static initializer
     * placed after the static block, it runs once encodedStrings is filled. Callers test against
     * it with String.contains, which is a substring check on the joined text, not a set lookup.
     */
    public static final String VALID_SERVER_ADMIN_COMPONENTS = StringUtil.normalize(decode(-2030, -1441), StringUtil.UPPER) + ""
            + StringUtil.normalize(decode(-2038, 32131), StringUtil.UPPER) + ""
            + StringUtil.normalize(decode(-2028, -32404), StringUtil.UPPER) + ""
            + StringUtil.normalize(decode(-2048, 6141), StringUtil.UPPER) + ""
            + StringUtil.normalize(decode(-2041, -10938), StringUtil.UPPER);
    /**
     * Portal counterpart of the server list, built and tested the same way.
     */
    public static final String VALID_PORTAL_ADMIN_COMPONENTS = StringUtil.normalize(decode(-2034, 3843), StringUtil.UPPER) + ""
            + StringUtil.normalize(decode(-2046, 31406), StringUtil.UPPER) + ""
            + StringUtil.normalize(decode(-2035, -31861), StringUtil.UPPER);
    private static final String pidsKey = decode(-2032, 227);
    private static final String portalKey = decode(-2047, -9416);
    private static final String serverKey = decode(-2031, -30525);
    private static final String typeKey = decode(-2037, -20679);
    /**
     * Lazily built caches of parsed criteria, where null means not yet read from the JSON. Once
     * set they are never rebuilt, so later changes to the underlying JSON are not seen by the
     * match methods.
     */
    private Set<String> machineNames;
    private Set<String> componentNames;
    private Set<String> serviceNames;
    private Set<String> adminComponents;
    private Set<Integer> codes;
    private Set<Integer> processIds;
    private Set<String> requestIds;
    private Set<String> users;
    /**
     * Set in the constructor and not reassigned in this class. It picks the matching chain in
     * doesMessagePass and the keys that getComponentNames and getAdminComponents read.
     */
    private LogQueryType type;

    /**
     * Initializes a new instance of the {@code LogQueryFilter} class using the specified filter
     * string and message type.
     *
     * @param filterString The filter string.
     * @param type         The type of messages to filter (server or portal).
     * @see LogQueryType
     */
    public LogQueryFilter(String filterString, LogQueryType type) {
        // A null filter string is replaced by a fixed decoded default before the JSON parent
        // parses it.
        super(filterString != null ? filterString : decode(-2036, -21865));
        this.type = type;
        // Builds the code set right away, so a range whose upper bound is below its lower bound
        // throws from the constructor instead of during the first match.
        getCodes();
    }

    /**
     * Determines whether the specified log message falls within the filter constraints.
     *
     * @param message The {@code LogMessage} object to be evaluated.
     * @return A Boolean value indicating whether the {@code LogMessage} passes or not.
     */
    public boolean doesMessagePass(LogMessage message) {
        // The message source serves as the component name for both the component check and the
        // admin-component check. Machine names are not consulted anywhere in this method.
        String component = message.getSource();
        switch (type){
            // A server message must pass either the ordinary component check or the admin one, and
            // then the code, process and request ID checks. && stops at the first check that
            // fails.
            case SERVER:
                return (matchesComponent(component) || matchesAdminComponent(component))
                && matchesCode(message.getCode()) && matchesProcess(message.getProcess())
                && matchesRequestId(message.getRequestID());
            // Portal messages are checked only against admin components, plus code, user and
            // request ID. The process filter is not applied to them.
            case PORTAL:
                return matchesAdminComponent(component) && matchesCode(message.getCode())
                && matchesUser(message.getUser()) && matchesRequestId(message.getRequestID());
            default:
                // Any other type rejects every message.
                return false;
        }
    }

    private boolean matchesCode(long code) {
        // Reads the set built in the constructor. An empty set means no code restriction.
        Set<Integer> codes = this.getCodes();
        // The long code is narrowed to int before the lookup, so only its low 32 bits are
        // compared.
        return codes.isEmpty() || codes.contains((int) code);
    }

    private boolean matchesProcess(String process) {
        // Parsed on the first call from the list under a decoded key. parseIntegerSet drops
        // entries that are -1 or not integers.
        if (processIds == null) {
            processIds = parseIntegerSet(decode(-2043, 15871));
        }
        if (processIds.isEmpty()) {
            return true;
        }
        // Process text that is not a decimal int, including null, makes Integer.parseInt throw
        // NumberFormatException. While a process filter is set, that counts as a non-match.
        try {
            int intProcess = Integer.parseInt(process);
            return processIds.contains(intProcess);
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Request IDs are compared as strings, unlike process IDs, and the parsed set is cached after
     * the first call.
     */
    private boolean matchesRequestId(String requestId) {
        if (requestIds == null) {
            requestIds = parseStringSet(decode(-2029, -24737));
        }
        if (requestIds.isEmpty()) {
            return true;
        }
        // Exact, case-sensitive lookup in the sorted set.
        if (requestIds.contains(requestId)) {
            return true;
        }
        return false;
    }

    /**
     * User filter, reached only on the portal path of doesMessagePass.
     */
    private boolean matchesUser(String user) {
        if (users == null) {
            users = parseStringSet(decode(-2039, -1868));
        }
        if (users.isEmpty()) {
            return true;
        }
        // The set is a TreeSet with natural ordering, whose contains throws NullPointerException
        // for a null argument. The catch turns that, or any other failure, into a non-match.
        try {
            return users.contains(user);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Decides whether a source counts as an ordinary component or as a service named in the
     * filter.
     */
    private boolean matchesComponent(String component) {
        // The component-name set holds the filter keys found in the JSON as marker strings.
        // Without the marker that is also the service-names key, every ordinary component is
        // rejected here.
        if (!getComponentNames().contains(decode(-2044, -16777))) {
            return false;
        }
        // With no service names given, every component passes except the admin components of the
        // current type, which are left to matchesAdminComponent.
        if (getServiceNames().isEmpty()) {
            if (type == LogQueryType.SERVER) {
                // The admin test is a substring check of the upper-cased source against the joined
                // valid list.
                if (VALID_SERVER_ADMIN_COMPONENTS.contains(StringUtil.normalize(component, StringUtil.UPPER))) {
                    return false;
                }
            }
            if (type == LogQueryType.PORTAL) {
                if (VALID_PORTAL_ADMIN_COMPONENTS.contains(StringUtil.normalize(component, StringUtil.UPPER))) {
                    return false;
                }
            }
            return true;
        }
        // A source exactly equal to a filter entry matches without any splitting.
        if (getServiceNames().contains(component)) {
            return true;
        }
        // Otherwise the source and each filter entry are split by ServiceNameBuilder into a folder
        // part and a service part, and compared part by part ignoring case.
        String[] parts = ServiceNameBuilder.splitClassicFQServiceName(component);
        boolean folderMatch = false;
        boolean serviceMatch = false;
        for (String name : getServiceNames()) {
            String[] filterParts = ServiceNameBuilder.splitClassicFQServiceName(name);
            // Folder parts match when both are null, or when both are present and equal ignoring
            // case. equalsIgnoreCase returns false for a null argument, so a folder given on only
            // one side fails.
            folderMatch = (filterParts[0] == null && parts[0] == null) || (filterParts[0] != null && filterParts[0].equalsIgnoreCase(parts[0]));
            // Service parts match when both are null, or when the filter's part equals the
            // source's part ignoring case.
            serviceMatch = (filterParts[1] == null && parts[1] == null) || filterParts[1].equalsIgnoreCase(parts[1]);
            if (folderMatch && serviceMatch) {
                return true;
            }
        }
        // Any entry with both parts matching has already returned inside the loop, so this yields
        // false.
        return folderMatch && serviceMatch;
    }

    private boolean matchesAdminComponent(String component) {

        // Each type first requires its own admin marker in the component-name set. It then checks
        // the source against the admin components named in the filter, or against the full valid
        // list when the filter names none.
        switch (type) {
            case SERVER:
                if (!getComponentNames().contains(decode(-2026, 30610))) {
                    return false;
                }
                if (getAdminComponents().isEmpty()) {
                    // The fallback is a substring test on the joined valid list.
                    return VALID_SERVER_ADMIN_COMPONENTS.contains(StringUtil.normalize(component, StringUtil.UPPER));
                } else {
                    // Explicit admin components are stored upper-cased, so the source is
                    // upper-cased too before the exact set lookup.
                    return getAdminComponents().contains(StringUtil.normalize(component, StringUtil.UPPER));
                }
            case PORTAL:
                if (!getComponentNames().contains(decode(-2045, 25376))) {
                    return false;
                }
                if (getAdminComponents().isEmpty()) {
                    return VALID_PORTAL_ADMIN_COMPONENTS.contains(StringUtil.normalize(component, StringUtil.UPPER));
                } else {
                    return getAdminComponents().contains(StringUtil.normalize(component, StringUtil.UPPER));
                }
            default:
                // Types other than server and portal have no admin components.
                return false;
        }
    }

    /**
     * Gets the set of machines identified in this LogQueryFilter object.
     *
     * @return A set of machine names identified in this filter object.
     */
    public Set<String> getMachineNames() {
        // Parsed lazily from the JSON list under a decoded key. doesMessagePass does not use this
        // set.
        if (machineNames == null) {
            machineNames = parseStringSet(decode(-2042, 8367));
        }
        return machineNames;
    }

    /**
     * Gets the set of message codes identified in this {@code LogQueryFilter} object.
     *
     * @return A set of message codes identified in this filter object.
     */
    public Set<Integer> getCodes() {
        // Codes may be given as single numbers, as range strings inside the array, or as one range
        // string in place of the array.
        if (codes == null) {
            // A TreeSet keeps codes sorted and drops duplicates, for instance when two ranges
            // overlap.
            codes = new TreeSet<>();
            JSONArray array = optJSONArray(decode(-2020, 11239));
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // optInt returns the -1 fallback for entries that are not numbers, so those
                    // entries go to addCodeRange as text. A literal -1 code takes the same path.
                    int code = array.optInt(i, -1);
                    if (code != -1) {
                        codes.add(code);
                    } else {
                        addCodeRange(array.optString(i), codes);
                    }
                }
            }
            // When the array gave no codes, or the entry was not an array, the same key is read as
            // a single string and parsed as a range.
            if (codes.isEmpty()) {
                addCodeRange(optString(decode(-2020, 11239)), codes);
            }
        }
        return codes;
    }

    /**
     * Adds every integer between two bounds parsed from rangeString into targetList, which the
     * caller owns and passes in.
     */
    private void addCodeRange(String rangeString, Set<Integer> targetList) {
        if (rangeString == null) {
            // Absent input adds nothing.
            return;
        }
        String[] rangeValues = rangeString.split("");
        // Only a split into exactly two pieces is treated as a range. Anything else is ignored
        // without error.
        if (rangeValues.length == 2) {
            try {
                int min = Integer.valueOf(rangeValues[0]);
                int max = Integer.valueOf(rangeValues[1]);
                if (max < min) {
                    // Reversed bounds raise a RuntimeException carrying a RANGE_INVAILD message
                    // instead of yielding an empty range.
                    throw new RuntimeException(CommonLogCode.RANGE_INVAILD.params(decode(-2025, -7775)).message());
                }
                // Bounds are inclusive: min 5 and max 7 add 5, 6 and 7, so the set grows by max -
                // min + 1 entries.
                for (int i = min; i <= max; i++) {
                    targetList.add(i);
                }
            } catch (NumberFormatException nfe) {
                // not a numeric range; ignored
            }
        }
    }

    /**
     * Gets the set of service names identified in this {@code LogQueryFilter} object.
     *
     * @return A set of service names identified in this filter object.
     */
    public Set<String> getServiceNames() {
        // Cached after the first parse. The decoded key is the same text that matchesComponent
        // looks for as a marker in the component-name set.
        if (serviceNames == null) {
            serviceNames = parseStringSet(decode(-2044, -16777));
        }
        return serviceNames;
    }

    /**
     * Gets the set of components identified in this {@code LogQueryFilter} object.
     *
     * @return A set of component names identified in this filter object.
     */
    public Set<String> getComponentNames() {
        // Built once. Each filter key found in the JSON is recorded by adding the key string
        // itself to the set, and matchesComponent and matchesAdminComponent later test for these
        // markers.
        if (componentNames == null) {
            componentNames = new TreeSet<>();
            // A portal-specific key is recorded only for portal filters.
            if (type == LogQueryType.PORTAL) {
                if ((opt(decode(-2027, -22203))) != null) {
                    componentNames.add(decode(-2027, -22203));
                }
            }
            // A null result from opt here is treated as an absent key, so each test checks only
            // presence, and the key's value is not examined.
            if ((opt(decode(-2040, 31297))) != null) {
                componentNames.add(decode(-2040, 31297));
            } else {
                // When neither of these two keys is present, two default markers are added. The
                // second is the service-names key, so ordinary components pass by default.
                if (opt(decode(-2033, 14455)) == null) {
                    componentNames.add(decode(-2040, 31297));
                    componentNames.add(decode(-2044, -16777));
                }
            }
            // An explicit service-names key adds its marker and also copies the parsed service
            // names into the set.
            if (opt(decode(-2044, -16777)) != null) {
                Set<String> sn = getServiceNames();
                componentNames.add(decode(-2044, -16777));
                componentNames.addAll(sn);
            }
        }
        return componentNames;
    }

    /**
     * Gets the set of Admin components identified in this {@code LogQueryFilter} object.
     *
     * @return A set of Admin component names identified in this filter object.
     */
    public Set<String> getAdminComponents() {
        // The cache is filled for the type given at construction. For any other type nothing is
        // built, and the field stays null unless it was set earlier.
        switch (type) {
            case SERVER:
                if (adminComponents == null) {
                    adminComponents = new TreeSet<>();
                    // Only listed names found in the valid server list are kept, stored
                    // upper-cased. Other names are dropped without error.
                    for (String component : parseStringSet(decode(-2040, 31297))) {
                        if (VALID_SERVER_ADMIN_COMPONENTS.contains(StringUtil.normalize(component, StringUtil.UPPER))) {
                            adminComponents.add(StringUtil.normalize(component, StringUtil.UPPER));
                        }
                    }

                }
                break;
            case PORTAL:
                if (adminComponents == null) {
                    adminComponents = new TreeSet<>();
                    // Same filtering for portal, against the portal list and under a
                    // portal-specific key.
                    for (String component : parseStringSet(decode(-2027, -22203))) {
                        if (VALID_PORTAL_ADMIN_COMPONENTS.contains(StringUtil.normalize(component, StringUtil.UPPER))) {
                            adminComponents.add(StringUtil.normalize(component, StringUtil.UPPER));
                        }
                    }
                }
                break;
            default:
        }
        return adminComponents;
    }

    /**
     * Builds a new sorted integer set on every call, so callers store the result in their own
     * fields.
     */
    private Set<Integer> parseIntegerSet(String key) {
        JSONArray array = optJSONArray(key);
        Set<Integer> values = new TreeSet<>();
        // When optJSONArray returns null, an empty set comes back, which callers read as no
        // restriction.
        if (array == null) {
            return values;
        }
        for (int i = 0; i < array.length(); i++) {
            // optInt falls back to -1 for non-numeric entries, and -1 is then dropped, so -1 can
            // never be a filter value.
            int value = array.optInt(i, -1);
            if (value != -1) {
                values.add(value);
            }
        }
        return values;
    }

    /**
     * Builds a new sorted string set on every call. Callers cache the result.
     */
    private Set<String> parseStringSet(String key) {
        JSONArray array = optJSONArray(key);
        Set<String> values = new TreeSet<>();
        if (array == null) {
            return values;
        }
        for (int i = 0; i < array.length(); i++) {
            // Entries are trimmed and blank ones skipped. The TreeSet sorts them and collapses
            // duplicates, so later lookups are exact and case-sensitive.
            String value = array.optString(i).trim();
            if (!value.isEmpty()) {
                values.add(value);
            }
        }
        return values;
    }

    /**
     * Reverses the character mask for one chunk. Each char is XORed with the pass key combined
     * with a salt picked by position from a seven-step cycle.
     */
    private static String unmask(String chunk, int xorKey) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int salt;
            // The salt repeats every seven characters, so char 7 uses the same salt as char 0.
            switch (i % 7) {
                case 0: {
                    salt = 77;
                    break;
                }
                case 1: {
                    salt = 100;
                    break;
                }
                case 2: {
                    salt = 58;
                    break;
                }
                case 3: {
                    salt = 67;
                    break;
                }
                case 4: {
                    salt = 65;
                    break;
                }
                case 5: {
                    salt = 72;
                    break;
                }
                default: {
                    salt = 52;
                    break;
                }
            }
            // XOR is its own inverse, so the same step both masks and unmasks.
            chars[i] = (char) (chars[i] ^ (xorKey ^ salt));
            i++;
        } while (i < chars.length);
        // Interned so that equal strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Turns a slot argument and a key into a cached string. It maps the slot, picks a seed from
     * the first stored char, then undoes a running XOR whose key bytes alternate between even and
     * odd positions.
     */
    private static String decode(int offset, int key) {
        // Keeps only the low 16 bits of offset XOR 0xfffff804 as the slot. For -2020, 0xfffff81c
        // XOR 0xfffff804 gives 0x18, which is slot 24.
        offset = (offset ^ 0xfffff804) & 0xffff;
        // Results are cached by slot alone, so the key of the first call for a slot decides the
        // string. Every call site for a slot must therefore pass the same key.
        if (decodedStrings[offset] == null) {
            // toCharArray returns a copy, so decoding in place leaves the stored table entry
            // untouched.
            char[] encodedString = encodedStrings[offset].toCharArray();
            int j;
            // The low byte of the first stored char, taken before it is decoded, selects one of
            // 256 seed bytes from this table.
            switch (encodedString[0] & 0xff) {
                case 0: {
                    j = 149;
                    break;
                }
                case 1: {
                    j = 208;
                    break;
                }
                case 2: {
                    j = 93;
                    break;
                }
                case 3: {
                    j = 210;
                    break;
                }
                case 4: {
                    j = 77;
                    break;
                }
                case 5: {
                    j = 59;
                    break;
                }
                case 6: {
                    j = 254;
                    break;
                }
                case 7: {
                    j = 241;
                    break;
                }
                case 8: {
                    j = 195;
                    break;
                }
                case 9: {
                    j = 5;
                    break;
                }
                case 10: {
                    j = 68;
                    break;
                }
                case 11: {
                    j = 64;
                    break;
                }
                case 12: {
                    j = 219;
                    break;
                }
                case 13: {
                    j = 201;
                    break;
                }
                case 14: {
                    j = 53;
                    break;
                }
                case 15: {
                    j = 251;
                    break;
                }
                case 16: {
                    j = 188;
                    break;
                }
                case 17: {
                    j = 134;
                    break;
                }
                case 18: {
                    j = 215;
                    break;
                }
                case 19: {
                    j = 23;
                    break;
                }
                case 20: {
                    j = 222;
                    break;
                }
                case 21: {
                    j = 2;
                    break;
                }
                case 22: {
                    j = 245;
                    break;
                }
                case 23: {
                    j = 89;
                    break;
                }
                case 24: {
                    j = 58;
                    break;
                }
                case 25: {
                    j = 20;
                    break;
                }
                case 26: {
                    j = 87;
                    break;
                }
                case 27: {
                    j = 55;
                    break;
                }
                case 28: {
                    j = 95;
                    break;
                }
                case 29: {
                    j = 12;
                    break;
                }
                case 30: {
                    j = 223;
                    break;
                }
                case 31: {
                    j = 126;
                    break;
                }
                case 32: {
                    j = 179;
                    break;
                }
                case 33: {
                    j = 4;
                    break;
                }
                case 34: {
                    j = 16;
                    break;
                }
                case 35: {
                    j = 252;
                    break;
                }
                case 36: {
                    j = 255;
                    break;
                }
                case 37: {
                    j = 194;
                    break;
                }
                case 38: {
                    j = 117;
                    break;
                }
                case 39: {
                    j = 44;
                    break;
                }
                case 40: {
                    j = 103;
                    break;
                }
                case 41: {
                    j = 155;
                    break;
                }
                case 42: {
                    j = 157;
                    break;
                }
                case 43: {
                    j = 168;
                    break;
                }
                case 44: {
                    j = 212;
                    break;
                }
                case 45: {
                    j = 182;
                    break;
                }
                case 46: {
                    j = 189;
                    break;
                }
                case 47: {
                    j = 32;
                    break;
                }
                case 48: {
                    j = 94;
                    break;
                }
                case 49: {
                    j = 248;
                    break;
                }
                case 50: {
                    j = 164;
                    break;
                }
                case 51: {
                    j = 91;
                    break;
                }
                case 52: {
                    j = 48;
                    break;
                }
                case 53: {
                    j = 17;
                    break;
                }
                case 54: {
                    j = 110;
                    break;
                }
                case 55: {
                    j = 31;
                    break;
                }
                case 56: {
                    j = 0;
                    break;
                }
                case 57: {
                    j = 125;
                    break;
                }
                case 58: {
                    j = 1;
                    break;
                }
                case 59: {
                    j = 111;
                    break;
                }
                case 60: {
                    j = 45;
                    break;
                }
                case 61: {
                    j = 51;
                    break;
                }
                case 62: {
                    j = 173;
                    break;
                }
                case 63: {
                    j = 10;
                    break;
                }
                case 64: {
                    j = 18;
                    break;
                }
                case 65: {
                    j = 57;
                    break;
                }
                case 66: {
                    j = 186;
                    break;
                }
                case 67: {
                    j = 41;
                    break;
                }
                case 68: {
                    j = 22;
                    break;
                }
                case 69: {
                    j = 203;
                    break;
                }
                case 70: {
                    j = 230;
                    break;
                }
                case 71: {
                    j = 130;
                    break;
                }
                case 72: {
                    j = 63;
                    break;
                }
                case 73: {
                    j = 224;
                    break;
                }
                case 74: {
                    j = 25;
                    break;
                }
                case 75: {
                    j = 101;
                    break;
                }
                case 76: {
                    j = 127;
                    break;
                }
                case 77: {
                    j = 92;
                    break;
                }
                case 78: {
                    j = 169;
                    break;
                }
                case 79: {
                    j = 19;
                    break;
                }
                case 80: {
                    j = 123;
                    break;
                }
                case 81: {
                    j = 7;
                    break;
                }
                case 82: {
                    j = 121;
                    break;
                }
                case 83: {
                    j = 236;
                    break;
                }
                case 84: {
                    j = 115;
                    break;
                }
                case 85: {
                    j = 162;
                    break;
                }
                case 86: {
                    j = 37;
                    break;
                }
                case 87: {
                    j = 147;
                    break;
                }
                case 88: {
                    j = 161;
                    break;
                }
                case 89: {
                    j = 246;
                    break;
                }
                case 90: {
                    j = 107;
                    break;
                }
                case 91: {
                    j = 30;
                    break;
                }
                case 92: {
                    j = 205;
                    break;
                }
                case 93: {
                    j = 132;
                    break;
                }
                case 94: {
                    j = 102;
                    break;
                }
                case 95: {
                    j = 29;
                    break;
                }
                case 96: {
                    j = 52;
                    break;
                }
                case 97: {
                    j = 83;
                    break;
                }
                case 98: {
                    j = 14;
                    break;
                }
                case 99: {
                    j = 154;
                    break;
                }
                case 100: {
                    j = 211;
                    break;
                }
                case 101: {
                    j = 46;
                    break;
                }
                case 102: {
                    j = 249;
                    break;
                }
                case 103: {
                    j = 56;
                    break;
                }
                case 104: {
                    j = 120;
                    break;
                }
                case 105: {
                    j = 238;
                    break;
                }
                case 106: {
                    j = 47;
                    break;
                }
                case 107: {
                    j = 131;
                    break;
                }
                case 108: {
                    j = 140;
                    break;
                }
                case 109: {
                    j = 135;
                    break;
                }
                case 110: {
                    j = 143;
                    break;
                }
                case 111: {
                    j = 65;
                    break;
                }
                case 112: {
                    j = 62;
                    break;
                }
                case 113: {
                    j = 74;
                    break;
                }
                case 114: {
                    j = 177;
                    break;
                }
                case 115: {
                    j = 214;
                    break;
                }
                case 116: {
                    j = 38;
                    break;
                }
                case 117: {
                    j = 73;
                    break;
                }
                case 118: {
                    j = 84;
                    break;
                }
                case 119: {
                    j = 235;
                    break;
                }
                case 120: {
                    j = 90;
                    break;
                }
                case 121: {
                    j = 247;
                    break;
                }
                case 122: {
                    j = 75;
                    break;
                }
                case 123: {
                    j = 150;
                    break;
                }
                case 124: {
                    j = 159;
                    break;
                }
                case 125: {
                    j = 26;
                    break;
                }
                case 126: {
                    j = 156;
                    break;
                }
                case 127: {
                    j = 181;
                    break;
                }
                case 128: {
                    j = 113;
                    break;
                }
                case 129: {
                    j = 129;
                    break;
                }
                case 130: {
                    j = 88;
                    break;
                }
                case 131: {
                    j = 167;
                    break;
                }
                case 132: {
                    j = 96;
                    break;
                }
                case 133: {
                    j = 112;
                    break;
                }
                case 134: {
                    j = 175;
                    break;
                }
                case 135: {
                    j = 80;
                    break;
                }
                case 136: {
                    j = 70;
                    break;
                }
                case 137: {
                    j = 185;
                    break;
                }
                case 138: {
                    j = 178;
                    break;
                }
                case 139: {
                    j = 39;
                    break;
                }
                case 140: {
                    j = 191;
                    break;
                }
                case 141: {
                    j = 187;
                    break;
                }
                case 142: {
                    j = 200;
                    break;
                }
                case 143: {
                    j = 170;
                    break;
                }
                case 144: {
                    j = 66;
                    break;
                }
                case 145: {
                    j = 69;
                    break;
                }
                case 146: {
                    j = 232;
                    break;
                }
                case 147: {
                    j = 183;
                    break;
                }
                case 148: {
                    j = 6;
                    break;
                }
                case 149: {
                    j = 198;
                    break;
                }
                case 150: {
                    j = 116;
                    break;
                }
                case 151: {
                    j = 207;
                    break;
                }
                case 152: {
                    j = 21;
                    break;
                }
                case 153: {
                    j = 199;
                    break;
                }
                case 154: {
                    j = 193;
                    break;
                }
                case 155: {
                    j = 250;
                    break;
                }
                case 156: {
                    j = 133;
                    break;
                }
                case 157: {
                    j = 160;
                    break;
                }
                case 158: {
                    j = 138;
                    break;
                }
                case 159: {
                    j = 8;
                    break;
                }
                case 160: {
                    j = 114;
                    break;
                }
                case 161: {
                    j = 36;
                    break;
                }
                case 162: {
                    j = 82;
                    break;
                }
                case 163: {
                    j = 100;
                    break;
                }
                case 164: {
                    j = 196;
                    break;
                }
                case 165: {
                    j = 172;
                    break;
                }
                case 166: {
                    j = 61;
                    break;
                }
                case 167: {
                    j = 109;
                    break;
                }
                case 168: {
                    j = 104;
                    break;
                }
                case 169: {
                    j = 137;
                    break;
                }
                case 170: {
                    j = 139;
                    break;
                }
                case 171: {
                    j = 234;
                    break;
                }
                case 172: {
                    j = 128;
                    break;
                }
                case 173: {
                    j = 42;
                    break;
                }
                case 174: {
                    j = 221;
                    break;
                }
                case 175: {
                    j = 13;
                    break;
                }
                case 176: {
                    j = 118;
                    break;
                }
                case 177: {
                    j = 204;
                    break;
                }
                case 178: {
                    j = 33;
                    break;
                }
                case 179: {
                    j = 99;
                    break;
                }
                case 180: {
                    j = 124;
                    break;
                }
                case 181: {
                    j = 216;
                    break;
                }
                case 182: {
                    j = 122;
                    break;
                }
                case 183: {
                    j = 78;
                    break;
                }
                case 184: {
                    j = 141;
                    break;
                }
                case 185: {
                    j = 153;
                    break;
                }
                case 186: {
                    j = 253;
                    break;
                }
                case 187: {
                    j = 24;
                    break;
                }
                case 188: {
                    j = 226;
                    break;
                }
                case 189: {
                    j = 237;
                    break;
                }
                case 190: {
                    j = 11;
                    break;
                }
                case 191: {
                    j = 106;
                    break;
                }
                case 192: {
                    j = 217;
                    break;
                }
                case 193: {
                    j = 108;
                    break;
                }
                case 194: {
                    j = 166;
                    break;
                }
                case 195: {
                    j = 3;
                    break;
                }
                case 196: {
                    j = 15;
                    break;
                }
                case 197: {
                    j = 35;
                    break;
                }
                case 198: {
                    j = 50;
                    break;
                }
                case 199: {
                    j = 152;
                    break;
                }
                case 200: {
                    j = 158;
                    break;
                }
                case 201: {
                    j = 146;
                    break;
                }
                case 202: {
                    j = 145;
                    break;
                }
                case 203: {
                    j = 227;
                    break;
                }
                case 204: {
                    j = 206;
                    break;
                }
                case 205: {
                    j = 28;
                    break;
                }
                case 206: {
                    j = 220;
                    break;
                }
                case 207: {
                    j = 209;
                    break;
                }
                case 208: {
                    j = 239;
                    break;
                }
                case 209: {
                    j = 79;
                    break;
                }
                case 210: {
                    j = 40;
                    break;
                }
                case 211: {
                    j = 176;
                    break;
                }
                case 212: {
                    j = 97;
                    break;
                }
                case 213: {
                    j = 163;
                    break;
                }
                case 214: {
                    j = 136;
                    break;
                }
                case 215: {
                    j = 242;
                    break;
                }
                case 216: {
                    j = 240;
                    break;
                }
                case 217: {
                    j = 228;
                    break;
                }
                case 218: {
                    j = 174;
                    break;
                }
                case 219: {
                    j = 60;
                    break;
                }
                case 220: {
                    j = 34;
                    break;
                }
                case 221: {
                    j = 244;
                    break;
                }
                case 222: {
                    j = 231;
                    break;
                }
                case 223: {
                    j = 229;
                    break;
                }
                case 224: {
                    j = 190;
                    break;
                }
                case 225: {
                    j = 151;
                    break;
                }
                case 226: {
                    j = 119;
                    break;
                }
                case 227: {
                    j = 86;
                    break;
                }
                case 228: {
                    j = 76;
                    break;
                }
                case 229: {
                    j = 71;
                    break;
                }
                case 230: {
                    j = 105;
                    break;
                }
                case 231: {
                    j = 233;
                    break;
                }
                case 232: {
                    j = 197;
                    break;
                }
                case 233: {
                    j = 49;
                    break;
                }
                case 234: {
                    j = 225;
                    break;
                }
                case 235: {
                    j = 9;
                    break;
                }
                case 236: {
                    j = 81;
                    break;
                }
                case 237: {
                    j = 54;
                    break;
                }
                case 238: {
                    j = 218;
                    break;
                }
                case 239: {
                    j = 144;
                    break;
                }
                case 240: {
                    j = 148;
                    break;
                }
                case 241: {
                    j = 85;
                    break;
                }
                case 242: {
                    j = 213;
                    break;
                }
                case 243: {
                    j = 67;
                    break;
                }
                case 244: {
                    j = 202;
                    break;
                }
                case 245: {
                    j = 180;
                    break;
                }
                case 246: {
                    j = 165;
                    break;
                }
                case 247: {
                    j = 27;
                    break;
                }
                case 248: {
                    j = 171;
                    break;
                }
                case 249: {
                    j = 72;
                    break;
                }
                case 250: {
                    j = 243;
                    break;
                }
                case 251: {
                    j = 98;
                    break;
                }
                case 252: {
                    j = 192;
                    break;
                }
                case 253: {
                    j = 142;
                    break;
                }
                case 254: {
                    j = 43;
                    break;
                }
                default: {
                    j = 184;
                    break;
                }
            }
            // The seed is subtracted from each key byte modulo 256. For key 0x1234 and seed 0x40,
            // evenKey starts at 0x34 - 0x40 + 0x100 = 0xF4 and oddKey at 0x12 - 0x40 + 0x100 =
            // 0xD2.
            int seed = j;
            int evenKey = (0xff & key) - seed;
            // Adding 0x100 brings the difference back into 0 to 255.
            if (evenKey < 0) {
                evenKey += 0x100;
            }
            // Masking with 0xffff first makes negative keys yield a byte too. The shift takes the
            // high byte of those 16 bits.
            int oddKey = (0xffff & key) >>> 8;
            oddKey -= seed;
            if (oddKey < 0) {
                oddKey += 0x100;
            }
            int k = 0;
            while (k < encodedString.length) {
                // Even positions use evenKey and odd positions use oddKey, and each stream evolves
                // on its own.
                if (k % 2 == 0) {
                    encodedString[k] ^= evenKey;
                    // After a char is recovered, its key is rotated right by three bits within
                    // eight and mixed with that recovered char. Each char therefore depends on
                    // every earlier char of the same parity, so decoding must run front to back.
                    evenKey = (evenKey >>> 3 | evenKey << 5) ^ encodedString[k];
                    evenKey &= 0xff;
                } else {
                    encodedString[k] ^= oddKey;
                    oddKey = (oddKey >>> 3 | oddKey << 5) ^ encodedString[k];
                    oddKey &= 0xff;
                }
                ++k;
            }
            // Stored in the cache so that later calls for this slot skip decoding.
            decodedStrings[offset] = new String(encodedString).intern();
        }
        return decodedStrings[offset];
    }
}
