/*
 * Sends a debug message or throwable to the logger, and also to the console when Logger.c()
 * returns null; a null logger means console only.
 */
package com.esri.arcgis.discovery.logging;

public class LogUtil
{
  public static void logDebug(Logger logger, String message)
  {
    // when Logger.c() yields a value, output goes only to the logger
    String[] loggerState = Logger.c();
    if (logger != null)
    {
      logger.debug(message);
      if (loggerState != null) {
        return;
      }
    }
    System.out.println(message);
  }
  
  public static void logThrowable(Logger logger, Throwable throwable)
  {
    String[] loggerState = Logger.c();
    if (logger != null)
    {
      logger.debug(throwable);
      if (loggerState != null) {
        return;
      }
    }
    // Reached after logging too when Logger.c() returned null, so the throwable appears twice.
    throwable.printStackTrace();
  }
}
