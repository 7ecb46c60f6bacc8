/*
 * Formats log lines with a minute timestamp, level and source, and appends them to a daily file
 * under traff_logs on external storage, also echoing them to logcat. Every public method goes
 * through the synchronized log, so lines from several threads are written one at a time. Output
 * depends on fileLoggingEnabled. When it is false nothing reaches the file or logcat, because
 * logToLogcat is called only inside that check.
 */
package com.garrerel.common.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Custom logger to log debug messages to file and logcat
 */
public class Logger {
    
    static boolean fileLoggingEnabled = false;
    /**
     * Copies fileLoggingEnabled's value once at class initialisation; later changes to one do not
     * change the other.
     */
    static boolean logcatEnabled = fileLoggingEnabled;

    static String[] dateFormats = { "yyyy-MM-dd", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mmZ", "yyyy-MM-dd HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ" };
    /**
     * These formatters are shared and used only inside the synchronized log, so calls never
     * overlap on them.
     */
    static SimpleDateFormat timestampFormat = new SimpleDateFormat(dateFormats[1], Locale.US);

    static SimpleDateFormat dayFormat = new SimpleDateFormat(dateFormats[0], Locale.US);

    public static void appendToFile(String content, String fileName) {
        // Create directory if it does not exist.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/traff_logs/");
        // mkdirs does nothing when the folder already exists, so it can run on every write.
        dir.mkdirs();

        // true opens the file in append mode, and any write error is dropped silently.
        try (FileWriter fos = new FileWriter(Environment.getExternalStorageDirectory() + "/traff_logs/" + fileName,  true )) {
            fos.write(content);
            fos.flush();
            fos.close();

        } catch (Exception e) {
        }
    }

    private static void logToLogcat(String type, String source, String content) {
        if (logcatEnabled) {
        	if(type.equals("ERROR"))
        		Log.e(source, content);
        	else if(type.equals("EXCEPTION"))
        		Log.e(source, content);
        	else if(type.equals("VERBOSE"))
        		Log.v(source, content);
        	else if(type.equals("DEBUG"))
        		Log.d(source, content);
        	else if(type.equals("INFO"))
        		Log.i(source, content);
        	else if(type.equals("WARN"))
        		Log.w(source, content);
        }
    }

    private static synchronized void log(String type, String source, String content) {
    	// Each line reads timestamp| LEVEL | source | content | followed by a newline, while
    	// logcat gets only the content.
    	String msg = timestampFormat.format(new Date()) + "| " + type + " | " + source + " | " + content + " | " + "\n";
        if (fileLoggingEnabled) {
            appendToFile(msg, "log_" + dayFormat.format(new Date()) + ".txt");
            logToLogcat(type, source, content);
        }
    }

    public static void error(String source, String content) {
        log("ERROR", source, content);
    }
    
    public static void errorWithCause(String source, String content, Exception ex) {
        // The exception message follows content with no separator.
        log("ERROR", source, content + ex.getMessage());
    }

    public static void exception(String source, String content) {
        log("EXCEPTION", source, content);
    }
    
    public static void verbose(String source, String content) {
        log("VERBOSE", source, content);
    }
    
    public static void debug(String source, String content) {
        log("DEBUG", source, content);
    }
    
    public static void info(String source, String content) {
        log("INFO", source, content);
    }
    
    public static void logStackTrace(String source, Exception ex) {
    	StringWriter writer = new StringWriter();
    	PrintWriter printWriter = new PrintWriter(writer);
    	ex.printStackTrace(printWriter);
    	exception(source, writer.toString());
    }
}
