/*
 * Client calls for video comments: loading and looking up top-level comments, posting top-level or
 * reply comments, deleting either kind, praising, and reading the reply-to-me list and its count.
 * Every call that reaches the server goes through the shared HttpClient and applies the same
 * screening. A null response throws ConnectException, code 2305 throws SessionExpiredException,
 * and any other nonzero code throws ConnectException. Readers then parse the result field into
 * ParentComment or SubCommentBean objects, while the submit, delete and praise calls return the
 * raw response.
 */
package com.evlanix.memo.modal;

import com.evlanix.app.SessionExpiredException;
import com.evlanix.memo.modal.beans.videocomments.CommentReplyBean;
import com.evlanix.memo.modal.beans.videocomments.ParentComment;
import com.evlanix.net.HttpClient;
import com.evlanix.net.JSONResultObject;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCommentRequest {
	/**
	 * All paths are relative. The write endpoints use URL_-prefixed names while the loader uses
	 * URI_, but all are passed to getJSONObject the same way.
	 */
	public static final String URI_loadComments = "/core/lp/words/video/comment/reader/loadComments";//加载评论
	public static final String URL_submitComment = "/core/lp/words/video/comment/user/submitComment";//提交一级评论
	public static final String URL_submitSubComment = "/core/lp/words/video/comment/user/submitSubComment";//提交二级评论
	public static final String URL_deleteComment = "/core/lp/words/video/comment/user/deleteComment";//删除一级评论
	public static final String URL_deleteSubComment = "/core/lp/words/video/comment/user/deleteSubComment";//删除二级评论
	public static final String URL_praiseComment = "/core/lp/words/video/comment/user/praiseComment";//点赞
	public static final String URL_getReplyToMe = "/core/lp/words/video/comment/user/getReplyToMe";//获取回复我的 列表
	public static final String URL_getCommentReplyCount = "/core/lp/words/video/comment/user/getCommentReplyCount";//获取回复我的 条数
	public static final String URL_getCommentById  = "/core/lp/words/video/comment/user/getCommentById";//根据评论id获取 一级评论
	
	public static final String FUN_loadComments  = "loadComments";
	public static final String FUN_submitComment  = "submitComment";
	public static final String FUN_deleteComment  = "deleteComment";
	public static final String FUN_deleteSubComment  = "deleteSubComment";
	public static final String FUN_praiseComment  = "praiseComment";
	public static final String FUN_getReplyToMe  = "getReplyToMe";
	public static final String FUN_getCommentReplyCount  = "getCommentReplyCount";
	public static final String FUN_getCommentById  = "getCommentById";

	/**
	 * Loads one page of top-level comments on targetId; offset and count are passed through
	 * untouched.
	 */
	static public List<ParentComment>  loadComments( int   targetId, int offset, int count) throws Exception {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("targetId", targetId);
		paramsMap.put("count", count);
		paramsMap.put("offset", offset);

		JSONObject result = HttpClient.instance().getJSONObject( URI_loadComments, paramsMap, null);
		if (result == null) {
			throw new ConnectException(URI_loadComments);
		}
		// This check runs before the generic nonzero check so that 2305 raises
		// SessionExpiredException instead of ConnectException.
		if (result.optInt("code") == 2305) {
			throw new SessionExpiredException();
		}
		if (result.optInt("code") != 0) {
			throw new ConnectException(URI_loadComments);
		}
		
       // A missing or non-array result gives null here, and the method then returns null instead
       // of an empty list, so callers must handle both.
       JSONArray videoArray  = result.optJSONArray("result");
       if (videoArray != null)
    	   return ParentComment.parseJSONArray(videoArray);
       else
    	   return null;
	}
	

	/**
	 * Chooses the endpoint from the comment type. A sub-comment goes to the sub-comment path with
	 * the parent comment id and replied user id added, while any other type posts to the top-level
	 * path with only target id and content. A null comment sends nothing and returns null.
	 */
	static public JSONObject submitComment(CommentReplyBean comment) throws Exception {
      if (comment != null){
    	  String url = URL_submitComment;
    	  HashMap<String, Object> paramsMap = new HashMap<String, Object>();
  	      // targetId and content are sent for both comment kinds.
  	      paramsMap.put("targetId",comment.getTargetId());
  	      paramsMap.put("content",comment.getComment());
  	      // 类型 2 为二级评论
  	      if (comment.getCommentType() == CommentReplyBean.COMMENT_TYPE_SUB){
  	    	  // The error messages below use url, so they name whichever endpoint was actually
  	    	  // called.
  	    	  url = URL_submitSubComment;
    	      paramsMap.put("parentCommentId",comment.getParentCommentId());
    	      paramsMap.put("repliedUserId",comment.getRepliedUserId());
    	  }
  	      JSONObject result = HttpClient.instance().getJSONObject( url, paramsMap, null);
  			if (result == null) {
  				throw new ConnectException(url);
  			}
  			if (result.optInt("code") == 2305) {
  				throw new SessionExpiredException();
  			}
  			if (result.optInt("code") != 0) {
  				throw new ConnectException(url);
  			}
  			return result;
      }
		return null;
	}

	/**
	 * Deletes a top-level comment by id and returns the response whole after the code check.
	 */
	static public JSONObject deleteComment(int commentId) throws Exception {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("commentId", commentId);

		JSONObject result = HttpClient.instance().getJSONObject( URL_deleteComment, paramsMap, null);
		if (result == null) {
			throw new ConnectException(URL_deleteComment);
		}
		if (result.optInt("code") == 2305) {
			throw new SessionExpiredException();
		}
		if (result.optInt("code") != 0) {
			throw new ConnectException(URL_deleteComment);
		}
		return result;
	}
	
	/**
	 * Sub-comments have their own endpoint and send the id as subCommentId instead of commentId.
	 */
	static public JSONObject deleteSubComment(int subCommentId) throws Exception {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("subCommentId", subCommentId);

		JSONObject result = HttpClient.instance().getJSONObject( URL_deleteSubComment, paramsMap, null);
		if (result == null) {
			throw new ConnectException(URL_deleteSubComment);
		}
		if (result.optInt("code") == 2305) {
			throw new SessionExpiredException();
		}
		if (result.optInt("code") != 0) {
			throw new ConnectException(URL_deleteSubComment);
		}
		return result;
	}
	
	/**
	 * Praises the comment with commentId and returns the full response; no local state records the
	 * praise.
	 */
	static public JSONObject praiseComment(int commentId) throws Exception {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("commentId", commentId);

		JSONObject result = HttpClient.instance().getJSONObject( URL_praiseComment, paramsMap, null);
		if (result == null) {
			throw new ConnectException(URL_praiseComment);
		}
		if (result.optInt("code") == 2305) {
			throw new SessionExpiredException();
		}
		if (result.optInt("code") != 0) {
			throw new ConnectException(URL_praiseComment);
		}
		return result;
	}
	
	/**
	 * Pages through the reply-to-me list, parsed as SubCommentBean items rather than full
	 * ParentComment objects.
	 */
	static public List<ParentComment.SubCommentBean> getReplyToMe(  int offset, int count) throws Exception {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("offset", offset);
		paramsMap.put("count", count);

		JSONObject result = HttpClient.instance().getJSONObject( URL_getReplyToMe, paramsMap, null);
		if (result == null) {
			throw new ConnectException(URL_getReplyToMe);
		}
		if (result.optInt("code") == 2305) {
			throw new SessionExpiredException();
		}
		if (result.optInt("code") != 0) {
			throw new ConnectException(URL_getReplyToMe);
		}
		
		// The cast requires result to be a JSON array; an object there would throw
		// ClassCastException.
		return  ParentComment.SubCommentBean.parseJSONArray( (JSONArray)JSONResultObject.getRecursive(result, "result"));
	}
	

	/**
	 * Takes no parameters; the count is the integer read from under result.
	 */
	static public int getCommentReplyCount() throws Exception {
		JSONObject result = HttpClient.instance().getJSONObject( URL_getCommentReplyCount, null, null);
		if (result == null) {
			throw new ConnectException(URL_getCommentReplyCount);
		}
		if (result.optInt("code") == 2305) {
			throw new SessionExpiredException();
		}
		if (result.optInt("code") != 0) {
			throw new ConnectException(URL_getCommentReplyCount);
		}
		return JSONResultObject.getIntRecursive(result, "result");
	}
	

	/**
	 * Looks up a single top-level comment by id and parses the result object into a ParentComment.
	 */
	static public ParentComment getCommentById( int   commentId) throws Exception {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("commentId", commentId);

		JSONObject result = HttpClient.instance().getJSONObject( URL_getCommentById, paramsMap, null);
		if (result == null) {
			throw new ConnectException(URL_getCommentById);
		}
		if (result.optInt("code") == 2305) {
			throw new SessionExpiredException();
		}
		if (result.optInt("code") != 0) {
			throw new ConnectException(URL_getCommentById);
		}
		// The cast expects result to be a JSON object.
		return  ParentComment.parseJson((JSONObject)JSONResultObject.getRecursive(result, "result"));
	}
}
