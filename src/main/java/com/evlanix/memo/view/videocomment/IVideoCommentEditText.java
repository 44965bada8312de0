/*
 * Package-private contract for a comment input box that keeps an optional reply prefix naming a
 * person apart from the typed comment, with clearing and change-listener hooks.
 */
package com.evlanix.memo.view.videocomment;

interface IVideoCommentEditText {
   //获取EditText中想要输入的评论内容
   @SuppressWarnings("unused")
   String getCommentStr();

   void clearCommentOnly();

   void clearCommentAndWhoStr();

   void clearWhoStrOnly();

   void setWho(String who);

   void setAllowDeleteWhoByKeyboard(boolean allowed);

   void setOnAtWhoChangedListener(OnAtWhoChangedListener onAtWhoChangedListener);

   interface OnAtWhoChangedListener {
      void onAtWhoChangedListener(String who);
   }
}
