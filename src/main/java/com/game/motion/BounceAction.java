package com.game.motion;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.action;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Align;
import com.core.util.ScreenSize;
import com.core.util.SoundPlayer;
import com.game.actor.LoxoActor;
import com.game.actor.SpringLayer;
import com.game.popup.Popup;

public class BounceAction extends Action {
	private final Vector2 startPos = new Vector2();
	private final Vector2 velocity = new Vector2();
	private float rateScale;
	private float spin;
	private float elapsed = 0f;

	// Aceleración constante aplicada al movimiento
	private final Vector2 gravity = new Vector2();

	// Para rebote
	private float bounceY = 0f;
	private boolean bounces;
	private float groundY = 0f;
	private Action onLanded = null;
	private boolean landed;

	// Variables temporales
	private static final Vector2 tempStart = new Vector2();
	/**
	 * Shared across every instance. tempPos is read in act right after computePosition, so nothing
	 * may run in between.
	 */
	private static final Vector2 tempVel = new Vector2();
	private static final Vector2 tempAcc = new Vector2();
	private static final Vector2 tempPos = new Vector2();

	// Usamos las variables temporales para evitar crear objetos nuevos (evita GC)
	private void computePosition(Vector2 start ,Vector2 speed,float t) {
		// t counts 60 Hz frames, so speed is per second and gravity per second squared. (t*t+t)/2
		// is the sum 1+2+..+t, the same result as stepping once per frame. With t=60 and gravity
		// -600, the drop is -600/3600*1830 = -305.
		tempVel.set(speed).scl(1f/60f); // Escalamos la velocidad
		tempAcc.set(gravity).scl(1f/60f*1f/60f); // Escalamos la aceleración
		tempStart.set(start);
		tempPos.set(tempStart.add(tempVel.scl(t))
				.add(tempAcc.scl((t*t+t)*0.5f)));
		if(bounces) {
			// Reflects off the right edge. On a 1080-wide screen, a 100-wide actor at x=1000
			// overshoots by 20 and lands at 960.
			if (tempPos.x + this.actor.getWidth() > ScreenSize.getWidth()) {
				float nx=(tempPos.x + this.actor.getWidth() - ScreenSize.getWidth())*2;
				tempPos.set( tempPos.x -nx, tempPos.y);
			} else if (tempPos.x  <= 0) {
				// Reflects off the left edge by mirroring x to -x.
				tempPos.set( tempPos.x - 2*tempPos.x, tempPos.y);
			}
			// Springs are tested only until the first hit. After that, y is mirrored about bounceY
			// and stretched by 1.4: with bounceY 500, y 400 becomes 540.
			if(!landed) {
				for (int i = 0; i < SpringLayer.springs.size; i++) {
					LoxoActor spring = SpringLayer.springs.get(i);
					if (spring.containsDrop(tempPos, this.actor )) {
						SoundPlayer.play("bound.mp3");

						bounceY = tempPos.y;
						// The squash animation starts only when the spring is idle, so repeated
						// hits don't stack.
						if (!spring.hasActions()) {
							spring.addAction(sequence(scaleTo(1, 0.85F, 0.05F), scaleTo(1, 1.1F, 0.05F), scaleTo(1, 0.9F, 0.05F), scaleTo(1, 1.0F, 0.05f)));
						}
						landed = true;
						if(i<=1) {
							float nx = ((tempPos.x + (this.actor.getWidth() - ScreenSize.getWidth()) * i) == 0  ? 1 : 0) * 2;
							tempPos.set(tempPos.x - nx, tempPos.y);
						}
						return;
					}
				}
			}else{
				float ny= 1.4f*(tempPos.y-bounceY);
				tempPos.set( tempPos.x, tempPos.y -ny);

			}
		}
	}

	/**
	 * Crea la acción.
	 * @param startX posición inicial x
	 * @param startY posición inicial y
	 * @param velX velocidad inicial x
	 * @param velY velocidad inicial y
	 * @param rateScale factor para controlar la velocidad de la acción
	 * @param spin rotación angular por segundo
	 * @param gravityY aceleración en y
	 * @param bounces si true, rebota en los bordes de la pantalla y en los muelles
	 * @param bounceY altura inicial de referencia para el rebote
	 * @param onLanded acción a ejecutar al terminar (si es null, se elimina el actor)
	 * @param groundY altura a partir de la cual termina el movimiento tras el rebote
	 */
	public static BounceAction create(float startX, float startY, float velX, float velY, float rateScale, float spin, float gravityY, boolean bounces, float bounceY, Action onLanded, float groundY) {
		// Instances are pooled. Every field that create does not set has to be cleared in reset.
		BounceAction action = action(BounceAction.class);
		action.rateScale = rateScale;
		action.spin = spin;
		action.bounces = bounces;
		action.startPos.set(startX, startY);
		action.velocity.set(velX, velY);
		action.gravity.set(0, gravityY);
		action.bounceY = bounceY;
		action.groundY = groundY;
		action.onLanded = onLanded;
		return action;
	}

	@Override
	public boolean act(float delta) {
		if (actor == null) {
			return true;
		}

		elapsed += (delta * 60f) * rateScale; // normalizado a 60 fotogramas por segundo

		computePosition(startPos,velocity,elapsed);

		actor.setPosition(tempPos.x, tempPos.y);
		// Spin uses real delta and ignores rateScale.
		actor.setRotation(actor.getRotation() + spin * delta);

		// Terminar cuando ya ha rebotado y su posición en el escenario supera groundY
		if (landed && Popup.getStagePosition(actor,Align.center).y > groundY) {
			if(onLanded!=null) {
				actor.addAction(onLanded);
			}else{
				actor.remove();
			}
			return true;
		}

		return false;
	}

	@Override
	public void reset() {
		velocity.set(0, 0);
		startPos.set(0, 0);
		elapsed = 0;
		rateScale = 0;
		// create always overwrites spin, so this value never survives into use.
		spin = 1;
		bounceY = 0;
		groundY = 0;
		landed = false;
		onLanded = null;

		super.reset();
	}
}
