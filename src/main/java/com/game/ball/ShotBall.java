/*
 * An animated ball that owns a RotatingBoard shooter. In spinner mode the shooter sits over the
 * ball; otherwise it sits at the ball's column in its row. Neighbors are found either on a hex
 * grid by axial offsets (spinner) or through the adjacent rows, and each is highlighted and
 * attached to the shooter with a direction from 0 to 5. explode and launch both detach the shooter
 * and the ball and may spawn a pop effect. The ball never matches a color.
 */
package com.game.ball;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.GameApplication;
import com.game.actor.PieceRow;
import com.game.actor.RotatingBoard;
import com.game.actor.SpringLayer;
import com.game.gameplay.Board;
import com.game.gameplay.GameplayManager;
import com.game.gameplay.PlayView;
import com.game.parrot.BoosterPanel;
import com.game.popup.Popup;

import engine.scene.effect.particle.EffectFactory;

public class ShotBall extends AnimatedBall implements IndexPredicate {

    /**
     * Created in init; every shooter method needs init to have run.
     */
    RotatingBoard shooter;
    /**
     * True when the color index is the ROTATE_BALL_LEFT id; rotateRing receives it.
     */
    boolean turnsLeft;

    public void addToBoard() {
        if(GameApplication.getSession().playData.spinner){
            // Centered on the ball in its parent. A z index of 0 draws the shooter behind its
            // siblings.
            shooter.setPosition(this.getX() + ballHeight/2f, this.getY() + ballHeight/2f, Align.center);
            Group parent = this.getParent();
            parent.addActor(shooter);
            shooter.setZIndex(0);
            

        }else{
            // In row mode x comes from the column index and y is 0 inside the row.
            float xPos = PieceRow.columnX(board.indexOfPiece(this), board.pieces.length);
            shooter.setPosition(xPos,
                                0, Align.center);
            board.setSelected(true);
            board.addActor(shooter);
            shooter.setZIndex(0);
        }
    }

    public void placeNear(Ball neighbor) {
        // Check the neighbor direction.
        int q = neighbor.getSlot() - this.getSlot();
        int r = neighbor.getRow() - this.getRow();
        System.out.println("add q: " + q + " r: " + r + ", row: " + neighbor.getRow() + " col: " + neighbor.getSlot());
        int col = board.indexOfPiece(this);
		int srcCol = col;
         
        // A row shorter than the column limit shifts the columns of the rows next to it by one.
        if (this.board.pieces.length == GameplayManager.getColumnLimit()) {
            col = srcCol;
        } else {
            col = srcCol - 1;
        }
        
        
        PieceRow odd = board.nextRow();
        PieceRow even = board.previousRow();
        // Order: same row left, next row at two columns, same row right, previous row at two
        // columns. This matches the direction order of findNeighbors.
        Object[][] adj = {{board, srcCol - 1},
            {odd, col}, {odd, col + 1},
            {board, srcCol + 1},
            {even, col + 1}, {even, col}
        };
        for (int i = 0; i < 6; i++) {
			 
            // The row is compared by identity against the board's row list.
            if (neighbor.getSlot() == (int) adj[i][1] && Board.getInstance().rows.get(neighbor.getRow()) == adj[i][0]) {
				neighbor.highlighted = true;
                // Offset by the shooter's current rotation, wrapped to 0..5.
                int direction = Math.round(shooter.getRotation()) / 60 + i;
                if (direction < 0) {
                    direction += 6;
                } else if (direction >= 6){
                    direction -= 6;
                }
                shooter.attachPieceAt(neighbor, direction, i);
                break;
            }
        }
    }

    public Array<Neighbor> findNeighbors(int q, int r) {
        // Offsets of the six hex neighbours.
        Array<Neighbor> neighbors = new Array<>();
        // Odd rows, by absolute value, shift the q offsets by one. For r = 1 the q steps are -1,
        // 0, 1, 1, 1, 0.
        int qOffset = Math.abs(r) % 2;
        int[] directionsQ = new int[]{
                -1,
                qOffset -1,
                qOffset,
                1,
                qOffset,
                qOffset -1
        };
        int[] directionsR = new int[]{
                0,
                1,
                1,
                0,
                -1,
                -1
        };
        for (int i = 0; i < 6; i++) {
            // Empty cells come back null and are skipped, so fewer than six neighbors can be
            // returned.
            Ball neighbor = PlayView.getInstance().getGrid().cellAt(q + directionsQ[i], r + directionsR[i]);
            if (neighbor != null) {
                neighbors.add(new Neighbor(neighbor, i));
            }
        }
        return neighbors;
    }

    public Array<Neighbor> findRowNeighbors(PieceRow selectedRow,int selectedIndex) {
        Array<Neighbor> neighbors = new Array<>();
        int col =selectedIndex;
        if (selectedRow.pieces.length == GameplayManager.getColumnLimit()) {
            col = selectedIndex;
        } else {
            col = selectedIndex - 1;
        }
        PieceRow odd = selectedRow.nextRow();
        PieceRow even = selectedRow.previousRow();
        Object[][] adj = {{selectedRow, selectedIndex - 1},
            {odd, col}, {odd, col + 1},
            {selectedRow, selectedIndex + 1},
            {even, col + 1}, {even, col}
        };
        for (int i = 0; i < 6; i++) {
            // Empty positions are skipped, so the direction index is kept rather than the list
            // position.
            Ball neighbor = GameplayManager.getBallAt((PieceRow) adj[i][0], (int) adj[i][1]);
            if (neighbor != null) {
                neighbors.add(new Neighbor(neighbor, i));
            }
        }
        return neighbors;
    }

    public void refreshShooter(){
        shooter.rotateRing(turnsLeft);
    }
    
    public void highlightNeighbors() {
        boolean isSpinner = GameApplication.getSession().playData.spinner;
        if (isSpinner) {
            // gridPos holds the q and r of the hex cell, in that order.
            Array<Neighbor> neighbors = findNeighbors(this.gridPos[0] ,this.gridPos[1]);
            for (int i = 0; i < neighbors.size; i++) {
                neighbors.get(i).neighbor.highlighted = true;
                shooter.attachPiece(neighbors.get(i).neighbor, neighbors.get(i).direction);
            }
        } else  { 
            var selectedIndex = board.indexOfPiece(this);
            Array<Neighbor> neighbors = findRowNeighbors(board,selectedIndex);
            for (int i = 0; i < neighbors.size; i++) {
                neighbors.get(i).neighbor.highlighted = true;
                shooter.attachPiece(neighbors.get(i).neighbor, neighbors.get(i).direction);
            }
        }
    }

    
    @Override
    public void init() {
        super.init();

        useStage = true;
        // Set once at init, so a later color change does not update it.
        turnsLeft = getColorIndex() == BallType.ROTATE_BALL_LEFT.getId();
        shooter = new RotatingBoard(this);
    }

    @Override
    protected void scaleChanged() {
        super.scaleChanged();
        if (skeleton != null) skeleton.getRootBone().setScale(getScaleX(), getScaleY());
    }

    @Override
    public void onBoardEnter(GameplayManager gameplayManager) {
    }

    @Override
    public void onBoardExit(GameplayManager gameplayManager) {
    }

    @Override
    public void explode(boolean showEffect) {
    	  
        // Unlike launch, explode deselects the board whether or not the game is in spinner mode.
        board.setSelected(false);
        shooter.removeFirst();
        shooter.remove();
        detachFromBoard();
        
        GameplayManager.getInstance().refreshPercent();
        boolean hasName = !data.getEffectGroup().isEmpty();
        boolean hasAni = !data.getEffectName().isEmpty();
        var isAnimation = hasName&&hasAni;
        float delay = 0f;
        // The skeleton animation needs both effect group and name. Otherwise removal happens on
        // the next act, after an optional particle effect.
        if (isAnimation) {
            useStage = false;
            this.setTimeScale(1f);
            playAnimation(data.getEffectName(), false);
        } else {
            if (showEffect) {
                Vector2 popupPos = Popup.getStagePosition(this, Align.center);
                // Spinner mode puts the effect at the stage position in fallGroup; row mode uses
                // the ball's center x and y 0 inside the board.
                float popupX = GameApplication.getSession().playData.spinner ? popupPos.x : this.getX(Align.center);
                float popupY = GameApplication.getSession().playData.spinner ? popupPos.y : 0;
                Group group = GameApplication.getSession().playData.spinner ? PlayView.getInstance().fallGroup : this.board;
                EffectFactory.get("explodeball2").spawn(group, popupX, popupY);
            }
            
        }
        
        this.addAction(Actions.sequence(
            Actions.delay(isAnimation?0.5f:delay), 
            Actions.removeActor()
        ));
        
        // Booster progress advances on every explode, on either path.
        BoosterPanel.getInstance().updateProgress(GameplayManager.getInstance().boosterProgressStep);
         
    }
    
    @Override
    public void launch() {
        if(!GameApplication.getSession().playData.spinner)board.setSelected(false);
        shooter.removeFirst();
        shooter.remove();
        detachFromBoard();
        // Cancels pending actions, such as a removal sequence queued by explode.
        this.clearActions();
        
        // Reparent to the spring layer, keeping the vertical position.
        System.out.println("this.x: " + getX() + " this.y: " + getY());
        Vector2 center = new Vector2(getWidth() / 2, getHeight() / 2);
        Vector2 stageCoordinates = this.localToStageCoordinates(center);
        System.out.println("sx: " + stageCoordinates.x + " sy: " + stageCoordinates.y);
        // Adding to SpringLayer also takes the ball out of its old parent, so the stage position
        // is read first and mapped back into SpringLayer.
        SpringLayer.getInstance().addActor(this);
        System.out.println("this.x: " + getX() + " this.y: " + getY());
        Vector2 actorCoordinates = SpringLayer.getInstance().stageToLocalCoordinates(center.set(stageCoordinates));
        System.out.println("lx: " + actorCoordinates.x + " ly: " + actorCoordinates.y);
        // Only y is converted. x keeps its value from the old parent's coordinates.
        this.setPosition(this.getX(), actorCoordinates.y, Align.center);
        
        Vector2 popupPos = Popup.getStagePosition(this, Align.center);
        float popupX = GameApplication.getSession().playData.spinner ? popupPos.x : this.getX(Align.center);
        float popupY = GameApplication.getSession().playData.spinner ? popupPos.y : 0;
        Group group = GameApplication.getSession().playData.spinner ? PlayView.getInstance().fallGroup : this.board;
        EffectFactory.get("explodeball2").spawn(group, popupX, popupY);
        // The ball is removed again right after the effect spawns.
        this.remove();

    }

    /**
     * Pairs a found ball with its direction index from 0 to 5.
     */
    static class Neighbor {
        Ball neighbor;
        int direction;

        public Neighbor(Ball neighbor, int direction) {
            this.neighbor = neighbor;
            this.direction = direction;
        }
    }

	@Override
	public boolean canMatch(int type) {
		return false;
	}

}
