/*
 * Inspects exceptions by rendering stack traces as text, trimming messages to what follows a
 * marker, and walking the getCause chain for interrupt, connection, type or message matches. Every
 * chain walker starts at the given throwable, tests it, steps to its cause, and stops after
 * testing the first throwable when FileUtil.getObjects() returns null. The only shared state is
 * the marker, built once when the class loads.
 */
package com.esri.arcgis.discovery.util;

import com.esri.arcgis.discovery.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.ConnectException;
import java.util.concurrent.ExecutionException;

public class ExceptionUtil {
  /**
   * Set only by the static initializer; stripExceptionString searches for it.
   */
  private static final String causeMarker;

  // Decodes the marker text that precedes the actual cause in exception messages.
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 113;
          break;
        case 1:
          key = 14;
          break;
        case 2:
          key = 64;
          break;
        case 3:
          key = 51;
          break;
        case 4:
          key = 109;
          break;
        case 5:
          key = 121;
          break;
        default:
          key = 64;
          break;
      }
      // Each character is XORed with 54 combined with a key chosen by its position modulo 7, so
      // the keys repeat every seven characters.
      chars[index] = (char) (chars[index] ^ (54 ^ key));
      index++;
    } while (index < chars.length);
    // Interned so the constant is shared with equal string literals.
    causeMarker = new String(chars).intern();
  }
  
  public static String getExceptionString(Throwable t) {
    StringWriter stringWriter = new StringWriter();
    // printStackTrace writes the full trace, including causes, into the in-memory writer.
    t.printStackTrace(new PrintWriter(stringWriter));
    return stringWriter.toString();
  }
  
  public static String stripExceptionString(Throwable t) { return stripExceptionString(t.getLocalizedMessage()); }
  
  /**
   * Returns null for null input; otherwise returns the message unchanged when the marker is
   * absent.
   */
  public static String stripExceptionString(String msg) {
    if (msg == null)
      return null; 
    // lastIndexOf takes the innermost cause when messages nest several markers.
    int index = msg.lastIndexOf(causeMarker);
    String rest = null;
    if (index != -1)
      rest = msg.substring(index + 5).trim(); 
    return (rest != null) ? rest : msg;
  }
  
  public static boolean isInterruptedException(Exception e) {
    JSONObject[] objects = FileUtil.getObjects();
    Throwable throwable = e;
    while (throwable != null) {
      if (throwable instanceof InterruptedException)
        return true; 
      // Stepping to the cause before the null check means the stop condition only matters after
      // the first throwable has been tested.
      throwable = throwable.getCause();
      if (objects == null)
        break;
    } 
    return false;
  }
  
  public static InterruptedException getInterruptedException(Exception e) {
    JSONObject[] objects = FileUtil.getObjects();
    Throwable throwable = e;
    while (throwable != null) {
      if (throwable instanceof InterruptedException)
        return (InterruptedException)throwable; 
      throwable = throwable.getCause();
      if (objects == null)
        break;
    } 
    return null;
  }
  
  /**
   * Unwraps one level only: an ExecutionException gives its direct cause, which can be null; any
   * other exception is returned unchanged.
   */
  public static Throwable getActualCause(Exception e) {
    Throwable throwable = e;
    if (e instanceof ExecutionException)
      throwable = e.getCause(); 
    return throwable;
  }
  
  public static boolean isConnectException(Exception e) {
    JSONObject[] objects = FileUtil.getObjects();
    Throwable throwable = e;
    while (throwable != null) {
      if (throwable instanceof ConnectException)
        return true; 
      throwable = throwable.getCause();
      if (objects == null)
        break;
    } 
    return false;
  }
  
  public static ConnectException getConnectException(Exception e) {
    JSONObject[] objects = FileUtil.getObjects();
    Throwable throwable = e;
    while (throwable != null) {
      if (throwable instanceof ConnectException)
        return (ConnectException)throwable; 
      throwable = throwable.getCause();
      if (objects == null)
        break;
    } 
    return null;
  }
  
  /**
   * Unlike the fixed-type checks, the match uses Class.isInstance, so subclasses of c also count.
   */
  public static boolean contains(Throwable t, Class<?> c) {
    JSONObject[] objects = FileUtil.getObjects();
    Throwable throwable = t;
    while (throwable != null) {
      if (c.isInstance(throwable))
        return true; 
      throwable = throwable.getCause();
      if (objects == null)
        break;
    } 
    return false;
  }
  
  public static Throwable getContained(Throwable t, Class<?> c) {
    JSONObject[] objects = FileUtil.getObjects();
    Throwable throwable = t;
    while (throwable != null) {
      if (c.isInstance(throwable))
        return throwable; 
      throwable = throwable.getCause();
      if (objects == null)
        break;
    } 
    return null;
  }
  
  public static boolean containsMessage(Throwable t, String msg) {
    // Both the search text and each message are normalized with the LOWER option before the
    // substring test, so matching follows StringUtil's normalization rather than the raw text.
    msg = StringUtil.normalize(msg, StringUtil.LOWER);
    JSONObject[] objects = FileUtil.getObjects();
    Throwable throwable = t;
    while (throwable != null) {
      // Throwables without a message are skipped, and the walk continues to their cause.
      String message = throwable.getMessage();
      if (message != null && StringUtil.normalize(message, StringUtil.LOWER).contains(msg))
        return true; 
      throwable = throwable.getCause();
      if (objects == null)
        break;
    } 
    return false;
  }
}
