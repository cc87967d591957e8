package com.zenrivik.aios_scicomm;

import android.content.Context;
import android.os.Environment;
import android.util.Patterns;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers for text, dates and the AIOS folder. Dates use Locale.US so stored timestamps keep
 * ASCII digits and sort as text.
 */
public class Helper {

    /**
     * True for null and for the texts "null" and "NULL", which writers store for a JSON null.
     */
    public static boolean isNull(String value) {
        return value == null || value.equals("null") || value.equals("NULL");
    }

    /**
     * The current time in the given pattern, e.g. "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * Null when value is null or does not match pattern.
     */
    public Date stringToDate(String value, String pattern) {
        if (value == null)
            return null;
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reformats value from inPattern to outPattern; null when value is null or unparsable.
     */
    public String stringToStringDate(String value, String inPattern, String outPattern) {
        Date date = stringToDate(value, inPattern);
        if (date == null)
            return null;
        return new SimpleDateFormat(outPattern, Locale.US).format(date);
    }

    /**
     * Whole hours from from to to; negative when to is before from.
     */
    public long getTimeDifferenceInHours(Date from, Date to) {
        return (to.getTime() - from.getTime()) / (60 * 60 * 1000);
    }

    public boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean isValidMobile(String mobile) {
        return mobile != null && mobile.matches("\\d{10}");
    }

    /**
     * Text of <external storage>/AIOS/name, the folder SettingFragment.StoreJsonFile writes to;
     * "" when it cannot be read.
     */
    public String readFolderJSONFile(Context context, String name) {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "AIOS"
                + File.separator + name);
        try {
            InputStream input = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            int read = 0;
            while (read < buffer.length) {
                int n = input.read(buffer, read, buffer.length - read);
                if (n < 0)
                    break;
                read += n;
            }
            input.close();
            return new String(buffer, 0, read, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
