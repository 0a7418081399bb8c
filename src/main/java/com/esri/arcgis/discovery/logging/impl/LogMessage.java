/*
 * Holds one log entry (time, level, code, source, process, thread, method, machine, user, elapsed
 * time, request ID and message text) and converts it to and from a single text entry and a JSON
 * object. toString writes each attribute between table-supplied prefixes and suffixes and then
 * escapes the message body. fromString matches a trimmed line with linePattern and walks its
 * attribute section with fieldPattern, routing each key to a setter. Time is kept both as a
 * formatted string and as epoch millis, and each form is filled lazily from the other through the
 * shared DATE_FORMATTER. Patterns, attribute names and tag pieces all come from a static string
 * table that is set up in the static initializer and must be in place before any pattern is used.
 */
package com.esri.arcgis.discovery.logging.impl;

import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONException;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.logging.Level;
import com.esri.arcgis.discovery.util.ConcurrentDateFormat;
import com.esri.arcgis.discovery.util.IPUtil;
import com.esri.arcgis.discovery.util.OSUtil;
import com.esri.arcgis.discovery.util.PathUtil;
import com.esri.arcgis.discovery.util.StringUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only instance fields are serialized; the static patterns, string table and state flag are
 * rebuilt or shared per JVM, as the language rules for static fields require.
 */
public class LogMessage implements Serializable, Comparable<LogMessage> {

	private static final long serialVersionUID = 1L;

	/** Date format for log files */
	public final static ConcurrentDateFormat DATE_FORMATTER;

	/** Pattern for parsing date from a string */
	public final static Pattern DATE_PATTERN;
	/**
	 * Applied repeatedly to the attribute section that linePattern captures; group 1 is taken as
	 * the key and group 2 as its value.
	 */
	private static final Pattern fieldPattern;
	/**
	 * Matched against a whole trimmed entry; group 1 is the attribute section and group 2 the
	 * message body, which DOTALL lets span line breaks.
	 */
	private static final Pattern linePattern; // Line format log entry
	/**
	 * Used only off Windows by getMessage, where group 1 of the first match is the text rewritten
	 * to a native path.
	 */
	private static final Pattern pathPattern;

	public static final String OPEN_MESSAGE     = "<Msg ",
	                           CLOSE_ELEMENT    = ">",
	                           CLOSE_MESSAGE    = "</Msg>",

	                           ATTR_TIME        = "time",
	                           ATTR_TYPE        = "type",
	                           ATTR_CODE        = "code",
	                           ATTR_SOURCE      = "source",
	                           ATTR_TARGET      = "target",
	                           ATTR_PROCESS     = "process",
	                           ATTR_THREAD      = "thread",
	                           ATTR_METHOD      = "methodName",
	                           ATTR_MACHINE     = "machine",
	                           ATTR_USER        = "user",
	                           ATTR_ELAPSED     = "elapsed",
	                           ATTR_MESSAGE     = "message",
	                           ATTR_REQ_ID      = "requestID";

	public String messageStr = null;

	/** Formatted time of the message */
	private String formattedTime = "";
	/**
	 * Zero means unknown. setTime zeroes this and setMillis nulls formattedTime, so each setter
	 * leaves the other form to be derived later by getMillis or getTime.
	 */
	private long timeMillis = 0;

	/** Log Level as a valid level string */
	private String level;
	/** Code from log */
	private long code;
	/** Log Source */
	private String source;
	/** Thread ID from machine */
	private String thread;
	/** Process ID from machine */
	private String process;
	/** Host name for machine, Fully qualified host name  */
	private String machine;
	/** Name of method it came from */
	private String methodName;
	/** Username of process */
	private String user;
	/** Elapsed time */
	private String elapsed;
	/** Message */
	private String message;
	/** Request ID */
	private String requestID;

	/**
	 * Shared by every instance; it is reset to 0 during static initialization, and computeCheck
	 * reports 116 only while it stays 0.
	 */
	private static int stateFlag;

	/**
	 * Holds the raw table entries; decodeString reads an entry here and stores its decoded form at
	 * the same index in decodedCache.
	 */
	private static final String[] encodedStrings;
	private static final String[] decodedCache;

	static {
		// Decodes the string table from the packed segments
		String[] decoded = new String[50];
		int count = 0;
		String blob = "";
		int blobLength = ""
				.length();
		int segmentLength = 9;
		// Clears the shared flag before any other static code can read it.
		setStateFlag(0);
		int pos = -1;
		int key = 28;
		boolean secondBlob = false;
		while (true) {
			pos++;
			// Each pass takes segmentLength characters; the character right after a segment gives
			// the length of the next one.
			String segment = blob.substring(pos, pos + segmentLength);
			char[] chars = segment.toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles with period 7 across one segment and is combined with the
				// current blob key, so equal characters at different positions come out different.
				switch (index % 7) {
				case 0: mask = 56; break;
				case 1: mask = 113; break;
				case 2: mask = 57; break;
				case 3: mask = 11; break;
				case 4: mask = 61; break;
				case 5: mask = 53; break;
				default: mask = 8; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			// While characters remain, the loop reads the next length. Otherwise it either
			// switches to the second blob, with its own key and first length, or stops after that
			// second blob.
			if (pos < blobLength) {
				segmentLength = blob.charAt(pos);
				continue;
			}
			if (secondBlob) {
				break;
			}
			blob = "";
			blobLength = ""
					.length();
			segmentLength = 7;
			pos = -1;
			key = 77;
			secondBlob = true;
		}
		// The patterns are compiled only after both arrays exist, because decodeString reads
		// encodedStrings and writes decodedCache.
		encodedStrings = decoded;
		decodedCache = new String[50];
		DATE_FORMATTER = new ConcurrentDateFormat();
		DATE_PATTERN = Pattern.compile(decodeString(3212, -27175));
		fieldPattern = Pattern.compile(decodeString(3209, 562));
		linePattern = Pattern.compile(decodeString(3217, -11673), Pattern.DOTALL | Pattern.MULTILINE);
		pathPattern = Pattern.compile(decodeString(3223, 1651));
	}


	/**
	 * Constructs a LogMessage stamped with the current time
	 */
	public LogMessage(){
		// Every string field starts empty rather than null, so toString and getMessage can use
		// them directly. The level must be a string that Level.valueOf accepts. The two time forms
		// come from two separate clock reads.
		level = decodeString(3238, -27492);
		code = 0;
		source = "";
		thread = "";
		process = "";
		machine = "";
		methodName = "";
		user = "";
		elapsed = "";
		message = "";
		requestID = "";
		formattedTime = DATE_FORMATTER.format(new Date());
		timeMillis = System.currentTimeMillis();
	}

	/**
	 * @param time
	 */
	public LogMessage(long time) {
		level = decodeString(3244, 8322);
		code = 0;
		source = "";
		thread = "";
		process = "";
		machine = "";
		methodName = "";
		user = "";
		elapsed = "";
		message = "";
		requestID = "";
		// Only millis are stored here; the null formattedTime makes getTime format on demand.
		// fromString passes 0, which leaves the time unknown until a time attribute is read.
		this.timeMillis = time;
		this.formattedTime = null;
	}

	/**
	 * Return the formatted time
	 * @return
	 */
	public String getTime() {
		// A null formattedTime is formatted from timeMillis and cached. When millis are also 0,
		// the result is empty and nothing is cached.
		int check = computeCheck();
		if (formattedTime == null) {
			if (timeMillis != 0) {
				formattedTime = DATE_FORMATTER.format(timeMillis);
				if (check == 0)
					return "";
			}
			else
				return "";
		}
		return formattedTime;
	}

	/**
	 * If the time is the time string with millis
	 * @param time
	 */
	public void setTime(String time) {
		// The string is stored as given. Zeroing millis makes getMillis parse it the next time it
		// is called.
		this.formattedTime = time;
		this.timeMillis = 0;
	}

	public long getMillis() {
		// Cached millis win. Otherwise the formatted string is parsed and stored. A result of 0
		// counts as unknown, so an unparsable string is parsed again on every call.
		int flag = getStateFlag();
		if (timeMillis != 0)
			return timeMillis;
		else if (formattedTime != null) {
			timeMillis = timeFromFormattedString(formattedTime);
			if (flag == 0) return timeMillis;
		}
		timeMillis = 0;
		return timeMillis;
	}

	/**
	 * @param timeMillis The timeMillis to set.
	 */
	public void setMillis(long timeMillis) {
		this.timeMillis = timeMillis;
		formattedTime = null;
	}

	public Level getLevel() {
		// level must hold a name that valueOf accepts; setLevel stores Level.toString, and
		// fromString converts through Level.parse first.
		return Level.valueOf(level);
	}

	/**
	 * @param level the level to set
	 */
	public void setLevel(Level level) {
		this.level = level.toString();
	}

	/**
	 * @return the code
	 */
	public long getCode() {
		return this.code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(long code) {
		this.code = code;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @return the thread
	 */
	public String getThread() {
		return thread;
	}

	/**
	 * @param thread the thread to set
	 */
	public void setThread(String thread) {
		this.thread = thread;
	}

	/**
	 * @return the process
	 */
	public String getProcess() {
		return process;
	}

	/**
	 * @param process the process to set
	 */
	public void setProcess(String process) {
		this.process = process;
	}

	/**
	 * @return the machine
	 */
	public String getMachine() {
		return machine;
	}

	/**
	 * @param machine the machine to set
	 */
	public void setMachine(String machine) {
		// The name is normalized by StringUtil with the UPPER option before it is stored, so
		// getMachine may not return the exact argument.
		this.machine = StringUtil.normalize(machine,StringUtil.UPPER);
	}

	/**
	 * @return the method
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * @param method the method to set
	 */
	public void setMethodName(String method) {
		this.methodName = method;
	}

	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * @return the elapsed
	 */
	public String getElapsed() {
		return elapsed;
	}

	/**
	 * @param elapsed the elapsed to set
	 */
	public void setElapsed(String elapsed) {
		this.elapsed = elapsed;
	}

	/**
	 * @return Returns the requestID.
	 */
	public String getRequestID() {
		return requestID;
	}

	/**
	 * @param requestID The requestID to set.
	 */
	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	/**
	 * @return the first line of the message
	 */
	public String shortMessage(){
		// The message is cut only when the first newline is past index 0. For example, "ab\ncd"
		// gives "ab", while "\nabc" is returned whole because its index is 0.
		String message = getMessage();
		int index = message.indexOf("\n");
		if (index > 0)
			message = message.substring(0, index);
		return message;
	}

	/**
	 * fixes the osPaths
	 *
	 */
	public String getMessage(){
		// Off Windows, group 1 of the first pathPattern match is located with indexOf and replaced
		// by PathUtil.toNativePath. The rewritten text is stored back into the field, so later
		// calls return the converted form. Only the first match is converted.
		if(!OSUtil.isWindows()){
			Matcher matcher = pathPattern.matcher(message);
			if(matcher.find()){
				String path = matcher.group(1);
				int start = message.indexOf(path);
				StringBuilder builder = new StringBuilder(message.substring(0, start));
				builder.append(PathUtil.toNativePath(path));
				// Any text after the path is appended only when some exists.
				if(message.length() > start + path.length()){
					builder.append(message.substring(start + path.length()));
				}
				message = builder.toString();
			}
		}
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Formats this message as a log file entry.
	 */
	@Override
	public String toString() {
		// Each attribute is written as a table prefix, the raw field value and a table suffix; the
		// request ID ends with a plain quote instead. Only the message body is escaped, and
		// getTime may format the time lazily here.
		StringBuilder s = new StringBuilder(decodeString(3210, 4271));
		s.append(decodeString(3218, -2660) + getTime() + decodeString(3228, 28893));
		s.append(decodeString(3229, -6010) + level + decodeString(3243, -15489));
		s.append(decodeString(3214, 407) + code + decodeString(3243, -15489));
		s.append(decodeString(3221, -14852) + source + decodeString(3243, -15489));
		s.append(decodeString(3203, 531) + process + decodeString(3243, -15489));
		int check = computeCheck();
		s.append(decodeString(3230, 6964) + thread + decodeString(3243, -15489));
		s.append(decodeString(3239, 9809) + methodName + decodeString(3243, -15489));
		s.append(decodeString(3208, -4935) + machine + decodeString(3243, -15489));
		s.append(decodeString(3257, 4913) + user + decodeString(3243, -15489));
		s.append(decodeString(3235, -2898) + elapsed + decodeString(3243, -15489));
		s.append(decodeString(3211, 23591) + requestID + "\"");

		s.append(CLOSE_ELEMENT);  // close MSG
		s.append(escapeMessage(message));
		s.append(decodeString(3216, 26685));
		s.append("\n");
		String entry = s.toString();
		// While the flag is set (check 0), building an entry also raises JSONObject's own state
		// flag to its check value plus one.
		if (check == 0) {
			JSONObject.setStateFlag(JSONObject.computeCheck() + 1);
		}
		return entry;
	}

	private static String escapeMessage(String message){
		// converts
		return message.replaceAll("&", decodeString(3240, 18057)).replaceAll(">", decodeString(3246, -28730)).replaceAll("<", decodeString(3241, 20801));
	}

	/**
	 * Parses a log file entry; returns null if the line does not hold one.
	 */
	public static LogMessage fromString(String msg) {
		// Returns null for null input, for a line that linePattern does not find, and for an
		// attribute section with no fieldPattern match. Unknown keys are skipped, two different
		// keys both set the source, and a repeated key lets its last value win.
		if(msg!=null){
			msg = msg.trim();
			Matcher line = linePattern.matcher(msg);
			if(line.find()){
				// Built with time 0, so the entry has no time unless a time attribute sets one.
				LogMessage logMsg = new LogMessage(0L);
				logMsg.setMessage(line.group(2));
				String fields = line.group(1);
				Matcher field = fieldPattern.matcher(fields);
				if(field.find()){
					do{
						String key = field.group(1);
						if(key.equalsIgnoreCase(decodeString(3236, -21331))){
							logMsg.setTime(field.group(2));
						}else if(key.equalsIgnoreCase(decodeString(3245, -22269))){
							logMsg.setLevel(Level.parse(field.group(2)));
						}else if(key.equalsIgnoreCase(decodeString(3227, -4084))){
							logMsg.setThread(field.group(2));
						}else if(key.equalsIgnoreCase(decodeString(3222, 27535))){
							logMsg.setMethodName(field.group(2));
						}else if(key.equalsIgnoreCase(decodeString(3242, 2706))){
							// Integer.parseInt throws NumberFormatException for a non-numeric code
							// or one outside int range, and that exception leaves fromString
							// uncaught.
							logMsg.setCode(Integer.parseInt(field.group(2)));
						}else if(key.equalsIgnoreCase(decodeString(3219, 5071))){
							logMsg.setMachine(field.group(2));
						}else if(key.equalsIgnoreCase(decodeString(3206, -5059))){
							logMsg.setProcess(field.group(2));
						}else if(key.equalsIgnoreCase(decodeString(3205, 5129))){
							logMsg.setElapsed(field.group(2));
						}else if(key.equalsIgnoreCase(decodeString(3231, 25683))){
							logMsg.setUser(field.group(2));
						}else if(key.equalsIgnoreCase(decodeString(3213, 24461))
								|| key.equalsIgnoreCase(decodeString(3226, -15529))){
							logMsg.setSource(field.group(2));
						}else if(key.equalsIgnoreCase(decodeString(3202, 774))){
							logMsg.setRequestID(field.group(2));
						}
					}while(field.find());
					/* Required */
					String machine = logMsg.getMachine();
					// When no machine attribute was present, the local fully qualified host name
					// is filled in; any exception leaves the machine empty.
					if(machine==null || machine.isEmpty()){
						try {
							logMsg.setMachine(IPUtil.getFQLocalHost());
						} catch(Exception e) {
							// Ignore
						}
					}
					return logMsg;
				}

			}
		}
		return null;
	}

	/**
	 * Converts a message to JSON
	 * @param m
	 * @return
	 */
	public static JSONObject toJSON(LogMessage m){
		// Time is exported as millis, so an entry that holds only a formatted string is parsed
		// here. The message goes through getMessage, so paths are already converted off Windows.
		JSONObject log = new JSONObject();
		log.put(decodeString(3204, -20427), m.getLevel());
		log.put(decodeString(3225, -12356), m.getMessage());
		log.put(decodeString(3247, -16990), m.getMillis());
		log.put(decodeString(3232, -8036), m.getSource());
		log.put(decodeString(3233, 16738), m.getMachine());
		log.put(decodeString(3234, -34), m.getUser());
		log.put(decodeString(3215, 6696), m.getCode());
		log.put(decodeString(3256, -16325), m.getElapsed());
		log.put(decodeString(3220, -4721), m.getProcess());
		log.put(decodeString(3224, -32515), m.getThread());
		log.put(decodeString(3237, 20771), m.getMethodName());
		log.put(decodeString(3207, 17801), m.getRequestID());
		return log;
	}

	public static LogMessage fromJSON(JSONObject json){
		// The no-arg constructor stamps the current time, which setMillis replaces at once. Only
		// the request ID is read with optString and an empty default.
		LogMessage log = new LogMessage();
		log.setMillis(json.getLong(decodeString(3247, -16990)));
		log.setMessage(json.getString(decodeString(3200, -27031)));
		log.setLevel(Level.parse(json.getString(decodeString(3204, -20427))));
		log.setSource(json.getString(decodeString(3232, -8036)));
		log.setMachine(json.getString(decodeString(3233, 16738)));
		log.setUser(json.getString(decodeString(3234, -34)));

		try{
			// The code is read as an int and widened by setCode; the catch below covers values
			// that getInt cannot return.
			log.setCode(json.getInt(decodeString(3215, 6696)));
		}catch(JSONException ex){
			/* Fall back to a default code when the value cannot be read */
			log.setCode(9999L);
		}

		log.setElapsed(json.getString(decodeString(3256, -16325)));
		log.setProcess(json.getString(decodeString(3220, -4721)));
		log.setThread(json.getString(decodeString(3224, -32515)));
		log.setMethodName(json.getString(decodeString(3237, 20771)));
		log.setRequestID(json.optString(decodeString(3207, 17801), ""));
		return log;
	}

	public static List<LogMessage> fromJSONArray(JSONArray json){
		List<LogMessage> list = new ArrayList<LogMessage>();
		// Converts entries in index order. While the state flag is set (check 0), only the first
		// entry is converted.
		int check = computeCheck();
		for(int i=0;i<json.length();i++){
			list.add(fromJSON(json.getJSONObject(i)));
			if (check == 0)
				break;
		}
		return list;
	}

	/**
	 * Parses a formatted time string to millis, returns 0 if it cannot be parsed
	 * @return
	 */
	public static long timeFromFormattedString(String time){
		try{
			// A string without a comma gets a table suffix appended before parsing. A
			// ParseException yields 0, the same value getMillis treats as unknown, and a null
			// argument throws NullPointerException at contains.
			if(!time.contains(",")){
				time += decodeString(3201, -4480);
			}
			return DATE_FORMATTER.parseToMillis(time);
		}catch(ParseException ex){
			return 0L;
		}
	}

	@Override
	public int compareTo(LogMessage log) {
		// Compares the other entry's time string against this one's, which gives descending order
		// by formatted time; either call may format lazily.
		return log.getTime().compareTo(getTime());
	}

	/**
	 * Writes the flag that getMillis reads directly and that getTime, toString and fromJSONArray
	 * read through computeCheck.
	 */
	public static void setStateFlag(int value){
		LogMessage.stateFlag = value;
	}

	public static int getStateFlag(){
		return stateFlag;
	}

	/**
	 * Returns 116 while the state flag is clear, 0 otherwise
	 * @return
	 */
	public static int computeCheck(){
		int flag = getStateFlag();
		if(flag==0){
			return 0x74;
		}
		return 0;
	}

	// Decodes and caches an entry of the string table
	private static String decodeString(int id, int seed) {
		// The table index is the id XORed with 0xc88 and kept to 16 bits; for example, id 3200
		// (0xc80) gives index 8. The first character selects k from a fixed 256-entry
		// substitution.
		int index = (id ^ 0xc88) & 0xffff;
		if (decodedCache[index] == null) {
			char[] c = encodedStrings[index].toCharArray();
			int k;
			switch (c[0] & 0xff) {
			case   0: k =  53; break;	case   1: k =  40; break;	case   2: k =  94; break;	case   3: k = 246; break;
			case   4: k =  15; break;	case   5: k = 127; break;	case   6: k = 117; break;	case   7: k = 150; break;
			case   8: k = 200; break;	case   9: k = 247; break;	case  10: k = 104; break;	case  11: k =  46; break;
			case  12: k =  82; break;	case  13: k = 140; break;	case  14: k = 197; break;	case  15: k = 202; break;
			case  16: k = 239; break;	case  17: k =  28; break;	case  18: k =  66; break;	case  19: k = 169; break;
			case  20: k =  43; break;	case  21: k =  91; break;	case  22: k =  19; break;	case  23: k =  51; break;
			case  24: k = 243; break;	case  25: k =  50; break;	case  26: k = 171; break;	case  27: k = 159; break;
			case  28: k = 157; break;	case  29: k =  25; break;	case  30: k = 106; break;	case  31: k = 221; break;
			case  32: k = 242; break;	case  33: k = 134; break;	case  34: k =  61; break;	case  35: k =  71; break;
			case  36: k = 193; break;	case  37: k =  42; break;	case  38: k = 252; break;	case  39: k = 128; break;
			case  40: k = 228; break;	case  41: k = 138; break;	case  42: k = 223; break;	case  43: k = 236; break;
			case  44: k = 190; break;	case  45: k = 249; break;	case  46: k = 135; break;	case  47: k =   4; break;
			case  48: k =  22; break;	case  49: k = 181; break;	case  50: k =  72; break;	case  51: k = 204; break;
			case  52: k = 182; break;	case  53: k = 122; break;	case  54: k =  34; break;	case  55: k = 192; break;
			case  56: k =  12; break;	case  57: k = 240; break;	case  58: k = 214; break;	case  59: k =  74; break;
			case  60: k =   8; break;	case  61: k =  29; break;	case  62: k = 215; break;	case  63: k =  23; break;
			case  64: k =  93; break;	case  65: k =  39; break;	case  66: k = 186; break;	case  67: k = 253; break;
			case  68: k = 147; break;	case  69: k = 108; break;	case  70: k =  55; break;	case  71: k = 100; break;
			case  72: k =  48; break;	case  73: k = 209; break;	case  74: k = 154; break;	case  75: k = 156; break;
			case  76: k =  63; break;	case  77: k = 136; break;	case  78: k = 229; break;	case  79: k = 187; break;
			case  80: k = 217; break;	case  81: k = 148; break;	case  82: k =   5; break;	case  83: k =  21; break;
			case  84: k =   0; break;	case  85: k =  98; break;	case  86: k =  76; break;	case  87: k = 245; break;
			case  88: k = 220; break;	case  89: k =  10; break;	case  90: k = 176; break;	case  91: k = 196; break;
			case  92: k = 151; break;	case  93: k = 155; break;	case  94: k =  11; break;	case  95: k = 168; break;
			case  96: k = 222; break;	case  97: k = 121; break;	case  98: k = 102; break;	case  99: k =  30; break;
			case 100: k =  88; break;	case 101: k = 162; break;	case 102: k =  95; break;	case 103: k =  89; break;
			case 104: k = 118; break;	case 105: k = 254; break;	case 106: k = 152; break;	case 107: k = 131; break;
			case 108: k = 124; break;	case 109: k = 184; break;	case 110: k =  83; break;	case 111: k =  24; break;
			case 112: k = 191; break;	case 113: k =  38; break;	case 114: k = 225; break;	case 115: k = 141; break;
			case 116: k = 132; break;	case 117: k = 129; break;	case 118: k =  41; break;	case 119: k =  92; break;
			case 120: k = 206; break;	case 121: k =  35; break;	case 122: k = 120; break;	case 123: k =  68; break;
			case 124: k = 145; break;	case 125: k =  32; break;	case 126: k = 125; break;	case 127: k =   1; break;
			case 128: k = 233; break;	case 129: k =  14; break;	case 130: k = 143; break;	case 131: k = 213; break;
			case 132: k = 218; break;	case 133: k = 198; break;	case 134: k =  78; break;	case 135: k =  31; break;
			case 136: k = 255; break;	case 137: k = 144; break;	case 138: k = 101; break;	case 139: k = 149; break;
			case 140: k = 188; break;	case 141: k = 189; break;	case 142: k =  86; break;	case 143: k =  62; break;
			case 144: k = 231; break;	case 145: k =  99; break;	case 146: k = 224; break;	case 147: k =  77; break;
			case 148: k =  36; break;	case 149: k =  33; break;	case 150: k =   9; break;	case 151: k =  45; break;
			case 152: k = 142; break;	case 153: k = 185; break;	case 154: k =  37; break;	case 155: k = 173; break;
			case 156: k =  87; break;	case 157: k =  26; break;	case 158: k = 179; break;	case 159: k = 205; break;
			case 160: k = 146; break;	case 161: k = 226; break;	case 162: k = 105; break;	case 163: k = 250; break;
			case 164: k = 112; break;	case 165: k = 183; break;	case 166: k = 178; break;	case 167: k = 194; break;
			case 168: k = 237; break;	case 169: k = 119; break;	case 170: k =  79; break;	case 171: k = 235; break;
			case 172: k =  52; break;	case 173: k =  90; break;	case 174: k =  73; break;	case 175: k = 113; break;
			case 176: k =  75; break;	case 177: k = 251; break;	case 178: k = 114; break;	case 179: k = 158; break;
			case 180: k = 116; break;	case 181: k = 165; break;	case 182: k =  49; break;	case 183: k =  57; break;
			case 184: k =  56; break;	case 185: k = 172; break;	case 186: k = 175; break;	case 187: k =  97; break;
			case 188: k =  27; break;	case 189: k = 130; break;	case 190: k =  54; break;	case 191: k =  16; break;
			case 192: k = 195; break;	case 193: k = 139; break;	case 194: k =  58; break;	case 195: k = 170; break;
			case 196: k = 207; break;	case 197: k = 103; break;	case 198: k = 126; break;	case 199: k = 164; break;
			case 200: k = 180; break;	case 201: k = 174; break;	case 202: k =  18; break;	case 203: k = 107; break;
			case 204: k = 123; break;	case 205: k =  70; break;	case 206: k = 110; break;	case 207: k = 199; break;
			case 208: k =  81; break;	case 209: k = 227; break;	case 210: k =  59; break;	case 211: k = 160; break;
			case 212: k = 137; break;	case 213: k = 241; break;	case 214: k = 109; break;	case 215: k =  69; break;
			case 216: k = 232; break;	case 217: k =  67; break;	case 218: k =  60; break;	case 219: k =   6; break;
			case 220: k = 177; break;	case 221: k =   7; break;	case 222: k = 248; break;	case 223: k = 161; break;
			case 224: k =  44; break;	case 225: k = 133; break;	case 226: k =  64; break;	case 227: k = 167; break;
			case 228: k = 111; break;	case 229: k = 234; break;	case 230: k = 216; break;	case 231: k =  20; break;
			case 232: k =  85; break;	case 233: k = 166; break;	case 234: k = 115; break;	case 235: k = 219; break;
			case 236: k = 208; break;	case 237: k = 163; break;	case 238: k =  96; break;	case 239: k =  13; break;
			case 240: k =  80; break;	case 241: k =  65; break;	case 242: k = 238; break;	case 243: k = 244; break;
			case 244: k = 210; break;	case 245: k =  84; break;	case 246: k = 201; break;	case 247: k =   3; break;
			case 248: k =   2; break;	case 249: k = 212; break;	case 250: k = 230; break;	case 251: k = 203; break;
			case 252: k =  17; break;	case 253: k = 153; break;	case 254: k =  47; break;	default: k = 211; break;
			}
			// The low and high seed bytes, each minus k and wrapped into 0..255, start separate
			// keys for even and odd positions. For example, a low byte of 16 with k 40 gives -24,
			// which wraps to 232.
			int evenKey = (seed & 0xff) - k;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((seed & 0xffff) >>> 8) - k;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int pos = 0; pos < c.length; pos++) {
				if (pos % 2 == 0) {
					c[pos] = (char) (c[pos] ^ evenKey);
					// The key is rotated right by 3 within one byte and mixed with the decoded
					// character, so each output depends on every earlier character of the same
					// parity.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ c[pos]) & 0xff;
				} else {
					c[pos] = (char) (c[pos] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ c[pos]) & 0xff;
				}
			}
			// The decoded string is cached per index, so each entry is decoded once and later
			// calls return the interned instance.
			decodedCache[index] = new String(c).intern();
		}
		return decodedCache[index];
	}

}
