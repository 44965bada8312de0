/*
 * Calls the user-message endpoints to page through mails, fetch or delete one mail by id, and
 * count new messages. Every method starts with the same checks: a null reply throws
 * ConnectException, and code 2305 throws SessionExpiredException. The list and count methods also
 * require code 0. Fetch and delete hand the whole envelope back, so the caller must read its code.
 */
package com.evlanix.memo.modal;

import com.evlanix.app.SessionExpiredException;
import com.evlanix.net.HttpClient;
import com.evlanix.net.JSONResultObject;

import java.net.ConnectException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailRequest {
    public final static String FUN_deleteMailByID="deleteMailByID";
    public final static String URI_deleteMailByID="/comm/usrmessage/delmessage";

    public final static String FUN_getMailByID="getMailByID";
    public final static String URI_getMailByID="/comm/usrmessage/getmessagebyid";

    public final static String FUN_getAllMails = "getAllMails";
    public final static String URI_getAllMails = "/comm/usrmessage/getmessage";
    //获取新消息数量
    public final static String FUN_getnewmessagecount = "getnewmessagecount";
    public final static String URL_getnewmessagecount = "/comm/usrmessage/getnewmessagecount";

    /**
     * offset and count are sent unchanged, so paging arithmetic is the caller's job. The returned
     * array is null when the reply has no result array.
     */
    public static JSONArray getAllMails(final int offset, final int count) throws Exception {
        HashMap<String,Object> params = new HashMap<String, Object>();
        params.put("count", count );
        params.put("offset", offset ) ;
        JSONObject result = HttpClient.instance().getJSONObject(URI_getAllMails, params,null);
        if( result == null ) {
            throw new ConnectException( URI_getAllMails );
        }
        if( result.optInt("code") == 2305 ){
            throw new SessionExpiredException();
        }
        if( result.optInt("code") == 0 ) {
            return result.optJSONArray("result");
        }
        throw new ConnectException( URI_getAllMails );
    }

    /**
     * Any code other than 2305 is returned rather than thrown, including failures.
     */
    public static JSONObject getMailByID(final int mid) throws Exception {
        HashMap<String,Object> params = new HashMap<String, Object>();
        params.put("mid",mid);
        JSONObject result = HttpClient.instance().getJSONObject(URI_getMailByID, params,null);
        if( result == null ) {
            throw new ConnectException( URI_getMailByID );
        }
        if( result.optInt("code") == 2305 ){
            throw new SessionExpiredException();
        }
         return result;
    }

    /**
     * Same contract as getMailByID: the caller decides from the envelope's code whether the
     * deletion succeeded.
     */
    public static JSONObject deleteMailByID(final int mid) throws Exception {
        HashMap<String,Object> params = new HashMap<String, Object>();
        params.put("mid",mid);
        JSONObject result = HttpClient.instance().getJSONObject(URI_deleteMailByID, params,null);
        if( result == null ) {
            throw new ConnectException( URI_deleteMailByID );
        }
        if( result.optInt("code") == 2305 ){
            throw new SessionExpiredException();
        }
        return result;
    }

    // 新消息数量取自 result[0].new_message
    public static int getnewmessagecount() throws Exception {
        JSONObject result = HttpClient.instance().getJSONObject(URL_getnewmessagecount,null, null);
        if( result == null ) {
            throw new ConnectException( URL_getnewmessagecount );
        }
        if( result.optInt("code") == 2305 ){
            throw new SessionExpiredException();
        }
        if( result.optInt("code") == 0 ) {
            int newMsgCount = 0;
           // The cast throws ClassCastException if result is present but is not a JSON array.
           final JSONArray ret =  (JSONArray) JSONResultObject.getRecursive(result,"result");
            // A missing or empty array counts as zero new messages; entries after the first are
            // ignored.
            if( ret != null && ret.length() != 0 ){
                 newMsgCount = JSONResultObject.getIntRecursive( ret.optJSONObject(0), "new_message");
            }
            return newMsgCount;
        }
        throw new ConnectException( URL_getnewmessagecount );
    }
}
