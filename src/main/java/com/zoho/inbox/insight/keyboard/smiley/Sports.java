/*
 * Supplies the sports picker entries as 64 text keys paired by position with 64 drawable resource
 * ids. The three static methods read the same two arrays. getEmojiIcon builds a fresh Emoji list,
 * getHashMap adds key-to-id entries to a map the caller supplies, and patternString appends every
 * escaped key followed by '|' to a builder the caller supplies. None keeps state of its own, so
 * they can be called in any order and repeatedly.
 */
package com.zoho.inbox.insight.keyboard.smiley;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.keyboard.util.SmileyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Sports {
    /**
     * Entry i is paired with SMILED_DRAWABLE[i] by index alone, not by name. For example, index 43
     * ":gymnast:" pairs with sports_gymnasts, and index 35 ":male-TT-player:" pairs with
     * sports_male_tt_player.
     */
    public static final String[] SMILE = {
            ":gold-medal:",
            ":silver-medal:",
            ":bronze-medal:",
            ":running:",
            ":hurdles:",
            ":high-jump:",
            ":long-jump:",
            ":yoga:",
            ":karate:",
            ":male-cyclist:",
            ":female-cyclist:",
            ":female-runner:",
            ":male-runner:",
            ":male-swimmer:",
            ":female-swimmer:",
            ":football:",
            ":foosball:",
            ":basketball:",
            ":volleyball:",
            ":tennis:",
            ":badminton:",
            ":table-tennis:",
            ":criket:",
            ":baseball:",
            ":hockey:",
            ":golf:",
            ":snooker:",
            ":chess:",
            ":football-player:",
            ":basketball-player:",
            ":male-volleyball-player:",
            ":female-volleyball-player:",
            ":female-tennis-player:",
            ":male-tennis-player:",
            ":badminton-player:",
            ":male-TT-player:",
            ":female-TT-player:",
            ":batsman:",
            ":bowler:",
            ":batter:",
            ":pitcher:",
            ":hockey-player:",
            ":golfer:",
            ":gymnast:",
            ":snooker-player:",
            ":chess-player:",
            ":pole-vault:",
            ":discus-throw:",
            ":hammer-throw:",
            ":javelin-throw:",
            ":shotput-throw:",
            ":boxing:",
            ":fencing:",
            ":judo:",
            ":weightlifting:",
            ":wrestling:",
            ":archery:",
            ":shooting:",
            ":equestrian:",
            ":canoeing:",
            ":diving:",
            ":rhythmic-gymnastics:",
            ":flag:",
            ":target:"
    };

    /**
     * Order must mirror SMILE exactly; adding a sport means placing its key and its drawable at
     * the same index in both arrays, such as a new last entry at index 64 in each.
     */
    public static final int[] SMILED_DRAWABLE = {
            R.drawable.sports_gold_medal,
            R.drawable.sports_silver_medal,
            R.drawable.sports_bronze_medal,
            R.drawable.sports_running,
            R.drawable.sports_hurdles,
            R.drawable.sports_high_jump,
            R.drawable.sports_long_jump,
            R.drawable.sports_yoga,
            R.drawable.sports_karate,
            R.drawable.sports_male_cyclist,
            R.drawable.sports_female_cyclist,
            R.drawable.sports_female_runner,
            R.drawable.sports_male_runner,
            R.drawable.sports_male_swimmer,
            R.drawable.sports_female_swimmer,
            R.drawable.sports_football,
            R.drawable.sports_foosball,
            R.drawable.sports_basketball,
            R.drawable.sports_volleyball,
            R.drawable.sports_tennis,
            R.drawable.sports_badminton,
            R.drawable.sports_table_tennis,
            R.drawable.sports_cricket,
            R.drawable.sports_baseball,
            R.drawable.sports_hockey,
            R.drawable.sports_golf,
            R.drawable.sports_snooker,
            R.drawable.sports_chess,
            R.drawable.sports_football_player,
            R.drawable.sports_basketball_player,
            R.drawable.sports_male_volleyball_player,
            R.drawable.sports_female_volleyball_player,
            R.drawable.sports_female_tennis_player,
            R.drawable.sports_male_tennis_player,
            R.drawable.sports_badminton_player,
            R.drawable.sports_male_tt_player,
            R.drawable.sports_female_tt_player,
            R.drawable.sports_batsman,
            R.drawable.sports_bowler,
            R.drawable.sports_batter,
            R.drawable.sports_pitcher,
            R.drawable.sports_hockey_player,
            R.drawable.sports_golfer,
            R.drawable.sports_gymnasts,
            R.drawable.sports_snooker_player,
            R.drawable.sports_chess_player,
            R.drawable.sports_pole_vault,
            R.drawable.sports_discus_throw,
            R.drawable.sports_hammer_throw,
            R.drawable.sports_javelin_throw,
            R.drawable.sports_shotput_throw,
            R.drawable.sports_boxing,
            R.drawable.sports_fencing,
            R.drawable.sports_judo,
            R.drawable.sports_weightlifting,
            R.drawable.sports_wrestling,
            R.drawable.sports_archery,
            R.drawable.sports_shooting,
            R.drawable.sports_equestrian,
            R.drawable.sports_canoeing,
            R.drawable.sports_diving,
            R.drawable.sports_rhythmic_gymnastics,
            R.drawable.sports_flag,
            R.drawable.sports_target
    };

    /**
     * Loops over SMILE.length, so a drawable array shorter than SMILE throws
     * ArrayIndexOutOfBoundsException here and no list is returned. A longer one leaves its extra
     * ids unused.
     */
    public static List<Emoji> getEmojiIcon(){
        List<Emoji> emojiList = new ArrayList<>();
        for(int i = 0; i < SMILE.length; i++) {
            emojiList.add(new Emoji(SMILE[i], SMILED_DRAWABLE[i]));
        }
        return emojiList;
    }

    /**
     * Mutates the map passed in. HashMap.put replaces the value for an equal key, so when several
     * groups fill one map, a key repeated across groups keeps the id from whichever group is added
     * last.
     */
    public static void getHashMap(HashMap<String , Integer> list){
        for (int i = 0; i < SMILE.length; i++) {
            list.put(SMILE[i], SMILED_DRAWABLE[i]);
        }
    }

    /**
     * For 64 keys this appends 64 escaped keys and 64 '|' characters, with the last '|' trailing
     * after ":target:". The builder is not cleared first, so any text already in it stays in
     * front.
     */
    public static void patternString(StringBuilder patternString) {
        for (String aSMILE : SMILE) {
            patternString.append(SmileyParser.getEscapedString(aSMILE));
            patternString.append('|');
        }
    }
}
