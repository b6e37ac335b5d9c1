/*
 * Resolves a color ball's arrival on the board (onBoardEnter) and its leaving (onBoardExit). Each
 * path collects same-color matches and takes one branch in priority order: an adjacent bomb, an
 * adjacent RandomBall, three or more matches, or a fallback. The fallback lets shot, pop, hole and
 * stone neighbors react. Both paths then schedule a delayed explode of the findNeighborQ ball and
 * refill the shooting queue. Scene2d delay actions put destruction, row drops and level-end checks
 * after the animations, with delays from delayStrategy.
 */
package com.game.ball;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.core.util.SoundPlayer;
import com.game.GameApplication;
import com.game.actor.BoardActor;
import com.game.config.GameConfig;
import com.game.effect.chain.SimplePopEffect;
import com.game.gameplay.Board;
import com.game.gameplay.GameplayManager;
import com.game.gameplay.PlayView;

public class BubbleBall extends AnimatedBall implements IndexPredicate {
    
    /**
     * Gives the swap delay used on entry and the drop delay used on exit.
     */
    public DropStrategy delayStrategy = new SimplePopEffect();
    
	     public void attachToNeighbor(){
	        // A negative slot means the ball is not placed, so no neighbor is searched.
	        if (getSlotRaw() < 0) {
	            return;
	        }
	        Ball neighbor = findShotNeighbor();
	        if (neighbor != null) {
	            // Relies on findShotNeighbor returning a ShotBall; the cast throws otherwise.
	            ShotBall shotBall = (ShotBall) neighbor;
	            shotBall.placeNear(this);
	        }
	    }
	    
	    /**
	     * Each adjacent PopEffectActor explodes with its effect shown.
	     */
	    public void highlightDropBalls() {
	        Array<Ball> adjacentBalls = GameplayManager.getAdjacentBalls(this);
	        for (Ball b : adjacentBalls) {
	            if (b instanceof PopEffectActor) {
	                b.explode(true);
	            }
	        }
	    }

	    public void sendIntoHole() {
	        Array<Ball> adjacentBalls = GameplayManager.getAdjacentBalls(this);
	        for (Ball b : adjacentBalls) {
	            if (b instanceof HoleBall) {
	                // Vector from this ball to the hole's center.
	                Vector2 sub = new Vector2(b.getCenter()).sub(this.getCenter());
	                System.out.println("check hole: " + b.getCenter() + "/" +
	                                           GameApplication.getHud().localToStageCoordinates(new Vector2(getX(), getY())));
	                // Shrink into the hole, then remove.
	                addAction(Actions.sequence(
	                        Actions.parallel(Actions.scaleTo(0, 0, .3f), Actions.moveBy(sub.x, sub.y, 0.3f)),
	                        Actions.run(() -> {
	                            remove();
	                            this.notifyListener();
	                            this.detachFromBoard();
	                        })
	                ));
	                // Only the first adjacent hole is used.
	                break;
	            }
	        }
	    }
	    
	    public boolean hasRandomBall() {
	        Array<Ball> adjacentBalls = GameplayManager.getAdjacentBalls(this);
	        for (Ball b : adjacentBalls) {
	            if (b instanceof RandomBall) {
	                return true;
	            }
	        }
	        return false;
	    }
	    
	    public boolean hasStoneNeighbor() {
	        Array<Ball> adjacentBalls = GameplayManager.getAdjacentBalls(this);
	        for (Ball b : adjacentBalls) {
	            if (b instanceof StoneBall) {
	            	// Playing the sound is a side effect of the check, and it plays at most once
	            	// because the method returns at once.
	            	SoundPlayer.play("stone.mp3");

	                return true;
	            }
	        }
	        return false;
	    }
	    
    @Override
    public boolean canMatch(int type) {
        return (this.getColorIndex()== type);
    }

    @Override
    public void init() {
        super.init();
        // Starts in stage mode with the region named by the data's effect group and name.
        super.loadSkeletonWithAnimation(data.getEffectGroup(), data.getEffectName());

    }


    @Override
    public void onBoardEnter(GameplayManager gameplayManager) {
        // Placed in the current row and column first, so the match and neighbor searches below see
        // it in place.
        BoardActor.currentRow.placePiece(this, BoardActor.currentCol);
        Array<Ball> matches = new Array<>();
        // The list starts with this ball, so it counts toward the size: two same-color neighbors
        // give a size of 3 and select the match branch.
        matches.add(this);
        GameplayManager.collectSameColor(this.getColorIndex(),this,matches);
        boolean isEndlessMode = GameplayManager.getInstance().isEndless();
        if (!isEndlessMode) {
            pushNeighborsOut(this);
            launchTowardAim();
        }

        pendingBalls.clear();
        Ball explodeBall= findBombNeighbor();
        
        Ball lineRowBall = findNeighborQ();
        Array<Ball> dinos = this.getLinkedBalls();
        float delaySecond = GameConfig.getDelayDestroyBallSeconds();
        
        float delay = 0;
        // Explode ball
        if(explodeBall!=null){
        	gameplayManager.addScore(matches.size);
            for (Ball matched : matches) {
                activateChildren(matched);
            }
            
            delay = delayStrategy.getSwapDelay(this);
            Board.getInstance().addAction(Actions.delay(0.1f, Actions.run(() -> {
                // Relies on findBombNeighbor returning an ExplodeBall.
                float actionTime = ((ExplodeBall) explodeBall).explode();
                
                GameApplication.getHud().addAction(Actions.delay(0.5f+actionTime, Actions.run(()->{
                    GameplayManager.getInstance().destroyMatches();
                    System.out.println("delay: "+actionTime);
                    GameplayManager.getInstance().dropUnanchoredRows();
                    Board.getInstance().checkLevelEnd();
                }))); 
            })));
            
            // Only the bomb and match branches reset shotCount.
            GameplayManager.getInstance().shotCount = 0;
        // Random ball neighbor
        } else if (hasRandomBall()) {
            // With a RandomBall beside it, this ball explodes with score and the level end is
            // checked at once.
            explodeWithScore(true, false);
            Board.getInstance().checkLevelEnd();
        // Three or more matched
        } else if (matches.size >= 3) {
            gameplayManager.addScore(matches.size);
        	for (Ball matched : matches) {
            	activateChildren(matched);
            }	
        	 
            // In the match branch, linked balls explode with the cluster.
            for (Ball dino : dinos) {
            	activateChildren(dino);
                dino.explode(false);
            }
            GameplayManager.getInstance().shotCount = 0;
            delay = delayStrategy.getSwapDelay(this);
            Board.getInstance().addAction(Actions.delay(delay, Actions.run(() -> { 
                Board.getInstance().checkLevelEnd();
            })));
        // Otherwise
        }else {
        	// Explode linked balls
            for (Ball dino : dinos) {
            	activateChildren(dino);
                dino.explode(false);
            }
            attachToNeighbor();           
            
            highlightDropBalls();
            sendIntoHole();
            activateChildren(this);
            triggerNeighbors();
            // No match and no special neighbor, so destruction and row dropping run at once. The
            // drop comes after the destruction, so it sees the removed balls.
            GameplayManager.getInstance().destroyMatches();
            GameplayManager.getInstance().dropUnanchoredRows();
            Board.getInstance().checkLevelEnd();
        }
        // Detach line-row ball
        if (lineRowBall != null) {
            // Runs after every branch, delayed by the configured destroy delay.
            lineRowBall.addAction(Actions.delay(delaySecond, Actions.run(() -> {
                lineRowBall.explode(false);
            })));
        }
        
        // Refill shooting queue.
        gameplayManager.refillQueue();
        SoundPlayer.play("bubble_bounce.mp3");
        
        
    }
    @Override
    protected void scaleChanged() {
        super.scaleChanged();
        if (skeleton != null) skeleton.getRootBone().setScale(getScaleX(), getScaleY());
    }

    @Override
    public void onBoardExit(GameplayManager gameplayManager) {
        attachToNeighbor();

        Array<Ball> matches = new Array<>();
        matches.add(this);
        GameplayManager.collectSameColor(getColorIndex(), this, matches);
        launchTowardAim();
        wobbleNeighbors(this);

        pendingBalls.clear();
        Ball explodeBall = findBombNeighbor();
        Ball lineRowBall = findNeighborQ();
        
        float delaySecond = GameConfig.getDelayDestroyBallSeconds();
        float delay = 0;
        // Explode ball
        if(explodeBall!=null)
        {
            gameplayManager.addScore(matches.size);
        	for (Ball matched : matches) {
            	activateChildren(matched);  
            }
            delay = delayStrategy.getDropDelay(this);
            PlayView.getInstance().addAction(Actions.delay(0.1f, Actions.run(() -> {
                ((ExplodeBall) explodeBall).explode();
                GameplayManager.board.checkLevelEnd();
            })));
            GameplayManager.getInstance().shotCount = 0;
        // Random ball neighbor
        } else if (hasRandomBall()) {
            
            explodeWithScore(true, false);
            GameplayManager.board.checkLevelEnd(); 
        // Three or more matched
        } else if (matches.size >= 3) {
            gameplayManager.addScore(matches.size);
        	for (Ball matched : matches) {
            	activateChildren(matched);
            }	     
            GameplayManager.getInstance().shotCount = 0;
            delay = delayStrategy.getDropDelay(this);
            PlayView.getInstance().addAction(Actions.delay(delay, Actions.run(() -> {
                GameplayManager.board.checkLevelEnd();
            })));
            
            
        // Otherwise
        } else {
            
            highlightDropBalls();
            sendIntoHole();
            hasStoneNeighbor();
            activateChildren(this);
            triggerNeighbors();
            GameplayManager.board.checkLevelEnd(); 
        }    
        
        if (lineRowBall != null) {
            lineRowBall.addAction(Actions.delay(delaySecond, Actions.run(() -> {
                lineRowBall.explode(false);
            })));
        }
 
        // delay stays 0 in the RandomBall and fallback branches, so the refill runs on the next
        // act.
        PlayView.getInstance().addAction(Actions.delay(delay, Actions.run(() -> gameplayManager.refillQueue())));

        
    }
    

}
