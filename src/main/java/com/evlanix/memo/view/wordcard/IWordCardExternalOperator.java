/*
 * Lets outside code switch a word card's learning mode and description visibility.
 */
package com.evlanix.memo.view.wordcard;

public interface IWordCardExternalOperator {
    void setLearningMode(boolean isLearningMode);
    void showHideWordDesc(boolean toShowDesc);
}
