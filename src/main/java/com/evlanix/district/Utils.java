/*
 * Extracts or strips the province and city parts of Chinese address strings by searching for
 * suffix characters. Null or empty input is returned unchanged.
 */
package com.evlanix.district;

import android.text.TextUtils;

public class Utils {

    private Utils() {}

    public static String getCityName(String address){
        if(!TextUtils.isEmpty(address)){
            int cityEndIndex = address.indexOf("市");
            if(cityEndIndex >= 0){
                int cityStartIndex = address.indexOf("省");
                if(cityStartIndex < 0){
                    int regionIndex = address.indexOf("自治区");
                    // Points at the last character of the region suffix, so the +1 below starts
                    // just after it: in 广西壮族自治区南宁市, 4 becomes 6, then 7, which gives 南宁.
                    cityStartIndex = regionIndex >= 0 ? regionIndex + "自治区".length() - 1 : -1;
                }
                cityStartIndex = cityStartIndex >= 0 ? cityStartIndex+1 : 0;
                // If the province mark lies after the first 市, the start resets to 0 and the text
                // before 市 is kept, so 北京市朝阳区 gives 北京.
                if(cityStartIndex >= cityEndIndex){
                    cityStartIndex = 0;
                }
                // When 市 is the first character, start and end are both 0 and the address is
                // returned whole.
                if(cityEndIndex != cityStartIndex){
                    address = address.subSequence(cityStartIndex,cityEndIndex).toString();
                }
            }
        }
         return address;
    }

    public static String removeProvinceAddress(String address ){
        if(!TextUtils.isEmpty(address)){
            int index = address.indexOf("省".trim());
            // A province mark at index 0 is not stripped.
            if(index > 0){
                address = address.substring( index + 1);
            }else {
                index =  address.indexOf("自治区".trim());
                if(index > 0){
                    address = address.substring( index + "自治区".length());
                }
            }
        }
        return address;
    }


    public static String removeCityeAddress(String address ){
        if(!TextUtils.isEmpty(address)){
            int index = address.indexOf("市");
            // Requires text on both sides of the first 市: 深圳市南山区 becomes 南山区, while 深圳市 is kept.
            if(index > 0  && index < address.length() -1){
                address = address.substring( index + 1);
            }
        }
        return address;
    }

}
