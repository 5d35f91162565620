/*
 * Contract for turning one JSON object map into the field map stored on a model and the key it is
 * cached under, plus static helpers that rewrite values in the given map.
 */
package com.dranotec.models;

import com.dranotec.utils.DateUtil;

import java.util.Date;
import java.util.HashMap;

public interface IParseable {
	
	 HashMap<String, Object> parse(HashMap<String, Object> json);
	 Object getId(HashMap<String, Object> json);
	 
	 class ParserUtil {
		 
        /**
         * A String "12" or an Integer 12 becomes Long 12; missing keys and other types are left
         * alone, and a non-numeric string throws NumberFormatException.
         */
        public static void convertLongVarrable(HashMap<String, Object> json, String intKeyList[])
        {
            for(int i = 0 ; i < intKeyList.length; i++)
            {
                Object obj = json.get(intKeyList[i]);
                if(obj != null)
                {
                    if(obj instanceof String)
                    {
                        Long intValue = Long.parseLong((String)obj);
                        json.put(intKeyList[i], intValue);
                    } 
                    else if(obj instanceof Integer)
                    {
                        Long intValue = (long)((Integer)obj);
                        json.put(intKeyList[i], intValue);
                    }
                }
            }
        }
        
        /**
         * Only Double values are replaced, truncated to long and passed to DateUtil.getDateTime;
         * other types stay as they are.
         */
        public static void convertDateVarrable(HashMap<String, Object> json, String[] dateKeyList)
        {
            for(int i = 0 ; i < dateKeyList.length; i++)
            {
                Object obj = json.get(dateKeyList[i]);
                if(obj != null && obj instanceof Double)
                {
                        Date dateValue = DateUtil.getDateTime(((Double)obj).longValue());
                        json.put(dateKeyList[i], dateValue);
                }
            }
        }
	 }
}
