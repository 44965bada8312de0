/*
 * Keeps a dictionary of base words and the user's vocabulary in step between a remote server and
 * the local LitePal database, and looks words up locally or on the server. Base-word update
 * records from the server are merged into local rows by word id through insertBaseDictWordSafely.
 * Vocabulary sync runs in a fixed order: pending review operations are submitted first, then an
 * MD5 of the sorted local word ids is compared with the server's, and only on a mismatch is the
 * local vocabulary wiped and rebuilt. Server replies carry a numeric code where 0 means success,
 * and long id lists are queried in fixed-size batches.
 */
package com.evlanix.memo.modal;

import android.text.TextUtils;
import android.util.LongSparseArray;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evlanix.android.preference.PreferenceUtil;
import com.evlanix.android.utils.FileDigestUtil;
import com.evlanix.android.utils.IntegerUtils;
import com.evlanix.android.utils.ListUtils;
import com.evlanix.android.utils.StringUtils;
import com.evlanix.app.SessionExpiredException;
import com.evlanix.memo.db.DictDBUtils;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.memo.WordMemoStatusBean;
import com.evlanix.memo.modal.beans.words.BaseDictWord;
import com.evlanix.memo.modal.beans.words.BaseDictWordUpdateInfo;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.modal.beans.words.UserDictWordOps;
import com.evlanix.memo.modal.beans.words.UserFailureWord;
import com.evlanix.memo.modal.beans.words.UsrVocabFromServer;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.modal.beans.words.WordRelatedInfo;
import com.evlanix.memo.task.BaseDictWordTask;
import com.evlanix.memo.task.UserWordTask;
import com.evlanix.net.HttpClient;
import com.evlanix.net.JSONResultObject;
import com.evlanix.net.Utility;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Holds only static request methods and constants; no method here keeps state between calls apart
 * from the database and one preference key.
 */
public class WordRequest {

    /**
     * These three are full addresses fetched directly, unlike the path-only URI constants below,
     * which are passed to HttpClient as they stand.
     */
    public final static String URI_downloadDict="http://private1.cdn.dictcdn.example/public/words_video/vocab/basic/vocab.json";
    public final static String URI_downloadDictChange="http://private1.cdn.dictcdn.example/public/words_video/vocab/basic/change.json";
    public final static String URI_dictLastModifiedTime="http://private1.cdn.dictcdn.example/public/words_video/vocab/basic/lastModifiedTime.json";

    public final static String URI_exactSearchBaseDictWordFromServer="/core/lp/words/trans/translateWord";
    public final static String URI_exactSearchBaseDictWordFromServerBaseForm="/core/lp/words/trans/translateWordBaseForm";

    public static final String URI_loadUpdatedWordsFromServerByIds = "/core/lp/words/user/loadWordsByIds";
    public static final String URI_getWordsExamplesAndVideos = "/core/lp/words/user/getWordsExamplesAndVideos/";

    /**
     * 返回用户vocab
     */
    public static final String URI_getUsrVocab="/core/lp/words/video/user/vocab/getUsrVocab";

    public static final String URI_getUsrVocabMd5Hex="/core/lp/words/video/user/vocab/getUsrVocabMd5Hex";

    public static final String URI_removeUserVocabByIds = "/core/lp/words_video/reviewVocab/usr/removeByWordIds";


    public static final String URI_submitRecitingInfos="/core/lp/words/video/user/vocab/submitRecitingInfos";

    public final static String FUN_downloadDict="downloadDict";
    public final static String FUN_downloadDictChange="downloadDictChange";

    public final static String FUN_searchForWord="searchForWord";
    public final static String FUN_searchForWordBaseForm="searchForWordBaseForm";

    public final static String FUN_loadUpdatedWordsFromServerByIds="loadUpdatedWordsFromServerByIds";

    public final static String FUN_submitRecitingInfos="submitRecitingInfos";

    public final static String FUN_getUserDictWordList="getUserDictWordList";
    public static final String FUN_getWordsExamplesAndVideos = "getWordsExamplesAndVideos";
    public static final String FUN_getUsrVocab="getUsrVocab";
    public static final String FUN_getUsrVocabMd5Hex="getUsrVocabMd5Hex";
    public static final String FUN_removeUserVocabByIds = "removeUserVocabByIds";

    public static final String FUN_getUserFailureWordList = "getUserFailureWordList";

    public static final String FUN_getReviewStatus = "getReviewStatus";
    public static final String URI_getReviewStatus = "/core/lp/words/video/user/vocab/getReviewStatus";

    /**
     * Preference key holding the server's last-modified time in milliseconds, written by
     * downloadDictChange only after a change list has been merged locally.
     */
    public static final String PREF_LAST_MODIFIED_downloadDictChange="downloadDictChange_lastmodified";

    public static final String FUN_fuzzySearchBaseWord="fuzzySearchBaseWord";
    public static final String FUN_insertBaseDictWordSafely="insertBaseDictWordSafely";

    /**
     * Returns the parsed "words" array without saving it. A null response throws ConnectException,
     * so callers never get null from a failed fetch.
     */
    public static List<BaseDictWord> downloadDict() throws Exception{
        List<BaseDictWord> words=null;
        JSONObject result=HttpClient.instance().getJSONObject(URI_downloadDict,null,null);
        if (result!=null){
            JSONArray jsonArray=result.optJSONArray("words");
            words= BaseDictWord.parseJsonArray(jsonArray);
        }else{
            throw new ConnectException(URI_downloadDict);
        }
        return words;
    }

    /**
     * Returns 0 when nothing is newer than the stored time or the changes were merged, and -1 when
     * the server time is missing, the change list cannot be fetched, or it is empty.
     */
    public static int downloadDictChange() throws  Exception{
        int result=-1;
        JSONObject jsonChangeTime=HttpClient.instance().getJSONObject(URI_dictLastModifiedTime,null,null);
        String changeTimeServer=JSONResultObject.getStringRecursive(jsonChangeTime,"result");
        if(!TextUtils.isEmpty(changeTimeServer)){
            long timeServerLastModified= Utility.parseTimeFromServerFormat(changeTimeServer).getTimeInMillis();
            // -1 is the default when no change list was ever merged, so the first server time read
            // is always newer and forces a download.
            long timelocalLastModified=PreferenceUtil.getLongByKey(PREF_LAST_MODIFIED_downloadDictChange,-1L);

            if(timeServerLastModified<=timelocalLastModified){
                result=0;
            }else{
                JSONObject jsonObject=HttpClient.instance().getJSONObject(URI_downloadDictChange,null,null);
                if(jsonObject!=null){
                    JSONArray jsonArray=jsonObject.optJSONArray("result");
                    List<BaseDictWordUpdateInfo> baseDOctUpdateWordList= BaseDictWordUpdateInfo.parseJsonArray(jsonArray);
                    if(baseDOctUpdateWordList !=null && baseDOctUpdateWordList.size()!=0){
                            long lastLocalModifiedTime=timelocalLastModified;
                            // Keeps only records updated after the local time, so already merged
                            // changes are not rewritten. With a stored time of -1 every record
                            // with a positive update time passes; if none pass, the empty list
                            // still returns 0 below and the stored time moves forward.
                            baseDOctUpdateWordList=ListUtils.searchItems(baseDOctUpdateWordList, (item) ->
                                   item.getUpdateTime().getTimeInMillis()>lastLocalModifiedTime
                            );
                            result=insertBaseDictWordSafely(baseDOctUpdateWordList);
                            if(result==0){
                                // The timestamp is stored only after a successful merge, so a
                                // failed merge is retried on the next call.
                                PreferenceUtil.putLong(PREF_LAST_MODIFIED_downloadDictChange,timeServerLastModified);
                            }
                    }
                }
            }
        }
        return result;
    }
    /**
     * Wraps one record in a list; a null record returns -1 without touching the database.
     */
    public static int insertBaseDictWordSafely(BaseDictWordUpdateInfo wordToBeInsert){
        int result=-1;
        if(wordToBeInsert!=null){
            List<BaseDictWordUpdateInfo> list= new ArrayList<>();
            list.add(wordToBeInsert);
            result=insertBaseDictWordSafely(list);
        }
        return result;
    }

    /**
     * Returns -1 for a null list, 0 for an empty one and 0 after saving otherwise. Records are
     * handled in batches of 300 ids, and every batch's words are gathered into one list that is
     * saved once at the end.
     */
    public static int insertBaseDictWordSafely(List<BaseDictWordUpdateInfo> wordToBeInsert){
        int result=-1;
        if(wordToBeInsert ==null){
            result=-1;
        }else if(wordToBeInsert.size()==0){
            result=0;
        }else{
            List<BaseDictWord> list= new ArrayList<>();
            List<List<BaseDictWordUpdateInfo>> splitList=ListUtils.splitList(wordToBeInsert,300);
            for(List<BaseDictWordUpdateInfo> perList:splitList){
                // Loads the words of this batch that already exist locally, so they are updated in
                // place rather than inserted a second time.
                List<BaseDictWord> updateList= BaseDictWordTask.findBaseWordListByIdsSync(true,DictDBUtils.getIdsOfList(perList, (item) -> item.getId()));
                LongSparseArray<BaseDictWord> baseDictWordLongSparseArray=new LongSparseArray<>();
                for(BaseDictWord eachWord:updateList){
                    baseDictWordLongSparseArray.put(eachWord.getWordId(),eachWord);
                }
                for(BaseDictWordUpdateInfo baseDictWordUpdateInfo:perList){
                    BaseDictWord baseDictWord=baseDictWordLongSparseArray.get(baseDictWordUpdateInfo.getId());
                    // A word missing from the map, or one that
                    // existBaseDictWord.Utils.existInLocal rejects, is replaced by a new row;
                    // either way the five fields below are copied from the update record.
                    if(!BaseDictWord.Utils.existInLocal(baseDictWord)){
                        baseDictWord=new BaseDictWord();
                    }
                    baseDictWord.setWordId(baseDictWordUpdateInfo.getId());
                    baseDictWord.setWord(baseDictWordUpdateInfo.getWord());
                    baseDictWord.setDescription(baseDictWordUpdateInfo.getDescription());
                    baseDictWord.setUkPhonetics(baseDictWordUpdateInfo.getUkPhonetics());
                    baseDictWord.setUsPhonetics(baseDictWordUpdateInfo.getUsPhonetics());
                    list.add(baseDictWord);
                }
            }
            DataSupport.saveAll(list);
            result=0;
        }
        return result;
    }

    /**
     * Pairs a result code (0 success, -1 failure) with the review status the server returns after
     * a successful submission. The two shared constants carry a null status and are handed to
     * every caller, so their public fields are shared as well.
     */
    public static class SubmitRecitingInfoResult{
        public int code;
        public WordMemoStatusBean wordMemoStatusBean;
        private SubmitRecitingInfoResult(int code, WordMemoStatusBean wordMemoStatusBean){
            this.code=code;
            this.wordMemoStatusBean=wordMemoStatusBean;
        }
        static final SubmitRecitingInfoResult DEF_OK_RESULT=new SubmitRecitingInfoResult(0,null);
        static final SubmitRecitingInfoResult DEF_NG_RESULT=new SubmitRecitingInfoResult(-1,null);
    }
    /**
     * Pending operations are sent in batches of 100. The loop stops at the first batch the server
     * rejects or that throws (DEF_NG_RESULT), so a later batch can't report success over it. No
     * pending operations returns DEF_OK_RESULT.
     */
    public static SubmitRecitingInfoResult submitRecitingInfos() throws Exception {
        SubmitRecitingInfoResult result=SubmitRecitingInfoResult.DEF_OK_RESULT;
        // Loads every pending operation eagerly, so each one's associated user word is available
        // for the null check in submitRecitingInfoList. With 250 pending operations this makes
        // batches of 100, 100 and 50.
        List<List<UserDictWordOps>> splitList=ListUtils.splitList(DataSupport.findAll(UserDictWordOps.class,true),100);
        if(splitList!=null && splitList.size()>0){
            for(List<UserDictWordOps> eachList:splitList){
                try{
                    result=submitRecitingInfoList(eachList);
                    if(result.code!=0){
                        break;
                    }
                }catch (Exception e){
                    ThrowableExtension.printStackTrace(e);
                    result= SubmitRecitingInfoResult.DEF_NG_RESULT;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * A null or empty batch counts as success. Operations whose user word is gone are deleted from
     * the database and dropped; the rest get their submit-try count raised and saved before the
     * request, so the count is kept even if the post fails.
     */
    static SubmitRecitingInfoResult submitRecitingInfoList(List<UserDictWordOps> userDictWordOpsList) throws Exception{
        SubmitRecitingInfoResult result;
        if(userDictWordOpsList==null||userDictWordOpsList.size()==0){
            result=SubmitRecitingInfoResult.DEF_OK_RESULT;
        }else{
            List<UserDictWordOps> invalidOpsList= new ArrayList<>();
            for(UserDictWordOps userDictWordOps:userDictWordOpsList){
                if(userDictWordOps.getUserDictWord()==null){
                    invalidOpsList.add(userDictWordOps);
                }else{
                    userDictWordOps.increaseTrySumbitCount();
                }
            }
            if(invalidOpsList.size()>0){
                /* 删除无用的操作记录 */
               DataSupport.deleteAll(UserDictWordOps.class, DictDBUtils.getWhereOfIdsWithOr("", invalidOpsList,(item)->item.getId()));
            }
             /* 去掉无用的操作记录 */
            userDictWordOpsList.removeAll(invalidOpsList);
            // If every operation in the batch was invalid, nothing is sent and the batch counts as
            // success.
            if(userDictWordOpsList.size()==0){
                result=SubmitRecitingInfoResult.DEF_OK_RESULT;
            }else{
                /* 将操作记录保存到数据库 */
                DataSupport.saveAll(userDictWordOpsList);
                Map<String,Object> params= new HashMap<>();
                // The whole batch is sent as the list's string form in a single parameter.
                params.put("recitingUpdateItems",userDictWordOpsList.toString());

                JSONObject jsonObject=HttpClient.instance().postJSONObject(URI_submitRecitingInfos,params,null);
                int code=JSONResultObject.getIntRecursive(jsonObject,"code",-1);
                if(code==0){
                    /* 提交成功后，删除本地复习操作记录 */
                    DataSupport.deleteAll(UserDictWordOps.class,DictDBUtils.getWhereOfIdsWithOr("", userDictWordOpsList, item->item.getId()));
                    result=new SubmitRecitingInfoResult(0,WordMemoStatusBean.parseJson((JSONObject) JSONResultObject.getRecursive(jsonObject,"reviewStatus")));
                }else{
                    result= SubmitRecitingInfoResult.DEF_NG_RESULT;
                }
            }
        }
        return result;
    }
    /**
     * Sorting ascending by word id gives a stable order, which getUserVocabMd5String needs so the
     * hash depends only on which ids are present.
     */
    public static List<UserDictWord> getUserDictWordList(boolean withBaseDictWord){
        List<UserDictWord> result=DataSupport.findAll(UserDictWord.class,false);
        if(result!=null){
            Collections.sort(result, (l, r)->{
               return l.getWordId()-r.getWordId();
            });
        }
        if(withBaseDictWord){
            // A null list from the query reaches findAndSetBaseDictWordTo, which treats it as
            // empty.
            findAndSetBaseDictWordTo(result);
        }
        return result;
    }

    /**
     * Failure rows hold only word ids; they are resolved to user words in batches of 200 and the
     * merged result is sorted by word id like getUserDictWordList.
     */
    public static List<UserDictWord> getUserFailureWordList(boolean withBaseDictWord) throws Exception{
        List<List<UserFailureWord>> splitList=ListUtils.splitList(DataSupport.findAll(UserFailureWord.class),200);
        List<UserDictWord> result=new ArrayList<>();
        for(List<UserFailureWord> eachList:splitList){
            result.addAll(UserWordTask.findUserWordListByWordIdsSync(false,DictDBUtils.getIdsOfList(eachList, item-> item.getWordId())));
        }
        Collections.sort(result, (l, r)->{
            return l.getWordId()-r.getWordId();
        });
        if(withBaseDictWord){
            findAndSetBaseDictWordTo(result);
        }
        return result;
    }

    /**
     * Returns 0 for a null or empty list. Each user word gets the base word with the same id, or
     * null when no local base word exists for it.
     */
    public static int findAndSetBaseDictWordTo(List<UserDictWord> listTofillIn){
        int result=-1;
        if(listTofillIn==null || listTofillIn.size()==0){
            result=0;
        }else{
            long[] ids= DictDBUtils.getIdsOfList(listTofillIn, item->item.getWordId());
            Map<Long,BaseDictWord> baseDictWordMap= getBaseDictWordsMapByIds(Arrays.asList(DictDBUtils.longToLong(ids)));
            if(baseDictWordMap==null){
                result=-1;
            }else{
                long key;
                BaseDictWord valueBase;
                for(UserDictWord userDictWord:listTofillIn){
                    key=userDictWord.getWordId();
                    valueBase=baseDictWordMap.get(key);
                    userDictWord.setBaseDictWord(valueBase);
                }
                result=0;
            }
        }
        return result;
    }

    /**
     * Never returns null: null or empty ids give an empty map. Ids are queried in batches of 500
     * and the map is keyed by the word id widened to long, matching the long keys used by
     * findAndSetBaseDictWordTo.
     */
    public static Map<Long,BaseDictWord> getBaseDictWordsMapByIds(List<Long> ids){
        Map<Long,BaseDictWord> result=new HashMap<>();
        if(ids==null||ids.size()==0){
            result=new HashMap<>();
        }else{
            List<List<Long>> splitWordIdList=ListUtils.splitList(ids,500);
            for(List<Long> perList:splitWordIdList){
                List<BaseDictWord> baseDictWordList=BaseDictWordTask.findBaseWordListByIdsSync(true,DictDBUtils.getIdsOfList(perList, (ItemToBeReturned)->ItemToBeReturned));
                if(baseDictWordList!=null){
                    for(BaseDictWord eachWord:baseDictWordList){
                        result.put((long)(eachWord.getWordId()),eachWord);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns 0 when the local vocabulary already matches or has been rebuilt, -1 when pending
     * operations could not be submitted, and otherwise the server's code.
     */
    public static int getUsrVocab()throws Exception{
        int result=-1;

        // Pending operations go first so the server's vocabulary and hash already include local
        // review changes before they are compared or downloaded.
        SubmitRecitingInfoResult resultOfUserOps=submitRecitingInfos();
        if(resultOfUserOps!=null && resultOfUserOps.code==0){
            // 0 here means no download is needed, which includes the case where the hash could not
            // be fetched from the server.
            result=getUsrVocabMd5Hex();
            if(result==0){
                result=0;
            }else{
                JSONObject usrGetVocabResult=HttpClient.instance().getJSONObject(URI_getUsrVocab,null,null);

                result=JSONResultObject.getIntRecursive(usrGetVocabResult,"code",-1);
                if(result==0){
                    JSONArray jsonArray=usrGetVocabResult.optJSONArray("result");
                    List<UsrVocabFromServer> usrGetVocabList= UsrVocabFromServer.parseJsonArray(jsonArray);

                    // Both local tables are cleared before the server list is added, so the local
                    // vocabulary ends up exactly as the server sent it.
                    DataSupport.deleteAll(UserDictWord.class);
                    DataSupport.deleteAll(UserFailureWord.class);
                    UserWordTask.addBatchWordsFromServerVocab(usrGetVocabList,true);
                    tryTofindAndDownloadBaseUpdatedWordByUserVocab(usrGetVocabList);
                    result=0;
                }
            }
        }
        return result;
    }

    /**
     * Collects the distinct word ids of the downloaded vocabulary, drops those already present
     * locally, and fetches the rest from the server. Ids 5, 7 and 9 with local base words for 5
     * and 9 request only 7. Always returns 0.
     */
    private static int tryTofindAndDownloadBaseUpdatedWordByUserVocab(List<UsrVocabFromServer> usrGetVocabList) throws Exception{
        if (usrGetVocabList!=null) {
            HashMap<Long,UsrVocabFromServer> usrGetVocabSparseArray= new HashMap<>();
            for(UsrVocabFromServer usrVocabFromServer 	:usrGetVocabList){
                usrGetVocabSparseArray.put((long)(usrVocabFromServer.getWordId()),usrVocabFromServer);
            }
            Map<Long,BaseDictWord> resultMpa= getBaseDictWordsMapByIds(new ArrayList<>(usrGetVocabSparseArray.keySet()));
            for(BaseDictWord infoInServer:resultMpa.values()){
                if(BaseDictWord.Utils.existInLocal(infoInServer)){
                    usrGetVocabSparseArray.remove((long)(infoInServer.getWordId()));
                }
            }
            loadUpdatedWordsFromServerByIds(usrGetVocabSparseArray.keySet());
        }
        return 0;
    }

    /**
     * Returns 0 when no download is needed and -1 when one is. An empty local vocabulary returns
     * -1 without a request; a non-zero server code or an empty server hash returns 0; otherwise
     * the two hashes are compared ignoring case.
     */
    public static int getUsrVocabMd5Hex()throws Exception{
        int result=-1;

        String locadHash=getUserVocabMd5String();
        if(TextUtils.isEmpty(locadHash)){
        }else{
            JSONObject jsonObjectOfGetUsrVocabMd5Hex=HttpClient.instance().getJSONObject(URI_getUsrVocabMd5Hex,null,null);
            int fromServercode=JSONResultObject.getIntRecursive(jsonObjectOfGetUsrVocabMd5Hex,"code",-1);

            if(fromServercode!=0){
                result=0;
            }else{
                String serverHash=JSONResultObject.getStringRecursive(jsonObjectOfGetUsrVocabMd5Hex,"result","");
                if(TextUtils.isEmpty(serverHash)||serverHash.equalsIgnoreCase(locadHash)){
                    result=0;
                }else{
                    result=-1;
                }
            }
        }

        return result;
    }
    /**
     * Returns an empty string for no words. Otherwise each word id in ascending order is cut to an
     * int and written as four bytes with IntegerUtils.int2byte, and the MD5 is taken over the
     * whole buffer; three words give a 12-byte buffer.
     */
    static String getUserVocabMd5String(){
        byte[] allWordIdByte;
        String locadHash;
        int usrVocabSize;
        List<UserDictWord> usrVocab=getUserDictWordList(false);
        usrVocabSize= usrVocab==null?0:usrVocab.size();
        if(usrVocabSize==0){
            locadHash="";
        }else{
            long[] idsOfUsrVocab=DictDBUtils.getIdsOfList(usrVocab, infoItem->infoItem.getWordId());
            allWordIdByte=new byte[(usrVocabSize<<2)];
            byte[] bytetmp;
            int temp;
            for(int i=0;i<allWordIdByte.length;i+=4){
                // i>>2 maps byte offset 8 back to id index 2, since every id takes four bytes.
                temp=(int)(idsOfUsrVocab[(i>>2)]);
                bytetmp= IntegerUtils.int2byte(temp);
                allWordIdByte[i]=bytetmp[0];
                allWordIdByte[i+1]=bytetmp[1];
                allWordIdByte[i+2]=bytetmp[2];
                allWordIdByte[i+3]=bytetmp[3];
            }
            locadHash= FileDigestUtil.getByteArrayMD5(allWordIdByte);
        }
        return locadHash;
    }


    /**
     * The word id is appended to the path. Any non-zero code throws ConnectException rather than
     * returning null.
     */
    public static WordRelatedInfo getWordsExamplesAndVideos(int wordId) throws Exception{
        WordRelatedInfo result=null;
        JSONObject resultJson=HttpClient.instance().getJSONObject( URI_getWordsExamplesAndVideos+wordId,null,null);
        int code=JSONResultObject.getIntRecursive(resultJson,"code",-1);
        if(code==0){
            result=WordRelatedInfo.parseJson(resultJson.optJSONObject("result"));
            if(result.getRelationVideos()!=null && result.getRelationVideos().getBought()!=null){
                for(MemoVideoInfo memoVideoInfo:result.getRelationVideos().getBought()){
                    // Videos listed as bought are marked with the normal access type.
                    memoVideoInfo.setAccessType(MemoVideoInfo.ACCESS_TYPE_NORMAL);
                }
            }
        }else{
            throw new ConnectException( URI_getWordsExamplesAndVideos+wordId);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static List<BaseDictWord> fuzzySearchBaseWord(String searchKey, int limit){
        List<BaseDictWord> result=null;
        if(TextUtils.isEmpty(searchKey)||TextUtils.isEmpty(searchKey.trim())){
            result=new ArrayList<>();
        }else{
            result=new ArrayList<>();
            try {
                // %% in the format becomes the SQL wildcard % after the key, so the query matches
                // by prefix only.
                result=DataSupport.where(String.format(Locale.getDefault(),"word like '%s%%'", DictDBUtils.sqliteEscape(searchKey.trim()))).limit(limit).order("word asc").find(BaseDictWord.class);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            // Moving the exact match to the front lets searchForWord check just index 0.
            BaseDictWord wordExactFound=exactSearchBaseWordLocally(result,searchKey.trim());
            if(wordExactFound!=null){
                result.remove(wordExactFound);
                result.add(0,wordExactFound);
            }
        }
        return result;
    }

    /**
     *
     * @param word 从服务器端查询的单词
     * @return 从服务器端返回的单词的完整定义
     * @throws Exception
     */
    public static List<BaseDictWord> exactSearchBaseDictWordFromServer(String word, boolean originWord, String sentence) throws Exception{
        List<BaseDictWord> result=null;
        if(TextUtils.isEmpty(word)||TextUtils.isEmpty(word.trim())){

        }else{
            HashMap<String, Object> params= new HashMap<>();
            params.put("word",word.trim());
            if(originWord){
                params.put("sentence",sentence);
            }
            JSONObject jsonObjectSearchResult=HttpClient.instance().getJSONObject(originWord?URI_exactSearchBaseDictWordFromServerBaseForm:URI_exactSearchBaseDictWordFromServer,params,null);
            JSONArray jsonArray=(JSONArray)JSONResultObject.getRecursive(jsonObjectSearchResult,"result");
            if(jsonArray!=null){
                List<BaseDictWordUpdateInfo> baseDictWordFullInfoList= BaseDictWordUpdateInfo.parseJsonArray(jsonArray);
                int saveCode= insertBaseDictWordSafely(baseDictWordFullInfoList);
                if(saveCode==0){
                    result= BaseDictWordTask.findBaseWordListByIdsSync(true,DictDBUtils.getIdsOfList(baseDictWordFullInfoList, (item) -> item.getId()));
                }
            }
        }
        return result;
    }

    /**
     * @return 传入的listToBeSearched列表中的完全和word完全匹配的单词
     */
    public static BaseDictWord exactSearchBaseWordLocally(List<BaseDictWord> listToBeSearched,String word){
        BaseDictWord result=null;

        List<BaseDictWord> searchResultList=ListUtils.searchItems(listToBeSearched, (item)->
               StringUtils.isEqual(item.getWord(), word,true,true)
        );

        if(searchResultList!=null&&searchResultList.size()>0){
            result=searchResultList.get(0);
        }

        return result;
    }

    /**
     * Never returns null. Empty input makes no request; a non-zero code, an empty reply or a
     * failed save returns an empty list, otherwise the parsed records after they are merged
     * locally.
     */
    public static List<BaseDictWordUpdateInfo> loadUpdatedWordsFromServerByIds(Set<Long> set) throws Exception{
        List<BaseDictWordUpdateInfo> result;
        if(set!=null&&set.size()>0){
            HashMap<String,Object> params=new HashMap<>();
            // The id set itself is passed under the "ids[]" key, and HttpClient builds the request
            // from it.
            params.put("ids[]",set);
            JSONObject jsonObject=HttpClient.instance().getJSONObject(URI_loadUpdatedWordsFromServerByIds,params,null);
            int code=JSONResultObject.getIntRecursive(jsonObject,"code",-1);
            if(code==0){
                JSONArray jsonArray=jsonObject.optJSONArray("result");
                result= BaseDictWordUpdateInfo.parseJsonArray(jsonArray);
                if(result!=null&&result.size()>0){
                    int saveCode= insertBaseDictWordSafely(result);
                    if(saveCode!=0){
                        result=new ArrayList<>();
                    }
                }else{
                    result=new ArrayList<>();
                }
            }else{
                result=new ArrayList<>();
            }
        }else{
            result=new ArrayList<>();
        }
        return result;
    }


    /**
     * 从服务器获取复习状态
     */
    public static WordMemoStatusBean getReviewStatus() throws Exception{
        WordMemoStatusBean result;
        JSONObject jsonObject=HttpClient.instance().getJSONObject(URI_getReviewStatus,null,null);
        int code=JSONResultObject.getIntRecursive(jsonObject,"code",-1);
        if(code== 2305){
            throw new SessionExpiredException();
        }else if(code==0){
            JSONObject jsonObjectResult=((JSONObject) JSONResultObject.getRecursive(jsonObject,"result"));
            result= WordMemoStatusBean.parseJson(jsonObjectResult);
        }else{
            throw new ConnectException(URI_getReviewStatus);
        }
        return result;
    }

    /**
     * 客户端本机多次比对或在线比对单词
     */
    public static VideoBoundWordInfo searchForWord(String word) throws Exception{
        VideoBoundWordInfo result=null;
        List<BaseDictWord> listOfBaseDictWords=null;
        BaseDictWord foundBaseWord=null;

        listOfBaseDictWords=fuzzySearchBaseWord(word,5);

        if(listOfBaseDictWords.size()>0 && StringUtils.isEqual(listOfBaseDictWords.get(0).getWord(),word,true,true)){
            foundBaseWord=listOfBaseDictWords.get(0);
        }else{
            listOfBaseDictWords=exactSearchBaseDictWordFromServer(word,false,"");
            if(listOfBaseDictWords!=null && listOfBaseDictWords.size()>0){
                foundBaseWord=listOfBaseDictWords.get(0);
            }
        }

        if(foundBaseWord!=null){
            result=new VideoBoundWordInfo();
            result.setBaseDictWord(foundBaseWord);
            result.setUserDictWord(UserWordTask.findUserWordByWordIdSync(foundBaseWord.getWordId(),true));
        }
        return result;
    }

    /**
     * Unlike searchForWord, this skips the local lookup and always asks the server, so the
     * sentence can be used for the base-form endpoint.
     */
    public static VideoBoundWordInfo searchForWordBaseForm(String word, boolean originWord, String sentence) throws Exception{
        VideoBoundWordInfo result=null;
        List<BaseDictWord> listOfBaseDictWords=null;
        BaseDictWord foundBaseWord=null;

        listOfBaseDictWords=exactSearchBaseDictWordFromServer(word,originWord,sentence);
        if(listOfBaseDictWords!=null && listOfBaseDictWords.size()>0){
            foundBaseWord=listOfBaseDictWords.get(0);
        }

        if(foundBaseWord!=null){
            result=new VideoBoundWordInfo();
            result.setBaseDictWord(foundBaseWord);
            result.setUserDictWord(UserWordTask.findUserWordByWordIdSync(foundBaseWord.getWordId(),true));
        }
        return result;
    }
    /**
     * Returns 0 for empty input, for a non-zero server code and when the hashes agree; otherwise
     * the result of a full getUsrVocab sync.
     */
    public static int removeUserVocabByIds(Set<Long> wordIds) throws Exception{
        int result=0;
        if(wordIds==null||wordIds.size()==0){

        }else{
            List<List<Long>> splitedList=ListUtils.splitList(new ArrayList<>(wordIds),100);
            for(List<Long> userWordsTobeRemovedPer100:splitedList){
                // Rows are deleted from both local tables 100 ids at a time, before the server
                // call, so they are gone locally even if the request fails.
                DataSupport.deleteAll(UserDictWord.class,DictDBUtils.getWhereOfIdsWithOr("wordId",userWordsTobeRemovedPer100,(item)->item));
                DataSupport.deleteAll(UserFailureWord.class,DictDBUtils.getWhereOfIdsWithOr("wordId",userWordsTobeRemovedPer100,(item)->item));
            }

            HashMap<String,Object> params= new HashMap<>();
            params.put("wordIds[]",wordIds);
            JSONObject removeFromServerResult=HttpClient.instance().postJSONObject(URI_removeUserVocabByIds,params,null);
            int code=JSONResultObject.getIntRecursive(removeFromServerResult,"code",-1);
            if(code==0){
                String userVocabMd5HexFromServer=JSONResultObject.getStringRecursive(removeFromServerResult,"result");
                String userVocabMd5HexLocal=getUserVocabMd5String();
                // The server replies with the hash of its vocabulary after the removal; a mismatch
                // with the hash of what remains locally triggers a full rebuild.
                if(userVocabMd5HexFromServer.equalsIgnoreCase(userVocabMd5HexLocal)){

                }else {
                    result=getUsrVocab();
                }
            }
        }
        return result;
    }

}
