/*
 * Reads the device's contacts and the user's own phone number. getContactList queries every phone
 * row of the contacts provider, strips separators from each number and returns one ContactInfo per
 * row. It shows a progress window during the query and a manufacturer-specific permission-help
 * dialog when nothing could be read. getDisplayNameByPhoneNumber resolves one number through the
 * phone-lookup filter URI. The own number comes from app storage first and from the telephony
 * service second, normalised to eleven digits. The content resolver is fetched on first use and
 * then cached.
 */
package com.evlanix.android.phone;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.TextView;

import com.evlanix.android.R;
import com.evlanix.android.gui.BlockSelectorDialog;
import com.evlanix.android.utils.ProgressWindowHelper;
import com.evlanix.model.grouplist.GroupModel;
import com.evlanix.model.grouplist.PinyinGroupFactory;
import com.evlanix.model.grouplist.TextGroupModel;

import java.util.ArrayList;
import java.util.List;

public class ContactInfoManager {

    /**
     * The number of digits a valid own number must have; longer digit strings are cut to their
     * last eleven digits.
     */
    public static final int PHONE_NUMBER_MAX_COUNT = 11;
    /**
     * Columns read from each phone row; getContactList finds its columns by name.
     */
    public static final String[] PHONES_PROJECTION = new String[] { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER , ContactsContract.CommonDataKinds.Phone.CONTACT_ID};

    protected ContentResolver mContentResolver = null;
    protected Context mContext = null;
    ArrayList<ContactInfo> mContactInfo = null;

    /**
     * Storage key for the own number; getSelfPhoneNumber reads it before it asks the telephony
     * service.
     */
    public static final String SELF_PHONE_KEY = "ContactInfoManager.SelfPhone";


    /**
     * Represents one phone row of the contacts provider, so a person with several numbers yields
     * several entries with the same name. Pinyin grouping reads getText and assigns the group
     * through setGroup.
     */
    public static class ContactInfo implements PinyinGroupFactory.PinyinGroupItemModel {

        public String getName() {
            return mName;
        }

        public String getPhoneNumber() {
            return mNumber;
        }

        String mName = null;

        String mNumber = null;

        TextGroupModel mGroup = null;

        public GroupModel getGroup() {
            return mGroup;
        }

        @Override
        public String getText() {
            return mName;
        }


        @Override
        public TextGroupModel getTextGroup() {
            return mGroup;
        }

        @Override
        public void setGroup(GroupModel group) {
            // The cast throws ClassCastException unless the group is a TextGroupModel.
            mGroup = (TextGroupModel) group;
        }

    }

    public ContactInfoManager(Context context) {
        mContext = context;
    }

    /**
     * Returns the first matching contact's display name. It returns defaultValue when there is no
     * cursor or no rows, and a single space if the cursor cannot move to its first row.
     */
    public String getDisplayNameByPhoneNumber(String phoneNumber, String defaultValue) {
        Cursor cursor = null;

        // Encoding keeps characters such as '+' or spaces from breaking the appended path segment.
        final Uri INTERNAL_CONTENT_URI = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] mPhoneNumberProjection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };
        cursor = getContentResolver().query(INTERNAL_CONTENT_URI, mPhoneNumberProjection, null, null, null);

        int nameColumnIndex = 0;

        if ((cursor != null) && (cursor.getCount() >= 1)) {
                if (cursor.moveToPosition(0)) {
                    nameColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                    String name = cursor.getString(nameColumnIndex);
                    cursor.close();

                    return name;
                }
            }
            else {
                if (cursor != null) {
                    cursor.close();
                }
                return defaultValue;
            }

            cursor.close();
            return " ";
        }


    /**
     * Builds a fresh list on each call; an exception while reading is swallowed, and the rows read
     * up to that point are still returned.
     */
    public List<ContactInfo> getContactList() {
        ArrayList<ContactInfo> peer_list = new ArrayList<ContactInfo>();
        Cursor cursor = null;

        try {
            // The progress window is shown before the query and hidden on every exit path below,
            // including the exception path.
            ProgressWindowHelper.showProgressWindow(true);
            // 得到ContentResolver对象
            ContentResolver cr = getContentResolver();
            // 取得电话本的光标,只读取需要的字段
            cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
            // A null cursor is treated as missing contacts permission: the dialog is shown and an
            // empty list is returned. Returning here skips the empty-list check below, so the
            // dialog appears once.
            if (cursor == null) {
                //过滤出不可读取的号码本状态
                ProgressWindowHelper.hideProgressWindow();
                showPermitionDeniedDialog();
                return peer_list;
            }

            // 取得联系人名字
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            // 取得电话号码
            int phoneNumberFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            while (cursor.moveToNext()) {
                ContactInfo info = new ContactInfo();
                // 取得联系人名字
                String phoneNameStr =  cursor.getString(nameFieldColumnIndex);
                info.mName = phoneNameStr;
                // 取得电话号码
                String phoneNumberStrWithFormat = cursor.getString(phoneNumberFieldColumnIndex);
                // For example, "+86 138-0013-8000" becomes "13800138000". Only dashes, spaces and
                // every "+86" are removed; other characters stay.
                final String phoneNumberStrWithoutFormat = phoneNumberStrWithFormat.replaceAll("-", "").replaceAll(" ","").replace("+86","");
                info.mNumber = phoneNumberStrWithoutFormat;

                peer_list.add(info);
            }

            cursor.close();
        } catch (Exception e) {
          e.printStackTrace();
          if (cursor != null) {
              cursor.close();
          }
        }

        ProgressWindowHelper.hideProgressWindow();
        // An empty result also triggers the permission dialog, whether the contact book is
        // readable but empty or an exception came before the first row.
        if(peer_list.size() == 0) {
            showPermitionDeniedDialog();
        }
        return peer_list;
    }

    /**
     * Builds the help text from the manufacturer reported by Utils, using a generic text for any
     * other maker, and shows it in a modal read-only message dialog.
     */
    public void showPermitionDeniedDialog() {
        String title = mContext.getString(R.string.str_read_failed_title);
        String detail = "";
        Utils.Manufacturer mf = Utils.getManufacturer();
        if (mf == Utils.Manufacturer.MeiZu) {
            detail += mContext.getString(R.string.str_read_meizu);
        } else if (mf == Utils.Manufacturer.XiaoMi) {
            detail += mContext.getString(R.string.str_read_xiaomi);
        } else if (mf == Utils.Manufacturer.Smartisan) {
            detail += mContext.getString(R.string.str_read_smartisan);
        } else if (mf == Utils.Manufacturer.Samsung) {
            detail += mContext.getString(R.string.str_read_samaung);
        } else {
            detail += mContext.getString(R.string.str_read_common);
        }
        BlockSelectorDialog dialog = new BlockSelectorDialog(R.layout.dialog_message_readonly);
        // These names identify views inside dialog_message_readonly that receive the title and the
        // detail text.
        dialog.addSetInfors(new BlockSelectorDialog.SetInfo("msg_dlg_title_view", title, TextView.class));
        dialog.addSetInfors(new BlockSelectorDialog.SetInfo("msg_dlg_text_view", detail, TextView.class));
        dialog.setGravity(Gravity.CENTER);
        dialog.setBackgroundColor(0x00);
        dialog.setWindowAnimations(android.R.anim.fade_in);
        dialog.doModal();
    }

    /**
     * A non-empty stored value wins; otherwise the telephony line-1 number is normalised. The
     * result is "" for an unusable line number and null when the telephony service is unavailable.
     * A derived number is not written back to storage.
     */
    public String getSelfPhoneNumber() {

        String retString = com.evlanix.app.BasicStorageFactory.instance().getStorage().getString(SELF_PHONE_KEY, null);
        if(retString==null||retString.length()<=0) {

            TelephonyManager phoneMgr = (TelephonyManager)com.evlanix.android.app.Application.instance().getSystemService(Context.TELEPHONY_SERVICE);

            if (phoneMgr != null) {
                String phoneNumberString = phoneMgr.getLine1Number();
                retString = verifyPhoneNumberString(phoneNumberString);
            } else {
                retString = null;
            }
        }
        return retString;
    }

    /**
     * Keeps only digits, then keeps the last eleven when there are more. For example, "+86 138
     * 0013 8000" gives 8613800138000 (13 digits) and then 13800138000. Any other length, such as
     * 10 digits, yields "".
     */
    private String verifyPhoneNumberString(String phoneNumberString) {

        if (phoneNumberString == null) {
            return "";
        }

        // 过滤掉非数字
        phoneNumberString = phoneNumberString.replaceAll("[^\\d]", "");

        // 国际化：如果以+86做为开头的话，要过滤
        int len = phoneNumberString.length();
        if (len > PHONE_NUMBER_MAX_COUNT) {
            phoneNumberString = phoneNumberString.substring(len - PHONE_NUMBER_MAX_COUNT);
        } else if (phoneNumberString.length() != PHONE_NUMBER_MAX_COUNT) {
            // 号码不为11位肯定为异常号码
            return "";
        }

        return phoneNumberString;
    }

    /**
     * A non-empty value stored here takes precedence over the telephony number in later
     * getSelfPhoneNumber calls.
     */
    public void setSelfPhoneNumber(String phone) {

        com.evlanix.app.BasicStorageFactory.instance().getStorage().put(SELF_PHONE_KEY, phone);
    }

    /**
     * Caches the resolver taken from the constructor's context the first time it is needed.
     */
    protected ContentResolver getContentResolver() {

        if (mContentResolver != null) {
            return mContentResolver;
        }

        mContentResolver = mContext.getContentResolver();
        return mContentResolver;
    }
}
