/*
 * Holds the state of one ride: level, player state, lane, score, coins, health, boosts, distance
 * and timers. It broadcasts changes to registered listeners for movement, spawning, status and the
 * ride lifecycle. update(delta) is the per-frame driver: it advances distance, lowers vertical
 * speed, moves up a level when the level timer passes its threshold, and drains health and boosts
 * once per unit of time. Each level step sets maxSpeed and may append object type names to
 * objectNames, which grows across levels until reset clears it. Score and distance changes are
 * also passed to the game for record keeping.
 */
package net.valletec.boda.core;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

import java.util.ArrayList;

import net.valletec.boda.BodaGame;

public class GameState {

    public interface MoveListener{
        public void onMove(Vector3 position);
    }

    public interface SpawnListener{
        public void onSpawnPosition(Vector3 position);
        public void onSpawn(Vector3 position, BoundingBox block, String type);
    }

    public interface StatusListener{
        public void onScoreChanged();
        public void onCoinsChanged();
        public void onHealthChanged();
        public void onBoostsChanged();
    }

    public interface RideListener{
        public void onRideStart();
        public void onRideChange();
        public void onRideEnd();
    }

    /**
     * Returns the lateral offset of a side lane: -1.5 when negative is true and 1.5 otherwise.
     */
    public static float sideOffset(boolean negative){
        if(negative) return -1.5f;
        return 1.5f;
    }

    public enum PlayerState{
        driving,
        jumping,
        falling,
        paused,
        dead
    };

    public enum Lane{
        left,
        center,
        right
    }

    public enum Level{
        level1,
        level2,
        level3,
        level4,
        level5,
        level6,
        unlimited
    }

    public enum ObjectType{
        affpass,
        pass,
        goatdead,
        power,
        line,
        dome,
        bike,
        helmet,
        hole,
        pole,
        hump,
        manrig,
        man,
        goatrig,
        goat,
        coprig,
        cop,
        coin,
        tree,
        road,
        rocks,
        grill,
        house1,
        house2,
        stall,
        stall2,
        container
    }

    public enum Behavior{
        inrange,
        walking,
        left,
        state,
        solo,
        swoop
    }

    public enum ManAction{
        walk,
        dead,
        stop,
        victory
    }

    private Level level;
    private PlayerState state;
    private Lane lane;
    private int score;
    private int coins;
    private int health;
    private int boosts;
    private float maxSpeed;
    private float multiplier;
    /**
     * How long the current level lasts before levelUp. levelTimer counts up toward it.
     */
    private float levelThreshold;
    private float distance;
    /**
     * tickTimer counts toward the once-per-unit drain of health and boosts in update.
     */
    private float levelTimer, tickTimer = 0;
    /**
     * Set to 3 by reset and lowered by delta on each update. isAirborne reports true once it goes
     * below zero.
     */
    private float verticalSpeed;

    private ArrayList<MoveListener> moveListeners;
    private ArrayList<SpawnListener> spawnListeners;
    private ArrayList<StatusListener> statusListeners;
    private ArrayList<RideListener> rideListeners;
    private Vector3 position;
    private BoundingBox bounds;
    /**
     * Names of the object types unlocked so far. Only reset removes entries, so a continued ride
     * keeps every name gathered.
     */
    private ArrayList<String> objectNames;
    private BodaGame game;

    /**
     * The listener lists and objectNames must exist before reset runs, because reset notifies
     * listeners and clears the name list.
     */
    public GameState(BodaGame game){
        this.game = game;
        moveListeners = new ArrayList<MoveListener>();
        spawnListeners = new ArrayList<SpawnListener>();
        statusListeners = new ArrayList<StatusListener>();
        rideListeners = new ArrayList<RideListener>();
        objectNames = new ArrayList<String>();

        lane = Lane.center;
        position = new Vector3(0,0,0);
        bounds = new BoundingBox();
        // reset runs here before any listener can be registered, so its notifications reach
        // nobody.
        reset();
    }

    public void notifyScoreChanged(){
        for(StatusListener l : statusListeners){
            l.onScoreChanged();
        }
    }

    public void notifyCoinsChanged(){
        for(StatusListener l : statusListeners){
            l.onCoinsChanged();
        }
    }

    public void notifyHealthChanged(){
        for(StatusListener l : statusListeners){
            l.onHealthChanged();
        }
    }

    public void notifyBoostsChanged(){
        for(StatusListener l : statusListeners){
            l.onBoostsChanged();
        }
    }

    public void notifyRideStart(){
        for(RideListener l : rideListeners){
            l.onRideStart();
        }
    }

    public void notifyRideChange(){
        for(RideListener l : rideListeners){
            l.onRideChange();
        }
    }


    public void notifyRideEnd(){
        for(RideListener l : rideListeners){
            l.onRideEnd();
        }
    }

    /**
     * Returns the live list rather than a copy, so callers also see names that later level-ups
     * add.
     */
    public ArrayList<String> getObjectNames() {
        return objectNames;
    }

    public float nextSegmentZ(GameObject o){
        // Lays a passed segment six bounding-box depths further along -z, e.g. z 10 with depth 2
        // gives -2.
        return o.getPosition().z + bounds.getDepth() * -6;
    }

    public BodaGame getGame() {
        return game;
    }

    public void setVerticalSpeed(float verticalSpeed) {
        this.verticalSpeed = verticalSpeed;
    }

    /**
     * Adds to the current score and reports the new total to the game. setScore, by contrast,
     * replaces the score.
     */
    public void addScore(int s){
        score += s;
        game.recordScore(score);
        notifyScoreChanged();
    }

    public void setPosition(Vector3 position) {
        this.position = position;
    }

    public void notifySpawn(Vector3 position, BoundingBox bounds, String type){
        for(SpawnListener l : spawnListeners){
            l.onSpawn(position, bounds, type);
        }
    }

    public void setBounds(BoundingBox bounds) {
        this.bounds = bounds;
    }

    public void setLane(Lane lane) {
        this.lane = lane;
    }

    /**
     * Every state change fires onRideChange on the ride listeners, including the one made by
     * reset.
     */
    public void setState(PlayerState state) {
        this.state = state;
        notifyRideChange();
    }

    public void addRideListener(RideListener l){
        rideListeners.add(l);
    }

    public void addStatusListener(StatusListener l){
        statusListeners.add(l);
    }

    public void addSpawnListener(SpawnListener l){
        spawnListeners.add(l);
    }

    public void addMoveListener(MoveListener l){
        moveListeners.add(l);
    }

    /**
     * Ride listeners get onRideEnd before any value changes. setState then fires onRideChange, so
     * listeners see end followed by change. Boosts, lane, position and bounds are not touched
     * here.
     */
    public void reset(){
        notifyRideEnd();
        levelTimer = 0;
        tickTimer = 0;
        verticalSpeed = 3;
        multiplier = 1;
        setState(PlayerState.driving);
        setScore(0);
        setCoins(0);
        setHealth(0);
        setDistance(0);
        // The name list is emptied before applyLevel1 refills it with the level-one names.
        objectNames.clear();

        applyLevel1();
    }

    public void setDistance(float distance) {
        this.distance = distance;
        game.recordTopTime(this.distance);
    }

    public void setScore(int score) {
        this.score = score;
        game.recordScore(this.score);
        notifyScoreChanged();
    }

    public void notifyMove(Vector3 position){
        for(MoveListener l : moveListeners){
            l.onMove(position);
        }
    }

    /**
     * Each level method assigns maxSpeed, multiplier and the threshold outright. Object names,
     * however, are appended to those added by earlier levels.
     */
    void applyLevel1(){
        level = Level.level1;
        maxSpeed = 16;
        multiplier = 1;
        levelThreshold = 10;
        objectNames.add(ObjectType.hole.name());
        objectNames.add(ObjectType.rocks.name());
    }

    /**
     * Example: with levelThreshold 10 and delta 0.5, the twentieth call leaves levelTimer at
     * exactly 10, which does not level up. The twenty-first call reaches 10.5, resets the timer to
     * 0 and moves level1 to level2.
     */
    public void update(float delta){
        distance += delta;
        verticalSpeed -= delta;
        game.recordTopTime(distance);

        levelTimer += delta;
        // The timer resets to 0 rather than having the threshold subtracted, so any overshoot past
        // the threshold is dropped.
        if(levelTimer > levelThreshold) {
            levelTimer = 0;
            levelUp();
        }

        tickTimer += delta;
        // Each time tickTimer passes 1, health and boosts each drop by one and the timer restarts
        // from 0.
        if(tickTimer > 1){
            changeHealth(-1);
            changeBoosts(-1);
            tickTimer = 0;
        }
    }

    public void addCoins(int c){
        coins += c;
        notifyCoinsChanged();
    }

    public void addSpawnPosition(Vector3 position){
        for(SpawnListener l : spawnListeners){
            l.onSpawnPosition(position);
        }
    }

    void applyLevel2(){
        level = Level.level2;
        maxSpeed = 18;
        multiplier = 1;
        levelThreshold = 20;
        objectNames.add(ObjectType.hump.name());
        objectNames.add(ObjectType.pole.name());
    }

    public void setCoins(int coins) {
        this.coins = coins;
        notifyCoinsChanged();
    }

    void applyLevel3(){
        level = Level.level3;
        maxSpeed = 20;
        multiplier = 1;
        levelThreshold = 30;
        objectNames.add(ObjectType.goatrig.name());
        objectNames.add(ObjectType.goatdead.name());
    }

    /**
     * A result below zero is clamped to 0 without notifying listeners. Any other result notifies
     * them, even when h is 0. For example, health 1 with h -1 becomes 0 and notifies, while health
     * 0 with h -1 stays 0 silently.
     */
    public void changeHealth(int h){
        health += h;
        if(health < 0){
            health = 0;
        }else {
            notifyHealthChanged();
        }
    }

    void applyLevel4(){
        level = Level.level4;
        maxSpeed = 22;
        multiplier = 1;
        levelThreshold = 30;
        objectNames.add(ObjectType.manrig.name());
    }

    public void setHealth(int health) {
        this.health = health;
        notifyHealthChanged();
    }

    void applyLevel5(){        
        objectNames.add(ObjectType.coprig.name());
        level = Level.level5;
        maxSpeed = 24;
        multiplier = 1;
        levelThreshold = 30;
    }

    /**
     * Follows the same clamp and notify rule as changeHealth.
     */
    public void changeBoosts(int b){
        boosts += b;
        if(boosts<0){
            boosts = 0;
        }else{
            notifyBoostsChanged();
        }
    }

    /**
     * Level six adds no object names; it only sets the multiplier to 2.
     */
    void applyLevel6(){
        level = Level.level6;
        maxSpeed = 24;
        multiplier = 2;
        levelThreshold = 30;
    }

    /**
     * Each level-up from here adds 1 to maxSpeed until it reaches 37. Starting from 24, that takes
     * thirteen level-ups, after which the speed stays at 37.
     */
    void applyUnlimited(){
        level = Level.unlimited;
        if(maxSpeed < 37) maxSpeed += 1;
    }

    /**
     * Spends one continue when any are left, but notifies ride start either way. An unlimited
     * level drops back to level6, which resets maxSpeed to 24 and the multiplier to 2. Score,
     * distance and object names carry on unchanged.
     */
    public void continueRide(){
        if(game.getContinues()>0){
            game.setContinues(game.getContinues() - 1);
        }

        if(level == Level.unlimited) {
            applyLevel6();
        }
        notifyRideStart();
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public float getMultiplier() {
        return multiplier;
    }

    public int getScore() {
        return score;
    }

    public int getCoins() {
        return coins;
    }

    public int getHealth() {
        return health;
    }

    public int getBoosts() {
        return boosts;
    }

    public boolean hasCoins(){
        return coins > 0;
    }

    public boolean hasHealth(){
        return health > 0;
    }

    public boolean hasBoosts(){
        return boosts > 0;
    }

    /**
     * True once verticalSpeed has fallen below zero. update lowers it by delta on each call, and
     * setVerticalSpeed can raise it again.
     */
    public boolean isAirborne(){
        return verticalSpeed < 0;
    }

    public float getDistance() {
        return distance;
    }

    public Vector3 getPosition() {
        return position;
    }

    /**
     * Advances the level chain one step per call. Both level6 and unlimited go to applyUnlimited,
     * so every level-up after level6 leaves the level at unlimited.
     */
    public void levelUp(){
        switch(level){
            case level1:
                applyLevel2();
                break;
            case level2:
                applyLevel3();
                break;
            case level3:
                applyLevel4();
                break;
            case level4:
                applyLevel5();
                break;
            case level5:
                applyLevel6();
                break;
            case level6:
            case unlimited:
                applyUnlimited();
                break;
        }
    }

    public Lane getLane() {
        return lane;
    }

    public PlayerState getState() {
        return state;
    }

    public BoundingBox getBounds() {
        return bounds;
    }
}
