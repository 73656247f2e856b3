/**
 * Runs its step every few tens of milliseconds while moving is set. The steps of all game threads
 * take turns, so a frame is never painted halfway through a move.
 */
public class GameThread extends Thread {

    public boolean moving;

    private Runnable step;

    public GameThread(Runnable step) {
        this.step = step;
    }

    public void run() {
        while (true) {
            if (moving) {
                synchronized (GameThread.class) {
                    step.run();
                }
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }
}
