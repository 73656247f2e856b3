/**
 * Score of the level being played and of the whole game.
 */
public class Points {

    /** Points of the level being played: 10 for each fruit broken. */
    public static int point;
    public static int totalPoints;

    public static int totalLevelPoint(int level) {
        return point * level;
    }

    public static int calculatePoint() {
        return totalLevelPoint(MainCanvas.getLevel());
    }
}
