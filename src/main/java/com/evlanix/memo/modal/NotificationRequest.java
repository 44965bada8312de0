/*
 * Queries and clears server-side event notifications. Each method throws ConnectException on a
 * null reply and returns the raw envelope or its result array. Only the clear methods turn code
 * 2305 into SessionExpiredException. getEventSummaries answers 2305 with an empty array, and
 * hasEvent does not look at the code at all.
 */
package com.evlanix.memo.modal;

import com.evlanix.app.SessionExpiredException;
import com.evlanix.net.HttpClient;
import com.evlanix.net.JSONArrayParcelable;

import java.net.ConnectException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationRequest {
    public static final int CODE_CHAT_OK = 0;
    public static final int CODE_CHAT_DISCONNECTED = 4001;

    public final static String FUN_hasEvent= "hasEvent";
    public final static String URI_hasEvent = "/comm/event/has_event";

    public final static String FUN_getEventSummaries= "getEventSummaries";
    public final static String URI_getEventSummaries = "/comm/event/get_event_summaries";

    public final static String FUN_clearEvent= "clearEvent";
    public final static String URI_clearEvent = "/comm/event/clear_event";

    public final static String FUN_clearEventsByType= "clearEventsByType";
    /**
     * This is the same endpoint as URI_clearEvent; clearEventsByType only ever sends event_type to
     * it.
     */
    public final static String URI_clearEventsByType = "/comm/event/clear_event";

    public static JSONObject hasEvent() throws Exception {
        JSONObject result = HttpClient.instance().getJSONObject(URI_hasEvent,null, null);
        if( result == null ) {
            throw new ConnectException(URI_hasEvent);
        }
     return result;
    }

    public static JSONArray getEventSummaries() throws Exception {
        JSONObject result = HttpClient.instance().getJSONObject(URI_getEventSummaries,null, null);
        if( result == null ) {
            throw new ConnectException(URI_getEventSummaries);
        }
        if( result.optInt("code") == 2305 ){

            // An expired session yields an empty array here rather than an exception. Any other
            // code, success or not, falls through to the result array, which is null if absent.
            return new JSONArrayParcelable();
        }
        return result.optJSONArray("result");
    }
    /**
     * 清除事件通知数量
     * @param event_type 事件类型
     * @param id 值1，为 -1 时不传
     * @param value_id 值2，为 -1 时不传
     * @throws Exception
     */
    public static JSONObject clearEvent(int event_type,int id,int value_id) throws Exception {
        HashMap<String,Object> params = new HashMap<String, Object>();
        params.put("event_type", event_type);
        // For example, clearEvent(3, -1, 7) sends event_type 3 and value2 7; value1 is left out
        // entirely rather than sent as -1.
        if(id!=-1)
        params.put("value1", id);
        if(value_id!=-1)
        params.put("value2", value_id);
        JSONObject result = HttpClient.instance().getJSONObject(URI_clearEvent,params, null);
        if( result == null ) {
            throw new ConnectException(URI_clearEvent);
        }
        if( result.optInt("code") == 2305 ){
            throw new SessionExpiredException();
        }
        return result;
    }

    public static JSONObject clearEventsByType(int... event_types) throws Exception {
        JSONObject ret=null;
        // One request is sent per type, in argument order, each carrying only event_type. A null
        // or empty argument list sends nothing and returns null.
        for(int i=0;event_types!=null && i<event_types.length;++i)
        {
            HashMap<String,Object> params = new HashMap<String, Object>();
            params.put("event_type", event_types[i]);
            ret = HttpClient.instance().getJSONObject(URI_clearEventsByType,params, null);
            if( ret == null ) {
                throw new ConnectException(URI_clearEventsByType);
            }
            // A failure stops the loop, but types cleared by earlier iterations stay cleared.
            if( ret.optInt("code") == 2305 ){
                throw new SessionExpiredException();
            }
        }
        // Only the last reply is returned; earlier replies are checked only for null and 2305.
        return ret;
    }
}
