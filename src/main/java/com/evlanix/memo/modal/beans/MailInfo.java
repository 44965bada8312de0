/*
 * Wraps one mail's JSON object and reads its fields on demand, so the JSON is the only state and
 * setRead writes straight into it. When keys are absent, the getters fall back to -1 ids, empty
 * strings and unread. getHyperlinkTitle turns a title that holds a node marker into clickable text
 * built from the node name.
 */
package com.evlanix.memo.modal.beans;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evlanix.net.JSONObjectParcelable;
import com.evlanix.net.Utility;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MailInfo {
    JSONObject mailJsonObject;
    private final static String HYPER_LINK_FORMAT = "《%s》"; //超链接显示的格式

    public MailInfo(JSONObject mailJsonObject) {
        this.mailJsonObject = mailJsonObject;
    }
    public void setRead(){
        try {
            getJson().put("is_read",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public int getMailId(){
         return getJson().optInt("id", -1);
    }
    public int getSenderId(){
        return getJson().optInt("sender_id",-1);
    }
    public Calendar getMailTimeStamp(){
        // An empty or missing send_time gives the current time in the CHINA locale instead of
        // null.
        String timeStr = getJson().optString("send_time", "");
        return TextUtils.isEmpty(timeStr)?Calendar.getInstance(Locale.CHINA):Utility.parseTimeFromServerFormat(timeStr);
    }
    public String getNormalTitle(){
        return getJson().optString("title","");
    }
    private final static String HYPER_LINK_MARK_STRING = "$(node_data)"; //超链接标志
    /**
     * Every marker occurrence is replaced by the node name wrapped in 《》, but the span covers only
     * the first one. Example: title "See $(node_data)" with node name "A" becomes "See 《A》", and
     * the span runs over "《A》". A title without the marker comes back as a plain String.
     */
    public CharSequence getHyperlinkTitle(View.OnClickListener onClickListener){
        String normalTitleString = getNormalTitle();
        CharSequence result;
        if(normalTitleString.contains(HYPER_LINK_MARK_STRING)){
            String hyperLinkString = String.format(HYPER_LINK_FORMAT,getNodeName());
            normalTitleString = normalTitleString.replace(HYPER_LINK_MARK_STRING,hyperLinkString);
            SpannableString spannableString = new SpannableString(normalTitleString);
            result = spannableString;
            //为标题设置超链接
            ClickableSpan onclickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if(null!=onClickListener){
                        // The listener is called with a null view, not with the clicked widget.
                        onClickListener.onClick(null);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Removes the default link underline and paints the link in a fixed color.
                    ds.setUnderlineText(false);
                    ds.setColor(0xff2592e3);
                }
            };
            spannableString.setSpan(onclickSpan,
                    normalTitleString.indexOf(hyperLinkString),
                    normalTitleString.indexOf(hyperLinkString)+hyperLinkString.length(),
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            result = normalTitleString;
        }
        return result;
    }
    public String getMessage(){
        return getJson().optString("message", "");
    }
    public boolean isRead(){
        return getJson().optInt("is_read", 0) == 1;
    }
    public int getFlag(){
        return getJson().optInt("flag",-1);
    }
    public String getNodeName() {
        return null==getNoteJsonObject()?"":getNoteJsonObject().optString("name", "");
    }
    public JSONObject getNoteJsonObject(){
        return getJson().optJSONObject("node_data");
    }

    /**
     * When no JSON was given, each call builds a new empty object. Reads then return defaults, and
     * writes such as setRead are not kept.
     */
    private JSONObject getJson(){
        return null==mailJsonObject?new JSONObjectParcelable():mailJsonObject;
    }
}
