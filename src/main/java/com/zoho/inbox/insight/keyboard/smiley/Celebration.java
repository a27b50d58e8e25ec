/*
 * Supplies the celebration picker entries as two parallel arrays, a text key and a drawable
 * resource id at the same index. It exposes them three ways: as a list of Emoji objects, as
 * key-to-id entries added to a caller's map, and as escaped alternatives appended to a caller's
 * builder. Every method walks SMILE by index and reads SMILED_DRAWABLE at that index, so both
 * arrays must keep the same length and order.
 */
package com.zoho.inbox.insight.keyboard.smiley;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.keyboard.util.SmileyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Celebration{
    /**
     * Seventeen keys; entry i pairs with SMILED_DRAWABLE[i], so ":party:" at index 2 maps to
     * celebration_party.
     */
    public static final String[] SMILE = {
            ":birthday:",
            ":champagne:",
            ":party:",
            ":coffee-cup:",
            ":food:",
            ":chicken:",
            ":gift-box:",
            ":peanuts:",
            ":singing:",
            ":break-boy:",
            ":break-girl:",
            ":woman-dancing:",
            ":man-dancing:",
            ":fireworks:",
            ":christmas-tree:",
            ":santa-hat:",
            ":new-year:"
    };
    public static final int[] SMILED_DRAWABLE = {
            R.drawable.celebration_birthday,
            R.drawable.celebration_champagne,
            R.drawable.celebration_party,
            R.drawable.celebration_coffee_cup,
            R.drawable.celebration_food,
            R.drawable.celebration_chicken,
            R.drawable.celebration_giftbox,
            R.drawable.celebration_peanuts,
            R.drawable.celebration_singing,
            R.drawable.celebration_break_boy,
            R.drawable.celebration_break_girl,
            R.drawable.celebration_woman_dancing,
            R.drawable.celebration_man_dancing,
            R.drawable.celebration_fireworks,
            R.drawable.celebration_christmas_tree,
            R.drawable.celebration_santa_hat,
            R.drawable.celebration_new_year
    };

    /**
     * Builds a new list on each call, and the list order follows the array order.
     */
    public static List<Emoji> getEmojiIcon(){
        List<Emoji> emojiList = new ArrayList<>();
        for(int i = 0; i < SMILE.length; i++) {
            emojiList.add(new Emoji(SMILE[i], SMILED_DRAWABLE[i]));
        }
        return emojiList;
    }

    /**
     * Adds to the map passed in rather than returning one; HashMap.put replaces any existing value
     * for the same key.
     */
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
