/*
 * Receives Bullet contact-start callbacks and dispatches on the integer user value of each
 * colliding body, which GameObject.setBodyOne and setBodyTwo stamp onto bodies along with a
 * back-reference in userData. Value-9 sensor bodies route to range handlers and every other
 * contact routes to a collision handler. The handlers change the shared GameState (score, health,
 * coins, boosts, player state) and play sounds through it. They also set GameObject properties,
 * which notify that object's listeners.
 */
package net.valletec.boda.core;

import com.badlogic.gdx.physics.bullet.collision.ContactListener;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;

public class ContactHandler extends ContactListener {

	/**
	 * Shared state that every handler reads and changes; sounds and volume are reached through its
	 * getGame().
	 */
	private GameState game;

	public ContactHandler(GameState game) {
		this.game = game;
	}

	/**
	 * Picks the first match in the order coprig, then manrig, then goatrig, testing m before c for
	 * each type, and flags that object inrange through setProperty so its listeners hear of it; if
	 * no type matches, nothing changes.
	 */
	private void markInRange(btCollisionObject m, btCollisionObject c) {
		
		GameObject obj = null;

		if (((GameObject) m.userData).getType().equals(GameState.ObjectType.coprig.name())) {
			obj = (GameObject) m.userData;
		} else if (((GameObject) c.userData).getType().equals(GameState.ObjectType.coprig.name())) {
			obj = (GameObject) c.userData;
		} else if (((GameObject) m.userData).getType().equals(GameState.ObjectType.manrig.name())) {
			obj = (GameObject) m.userData;
		} else if (((GameObject) c.userData).getType().equals(GameState.ObjectType.manrig.name())) {
			obj = (GameObject) c.userData;
		} else if (((GameObject) m.userData).getType().equals(GameState.ObjectType.goatrig.name())) {
			obj = (GameObject) m.userData;
		} else if (((GameObject) c.userData).getType().equals(GameState.ObjectType.goatrig.name())) {
			obj = (GameObject) c.userData;
		} else {
			return;
		}
		obj.setProperty(GameState.Behavior.inrange.name(), true);
	}

	private void handleDeath(btCollisionObject m, btCollisionObject c) {
		
		GameObject obj = null;
		
		// The sound and the health change come before the rig lookup, so they happen even when
		// neither body has a rig type.
		if(game.isAirborne())game.getGame().resources.thudSound.play(game.getGame().getVolume());
		
		// While hasHealth() is true one point is taken; otherwise the state becomes dead only if
		// the player is airborne.
		if (game.hasHealth()) {
			game.changeHealth(-1);
		} else {
			if(game.isAirborne()) game.setState(GameState.PlayerState.dead);
		}

		// Every matching branch zeroes the coins; the rig's state property is stored as the int
		// ordinal of ManAction.dead, not the enum itself.
		if (((GameObject) m.userData).getType().equals(GameState.ObjectType.coprig.name())) {
			obj = (GameObject) m.userData;
			game.setCoins(0);
		} else if (((GameObject) c.userData).getType().equals(GameState.ObjectType.coprig.name())) {
			obj = (GameObject) c.userData;
			game.setCoins(0);
		} else if (((GameObject) m.userData).getType().equals(GameState.ObjectType.manrig.name())){
			obj = (GameObject) m.userData;
			game.setCoins(0);
		} else if (((GameObject) c.userData).getType().equals(GameState.ObjectType.manrig.name())){
			obj = (GameObject) c.userData;
			game.setCoins(0);
		} else if (((GameObject) m.userData).getType().equals(GameState.ObjectType.goatrig.name())) {
			obj = (GameObject) m.userData;
			game.setCoins(0);
		} else if (((GameObject) c.userData).getType().equals(GameState.ObjectType.goatrig.name())) {
			obj = (GameObject) c.userData;
			game.setCoins(0);
		} else {
			return;
		}
		obj.setProperty(GameState.Behavior.state.name(), GameState.ManAction.dead.ordinal());
	}

	/**
	 * Reached from a value-3 contact; plays the jump sound and switches the player to jumping.
	 */
	void onJump() {
		game.getGame().resources.jumpSound.play(game.getGame().getVolume());
		game.setState(GameState.PlayerState.jumping);
	}

	void onCoinCollected(btCollisionObject m, btCollisionObject c) {
		// Scoring 100 instead of 10 depends on boosts, which a pass gives.
		if(game.hasBoosts()) {
		game.addScore(100);
		} else {
		game.addScore(10);
		}
		game.getGame().resources.coinSound.play(game.getGame().getVolume());
		// The coin is m if m carries user value 4, otherwise c is taken without a check;
		// setToTranslation resets the whole transform, dropping rotation, and clearing swoop ends
		// the pull set by onCoinInRange.
		GameObject coin = (m.getUserValue() == 4) ? (GameObject) m.userData : (GameObject) c.userData;
		coin.transform.setToTranslation(0, 0, 0);
		coin.setProperty(GameState.Behavior.swoop.name(), false);
	}

	/**
	 * Runs only while hasCoins() is true, and finds the coin by its type string rather than by
	 * user value, since one body here is the sensor.
	 */
	void onCoinInRange(btCollisionObject m, btCollisionObject c) {		
		if (game.hasCoins()) {
			GameObject coin = null;
			if (((GameObject) m.userData).getType().equals(GameState.ObjectType.coin.name())) {
				coin = (GameObject) m.userData;
			} else if (((GameObject) c.userData).getType().equals(GameState.ObjectType.coin.name())) {
				coin = (GameObject) c.userData;
			} else {
				return;
			}
			coin.setProperty(GameState.Behavior.swoop.name(), true);
		}
	}
	
	void onHelmetCollected(btCollisionObject m, btCollisionObject c) {
		game.changeHealth(3);
		game.getGame().resources.powerupSound.play(game.getGame().getVolume());
		// The helmet is m if it carries user value 5, else c; it gives 3 health.
		GameObject helmet = (m.getUserValue() == 5) ? (GameObject) m.userData : (GameObject) c.userData;
		helmet.transform.setToTranslation(0, 0, 0);
	}
	
	void onPassCollected(btCollisionObject m, btCollisionObject c) {
		game.changeBoosts(20);
		game.getGame().resources.powerupSound.play(game.getGame().getVolume());
		// Gives 20 boosts; with boosts, coins score 100 instead of 10.
		GameObject pass = (m.getUserValue() == 6) ? (GameObject) m.userData : (GameObject) c.userData;
		pass.transform.setToTranslation(0, 0, 0);
	}
	
	void onAffPassCollected(btCollisionObject m, btCollisionObject c) {
		// Adds 20 coins and moves the body with user value 7 to the origin.
		game.addCoins(20);
		game.getGame().resources.powerupSound.play(game.getGame().getVolume());
		GameObject affPass = (m.getUserValue() == 7) ? (GameObject) m.userData : (GameObject) c.userData;
		affPass.transform.setToTranslation(0, 0, 0);	
	}

	/**
	 * Exactly one handler runs per contact: the first value in the order 2, 3, 4, 5, 6, 7 that
	 * either body carries wins. For example, m=1 with c=4 calls onCoinCollected, while a value-2
	 * body touching a coin is handled as a death. A sensor touching a value-2 body calls
	 * markInRange, and unmatched pairs, such as two sensors, are ignored.
	 */
	@Override
	public void onContactStarted(btCollisionObject m, btCollisionObject c) {
		
		// Bodies with user value 9 are range sensors: they only flag nearby objects
		if( (m.getUserValue() == 9) || (c.getUserValue()==9) ) {			
			if( (m.getUserValue() == 2) || (c.getUserValue()==2) ) {
				markInRange(m,c);
				return;				
			}
			if( (m.getUserValue() == 4) || (c.getUserValue()==4) ) {
				onCoinInRange( m, c);
				return;				
			}
		} else {
		
			if ( (m.getUserValue() == 2) || (c.getUserValue()==2) ) {
				handleDeath(m,c);
				return;
			} 
			if( (m.getUserValue() == 3) || (c.getUserValue()==3) ) {
				onJump();
				return;
			} 
			if( (m.getUserValue() == 4) || (c.getUserValue()==4) ) {
				onCoinCollected(m,c);
				return;
			} 
			if( (m.getUserValue() == 5) || (c.getUserValue()==5) ) {
				onHelmetCollected(m,c);
				return;
			} 
			if( (m.getUserValue() == 6) || (c.getUserValue()==6) ) {
				onPassCollected(m,c);
				return;
			} 
			if( (m.getUserValue() == 7) || (c.getUserValue()==7) ) {
				onAffPassCollected(m,c);
				return;
			} 
		}

	}
}
