/*
 * Keeps a fixed pool of pickups (20 coins and one each of helmet, pass and affpass) and recycles
 * them along the track instead of creating new ones. Every pickup starts parked at z = 5 with a
 * box collision shape. A spawn listener registered with GameState picks a random layout for each
 * spawn and hands positions to the move methods. Each move method relocates the first passed
 * object of the right type found from a random pool slot. Each frame, updateExtra pulls objects
 * whose swoop flag is true toward the player.
 */
package net.valletec.boda.level;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btBoxShape;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;

import net.valletec.boda.core.GameState;
import net.valletec.boda.core.GameObject;
import net.valletec.boda.core.RandomHelper;
import net.valletec.boda.core.RenderGroup;
import net.valletec.boda.core.TouchGestureDetector;

public class RewardScene extends RenderGroup{

    /**
     * Scratch values for swoopToward, rewritten for each axis on every call.
     */
    private float distance;

    /**
     * Shared scratch matrix for the move methods; its translation is copied into the chosen
     * object's transform with set.
     */
    private Matrix4 tmpMatrix;

    private float speed;

    private float direction;

    private String[] coinNames;

    private String[] helmetNames;

    /**
     * Lane offset drawn by each place method and read only within the call that draws it.
     */
    private float randomX;

    public RewardScene(GameState game, Model model, Camera cam, Environment environment, Shader shader) {
        super(game, model, cam, environment, shader);

        coinNames = new String[]{GameState.ObjectType.coin.name()};

        helmetNames = new String[]{GameState.ObjectType.helmet.name()};

        tmpMatrix = new Matrix4();

        randomX =0;

        speed = 0;

        distance = 0;

        direction = 0;


        setName("rewards");
        // The pool is built in a fixed order: coins take slots 0 to 19, then helmet 20, pass 21
        // and affpass 22. The forward searches in the move methods depend on this order.
        for(int i =0; i<20;i++){
                addCoin(model);
        }
        // Runs once, so the pool holds a single helmet, pass and affpass.
        for(int i =0; i<1; i++){
            addHelmet(model);
            addPass(model);
            addAffPass(model);
        }

        // If RandomHelper.randomInt includes both bounds, as randomIndex's use of size - 1
        // implies, flipCoin is an even chance. onSpawnPosition then picks placeLow with
        // probability 1/2 and placeHelmetHigh with 1/4. placeLowAlt and placeLowOnly get 1/8 each,
        // and both call movePassTo.
        game.addSpawnListener(new GameState.SpawnListener() {
            @Override
            public void onSpawnPosition(Vector3 position) {
             if (flipCoin()) {
                    placeLow(position);
                } else if (flipCoin()) {
                    placeHelmetHigh(position);
                } else if (flipCoin()) {
                    placeLowAlt(position);
                } else {
                    placeLowOnly(position);
                }
            }

            @Override
            public void onSpawn(Vector3 position, BoundingBox bounds, String type) {
                // Half the time this places a plain coin layout: three stacked coins for a hump,
                // otherwise a two-coin row. The other half swaps the middle hump coin or the first
                // row coin for a helmet, pass or affpass.
                if (flipCoin()) {
                    if (type.equals(GameState.ObjectType.hump.name())) {
                        placeHump(position);
                    } else {
                        placeCoinRow(position);
                    }

                } else{
                    if (type.equals(GameState.ObjectType.hump.name())) {
                        if (flipCoin()) {
                            placeHumpHigh(position);
                        } else if (flipCoin()) {
                            placePassHump(position);
                        } else {
                            placeHumpLow(position);
                        }

                    } else {
                        if (flipCoin()) {
                            placeCoinRowHigh(position);
                        } else if (flipCoin()) {
                            placePassHigh(position);
                        } else {
                            placeCoinRowLow(position);
                        }
                    }
                }
            }

        });

    }


    @Override
    public void onGesture(TouchGestureDetector.GestureType gestureType, float x, float y) {

    }

    @Override
    protected void updateExtra(float dt) {
        // Runs for every pooled object each frame; swoopToward itself skips objects whose swoop
        // flag is false.
        for(GameObject object : instances){
            swoopToward(object, dt);
        }
    }

    /**
     * The box gets half the model bounds on each axis, the half-extents btBoxShape expects.
     * setBodyOne registers coins with 4, and helmet, pass and affpass with 5, 6 and 7.
     */
    private void addCoin(Model model){
        GameObject coin = new GameObject(model, GameState.ObjectType.coin.name());
        setOrigin(coin);
        coin.setProperty(GameState.Behavior.swoop.name(), false);
        btCollisionObject obj = new btCollisionObject();
        obj.setCollisionShape(new btBoxShape(new Vector3(coin.getBounds().getWidth() / 2,
                coin.getBounds().getHeight() / 2,
                coin.getBounds().getDepth() / 2)));
        coin.setBodyOne(obj, 4);
        instances.add(coin);
    }

    /**
     * Vector3.add changes position in place, so offsets accumulate and the caller's vector stays
     * shifted. From spawn (0, 0, -50) with lane offset 1, the coins land at (1, 0.5, -53) and (1,
     * 0.5, -54.5).
     */
    private void placeCoinRow(Vector3 position) {
        randomX = RandomHelper.randomLaneOffset();
        moveCoinTo(position.add(randomX, 0.5f, -3f));
        moveCoinTo(position.add(0, 0, -1.5f));
    }

    private void addHelmet(Model model){
        GameObject helmet = new GameObject(model, helmetNames[0]);
        setOrigin(helmet);
        helmet.setProperty(GameState.Behavior.swoop.name(), false);
        btCollisionObject obj = new btCollisionObject();
        obj.userData = helmet;
        obj.setCollisionShape(new btBoxShape(new Vector3(helmet.getBounds().getWidth() / 2,
                helmet.getBounds().getHeight() / 2,
                helmet.getBounds().getDepth() / 2)));
        helmet.setBodyOne(obj, 5);
        instances.add(helmet);

    }

    /**
     * Offsets accumulate as in placeCoinRow. From (0, 0, -50) with lane offset 1, the three coins
     * go to (1, 2, -51.5), (1, 3, -53) and (1, 1, -54.5).
     */
    private void placeHump(Vector3 position) {
        randomX = RandomHelper.randomLaneOffset();
        moveCoinTo(position.add(randomX, 2f, -1.5f));
        moveCoinTo(position.add(0, 1f, -1.5f));
        moveCoinTo(position.add(0, -2f, -1.5f));


    }


    private void addPass(Model model){
        GameObject pass = new GameObject(model, GameState.ObjectType.pass.name());
        setOrigin(pass);
        pass.setProperty(GameState.Behavior.swoop.name(), false);
        btCollisionObject obj = new btCollisionObject();
        obj.userData = pass;
        obj.setCollisionShape(new btBoxShape(new Vector3(pass.getBounds().getWidth() / 2,
                pass.getBounds().getHeight() / 2,
                pass.getBounds().getDepth() / 2)));
        pass.setBodyOne(obj, 6);
        instances.add(pass);
    }

    /**
     * Every pooled object starts parked here, and the spot is also stored as its "origin"
     * property.
     */
    private void setOrigin(GameObject coin) {
        coin.transform.setToTranslation(0, 0, 5);
        coin.setProperty("origin", new Vector3(0, 0, 5));
    }



    private void placeLow(Vector3 position) {
        moveCoinTo(position.add(0,0.5f,0));
    }



    // True once the player has moved past the object, so it can be reused.
    private boolean isPassed(GameObject coin) {
        // With the player at z = -20, an object at z = -18 counts as passed (20 > 19), while one
        // at z = -19.5 does not. Objects parked at z = 5 become available once the player's |z|
        // exceeds 6.
        return Math.abs(game.getPosition().z) > Math.abs(coin.getPosition().z) + 1;
    }

    private int randomIndex() {
        return RandomHelper.randomInt(0, instances.size - 1);
    }

    private void addAffPass(Model model) {
        GameObject affPass = new GameObject(model, GameState.ObjectType.affpass.name());
        setOrigin(affPass);
        affPass.setProperty(GameState.Behavior.swoop.name(), false);
        btCollisionObject obj = new btCollisionObject();
        obj.userData = affPass;
        obj.setCollisionShape(new btBoxShape(new Vector3(affPass.getBounds().getWidth() / 2,
                affPass.getBounds().getHeight() / 2,
                affPass.getBounds().getDepth() / 2)));
        affPass.setBodyOne(obj, 7);
        instances.add(affPass);
    }


    /**
     * chanceAlways makes placement unconditional whenever randomInt(0, 0) returns 0. The search
     * runs forward from a random slot to the end without wrapping. Since coins fill slots 0 to 19
     * of 23, a start at slot 20, 21 or 22 places nothing. Unlike the other move methods, this one
     * clears swoop and leaves "origin" unchanged.
     */
    private void moveCoinTo(Vector3 position) {
        if (chanceAlways()) {
            for (int i = randomIndex(); i < instances.size; i++) {
                if (isPassed(instances.get(i)) &&
                        instances.get(i).getType().equals(GameState.ObjectType.coin.name())) {
                    tmpMatrix.setToTranslation(position);
                    instances.get(i).setProperty(GameState.Behavior.swoop.name(), false);
                    instances.get(i).transform.set(tmpMatrix);
                    return;
                }
            }
        }

    }

    private void placeCoinRowHigh(Vector3 position) {
        randomX = RandomHelper.randomLaneOffset();
        moveHelmetTo(position.add(randomX, 0.5f, -3f));
        moveCoinTo(position.add(0, 0, -1.5f));
    }

    private boolean flipCoin() {
        return RandomHelper.randomInt(0, 1) == 0;
    }


    private void placeHumpHigh(Vector3 position) {
        randomX = RandomHelper.randomLaneOffset();
        moveCoinTo(position.add(randomX, 2f, -1.5f));
        moveHelmetTo(position.add(0, 1f, -1.5f));
        moveCoinTo(position.add(0, -2f, -1.5f));
    }


    /**
     * Matches one value in eleven when both bounds are included.
     */
    private boolean chanceTenth() {
        return RandomHelper.randomInt(0, 10) == 0;
    }

    private void placeCoinRowLow(Vector3 position) {
        randomX = RandomHelper.randomLaneOffset();
        movePassTo(position.add(randomX, 0.5f, -3f));
        moveCoinTo(position.add(0, 0, -1.5f));
    }

    /**
     * Matches one value in six when both bounds are included.
     */
    private boolean chanceFifth() {
        return RandomHelper.randomInt(0, 5) == 0;
    }


    private boolean chanceAlways() {
        return RandomHelper.randomInt(0, 0) == 0;
    }

    private void placeHumpLow(Vector3 position) {
        randomX = RandomHelper.randomLaneOffset();
        moveCoinTo(position.add(randomX, 2f, -1.5f));
        movePassTo(position.add(0, 1f, -1.5f));
        moveCoinTo(position.add(0, -2f, -1.5f));
    }

    private void placePassHump(Vector3 position) {
        randomX = RandomHelper.randomLaneOffset();
        moveCoinTo(position.add(randomX, 2f, -1.5f));
        moveAffPassTo(position.add(0, 1f, -1.5f));
        moveCoinTo(position.add(0, -2f, -1.5f));
    }

    private void placePassHigh(Vector3 position) {
        randomX = RandomHelper.randomLaneOffset();
        moveAffPassTo(position.add(randomX, 0.5f, -3f));
        moveCoinTo(position.add(0, 0, -1.5f));
    }

    private void placeLowOnly(Vector3 position) {
        movePassTo(position.add(0,0.5f,0));
    }

    private void placeLowAlt(Vector3 position) {
        movePassTo(position.add(0,0.5f,0));
    }

    private void placeHelmetHigh(Vector3 position) {
        moveHelmetTo(position.add(0,0.5f,0));
    }

    /**
     * Skipped whenever game.hasCoins() is true; otherwise gated by chanceTenth. The search only
     * reaches the helmet in slot 20 from 21 of the 23 start slots.
     */
    private void moveHelmetTo(Vector3 position) {
        if(game.hasCoins()){
            return;
        }
        if(chanceTenth()){
            for(int i = randomIndex(); i<instances.size; i++){
                if(isPassed(instances.get(i))&& instances.get(i).getType().equals(GameState.ObjectType.helmet.name())){
                    tmpMatrix.setToTranslation(position);
                    // A copy, since the caller goes on changing its vector in place.
                    instances.get(i).setProperty("origin", position.cpy());
                    instances.get(i).transform.set(tmpMatrix);
                    return;
                }
            }
        }
    }

    /**
     * Skipped whenever game.hasHealth() is true; otherwise gated by chanceFifth. The search
     * reaches the pass in slot 21 from 22 of 23 start slots.
     */
    private void movePassTo(Vector3 position){
        if(game.hasHealth()){
            return;
        }
        if(chanceFifth()) {
            for (int i = randomIndex(); i < instances.size; i++) {
                if (isPassed(instances.get(i)) &&
                        instances.get(i).getType().equals(GameState.ObjectType.pass.name())) {
                    tmpMatrix.setToTranslation(position);
                    instances.get(i).setProperty("origin", position.cpy());
                    instances.get(i).transform.set(tmpMatrix);
                    return;
                }
            }
        }


    }
    /**
     * Skipped whenever game.hasBoosts() is true; otherwise gated by chanceFifth. The affpass is
     * last in the pool, so every start slot reaches it.
     */
    private void moveAffPassTo(Vector3 position){
        if(game.hasBoosts()){
            return;
        }
        if(chanceFifth()) {
            for (int i = randomIndex(); i < instances.size; i++) {
                if (isPassed(instances.get(i)) &&
                        instances.get(i).getType().equals(GameState.ObjectType.affpass.name())) {
                    tmpMatrix.setToTranslation(position);
                    instances.get(i).setProperty("origin", position.cpy());
                    instances.get(i).transform.set(tmpMatrix);
                    return;
                }
            }
        }


    }


    /**
     * Moves the object toward the player one axis at a time, each by at most (maxSpeed + 2) * dt,
     * and lands exactly on the player's coordinate once within that step. With maxSpeed 10 and dt
     * 0.02 the step is 0.24: an x gap of 1 shrinks by 0.24, while a gap of 0.1 closes fully. The
     * unboxing cast relies on the swoop property every add method sets.
     */
    public void swoopToward(GameObject obj, float dt) {
        if ((boolean) obj.getProperty(GameState.Behavior.swoop.name())) {
            speed = (game.getMaxSpeed() + 2) * dt;
            distance = Math.abs(game.getPosition().x - obj.getPosition().x);
            direction = Math.signum(game.getPosition().x - obj.getPosition().x);
            if (distance > speed) {
                // translate works in the object's local frame, which matches world axes because
                // this class only ever sets pure translations on these transforms.
                obj.transform.translate(speed * direction, 0, 0);
            } else if (distance != 0) {
                obj.transform.translate(distance * direction, 0, 0);
            }

            distance = Math.abs(game.getPosition().y - obj.getPosition().y);
            direction = Math.signum(game.getPosition().y - obj.getPosition().y);
            if (distance > speed) {
                obj.transform.translate(0, speed * direction, 0);
            } else if (distance != 0) {
                obj.transform.translate(0, distance * direction, 0);
            }

            distance = Math.abs(game.getPosition().z - obj.getPosition().z);
            direction = Math.signum(game.getPosition().z - obj.getPosition().z);
            if (distance > speed) {
                obj.transform.translate(0, 0, speed * direction);
            } else if (distance != 0) {
                obj.transform.translate(0, 0, distance * direction);
            }
        }

    }

}
