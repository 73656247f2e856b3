/**
 * Counts the seconds since the level started.
 */
public class GameTimer {

    /**
     * Set when the object is made and reset by restartTimer; getValue counts whole seconds from
     * it, so 2999 ms gives 2.
     */
    private long start = System.currentTimeMillis();
    private int bonusTimer;

    public void restartTimer() {
        start = System.currentTimeMillis();
    }

    public int getValue() {
        return (int) ((System.currentTimeMillis() - start) / 1000);
    }

    public void setBonusTimer(int bonusTimer) {
        this.bonusTimer = bonusTimer;
    }
}
