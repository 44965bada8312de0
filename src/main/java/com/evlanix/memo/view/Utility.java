/*
 * Static helpers for the app's views. They format addresses, dates, prices and time spans,
 * validate phone numbers, Base64-encode images, build a cookie string from the shared HTTP client,
 * and normalize strings and numbers. The methods are independent, except that the Calendar
 * overload of parseTimeSpanString round-trips through server-format strings. Several catch
 * exceptions and return an empty or null result instead of throwing.
 */
package com.evlanix.memo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.TypedValue;

import com.evlanix.android.net.HttpClient;

import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.cookie.Cookie;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utility
{

    public static final int PHONE_NUMBER_MAX_COUNT = 11;

    public static String getShortAddress(String address)
    {
        if (TextUtils.isEmpty(address)) return address;
        // Adding a char to a String concatenates, giving a two-character marker of the char plus a
        // space, and +2 skips both. A match at index 0 returns the whole address, because the test
        // is > 0.
        int startIndex = address.indexOf('省' + " ");
        return startIndex > 0 ? address.substring(startIndex + 2) : address;
    }
    
    public static boolean isExternalFolderPrepared() 
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    public static String getDateTimeOfYYYYMMDD(Date date)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // A failed format, for example a null date, yields "".
        String res = "";
        try
        {
            res = dateFormat.format(date);
        }
        catch (Exception e)
        {
        }
        return res;
    }
    
    public static String getBase64FromBitmap(Bitmap bitmap)
    {
        if(bitmap == null) return null;
        
        String res = null;
        try
        {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // JPEG at quality 100, then Base64.DEFAULT, which inserts line breaks in the output.
            // Any failure returns null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            byte[] buffers =  byteArrayOutputStream.toByteArray();
            res = Base64.encodeToString(buffers, Base64.DEFAULT);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return res;
    }
    
    public static String getBase64FromFile(File imageFile)
    {
        if(imageFile == null) return null;
        // A null file returns null, but a read failure returns "", unlike the bitmap version.
        String res = "";
        try
        {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            
            FileInputStream fileInputStream = new FileInputStream(imageFile);
            byte[] buffer = new byte[1024];
            int length = -1;
            while((length = fileInputStream.read(buffer)) >= 0)
            {
                byteArrayOutputStream.write(buffer, 0, length);
            }
            fileInputStream.close();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            byte[] buffers =  byteArrayOutputStream.toByteArray();
            res = Base64.encodeToString(buffers, Base64.DEFAULT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return res;
    }
    
    public static SpannableString getPriceSpannableString(String orign)
    {
        return getPriceSpannableString(orign, 0.8f);
    }
    
    public static SpannableString getPriceSpannableString(String orign, float sizeRatio)
    {
        SpannableString span = new SpannableString(orign);
        // Example: "12.50" with ratio 0.8 draws ".50" at 80% size, and "12" stays unchanged.
        int dotIndex = orign.indexOf(".");
        // shrink the decimal part only when there is one
        if (dotIndex >= 0)
        {
            span.setSpan(new RelativeSizeSpan(sizeRatio), dotIndex, orign.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
    
    public static int dip2Px(int dip, Context context)
    {
        // Converts using the display density, and the cast truncates. Example: 3 dip at density
        // 1.5 gives 4.5, which becomes 4.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static String parseTimeSpanString(Calendar from, Calendar to)
    {
        String fromTime = com.evlanix.net.Utility.formatTimeAsServerFormat(from);
        String toTime = com.evlanix.net.Utility.formatTimeAsServerFormat(to);
        return parseTimeSpanString(fromTime, toTime);
    }

    public static String parseTimeSpanString(String startTime, String endTime)
    {
        Calendar start = com.evlanix.net.Utility.parseTimeFromServerFormat(startTime);
        Calendar end = com.evlanix.net.Utility.parseTimeFromServerFormat(endTime);

        StringBuilder builder = new StringBuilder();
        builder.append(com.evlanix.net.Utility.getMonthDateString(start));
        // The year is compared too, because DAY_OF_YEAR repeats each year. A same-day span appends
        // "start-end" times; otherwise it appends " - " followed by the end's month-date and time.
        if(start.get(Calendar.DAY_OF_YEAR) == end.get(Calendar.DAY_OF_YEAR) && start.get(Calendar.YEAR) == end.get(Calendar.YEAR))
        {
            builder.append(" ").append(com.evlanix.net.Utility.getHourMinueString(start)).append("-").append(com.evlanix.net.Utility.getHourMinueString(end));
        } else {
            builder.append(" ").append(com.evlanix.net.Utility.getHourMinueString(start)).append(" - ").append(com.evlanix.net.Utility.getMonthDateString(end)).append(" ").append(com.evlanix.net.Utility.getHourMinueString(end));
        }

        return builder.toString();
    }

    public static boolean isValidPhoneNumberString(String phoneNumberString)
    {
        if (TextUtils.isEmpty(phoneNumberString)) return false;
        String regex = "^1\\d{10}$";
        return phoneNumberString.matches(regex);
    }

    public static String getCookieString()
    {
        // Each cookie becomes name=URI-encoded value followed by ";", trailing one included. No
        // store yields "".
        CookieStore cookieStore = HttpClient.instance().getCookieStore();
        if (cookieStore == null) return "";
        String cookieString = "";
        for (Cookie cookie : cookieStore.getCookies())
        {
            cookieString += cookie.getName() + "=" + Uri.encode(cookie.getValue()) + ";";
        }
        return cookieString;
    }

    /**
     * 将空或"null"字符串 转换为 ""
     */
    public static String replaceNullString(String source)
    {
        // null, "", and "null" in any case with surrounding whitespace all become "".
        if (TextUtils.isEmpty(source))
        {
            source = "";
        } else if (source.trim().equalsIgnoreCase("null"))
        {
            source = "";
        }
        return source;
    }

    /**
     * 将原数字按照指定的精度返回一个新的数字
     *
     * @param number
     *            原数字
     * @param scale
     *            精度
     * @return 新的数字
     */
    public static Double getDoubleByScale(Double number, int scale)
    {
        // new BigDecimal(double) keeps the exact binary value. So 2.675, stored slightly below
        // that value, rounds to 2.67 at scale 2.
        BigDecimal bigDecimal = new BigDecimal(number);
        return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
