/*
 * Supplies the face and gesture picker entries, 53 text keys paired by index with 53 drawable
 * resource ids. getEmojiIcon turns the pairs into Emoji objects, and getHashMap copies them into a
 * map the caller owns. patternString appends each escaped key with a '|' separator to a builder
 * the caller owns. Pairing is purely positional, so inserting or removing an entry in one array
 * without the other shifts every later pairing.
 */
package com.zoho.inbox.insight.keyboard.smiley;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.keyboard.util.SmileyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Smile  {
    /**
     * Keys do not always share a name with their drawable: index 1 ":happy:" pairs with
     * smiley_lol, index 32 ":surprise:" with smiley_shock, and index 38 ":smirk:" with smiley_meh.
     */
    public static final String[] SMILE = {
            ":smile:",
            ":happy:",
            ":joy:",
            ":grinning:",
            ":cool:",
            ":love:",
            ":curious:",
            ":awe:",
            ":thinking:",
            ":search:",
            ":idea:",
            ":wink:",
            ":razz:",
            ":relaxed:",
            ":angel:",
            ":yummy:",
            ":yuck:",
            ":sad:",
            ":blush:",
            ":upset:",
            ":anxious:",
            ":worry:",
            ":stressed-out:",
            ":angry:",
            ":tensed:",
            ":tired:",
            ":bored:",
            ":sleepy:",
            ":jealous:",
            ":evil:",
            ":facepalm:",
            ":doubt:",
            ":surprise:",
            ":faint:",
            ":headache:",
            ":sick:",
            ":injured:",
            ":neutral:",
            ":smirk:",
            ":shutup:",
            ":feeling-warm:",
            ":feeling-cold:",
            ":thumbsup:",
            ":thumbsdown:",
            ":namaste:",
            ":super:",
            ":victory:",
            ":yoyo:",
            ":raising-hand:",
            ":clap:",
            ":bye-bye:",
            ":thug:",
            ":flexed-biceps:"
    };

    /**
     * Must stay in step with SMILE; the entry at index 52, smiley_flexed_biceps, is the last and
     * belongs to ":flexed-biceps:".
     */
    public static final int[] SMILED_DRAWABLE = {
            R.drawable.smiley_smile,
            R.drawable.smiley_lol,
            R.drawable.smiley_toj,
            R.drawable.smiley_grinning,
            R.drawable.smiley_cool,
            R.drawable.smiley_love,
            R.drawable.smiley_curious,
            R.drawable.smiley_awe,
            R.drawable.smiley_thinking,
            R.drawable.smiley_searching,
            R.drawable.smiley_idea,
            R.drawable.smiley_wink,
            R.drawable.smiley_tongue,
            R.drawable.smiley_relaxed,
            R.drawable.smiley_halo,
            R.drawable.smiley_yummy,
            R.drawable.smiley_yuck,
            R.drawable.smiley_sad,
            R.drawable.smiley_blush,
            R.drawable.smiley_upset,
            R.drawable.smiley_anxious,
            R.drawable.smiley_worried,
            R.drawable.smiley_stressed_out,
            R.drawable.smiley_angry,
            R.drawable.smiley_tense,
            R.drawable.smiley_tired,
            R.drawable.smiley_bored,
            R.drawable.smiley_sleepy,
            R.drawable.smiley_jealous,
            R.drawable.smiley_evil,
            R.drawable.smiley_facepalm,
            R.drawable.smiley_doubt,
            R.drawable.smiley_shock,
            R.drawable.smiley_faint,
            R.drawable.smiley_headache,
            R.drawable.smiley_sick,
            R.drawable.smiley_injured,
            R.drawable.smiley_neutral,
            R.drawable.smiley_meh,
            R.drawable.smiley_shut_up,
            R.drawable.smiley_feeling_warm,
            R.drawable.smiley_feeling_cold,
            R.drawable.smiley_thumbsup,
            R.drawable.smiley_thumbsdown,
            R.drawable.smiley_namaste,
            R.drawable.smiley_super,
            R.drawable.smiley_victory,
            R.drawable.smiley_yoyo,
            R.drawable.smiley_rasing_hand,
            R.drawable.smiley_clap,
            R.drawable.smiley_bye_bye,
            R.drawable.smiley_thug,
            R.drawable.smiley_flexed_biceps
    };

    /**
     * Each add sits inside a try, so an entry whose construction throws is skipped silently and
     * the loop goes on. If SMILED_DRAWABLE were shorter than SMILE, for instance, the extra keys
     * would be left out and the returned list would be shorter than SMILE.
     */
    public static List<Emoji> getEmojiIcon(){
        List<Emoji> emojiList = new ArrayList<>();
        for(int i = 0; i < SMILE.length; i++) {
            try {
                emojiList.add(new Emoji(SMILE[i], SMILED_DRAWABLE[i]));
            }catch (Exception e){

            }
        }
        return emojiList;
    }

    /**
     * Writes into the caller's map and has no try, so a missing drawable index would throw here.
     * Calling it again with the same map just replaces the same 53 entries.
     */
    public static void getHashMap(HashMap<String , Integer> list){
        for (int i = 0; i < SMILE.length; i++) {
            list.put(SMILE[i], SMILED_DRAWABLE[i]);
        }
    }

    /**
     * For each key in order, appends the result of SmileyParser.getEscapedString and then '|', so
     * after the call the builder ends with a '|'.
     */
    public static void patternString(StringBuilder patternString) {
        for (String aSMILE : SMILE) {
            patternString.append(SmileyParser.getEscapedString(aSMILE));
            patternString.append('|');
        }
    }
}
