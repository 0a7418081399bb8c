/*
 * Builds text dumps of stack traces, either for the current thread or for every live thread, and
 * supplies a factory that makes daemon threads. Each trace method writes one tab-indented frame
 * per line and first calls FileUtil.getJsonObjects(). When that call returns null, output stops
 * after the first frame, and the all-threads dump also stops after the first thread. The
 * all-threads dump puts a header of thread id, threadInfoSeparator and thread name above each
 * thread's frames.
 */
package com.esri.arcgis.discovery.util;

import com.esri.arcgis.discovery.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ThreadFactory;

public class ThreadUtil {
  /**
   * Assigned once in the static block and read only by getStackTraceForAllThreads, between a
   * thread's id and its name.
   */
  private static final String threadInfoSeparator;

  // Decodes the separator placed between a thread's id and its name
  static {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int i = 0;
    boolean checkLength = length > 1;
    String decoded;
    while (true) {
      if (!checkLength) {
        int key;
        switch (i % 7) {
          case 0:
            key = 39;
            break;
          case 1:
            key = 127;
            break;
          case 2:
            key = 85;
            break;
          case 3:
            key = 38;
            break;
          case 4:
            key = 61;
            break;
          case 5:
            key = 3;
            break;
          default:
            key = 10;
            break;
        }
        chars[i] = (char) (chars[i] ^ (86 ^ key));
        i++;
        checkLength = true;
        continue;
      }
      if (length <= i) {
        decoded = new String(chars).intern();
        break;
      }
      checkLength = false;
    }
    threadInfoSeparator = decoded;
  }
  
  /**
   * The result starts with a newline, followed by the current thread's frames in array order,
   * innermost call first.
   */
  public static String getStackTrace() {
    StringBuilder sb = new StringBuilder("\n");
    JSONObject[] jsonObjects = FileUtil.getJsonObjects();
    StackTraceElement[] arr = Thread.currentThread().getStackTrace();
    int len = arr.length;
    for (int i = 0; i < len; i++) {
      StackTraceElement elem = arr[i];
      sb.append("\t").append(elem.toString()).append("\n");
      // without objects only the first element is appended
      if (jsonObjects == null) {
        break;
      }
    }
    
    return sb.toString();
  }
  
  /**
   * Keeps only frames whose toString() starts with filterPrefix, so a trace with no match comes
   * back as just "\n".
   */
  public static String getStackTrace(String filterPrefix) {
    JSONObject[] jsonObjects = FileUtil.getJsonObjects();
    // A null prefix becomes "", and startsWith("") is true for every frame, so nothing is filtered
    // out.
    filterPrefix = filterPrefix == null ? "" : filterPrefix;
    StringBuilder sb = new StringBuilder("\n");
    StackTraceElement[] arr = Thread.currentThread().getStackTrace();
    int len = arr.length;
    for (int i = 0; i < len; i++) {
      StackTraceElement elem = arr[i];
      if (elem.toString().startsWith(filterPrefix)) {
        sb.append("\t").append(elem.toString()).append("\n");
      }
      // without objects only the first element is examined
      if (jsonObjects == null) {
        break;
      }
    }
    return sb.toString();
  }

  /**
   * Unlike the single-thread methods, there is no leading newline, and thread order follows the
   * map returned by Thread.getAllStackTraces.
   */
  public static String getStackTraceForAllThreads() {
    JSONObject[] jsonObjects = FileUtil.getJsonObjects();
    StringBuffer sb = new StringBuffer("");
    Iterator<Map.Entry<Thread, StackTraceElement[]>> iterator = Thread.getAllStackTraces().entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<Thread, StackTraceElement[]> entry = iterator.next();
      // Each thread's header and frames are built apart and then appended as one block.
      StringBuffer threadTrace = new StringBuffer();
      Thread thread = entry.getKey();
      threadTrace.append(thread.getId() + threadInfoSeparator + thread.getName() + "\n");
      StackTraceElement[] arr = entry.getValue();
      int len = arr.length;
      for (int i = 0; i < len; i++) {
        StackTraceElement elem = arr[i];
        threadTrace.append("\t" + elem.toString() + "\n");
        if (jsonObjects == null) {
          break;
        }
      }
      sb.append(threadTrace);
      // without objects only the first thread is reported
      if (jsonObjects == null) {
        break;
      } 
    } 
    return sb.toString();
  }
  
  /**
   * Each call returns a new factory. Its threads are daemons, so they do not keep the JVM running
   * once all non-daemon threads end.
   */
  public static ThreadFactory getDaemonThreadFactory() {
    return new ThreadFactory() {
      @Override
      public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
      }
    };
  }
}
