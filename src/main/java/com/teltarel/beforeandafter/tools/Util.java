package com.teltarel.beforeandafter.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {
    private static final String TAG = "BeforeAndAfter";
    /**
     * The form of every stamp stored in created and modified.
     */
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static String getDateTime() {
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date());
    }

    /**
     * Shows a stored stamp in the given pattern; a stamp that can't be read is shown as it is.
     */
    public static String getFormatDate(String date, String pattern) {
        try {
            Date parsed = new SimpleDateFormat(DATE_TIME, Locale.US).parse(date);
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * PNG keeps every pixel, so getImage gives back the same size and colours.
     */
    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static Bitmap getImage(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
