/**
 * While controller is set, fire launches the balls parked on the paddle.
 */
public class FireController {

    public boolean controller;

    public void fire() {
        Move move = Move.getInstance();
        if (!controller || !move.startingAnimation) {
            return;
        }
        for (int i = 0; i < move.balls.size(); i++) {
            Ball ball = (Ball) move.balls.elementAt(i);
            ball.setVisible(true);
            ball.dy = -Ball.SPEED;
        }
        move.startingAnimation = false;
    }
}
