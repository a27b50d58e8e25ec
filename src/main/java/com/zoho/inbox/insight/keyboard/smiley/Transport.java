/*
 * Supplies the transport picker entries, 13 text keys and 13 drawable resource ids matched by
 * index. It exposes them as a new Emoji list, as entries put into a caller's map, or as escaped
 * alternatives appended with '|' to a caller's builder. Each method indexes both arrays with the
 * same counter, so they must keep equal length and order.
 */
package com.zoho.inbox.insight.keyboard.smiley;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.keyboard.util.SmileyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Transport{
    /**
     * The first row holds two keys, so ":sports-bike:" is index 1 and pairs with
     * transport_sports_bike. That gives 13 keys in total, matching the 13 drawables.
     */
    public static final String[] SMILE = {
            ":bicycle:",":sports-bike:",
            ":cruiser-bike:",
            ":motor-scooter:",
            ":car:",
            ":taxi:",
            ":bus:",
            ":train:",
            ":police-car:",
            ":ambulance:",
            ":fire-engine:",
            ":aeroplane:",
            ":passenger-ship:"
    };

    /**
     * Index 12, transport_passenger_ship, is the last id and pairs with ":passenger-ship:".
     */
    public static final int[] SMILED_DRAWABLE = {
            R.drawable.transport_bicycle,
            R.drawable.transport_sports_bike,
            R.drawable.transport_cruiser_bike,
            R.drawable.transport_motor_scooter,
            R.drawable.transport_car,
            R.drawable.transport_taxi,
            R.drawable.transport_bus,
            R.drawable.transport_train,
            R.drawable.transport_police_car,
            R.drawable.transport_ambulance,
            R.drawable.transport_fire_engine,
            R.drawable.transport_aeroplane,
            R.drawable.transport_passenger_ship
    };

    /**
     * Returns a new list each call, in array order, with one Emoji per key.
     */
    public static List<Emoji> getEmojiIcon(){
        List<Emoji> emojiList = new ArrayList<>();
        for(int i = 0; i < SMILE.length; i++) {
            emojiList.add(new Emoji(SMILE[i], SMILED_DRAWABLE[i]));
        }
        return emojiList;
    }

    /**
     * Any existing entries for these keys in the passed map are overwritten.
     */
    public static void getHashMap(HashMap<String , Integer> list){
        for (int i = 0; i < SMILE.length; i++) {
            list.put(SMILE[i], SMILED_DRAWABLE[i]);
        }
    }

    /**
     * The final key is followed by '|' as well, so the builder ends with that separator.
     */
    public static void patternString(StringBuilder patternString) {
        for (String aSMILE : SMILE) {
            patternString.append(SmileyParser.getEscapedString(aSMILE));
            patternString.append('|');
        }
    }
}
