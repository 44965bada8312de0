/*
 * Sorts items into alphabetical groups by the first pinyin letter of their text's first character.
 * group gives each item a shared PinyinGroupModel for a letter A to Z or for the trailing "#"
 * group. It returns only the groups that received items, in that order, and sorts the caller's
 * list in place by group, then by text. The constructor's uppercase output format is what the
 * index arithmetic relies on.
 */
package com.evlanix.model.grouplist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Description: 将数据按照拼音首字母进行分组
 */
public class PinyinGroupFactory<T extends PinyinGroupFactory.PinyinGroupItemModel> {

    HanyuPinyinOutputFormat mPinyinFormat = null;

    public PinyinGroupFactory() {
        mPinyinFormat = new HanyuPinyinOutputFormat();
        mPinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        mPinyinFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        mPinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * compareTo casts its argument to PinyinGroupModel, so only groups from this factory can be
     * compared. mCharHead is the alphabet index, so A (0) minus C (2) gives -2, and "#" (26) sorts
     * last.
     */
    public class PinyinGroupModel implements TextGroupModel {
        int    mCharHead = 0;
        String mText = null;
        public PinyinGroupModel(String text, int charHead) {
            mText = text;
            mCharHead = charHead;
        }
        @Override
        public String getText() {
            return mText;
        }
        @Override
        public int compareTo(GroupModel another) {
            return mCharHead - ((PinyinGroupModel)another).mCharHead ;
        }
    }

    public List<TextGroupModel> group(List<T> inOutItemList) {
        List<TextGroupModel> ret = null;
        String[] alphabets = new String[] {
                "A",
                "B",
                "C",
                "D",
                "E",
                "F",
                "G",
                "H",
                "I",
                "J",
                "K",
                "L",
                "M",
                "N",
                "O",
                "P",
                "Q",
                "R",
                "S",
                "T",
                "U",
                "V",
                "W",
                "X",
                "Y",
                "Z",
                "#"
        };
        // Groups are created lazily, so letters with no items get no group, and items with the
        // same letter share one instance.
        TextGroupModel[] alphabetGroupModles = new TextGroupModel[alphabets.length];
        for (T itemModel : inOutItemList) {
            // For example, "北京" yields 'B', index 1; "apple" yields 'A', index 0; "3d" yields '3',
            // which is 51 - 65 = -14 and so goes to index 26.
            int groupIndex = getGroupPinyin(itemModel) - 'A';
            // anything outside A-Z falls into the trailing "#" group
            if (groupIndex < 0 || groupIndex >= alphabets.length) {
                groupIndex = alphabets.length -1;
            }
            if (alphabetGroupModles[groupIndex] == null) {
                alphabetGroupModles[groupIndex] = new PinyinGroupModel(alphabets[groupIndex], groupIndex);
            }
            itemModel.setGroup(alphabetGroupModles[groupIndex]);
        }
        // Walking the array in index order yields the groups already sorted from A to Z, with "#"
        // last.
        ret = new ArrayList<TextGroupModel>(alphabets.length);
        for (TextGroupModel groupModel : alphabetGroupModles) {
            if (groupModel != null) {
                ret.add(groupModel);
            }
        }

        // This must follow the loop above, because the comparator reads each item's group. The
        // sort is stable, and ties break on String.compareTo of the text.
        Collections.sort(inOutItemList, new GroupItemComparator());
        return ret;
    }


    protected int getGroupPinyin(T itemModel) {
        String text = itemModel.getText();
        // Empty text returns '#', which lies below 'A' and so lands in the "#" group.
        if (text.length() < 1) {
            return '#';
        }
        else {
            try {
                String[] pinyinStringsOfCharAtZero = PinyinHelper.toHanyuPinyinStringArray(text.charAt(0), mPinyinFormat);
                // A character with no pinyin falls back to its own uppercase form; a character
                // with several readings uses the first one.
                return (pinyinStringsOfCharAtZero == null || pinyinStringsOfCharAtZero.length < 1) ?
                        Character.toUpperCase(text.charAt(0)) : pinyinStringsOfCharAtZero[0].charAt(0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public interface PinyinGroupItemModel extends TextGroupItemModel {
        void      setGroup(GroupModel group);
    }

    public class GroupItemComparator implements Comparator<PinyinGroupItemModel> {

        @Override
        public int compare(PinyinGroupItemModel lhs, PinyinGroupItemModel rhs) {
            GroupModel leftGroup = lhs.getGroup();
            GroupModel rightGroup = rhs.getGroup();
            int ret = leftGroup.compareTo(rightGroup);
            if (ret == 0) {
                ret = lhs.getText().compareTo(rhs.getText());
            }
            return ret;
        }
    }


}
