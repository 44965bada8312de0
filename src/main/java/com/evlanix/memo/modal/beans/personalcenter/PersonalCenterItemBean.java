/*
 * Describes one entry of the personal center list: its item kind, the resource ids of its icon and
 * caption, and a hasEvent flag. Instances come only from create, since the constructor is private,
 * and the setters can change any field afterwards.
 */
package com.evlanix.memo.modal.beans.personalcenter;

//用于 个人中心 界面 item
public class PersonalCenterItemBean {
    /**
     * Each constant carries a fixed int from 1 to 6, which toValue returns; for example, ID_SIGN
     * gives 6.
     */
    public enum ItemType {
        ID_MAIL_BOX(1),
        ID_PERSON_INFO(2),
        ID_MY_USER_DICT(3),
        ID_FEEDBACK(4),
        ID_MY_ACCOUNT(5),
        ID_SIGN(6);
        int val;
        ItemType(int v){
            this.val = v;
        }

        public int toValue(){
            return this.val;
        }
    }

    int iconResId;
    int captionResId;
    boolean hasEvent = false;
    ItemType type;

    private PersonalCenterItemBean(){

    }

    public int getIconResId() {
        return iconResId;
    }

    public boolean isHasEvent() {
        return hasEvent;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setHasEvent(boolean hasEvent) {
        this.hasEvent = hasEvent;
    }

    public int getCaptionResId() {
        return captionResId;
    }

    public void setCaptionResId(int captionResId) {
        this.captionResId = captionResId;
    }

    public ItemType getType() {
        return type;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    /**
     * Sets every field straight from the arguments without checks, so a null type is stored as
     * null.
     */
    public static PersonalCenterItemBean create(ItemType type, int iconResId, int captionResId, boolean hasEvent){
        PersonalCenterItemBean i = new PersonalCenterItemBean();
        i.type = type;
        i.iconResId = iconResId;
        i.captionResId = captionResId;
        i.hasEvent = hasEvent;
        return i;
    }
}
