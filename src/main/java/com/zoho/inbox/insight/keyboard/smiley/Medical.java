/*
 * Supplies five medical-themed picker entries as parallel arrays of text keys and drawable
 * resource ids. It exposes them as an Emoji list, as entries added to a caller's map, or as
 * escaped alternatives appended to a caller's builder. All three methods pair keys and drawables
 * by index, so the arrays must match in length and order.
 */
package com.zoho.inbox.insight.keyboard.smiley;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.keyboard.util.SmileyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Medical{
    public static final String[] SMILE = {
            ":medicine:",
            ":first-aid-box:",
            ":fire-extinguisher:",
            ":fire:",
            ":poop:"
    };

    public static final int[] SMILED_DRAWABLE = {
            R.drawable.medical_medicine,
            R.drawable.medical_first_aid_box,
            R.drawable.medical_fire_extinguisher,
            R.drawable.medical_fire,
            R.drawable.medical_poop
    };
    public static List<Emoji> getEmojiIcon(){
        List<Emoji> emojiList = new ArrayList<>();
        for(int i = 0; i < SMILE.length; i++) {
            emojiList.add(new Emoji(SMILE[i], SMILED_DRAWABLE[i]));
        }
        return emojiList;
    }

    public static void getHashMap(HashMap<String , Integer> list){
        for (int i = 0; i < SMILE.length; i++) {
            list.put(SMILE[i], SMILED_DRAWABLE[i]);
        }
    }
    /**
     * Appends '|' after every key, the last one included.
     */
    public static void patternString(StringBuilder patternString) {
        for (String aSMILE : SMILE) {
            patternString.append(SmileyParser.getEscapedString(aSMILE));
            patternString.append('|');
        }
    }

}
