/*
 * Keeps a scoreboard's players and per-board options as separate preference entries, using the
 * typed getters and putters it inherits. The current board id is stored under boardKey and read
 * again each time a key is built, so setBoardId changes which entries later calls read and write;
 * board 0 uses keys without a suffix. Each player is four entries (name, score, diff, color), and
 * every single-field setter loads the whole player, changes one field and writes all four back.
 * The keep-screen-on and first-start flags are not tied to a board.
 */
package com.lanlelor.scoreboard.data;

import android.content.Context;

import com.lanlelor.scoreboard.R;

public class MyScoreSettings extends MySettings {
    /**
     * Used both as the preference key that holds the current board id and as the text placed
     * between index and id in player keys.
     */
    public static final String boardKey = "board";


    public static final String playerCountKey = "playercount";

    public static final String playerKey = "player";
    public static final String playerNameKey = "playername";
    public static final String playerScoreKey = "playerscore";
    public static final String playerDiffKey = "playerdiff";
    public static final String playerColorKey = "playercolor";

    public static final String clickEffectKey = "clickeffect";
    public static final String keepScreenOnKey = "keepscreenon";
    public static final String firstTimeStartKey = "firsttimestart";

    /*
    * singleton
    * */
    private static MyScoreSettings _sharedInstance;
    /**
     * Created on the first call; later calls return the same instance.
     */
    public static MyScoreSettings sharedInstance(){
        if(_sharedInstance == null){
            _sharedInstance = new MyScoreSettings();
        }
        return _sharedInstance;
    }


    public PlayerScore getPlayer(Context context, int index){
        return getPlayerFromSettings(context, index);
    }

    /**
     * Looks up the current board id on every call, so keys follow whatever setBoardId last stored.
     */
    private String getPlayerKey(Context context, int index, String key){
        return getPlayerKeyWithId(index, key, getInt(context, boardKey, 0));
    }

    /**
     * Example: index 2, key "playername", boardId 3 gives "playername2board3"; with boardId 0 it
     * gives "playername2".
     */
    private String getPlayerKeyWithId(int index, String key, int boardId){
        String rs = key + index;
        if(boardId > 0){
            rs += boardKey + boardId;
        }
        return rs;
    }

    public PlayerScore getPlayerFromSettings(Context context, int index){
        PlayerScore rs = new PlayerScore();
        // A null default means only a missing name counts as a missing player; a stored empty name
        // is still read as a stored player.
        String name = getString(context, getPlayerKey(context, index, playerNameKey), null);
        if(name == null){
            rs = getDefaultPlayer(context, index);
            // Writes the defaults back, so later reads find the player and don't build it again.
            putPlayerToSettings(context, index, rs);
        }
        else{
            rs.name = name;
            // Score, diff and color are read with a default of 0, so a missing field comes back as
            // 0.
            rs.score = getInt(context, getPlayerKey(context, index, playerScoreKey));
            rs.diff = getInt(context, getPlayerKey(context, index, playerDiffKey));
            rs.color = getInt(context, getPlayerKey(context, index, playerColorKey));
        }
        return rs;
    }

    public void putPlayerToSettings(Context context, int index, PlayerScore playerScore){
        putString(context, getPlayerKey(context, index, playerNameKey), playerScore.name);
        putInt(context, getPlayerKey(context, index, playerScoreKey), playerScore.score);
        putInt(context, getPlayerKey(context, index, playerDiffKey), playerScore.diff);
        putInt(context, getPlayerKey(context, index, playerColorKey), playerScore.color);
    }

    /**
     * Indexes 0 to 7 take the name and color at the same position in the two arrays; any other
     * index gets the name "John" and color -1. Score and diff both start at 0.
     */
    private PlayerScore getDefaultPlayer(Context context, int index){
        String[] names = {
                context.getString(R.string.default_name_0),
                context.getString(R.string.default_name_1),
                context.getString(R.string.default_name_2),
                context.getString(R.string.default_name_3),
                context.getString(R.string.default_name_4),
                context.getString(R.string.default_name_5),
                context.getString(R.string.default_name_6),
                context.getString(R.string.default_name_7)
        };
        int[] colors = {
                MyColorTemplate.colors[7],
                MyColorTemplate.colors[5],
                MyColorTemplate.colors[9],
                MyColorTemplate.colors[11],
                MyColorTemplate.colors[13],
                MyColorTemplate.colors[15],
                MyColorTemplate.colors[1],
                MyColorTemplate.colors[3]
        };

        PlayerScore ret = new PlayerScore();

        if(index >= 0 && index < 8){
            ret.name = names[index];
        }
        else{
            ret.name = "John";
        }

        ret.score = 0;
        ret.diff = 0;

        if(index >= 0 && index < 8){
            ret.color = colors[index];
        }
        else{
            ret.color = -1;
        }
        return ret;
    }

    public int increaseDiff(Context context, int index){
        return modifyDiff(context, index, 1);
    }
    public int decreaseDiff(Context context, int index){
        return modifyDiff(context, index, -1);
    }
    public int modifyDiff(Context context, int index, int diff){
        // Reading the player first creates and stores the defaults if this player has no entries
        // yet.
        PlayerScore playerScore = getPlayerFromSettings(context, index);
        // Example: a stored diff of 2 with diff -1 stores 1 and returns 1.
        playerScore.diff += diff;
        putPlayerToSettings(context, index, playerScore);
        return playerScore.diff;
    }

    public int setDiff(Context context, int index, int diff){
        PlayerScore playerScore = getPlayerFromSettings(context, index);
        playerScore.diff = diff;
        putPlayerToSettings(context, index, playerScore);
        return playerScore.diff;
    }

    public int setScore(Context context, int index, int score){
        PlayerScore playerScore = getPlayerFromSettings(context, index);
        playerScore.score = score;
        putPlayerToSettings(context, index, playerScore);
        return playerScore.score;
    }

    public void setName(Context context, int index, String name){
        PlayerScore playerScore = getPlayerFromSettings(context, index);
        playerScore.name = name;
        putPlayerToSettings(context, index, playerScore);
    }

    public void setColor(Context context, int index, int color){
        PlayerScore playerScore = getPlayerFromSettings(context, index);
        playerScore.color = color;
        putPlayerToSettings(context, index, playerScore);
    }



    public int getBoardId(Context context){
        return getInt(context, boardKey, 0);
    }
    /**
     * Stores the board id as given, with no range check.
     */
    public void setBoardId(Context context, int index){
        putInt(context, boardKey, index);
    }
    /**
     * Board options add only the id, without the boardKey infix: "playercount" on board 3 becomes
     * "playercount3", and on board 0 it stays "playercount".
     */
    private String getBoardKey(Context context, String key){
        String rs = key;
        int boardId = getInt(context, boardKey, 0);
        if(boardId > 0){
            rs += boardId;
        }
        return rs;
    }
    public int getClickEffect(Context context){
        // Returns 1 when this board has no stored click effect.
        return getInt(context, getBoardKey(context, clickEffectKey), 1);
    }
    public void setClickEffect(Context context, int clickDiff) {
        putInt(context, getBoardKey(context, clickEffectKey), clickDiff);
    }
    public int getPlayerCount(Context context) {
        // Returns 4 players when this board has no stored count.
        return getInt(context, getBoardKey(context, playerCountKey), 4);
    }
    public void setPlayerCount(Context context, int count) {
        putInt(context, getBoardKey(context, playerCountKey), count);
    }
    public boolean getKeepScreenOn(Context context){
        // Uses the plain key, so every board shares this flag; it defaults to false.
        return getBoolean(context, keepScreenOnKey);
    }
    public void setKeepScreenOn(Context context, boolean status){
        putBoolean(context, keepScreenOnKey, status);
    }
    public boolean getFirstTimeStart(Context context){
        // Returns true until setFirstTimeStart stores a value.
        return getBoolean(context, firstTimeStartKey, true);
    }
    public void setFirstTimeStart(Context context, boolean status){
        putBoolean(context, firstTimeStartKey, status);
    }
    /**
     * Returns the fixed value 4 and reads nothing from storage.
     */
    public int getBoardIdMax(Context context) {
        return 4;
    }
}
