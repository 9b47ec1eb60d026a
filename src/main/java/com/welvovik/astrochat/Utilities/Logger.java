package com.welvovik.astrochat.Utilities;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;

/**
 * Keeps the app's log file (app_log.txt in the app's files folder) open while file logging is
 * on.
 */
public class Logger {

    private static Writer fileWriter;

    /**
     * Turning on opens the file for appending and writes a start line; turning off closes it.
     * Turning on twice keeps the file already open.
     */
    public static synchronized void toggleFileLogging(Context context, boolean enable) {
        try {
            if (enable && fileWriter == null) {
                fileWriter = new FileWriter(new File(context.getFilesDir(), "app_log.txt"), true);
                fileWriter.write("---- logging started " + new Date() + " ----\n");
                fileWriter.flush();
            } else if (!enable && fileWriter != null) {
                fileWriter.close();
                fileWriter = null;
            }
        } catch (IOException e) {
            fileWriter = null;
            e.printStackTrace();
        }
    }
}
