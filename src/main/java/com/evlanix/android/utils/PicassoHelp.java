/*
 * Builds Picasso image requests decoded as RGB_565. They come either from Picasso's default
 * instance for the application context or from a lazily built shared instance whose downloader
 * adds the HTTP client's cookies to each connection. The load overloads take a path, Uri or
 * resource id and default to the cookie-less instance.
 */
package com.evlanix.android.utils;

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
	public static final String COURSE_CELL_PHOTO_TAG = "Course_cell_photo_tag";

	public static RequestCreator load(String path)
	{
		return load(path, false);
	}

	public static RequestCreator load(String path, boolean cookies)
	{
		// RGB_565 stores two bytes per pixel instead of four for ARGB_8888 and has no alpha
		// channel.
		return getPicasso(cookies).load(path).config(Bitmap.Config.RGB_565);
	}

	public static RequestCreator load(Uri uri)
	{
		return load(uri, false);
	}

	public static RequestCreator load(Uri uri, boolean cookies)
	{
		return getPicasso(cookies).load(uri).config(Bitmap.Config.RGB_565);
	}

	public static RequestCreator load(int resId)
	{
		return load(resId, false);
	}

	public static RequestCreator load(int resId, boolean cookies)
	{
		return getPicasso(cookies).load(resId).config(Bitmap.Config.RGB_565);
	}

	public static Picasso getPicasso(boolean cookies)
	{
		Context context = Application.instance().getApplicationContext();
		// Fails fast here rather than handing Picasso a null context.
		if(context == null) throw new RuntimeException("Application context cannot be null!!!");
		if(!cookies)
			return Picasso.with(context);
		else return getPicassoWithCookies(context);
	}

	private static volatile Picasso picassoWithCookies;
	public static Picasso getPicassoWithCookies(Context context)
	{
		// Double-checked locking on the volatile field builds the cookie instance at most once;
		// the inner check stops a thread that waited on the lock from building a second one.
		if(picassoWithCookies == null)
		{
			synchronized(PicassoHelp.class)
			{
				if(picassoWithCookies == null)
				{
					// With a null context nothing is built, and null is returned.
					if(context != null)
					{
						picassoWithCookies = new Picasso.Builder(context)
								.downloader(new OkHttpDownloader(context)
								{
									@Override
									protected HttpURLConnection openConnection(Uri path) throws IOException
									{
										// Cookies are read for each connection, so cookies stored
										// after the instance was built are still sent.
										HttpURLConnection connection = super.openConnection(path);
										try
										{

											CookieStore cookieStore = HttpClient.instance().getCookieStore();
											String cookies = "";
											List<Cookie> cookieList = cookieStore.getCookies();

											for(int i = 0; i < cookieList.size(); i++)
											{
												cookies += cookieList.get(i).getName() + "=" + cookieList.get(i).getValue() + ";";
											}
											// Drops the trailing separator, so cookies a=1 and b=2
											// give a=1;b=2.
											if(cookies.endsWith(";"))
												cookies = cookies.substring(0, cookies.length()-1);
											connection.addRequestProperty("Cookie", cookies);

										}
										catch(Exception e)
										{
											// A failure while reading cookies is only logged, and
											// the connection is returned without the Cookie
											// header.
											e.printStackTrace();
										}
										return connection;
									}
								})
								.build();
					}
				}
			}
		}
		return picassoWithCookies;
	}
}
