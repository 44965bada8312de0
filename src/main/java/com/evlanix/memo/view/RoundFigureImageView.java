/*
 * Shows a user's avatar in a rounded image view. It loads through PicassoHelp from a URL built
 * from the user id, or falls back to a default drawable. The JSON and id overloads both end in
 * loadFigure(int, boolean). mDefaultFigureId serves as fallback, placeholder and error image, so
 * setDefaultFigureId must come before a load for it to apply.
 */
package com.evlanix.memo.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evlanix.memo.R;
import com.evlanix.memo.picassohelp.PicassoHelp;
import com.evlanix.memo.utils.CommonUrlUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.RequestCreator;

import org.json.JSONObject;

public class RoundFigureImageView extends RoundedImageView
{
    int mDefaultFigureId = R.drawable.icon_default_avatar;

    public RoundFigureImageView(Context context)
    {
        super(context);
    }

    public RoundFigureImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RoundFigureImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void loadFigure(JSONObject userInfo)
    {
        // optInt yields 0 for a missing field. A missing "has_figure" therefore shows the default,
        // and a missing "id" with has_figure 1 loads id 0.
        if(userInfo != null && userInfo.optInt("has_figure") == 1)
        {
            loadFigure(userInfo.optInt("id"));
        } else
        {
            //为用户展示默认头像
            PicassoHelp.load(mDefaultFigureId)
                    .into(this);
        }
    }

    public void loadFigure(final int userId)
    {
        loadFigure(userId, false);
    }

    public void loadFigure(final int userId, final boolean skipMemoryCache)
    {
        // Negative ids show the default; 0 and above build a photo URL.
        if(userId < 0)
        {
            //为用户展示默认头像
            PicassoHelp.load(mDefaultFigureId)
                    .into(this);
        } else
        {
            RequestCreator creator = PicassoHelp.load(CommonUrlUtils.getUserPhotoImageUrlById(userId))
                    .placeholder(mDefaultFigureId)//当没有图的时候显示的图片
                    .error(mDefaultFigureId);//当错误显示的图片

            // Bypasses Picasso's memory cache lookup so that a previously cached bitmap is not
            // reused.
            if(skipMemoryCache)
            {
                creator.skipMemoryCache();
            }

            creator.into(RoundFigureImageView.this);
        }
    }

    public void loadFigureByResId(final int figureResId)
    {
        // Resource ids of 0 or below fall back to the default avatar through Picasso.
        if(figureResId > 0)
        {
            setImageResource(figureResId);
        } else
        {
            //为用户展示默认头像
            PicassoHelp.load(mDefaultFigureId)
                    .into(this);
        }
    }

    public void setDefaultFigureId(int defaultFigureId)
    {
        mDefaultFigureId = defaultFigureId;
    }
}
