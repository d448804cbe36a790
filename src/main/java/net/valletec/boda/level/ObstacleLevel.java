/*
 * Keeps a pool of obstacle objects (goats, men, cops, holes, humps, poles, rocks and dead goats),
 * spawns three of each parked off to one side, and moves them ahead of the player when the game
 * reports movement. Each move event passes a coin flip and then takes one of two paths: a
 * three-lane pattern that places non-solo objects in some lanes and records spawn positions for
 * the others, or a single solo object. Every placement goes through placeInLane, which calls each
 * type-specific place method; each of those returns at once unless the object's type matches. Each
 * frame, walking men, cops and goats are moved unless the game is paused. The scratch matrix and
 * vector and the lastPlaced field are shared by all of these methods.
 */
package net.valletec.boda.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.collision.btBoxShape;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btSphereShape;

import net.valletec.boda.core.GameState;
import net.valletec.boda.core.GameObject;
import net.valletec.boda.core.RandomHelper;
import net.valletec.boda.core.RenderGroup;
import net.valletec.boda.core.TouchGestureDetector;

public class ObstacleLevel extends RenderGroup {
    
    /**
     * Holds the pattern last chosen by pickPattern, one char per lane from 0 to 2.
     */
    private char[] pattern;
    /**
     * Each string has exactly three chars, one per lane. An 'o' places an obstacle in that lane,
     * and any other char makes applyPattern record a spawn position there instead.
     */
    private String[] patterns = {"ogo", "goo", "oog"};
    /**
     * Scratch objects are reused across calls to avoid allocating. Any value left in them is
     * overwritten by the next method that uses them.
     */
    private Matrix4 scratchMatrix = new Matrix4();
    private Vector3 scratchVector = new Vector3();
    /**
     * placeCop reads this before placeInLane reassigns it, so during a placement it still refers
     * to the object placed by the previous placeInLane call.
     */
    private GameObject lastPlaced = null;
    /**
     * These three hold working values for walkCop and are only read inside the same call that sets
     * them.
     */
    private float maxStep = 0f;
    private float gap = 0f;
    private float side = 0f;
    /**
     * There is one timer for all goats, so each stopped goat adds its frame delta to it. Two
     * stopped goats make it fill twice as fast.
     */
    private float stopTimer = 0f;

    public ObstacleLevel(GameState game,
                         Model model,
                         Camera camera,
                         Environment environment,
                         Shader shader){
        super(game, model, camera, environment, shader);
        
        setName("obstacles");
        
        //-------------
        //spawn objects
        //-------------
        
        for (int i=0; i < 3; i++){
            // Each pass adds one object of every kind, so the pool ends with three of each. Later
            // placements reuse these objects rather than creating new ones.
            spawnGoat(model);
            spawnMan(model);
            spawnCop(model);
            spawnHole(model);
            spawnHump(model);
            spawnPole(model);
            spawnRocks(model);
            spawnGoatDead(model);
        }
        
        //-------------------------
        //listen for game events...
        //-------------------------
        
        game.addMoveListener(new GameState.MoveListener(){
            @Override
            public void onMove(Vector3 location){
                // coinFlip first decides whether anything appears for this move. randomSide then
                // only serves as a second coin that chooses between a lane pattern and a single
                // solo object.
                if (coinFlip()){
                    if (randomSide()){
                        applyPattern(location);
                    }
                    else {
                        dragSolo(location);
                    }
                }
            }
        });
        
        game.addRideListener(new GameState.RideListener(){
            @Override
            public void onRideStart() {
            }
            
            @Override
            public void onRideEnd() {
                Gdx.app.error("error", "there it is");
                // Every pooled object is moved to the origin in lane 0. This also resets walking
                // state for goats, men and cops, and it gives poles a random side. A cop only
                // moves if the object placed just before it was not a hump, so some cops can stay
                // where they were.
                for (GameObject object : instances){
                    //default position at start/end
                    placeInLane(object, scratchVector.set(0, 0, 0), 0);
                }
            }
            
            @Override
            public void onRideChange(){
            }
        });
        
    }

    /**
     * Every instance goes to all three updaters, and each updater ignores types it does not
     * handle. Returning early while paused freezes all walking and the goat stop timer.
     */
    @Override
    protected void updateExtra(float delta) {
        
        //-------------------------------------
        //perform independent walking movement
        //-------------------------------------
        
        //stop when game state paused
        if (GameState.PlayerState.paused.ordinal() == game.getState().ordinal()){
            return;
        }
        for (GameObject object : instances){
            walkMan(object, delta);
            walkCop(object, delta);
            updateGoat(object, delta);
        }
    }

    @Override
    public void onGesture(TouchGestureDetector.GestureType type, float x, float y) {
        
    }
    
    /**
     * The scan starts at a random index and runs only to the end of the list. Objects before the
     * start index are never tried, so if nothing reusable and solo lies at or after it, nothing is
     * placed and no spawn is reported. For example, starting at 20 of 24 only checks indices 20 to
     * 23.
     */
    private void dragSolo(Vector3 location){
        for (int i = randomObjectIndex(); i < instances.size; i++){
            if (!isReusable(instances.get(i))){
                continue;
            }
            if ( !(Boolean) instances.get(i).getProperty(
                                   GameState.Behavior.solo.name()) ){
                continue;
            }
            // The copy goes to notifySpawn, so location still holds the original point for
            // placeInLane even if notifySpawn changes its argument.
            scratchVector.set(location);
            //tell game of spawn position
            game.notifySpawn(scratchVector, null, instances.get(i).getType());
            //place object in lane
            placeInLane(instances.get(i), location, 0);
            return;
        }
    }
    
    /**
     * Men and goats are rotated 90 degrees about Y when spawned. Matrix4.translate works in the
     * object's local frame, so the forward step along local z moves the man sideways in world x.
     * Each 180 degree turn reverses that direction.
     */
    private void walkMan(GameObject object, float delta){
        if (!object.getType().equals(
                                GameState.ObjectType.manrig.name()) ){
            return; }
        //if man is in moving state
        if ((int) object.getProperty(
                      GameState.Behavior.state.name()) !=
            GameState.ManAction.walk.ordinal() ){
            return; }
        //if man is walking to the left
        if ((Boolean) object.getProperty(
                                   GameState.Behavior.left.name())){
            // While the left flag is set, the man turns once his x passes sideOffset(false).
            // Otherwise he turns once x drops below sideOffset(true), so he paces between the two
            // offsets.
            if (object.getPosition().x >
                GameState.sideOffset(false)){
                //switch walking direction
                object.setProperty(GameState.Behavior.left.name(), false);
                object.transform.rotate(Vector3.Y, 180);
            }
        }
        else {
            if (object.getPosition().x <
                GameState.sideOffset(true)){
                //switch walking direction
                object.setProperty(GameState.Behavior.left.name(), true);
                object.transform.rotate(Vector3.Y, 180);
            }
        }
        //move man forward with world
        object.transform.translate(
            0, 0, delta * game.getMultiplier());
    }
    
    /**
     * The transform is rebuilt from the new location and the object's current yaw. The old
     * position is dropped while the facing is kept. Setting the state to walk also lets the goat's
     * property listener restart its walking animation.
     */
    private void placeGoat(GameObject object, Vector3 location){
        if (!object.getType().equals(
                              GameState.ObjectType.goatrig.name()) ){
            return; }
        //set goat state as walking
        object.setProperty(GameState.Behavior.state.name(),
                           GameState.ManAction.walk.ordinal());
        //translate and align to given location
        scratchMatrix.setToTranslation(location);
        scratchMatrix.rotate(Vector3.Y, object.getRotation().getAngleAround(Vector3.Y));
        object.transform.set(scratchMatrix);
    }
    
    /**
     * Only holes and rocks use the lane. Lane 0 shifts them to sideOffset(true), lane 2 to
     * sideOffset(false), and lane 1 leaves them at location. placeCop runs before lastPlaced is
     * updated below, so it sees the previous object.
     */
    private void placeInLane(GameObject object, Vector3 location, int lane){
        placeCop(object, location);
        placeMan(object, location);
        placeGoat(object, location);
        placeHump(object, location);
        placeGoatDead(object, location);
        placePole(object, location);
        //lane-dependent positions
        placeHole(object, location, lane);
        placeRocks(object, location, lane);
        //remembered for placing cops
        lastPlaced = object;
    }
    
    /**
     * setToTranslation also clears any rotation, which is why the goat and man spawners rotate
     * after parking.
     */
    private void park(GameObject object){
        //park object at its default position
        object.transform.setToTranslation(0, 0, 5);
    }
    
    /**
     * The goat starts walking with its left flag set, and it is solo, so only dragSolo or the
     * ride-end reset places it. Its listener maps state changes to animations and sounds.
     */
    private void spawnGoat(Model model){
        GameObject object = new GameObject(model,
                                           GameState.ObjectType.goatrig.name(),
                                           GameState.ObjectType.goat.name());
        park(object);
        object.setProperty(GameState.Behavior.left.name(), true);
        object.setProperty(GameState.Behavior.state.name(),
                           GameState.ManAction.walk.ordinal());
        object.setProperty(GameState.Behavior.solo.name(), true);
        //rotate 90 degrees for initial placement
        object.transform.rotate(Vector3.Y, 90);
        final AnimationController animationController = new AnimationController(object);
        // A loop count of -1 makes the AnimationController repeat the walk until another animation
        // replaces it.
        animationController.setAnimation("goatwalking", -1);
        object.setAnimation(animationController);
        btCollisionObject collisionObject = new btCollisionObject();
        // The box half-extents are half the model bounds, so bounds 2 by 1 by 4 give half-extents
        // of 1, 0.5 and 2.
        collisionObject.setCollisionShape(new btBoxShape(new Vector3(
            object.getBounds().getWidth() * 0.5f,
            object.getBounds().getHeight() * 0.5f,
            object.getBounds().getDepth() * 0.5f)));
        object.setBodyOne(collisionObject, 2);
        instances.add(object);
        // The listener is attached after the initial properties are set, so those first settings
        // cannot trigger it.
        object.addListener(new GameObject.PropertyListener(){
            @Override
            public void onPropertyChanged(GameObject go, String prop, Object val) {
                // A stop state clears the animation, which freezes the goat while updateGoat waits
                // on the stop timer. A dead state plays the dying animation and the goat sound. An
                // inrange change to true plays the same sound.
                if (prop.equals(GameState.Behavior.state.name()) &&
                    (int) val == GameState.ManAction.walk.ordinal()){
                    //replay walking animation
                    go.getAnimation().setAnimation("goatwalking", -1);
                }
                else if (prop.equals(GameState.Behavior.state.name()) &&
                         (int) val == GameState.ManAction.stop.ordinal()){
                    //stop animation
                    go.getAnimation().setAnimation(null);
                }
                else if (prop.equals(GameState.Behavior.state.name()) &&
                         (int) val == GameState.ManAction.dead.ordinal()){
                    //replay dying animation
                    go.getAnimation().setAnimation("goatdying");
                    //play goat death sound
                    game.getGame().resources.goatSound.play(game.getGame().getVolume());
                }
                else if (prop.equals(GameState.Behavior.state.name()) &&
                        (int) val == GameState.ManAction.victory.ordinal()){
                    //not implemented
                }
                else if (prop.equals(GameState.Behavior.inrange.name()) && (Boolean) val){
                    //play goat call
                    game.getGame().resources.goatSound.play(game.getGame().getVolume());
                }
                if (prop.equals(GameState.Behavior.inrange.name()) && (Boolean) val==false){
                }
            }
        });
    }
    
    /**
     * Same rebuild as placeGoat. It keeps the man's yaw, moves him to location and sets him
     * walking.
     */
    private void placeMan(GameObject object, Vector3 location){
        if (!object.getType().equals(
                              GameState.ObjectType.manrig.name()) ){
            return; }
        //set man state as walking
        object.setProperty(GameState.Behavior.state.name(),
                           GameState.ManAction.walk.ordinal());
        //translate and align to given location
        scratchMatrix.setToTranslation(location);
        scratchMatrix.rotate(Vector3.Y, object.getRotation().getAngleAround(Vector3.Y));
        object.transform.set(scratchMatrix);
    }
    
    /**
     * Set up like the goat, but with the man's walking and falling animations and different sounds
     * in its listener.
     */
    private void spawnMan(Model model){
        GameObject object = new GameObject(model,
                                           GameState.ObjectType.manrig.name(),
                                           GameState.ObjectType.man.name());
        park(object);
        object.setProperty(GameState.Behavior.left.name(), true);
        object.setProperty(GameState.Behavior.state.name(),
                           GameState.ManAction.walk.ordinal());
        object.setProperty(GameState.Behavior.solo.name(), true);
        //rotate 90 degrees for initial placement
        object.transform.rotate(Vector3.Y, 90);
        final AnimationController animationController = new AnimationController(object);
        animationController.setAnimation("manwalking", -1);
        object.setAnimation(animationController);
        btCollisionObject collisionObject = new btCollisionObject();
        collisionObject.setCollisionShape(new btBoxShape(new Vector3(
            object.getBounds().getWidth() * 0.5f,
            object.getBounds().getHeight() * 0.5f,
            object.getBounds().getDepth() * 0.5f)));
        object.setBodyOne(collisionObject, 2);
        instances.add(object);
        object.addListener(new GameObject.PropertyListener(){
            @Override
            public void onPropertyChanged(GameObject go, String prop, Object val) {
                // For a man, a stop state leaves the current animation playing.
                if (prop.equals(GameState.Behavior.state.name()) &&
                    (int) val == GameState.ManAction.walk.ordinal()){
                    //replay walking animation
                    go.getAnimation().setAnimation("manwalking", -1);
                }
                else if (prop.equals(GameState.Behavior.state.name()) &&
                         (int) val == GameState.ManAction.stop.ordinal()){
                }
                else if (prop.equals(GameState.Behavior.state.name()) &&
                         (int) val == GameState.ManAction.dead.ordinal()){
                    //replay falling animation
                    go.getAnimation().setAnimation("manfalling");
                    //play man death sound
                    game.getGame().resources.ehhSound.play(game.getGame().getVolume());
                }
                else if (prop.equals(GameState.Behavior.state.name()) &&
                        (int) val == GameState.ManAction.victory.ordinal()){
                    //not implemented
                }
                else if (prop.equals(GameState.Behavior.inrange.name()) && (Boolean) val){
                    //play man call
                    game.getGame().resources.weweSound.play(game.getGame().getVolume());
                }
                if (prop.equals(GameState.Behavior.inrange.name()) && (Boolean) val==false){
                }
            }
        });
    }
    
    /**
     * One spawn with type "none" is reported for the whole pattern. Then each lane is filled in
     * turn. For example, "goo" records a spawn position at location plus sideOffset(true) for lane
     * 0, and it places reusable non-solo objects in lanes 1 and 2.
     */
    private void applyPattern(Vector3 location){
        pattern = pickPattern();
        //notify game only
        scratchVector.set(location);
        game.notifySpawn(scratchVector, null, "none");
        for (int i=0; i < 3 ;i++){
            if (pattern[i] == 'o'){
                // Only holes and rocks are spawned with solo false, so these are the only objects
                // a pattern can place. If the scan from the random index finds none, that lane is
                // left empty.
                for (int j = randomObjectIndex(); j < instances.size; j++){
                    if (!isReusable(instances.get(j))){
                        continue;
                    }
                    if ( !(Boolean) instances.get(j).getProperty(
                                           GameState.Behavior.solo.name()) ){
                        //place object in lane
                        placeInLane(instances.get(j), location, i);
                        break;
                    }
                }
            }
            else {
                // add changes scratchVector in place, so it is reset to location for each lane
                // before the offset is added.
                scratchVector.set(location);
                if (i == 0){
                    game.addSpawnPosition(
                        scratchVector.add(GameState.sideOffset(true), 0, 0));
                }
                else if (i == 2){
                    game.addSpawnPosition(
                        scratchVector.add(GameState.sideOffset(false), 0, 0));
                }
                else {
                    // Adding zero leaves the middle lane's spawn position at location itself.
                    game.addSpawnPosition(
                        scratchVector.add(0,0,0));
                }
            }
        }
    }
    
    /**
     * The index runs from 0 to patterns.length-1, so any of the three strings can be chosen.
     */
    private char[] pickPattern(){
        int index = RandomHelper.randomInt(0, patterns.length-1);
        return patterns[index].toCharArray();
    }
    
    /**
     * Humps are solo and are placed at the centre of location with no lane shift and no rotation.
     */
    private void spawnHump(Model model){
        GameObject object = new GameObject(model,
                                           GameState.ObjectType.hump.name());
        park(object);
        object.setProperty(GameState.Behavior.solo.name(), true);
        btCollisionObject collisionObject = new btCollisionObject();
        collisionObject.setCollisionShape(new btBoxShape(new Vector3(
            object.getBounds().getWidth() * 0.5f,
            object.getBounds().getHeight() * 0.5f,
            object.getBounds().getDepth() * 0.5f)));
        object.setBodyOne(collisionObject, 3);
        instances.add(object);
    }
    
    private void placeHump(GameObject object, Vector3 location){
        if (!object.getType().equals(GameState.ObjectType.hump.name())){
            return;
        }
        scratchMatrix.setToTranslation(location);
        object.transform.set(scratchMatrix);
    }
    
    /**
     * Holes use a sphere with radius half the model width. They are non-solo, so only applyPattern
     * (or the ride-end reset) moves them.
     */
    private void spawnHole(Model model){
        GameObject object = new GameObject(model,
                                           GameState.ObjectType.hole.name());
        park(object);
        object.setProperty(GameState.Behavior.solo.name(), false);
        btCollisionObject collisionObject = new btCollisionObject();
        collisionObject.setCollisionShape(new btSphereShape(
            object.getBounds().getWidth() * 0.5f));
        object.setBodyOne(collisionObject, 2);
        instances.add(object);
    }
    
    /**
     * Any lane other than 0 or 2 leaves the hole at location, which is the middle lane.
     */
    private void placeHole(GameObject object, Vector3 location, int lane){
        if (!object.getType().equals(GameState.ObjectType.hole.name())){
            return;
        }
        scratchMatrix.setToTranslation(location);
        if (lane == 0){
            scratchMatrix.translate(GameState.sideOffset(true), 0, 0);
        }
        else if (lane == 2){
            scratchMatrix.translate(GameState.sideOffset(false), 0, 0);
        }
        object.transform.set(scratchMatrix);
    }

    /**
     * Rocks are set up like holes: a sphere shape, non-solo, and placed only through lanes.
     */
    private void spawnRocks(Model model){
        GameObject object = new GameObject(model,
                                           GameState.ObjectType.rocks.name());
        park(object);
        object.setProperty(GameState.Behavior.solo.name(), false);
        btCollisionObject collisionObject = new btCollisionObject();
        collisionObject.setCollisionShape(new btSphereShape(
            object.getBounds().getWidth() * 0.5f));
        object.setBodyOne(collisionObject, 2);
        instances.add(object);
    }

    /**
     * Rocks use the same lane-to-offset mapping as placeHole.
     */
    private void placeRocks(GameObject object, Vector3 location, int lane){
        if (!object.getType().equals(GameState.ObjectType.rocks.name())){
            return;
        }
        scratchMatrix.setToTranslation(location);
        if (lane == 0){
            Gdx.app.error("test", "left side");
            scratchMatrix.translate(GameState.sideOffset(true), 0, 0);
        }
        else if (lane == 2){
            Gdx.app.error("test", "right side");
            scratchMatrix.translate(GameState.sideOffset(false), 0, 0);
        }
        object.transform.set(scratchMatrix);
    }

    /**
     * Setting solo before parking has the same effect as the other spawners, because park only
     * touches the transform.
     */
    private void spawnPole(Model model){
        GameObject object = new GameObject(model,
                                           GameState.ObjectType.pole.name());
        object.setProperty(GameState.Behavior.solo.name(), true);
        park(object);
        btCollisionObject collisionObject = new btCollisionObject();
        collisionObject.setCollisionShape(new btBoxShape(new Vector3(
            object.getBounds().getWidth() * 0.5f,
            object.getBounds().getHeight() * 0.5f,
            object.getBounds().getDepth() * 0.5f)));
        object.setBodyOne(collisionObject, 2);
        instances.add(object);
    }
    
    /**
     * The lane is ignored. Each placement picks a side again with randomSide, so a pole always
     * ends up at one of the two side offsets and never at the centre.
     */
    private void placePole(GameObject object, Vector3 location){
        if (!object.getType().equals(GameState.ObjectType.pole.name())){
            return;
        }
        scratchMatrix.setToTranslation(location);
        //place pole at random side
        scratchMatrix.translate(GameState.sideOffset(randomSide()), 0, 0);
        object.transform.set(scratchMatrix);
    }
    
    /**
     * A dead goat is a static solo obstacle with a box shape and no animation or listener.
     */
    private void spawnGoatDead(Model model){
        GameObject object = new GameObject(model,
                                           GameState.ObjectType.goatdead.name());
        park(object);
        object.setProperty(GameState.Behavior.solo.name(), true);
        btCollisionObject collisionObject = new btCollisionObject();
        collisionObject.setCollisionShape(new btBoxShape(new Vector3(
            object.getBounds().getWidth() * 0.5f,
            object.getBounds().getHeight() * 0.5f,
            object.getBounds().getDepth() * 0.5f)));
        object.setBodyOne(collisionObject, 2);
        instances.add(object);
    }
    
    /**
     * Placed like a hump: translation only, so any rotation is dropped.
     */
    private void placeGoatDead(GameObject object, Vector3 location){
        if (!object.getType().equals(GameState.ObjectType.goatdead.name())){
            return;
        }
        Gdx.app.error("other", "here we are");
        scratchMatrix.setToTranslation(location);
        object.transform.set(scratchMatrix);
    }
    
    /**
     * Unlike goats and men, the cop is not rotated after parking. No code here rotates a cop, so
     * its local x steps in walkCop match world x.
     */
    private void spawnCop(Model model){
        GameObject object = new GameObject(model,
                                           GameState.ObjectType.coprig.name(),
                                           GameState.ObjectType.cop.name());
        park(object);
        object.setProperty(GameState.Behavior.solo.name(), true);
        object.setProperty(GameState.Behavior.state.name(),
                           GameState.ManAction.walk.ordinal());
        final AnimationController animationController = new AnimationController(object);
        animationController.setAnimation("copstruting", -1);
        object.setAnimation(animationController);
        btCollisionObject collisionObject = new btCollisionObject();
        collisionObject.setCollisionShape(new btBoxShape(new Vector3(
            object.getBounds().getWidth() * 0.5f,
            object.getBounds().getHeight() * 0.5f,
            object.getBounds().getDepth() * 0.5f)));
        object.setBodyOne(collisionObject, 2);
        instances.add(object);
        object.addListener(new GameObject.PropertyListener(){
            @Override
            public void onPropertyChanged(GameObject go, String prop, Object val) {
                // A dead cop plays its falling animation and the bandage sound. An inrange change
                // to true plays the whistle.
                if (prop.equals(GameState.Behavior.state.name()) &&
                    (int) val == GameState.ManAction.walk.ordinal()){
                    //replay strutting animation
                    go.getAnimation().setAnimation("copstruting", -1);
                }
                else if (prop.equals(GameState.Behavior.state.name()) &&
                         (int) val == GameState.ManAction.stop.ordinal()){
                }
                else if (prop.equals(GameState.Behavior.state.name()) &&
                         (int) val == GameState.ManAction.dead.ordinal()){
                    //replay falling animation
                    go.getAnimation().setAnimation("copfalling");
                    //play cop death sound
                    game.getGame().resources.bandageSound.play(game.getGame().getVolume());
                }
                else if (prop.equals(GameState.Behavior.state.name()) &&
                        (int) val == GameState.ManAction.victory.ordinal()){
                    //not implemented
                }
                else if (prop.equals(GameState.Behavior.inrange.name()) && (Boolean) val){
                    //play cop call
                    game.getGame().resources.whistleSound.play(game.getGame().getVolume());
                }
                if (prop.equals(GameState.Behavior.inrange.name()) && (Boolean) val==false){
                }
            }
        });
    }
    
    /**
     * The cop closes the x gap to the player by at most delta * multiplier per frame. For example,
     * with delta 0.016 and multiplier 10 the step limit is 0.16. A gap of 0.9 moves the cop 0.16
     * toward the player, and a gap of 0.1 moves it exactly 0.1, so it lands on the player's x
     * without overshooting.
     */
    private void walkCop(GameObject object, float delta){
        if (!object.getType().equals(
                                GameState.ObjectType.coprig.name()) ){
            return; }
        //if cop is in moving state
        if ((int) object.getProperty(
                      GameState.Behavior.state.name()) !=
            GameState.ManAction.walk.ordinal() ){
            return; }
        //step cop towards player at max speed or less per frame
        maxStep = delta * game.getMultiplier();
        gap = Math.abs(game.getPosition().x - object.getPosition().x);
        side = Math.signum(game.getPosition().x - object.getPosition().x);
        if (gap > maxStep){
            object.transform.translate(maxStep * side, 0, 0);
        }
        else {
            // With a gap of zero, signum also gives zero, so returning here only skips a translate
            // that would not move anything.
            if (gap == 0){
                return;
            }
            object.transform.translate(gap * side, 0, 0);
        }
    }
    
    /**
     * A cop is placed only when some object was placed before it and that object was not a hump.
     * Otherwise the cop stays where it was, which is still parked if it has never moved. After a
     * hump, the next cop placement is always skipped.
     */
    private void placeCop(GameObject object, Vector3 location){
        if (!object.getType().equals(
                                GameState.ObjectType.coprig.name()) ){
            return; }
        if (lastPlaced == null){
            return;
        }
        if (lastPlaced.getType().equals(
                                GameState.ObjectType.hump.name()) ){
            return;
        }
        //set cop as walking
        object.setProperty(GameState.Behavior.state.name(),
                           GameState.ManAction.walk.ordinal());
        //translate and align to given position
        scratchMatrix.setToTranslation(location);
        // Reusing the cop's current yaw keeps its facing, which no code here changes.
        scratchMatrix.rotate(Vector3.Y, object.getRotation().getAngleAround(Vector3.Y));
        object.transform.set(scratchMatrix);
    }
    
    /**
     * A goat walks like a man. At a side limit it also switches to stop, so it pauses before
     * heading back. It resumes only when tickStopTimer returns true.
     */
    private void updateGoat(GameObject object, float delta){
        if (!object.getType().equals(
                                GameState.ObjectType.goatrig.name()) ){ return; }
        if ((int) object.getProperty(
                      GameState.Behavior.state.name()) ==
            GameState.ManAction.stop.ordinal()){
            if (tickStopTimer(delta)){
                //resume walking
                object.setProperty(GameState.Behavior.state.name(),
                    GameState.ManAction.walk.ordinal());
            }
            return;
        }
        if ((int) object.getProperty(
                           GameState.Behavior.state.name()) ==
            GameState.ManAction.walk.ordinal() ){
            // The step is taken before the bounds check, so the goat can move slightly past the
            // offset in the frame where it turns.
            object.transform.translate(0, 0, delta * game.getMultiplier());
            if ((Boolean) object.getProperty(GameState.Behavior.left.name())){
                if (object.getPosition().x > GameState.sideOffset(false)){
                    object.setProperty(GameState.Behavior.state.name(),
                        GameState.ManAction.stop.ordinal());
                    object.setProperty(GameState.Behavior.left.name(), false);
                    object.transform.rotate(Vector3.Y, 180);
                }
            }
            else {
                if (object.getPosition().x < GameState.sideOffset(true)){
                    object.setProperty(GameState.Behavior.state.name(),
                        GameState.ManAction.stop.ordinal());
                    object.setProperty(GameState.Behavior.left.name(), true);
                    object.transform.rotate(Vector3.Y, 180);
                }
            }
        }
    }
    
    /**
     * The timer adds each delta it is given. Once the total passes one second it resets and
     * returns true with a coin flip. For example, deltas of 0.4 give totals of 0.4, 0.8 and 1.2,
     * and only the third call resets and may resume the goat.
     */
    private boolean tickStopTimer(float delta){
        stopTimer = stopTimer + delta;
        if (stopTimer > 1){
            stopTimer = 0;
            return RandomHelper.randomInt(0, 1) == 1;
        }
        return false;
    }

    /**
     * An object can be reused only when its type is among the game's active object names and the
     * player's distance along z exceeds the object's by more than one unit, e.g. player z of -20
     * and object z of -5 gives 20 > 6.
     */
    private boolean isReusable(GameObject object){
        // Only absolute z values are compared, so the sign of z does not matter. A parked object
        // at z 5 counts as 5, and with the player at z -7 it is reusable because 7 is greater than
        // 6.
        if (game.getObjectNames().contains(object.getType()) &&
            ((Math.abs(game.getPosition().z) > Math.abs(object.getPosition().z) + 1)) ){
            return true;
        }
        return false;
    }
    
    /**
     * The same two-valued draw as coinFlip. placePole uses it to choose a side, and onMove uses it
     * to choose a branch.
     */
    private boolean randomSide(){
        return RandomHelper.randomInt(0, 1) == 0;
    }
    
    /**
     * With the full pool of 24 instances, this returns a start index from 0 to 23 for the scans in
     * dragSolo and applyPattern.
     */
    private int randomObjectIndex(){
    //randomly return an index from the list of instances
        return RandomHelper.randomInt(0, instances.size-1);
    }

    /**
     * onMove uses this to decide whether a move event produces any spawn at all.
     */
    private boolean coinFlip(){
        return RandomHelper.randomInt(0, 1) == 0;
    }
    
}
