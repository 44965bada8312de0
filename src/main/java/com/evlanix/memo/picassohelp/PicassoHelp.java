/*
 * Builds Picasso image requests that decode bitmaps as RGB_565, optionally sending the shared
 * HttpClient's cookies with each download. The load overloads default to no cookies and all go
 * through getPicasso. That method picks either Picasso's default instance or a lazily built
 * cookie-aware instance kept in a static volatile field.
 */
package com.evlanix.memo.picassohelp;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.evlanix.android.app.Application;
import com.evlanix.android.net.HttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.cookie.Cookie;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

public class PicassoHelp
{
    public static final String   COURSE_CELL_PHOTO_TAG                  = "Course_cell_photo_tag";

    private static volatile Picasso picassoWithCookies = null;

    public static RequestCreator load(String path) {
        return load(path, false);
    }


    public static RequestCreator load(String path,boolean attchCookies) {
        // RGB_565 uses two bytes per pixel instead of four and has no alpha channel, so
        // transparent images lose their transparency.
        return getPicasso(attchCookies).load(path).config(Bitmap.Config.RGB_565);
    }

    public static RequestCreator load(Uri uri) {
        return load(uri, false);
    }

    public static RequestCreator load(Uri uri,boolean attchCookies) {
        return getPicasso(attchCookies).load(uri).config(Bitmap.Config.RGB_565);
    }

    public static RequestCreator load(int resId) {
        return load(resId, false);
    }

    public static RequestCreator load(int resId,boolean attchCookies) {
        return getPicasso(attchCookies).load(resId).config(Bitmap.Config.RGB_565);
    }

    public static Picasso getPicasso(boolean attchCookies){
        Context application = Application.instance().getApplicationContext();
        // Fails fast when the application context is unavailable rather than building Picasso
        // without one.
        if ( application == null ) {
            throw new RuntimeException("Application context cannot be null!!!");
        }
        return !attchCookies ? Picasso.with(application) : getPicassoWithCookies(application);
    }

    public static Picasso getPicassoWithCookies(Context application)
    {
        if(picassoWithCookies == null){

            synchronized (PicassoHelp.class){
                // Double-checked locking: the volatile field makes the built instance visible to
                // other threads, and the second check under the lock keeps two threads from both
                // building one. With a null context nothing is built and null is returned.
                if(picassoWithCookies == null
                    && application != null){
                    picassoWithCookies = new Picasso.Builder(application)
                            .downloader(new OkHttpDownloader(application) {
                            @Override
                            protected HttpURLConnection openConnection(Uri uri) throws IOException {
                                 HttpURLConnection ret =  super.openConnection(uri);



                                try {
                                    // Attach the HTTP client's cookies to the image request
                                    CookieStore cookieStore = HttpClient.instance().getCookieStore();
                                    // Cookies are read on each connection, so cookies set after
                                    // this Picasso instance was built are still sent.
                                    List<Cookie> cookies =   cookieStore.getCookies();
                                    String cookieString = "";
                                    for ( int i = 0; i < cookies.size(); i++){
                                        // For cookies a=1 and b=2 this builds "a=1;b=2;", and the
                                        // trailing semicolon is then cut to give "a=1;b=2".
                                        cookieString += cookies.get(i).getName()+"="+cookies.get(i).getValue()+";";
                                    }

                                    if(cookieString.endsWith(";")){
                                        cookieString = cookieString.substring(0, cookieString.length() - 1);
                                    }

                                    // With no cookies, the header is still added with an empty
                                    // value.
                                    ret.addRequestProperty("Cookie", cookieString);

                                } catch (Exception e) {
                                    // A failure here is only printed and the connection is still
                                    // returned, so the image downloads without cookies when the
                                    // failure occurs before the header is added.
                                    e.printStackTrace();
                                }


                                return ret;
                            }
                        }).build();
                }
            }


        }
        return picassoWithCookies;
    }
}
