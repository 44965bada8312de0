/*
 * Contract for a word card that can be shown and dismissed, with delayed, optionally animated
 * dismissal that callers can query or cancel.
 */
package com.evlanix.memo.view.wordcard;

import android.view.animation.Animation;

public interface IWordCardDismissable {
     void show();
     void dismiss(int delay_ms, boolean animation);

     boolean isDismissable();
     void cancelPendingDismiss();
     long getPendingDismissWhen();

    Animation getDismissAnimation();
}
