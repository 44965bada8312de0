/*
 * Returns a media file's duration in milliseconds as read by MediaMetadataRetriever, or 0 when the
 * source cannot be opened, the key is missing or the value does not parse; the retriever is
 * released in every case.
 */
package com.evlanix.android.utils;

import android.media.MediaMetadataRetriever;

public class VideoUtils
{
	public static int getVideoLength(String videoPath)
	{

		int videoTime = 0;

		MediaMetadataRetriever mmr = null;

		try
		{
			mmr = new MediaMetadataRetriever();
			mmr.setDataSource(videoPath);

			String time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

			videoTime = Integer.parseInt(time);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(mmr != null)
			{
				try
				{
					mmr.release();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		return videoTime;
	}
}
