/*
 * Collects the app's event message types as static nested classes inside a holder that cannot be
 * instantiated. Each type is either a marker, where the class alone is the signal, or a small
 * value object: its constructor sets every field and its getters return them. Some types keep
 * private final fields. Others use package-private, non-final fields, so code in this package can
 * still change them after construction. Only the share event alters an argument, by clamping
 * negative targets; every other constructor stores its arguments as given, with no checks.
 */
package com.evlanix.memo.events;

import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.modal.beans.wordcategory.UserWordCategoryBean;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class Events {
    /**
     * Private so that only the nested types are ever created.
     */
    private Events() {
    }

    /**
     * Carries the word category id passed to the constructor, in a private final field.
     */
    public static class OnWordCategoryBoughtEvent {
        private final int wordCategoryId;
        public OnWordCategoryBoughtEvent(int wordCategoryId){
            this.wordCategoryId = wordCategoryId;
        }

        public int getWordCategoryId() {
            return wordCategoryId;
        }
    }

    /**
     * Marker event with no payload.
     */
    public static class OnJPTimerLevelChangedEvent {
    }

    public static class OnJPTimerGetTaskRewardEvent {
    }

    /**
     * Stores the constructor's int as is. The getter returns it without any unit conversion.
     */
    public static class OnJPTimerTotalTimedEvent {
        private final int totalTime;
        public OnJPTimerTotalTimedEvent(int totalTime){
            this.totalTime = totalTime;
        }

        public int getTotalTimeInSeconds() {
            return totalTime;
        }
    }

    /**
     * Carries one on/off flag that is fixed at construction.
     */
    public static class OnJPTimerOnOffEvent {
        private final boolean jpTimerOnOff;

        public OnJPTimerOnOffEvent(boolean on){
            this.jpTimerOnOff = on;
        }

        public boolean isJpTimerOnOff() {
            return jpTimerOnOff;
        }
    }

    /**
     * Same shape as the timer on/off event: one private final boolean.
     */
    public static class OnRedEnvelopeNotifyEvent {
        private final boolean notifyOn;

        public OnRedEnvelopeNotifyEvent(boolean on){
            this.notifyOn = on;
        }

        public boolean isNotifyOn() {
            return notifyOn;
        }
    }

    public static class OnVideoLikeOrUnLikeEvent {

        /**
         * The false default is always replaced, because the only constructor assigns this field.
         */
        boolean isLike = false;
        public OnVideoLikeOrUnLikeEvent(boolean isLike){
            this.isLike = isLike;
        }

        public boolean isLike() {
            return isLike;
        }
    }

    /**
     * Describes a word picked in a subtitle: the video id, the word, whether it was deselected,
     * and the subtitle entry it came from. The -1, "" and false defaults are always overwritten by
     * the single constructor.
     */
    public static final class OnSubtitleWordSelectedEvent {

        int videoId = -1;
        String word = "";
        boolean deselected = false;
        /**
         * Stored as given with no null check, so readers of getSubtitleBean must handle null.
         */
        VideoInfoX.SubtitleBeanX.SubtitleBean subtitleBean;
        public OnSubtitleWordSelectedEvent(int videoId, String word, boolean deselected,
                                           VideoInfoX.SubtitleBeanX.SubtitleBean subtitle){
            this.videoId = videoId;
            this.word = word;
            this.deselected = deselected;
            this.subtitleBean = subtitle;
        }

        public boolean isDeselected() {
            return deselected;
        }

        public int getVideoId() {
            return videoId;
        }

        public String getWord() {
            return word;
        }

        public VideoInfoX.SubtitleBeanX.SubtitleBean getSubtitleBean() {
            return subtitleBean;
        }
    }

    public static final class OnSubmitOrDeleteCommentEvent {

        /**
         * Pairs a video id with the boolean flag sumit. Both come from the constructor and are
         * mutable within the package.
         */
        int videoId = -1;

        boolean sumit = false;

        public OnSubmitOrDeleteCommentEvent(int videoId, boolean sumit){
            this.videoId = videoId;
            this.sumit = sumit;
        }

        public int getVideoId() {
            return videoId;
        }

        public boolean isSumit() {
            return sumit;
        }
    }

    public static final class OnToggleWordLearningModeEvent {
    }

    public static final class OnWordLearningStatusChangedEvent {
    }

    public static final class OnToggleWordSampleShowHideEvent{

        /**
         * Holds one VideoInfoX reference as passed in, unchecked.
         */
        VideoInfoX videoInfoX;

        public OnToggleWordSampleShowHideEvent(VideoInfoX videoInfoX){
            this.videoInfoX = videoInfoX;
        }

        public VideoInfoX getVideoInfoX() {
            return videoInfoX;
        }
    }

    public static final class OnToggleWordDescShowHideEvent{

    }

    public static final class OnToggleShowWordCardEvent{

        /**
         * Both fields are private final here, so the flag and video id cannot change after
         * construction.
         */
        private final boolean onOff;
        private final int videoId;

        public OnToggleShowWordCardEvent(boolean on, int videoId){
            this.onOff = on;
            this.videoId = videoId;
        }

        public boolean isOnOff() {
            return onOff;
        }

        public int getVideoId() {
            return videoId;
        }
    }

    public static final class OnToggleSubtitleShowHideEvent{

    }

    public static final class OnShareMemoVideoToWeiXinEvent{
        /**
         * Holds a bound-word count, the MemoVideoInfo and a share target code.
         */
        int boundWordsCout = 0;
        MemoVideoInfo memoVideoInfo;
        int shareTo = -1;

        public OnShareMemoVideoToWeiXinEvent(int boundWordsCout, MemoVideoInfo memoVideoInfo, int shareTo) {
            this.boundWordsCout = boundWordsCout;
            this.memoVideoInfo = memoVideoInfo;
            // Any negative target collapses to -1, so readers see a single sentinel. For example,
            // -5 becomes -1, while 0 and 2 pass through.
            this.shareTo = (shareTo < 0) ? -1 : shareTo;
        }

        public int getBoundWordsCout() {
            return boundWordsCout;
        }

        public MemoVideoInfo getMemoVideoInfo() {
            return memoVideoInfo;
        }

        public int getShareTo() {
            return shareTo;
        }
    }

    public static final class OnMySignResultEvent{
        boolean success;

        public OnMySignResultEvent(boolean success){
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    public static final class OnVideoCommentOperatorFailedEvent{
    }

    public static final class OnVideoCommentUpdateEvent{
        /**
         * Carries an int index taken from the constructor. The field is package-private and
         * mutable.
         */
        int index;

        public OnVideoCommentUpdateEvent(int index){
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    public static final class OnUserVocabLoadedEvent{

    }

    public static final class OnUserClickSearchWordEvent{
    }

    public static final class OnUserJumpAndPlayWordEvent{
        /**
         * Word id stored as an int, with no range check.
         */
        int wordId;

        public OnUserJumpAndPlayWordEvent(int wordId){
            this.wordId = wordId;
        }

        public int getWordId() {
            return wordId;
        }
    }


    public static final class OnUserMoveWordCategoryEvent{
        /**
         * Category id taken directly from the constructor argument named id.
         */
        int categoryId;

        public OnUserMoveWordCategoryEvent(int id){
            this.categoryId = id;
        }

        public int getCategoryId() {
            return categoryId;
        }
    }

    public static final class OnUserWordCategoryLoadedEvent{
        /**
         * Keeps the given bean reference itself rather than a copy, so later changes to that bean
         * are visible through this event.
         */
        UserWordCategoryBean userWordCategoryBean;

        public OnUserWordCategoryLoadedEvent(UserWordCategoryBean userWordCategoryBean){
            this.userWordCategoryBean = userWordCategoryBean;
        }

        public UserWordCategoryBean getUserWordCategoryBean() {
            return userWordCategoryBean;
        }
    }

    public static final class OnLoginByWxReqEvent{
    }

    public static final class OnWxRespReceivedEvent{
        /**
         * Wraps a BaseResp from the imported SDK without inspecting it.
         */
        BaseResp baseResp;

        public OnWxRespReceivedEvent(BaseResp baseResp){
            this.baseResp = baseResp;
        }

        public BaseResp getBaseResp() {
            return baseResp;
        }
    }

    public static final class OnUserDictWordRecitingStatusUpdateEvent{

        /**
         * Carries a UserDictWord, just as the next event does. The two differ only by type, so a
         * receiver tells the cases apart by class.
         */
        UserDictWord userDictWord;
        public OnUserDictWordRecitingStatusUpdateEvent(UserDictWord userDictWord){
            this.userDictWord = userDictWord;
        }

        public UserDictWord getUserDictWord() {
            return userDictWord;
        }
    }

    public static final class OnBaseWordAddedToUserDictEvent {
        UserDictWord userDictWord;
        public OnBaseWordAddedToUserDictEvent(UserDictWord userDictWord){
            this.userDictWord = userDictWord;
        }

        public UserDictWord getUserDictWord() {
            return userDictWord;
        }

    }

    public static final class OnSeekingWordVideoEvent {
        /**
         * Target position as an int. Nothing checks its range or sign.
         */
        int targetPosition;

        public OnSeekingWordVideoEvent(int targetPosition) {
            this.targetPosition = targetPosition;
        }

        public int getTargetPosition() {
            return targetPosition;
        }
    }

    public static final class OnVideoPkgSubscribedEvent {
        /**
         * Video package id, held in a mutable package-private field.
         */
        int videoPkgId;

        public OnVideoPkgSubscribedEvent(int videoPkgId){
            this.videoPkgId = videoPkgId;
        }

        public int getVideoPkgId() {
            return videoPkgId;
        }
    }

    public static final class OnRefreshPrePageListEvent {
    }

    public static final class OnBindViedeoToLesson {
        /**
         * Lesson id supplied by the caller.
         */
        int lessonId;

        public OnBindViedeoToLesson(int lessonId){
            this.lessonId = lessonId;
        }

        public int getLessonId() {
            return lessonId;
        }
    }

    public static final class OnAccountStartLogingOutEvent {
    }

    public static final class OnAccountLoginEvent {

        /**
         * The true default is always replaced by the constructor argument.
         */
        boolean login = true;

        public OnAccountLoginEvent(boolean login){
            this.login = login;
        }

        public boolean isLogin() {
            return login;
        }
    }

    /**
     * ActionBar显示/隐藏切换
     */
    public static final class OnActionBarVisibilityToggledEvent {
    }

    /**
     * ActionBar显示状态改变
     */
    public static final class OnActionBarVisibilityChangedEvent {

        /**
         * Overwritten at construction, so false here is never observed on its own.
         */
        boolean show = false;

        public OnActionBarVisibilityChangedEvent(boolean show){
            this.show = show;
        }

        public boolean isShow() {
            return show;
        }
    }

    public static final class OnActivityTitleChangedEvent {

        /**
         * Title string held as given. Null is not rejected.
         */
        String title;

        public OnActivityTitleChangedEvent(String title){
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

}
