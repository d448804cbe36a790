/*
 * A libGDX ModelInstance that carries up to two Bullet bodies, cached bounds, a type string, an
 * optional animation and a property map with change listeners. The body setters give each body a
 * user value and a userData link back to this object, so contact code can find it again. update()
 * pushes the render transform into the bodies each frame, so the bodies follow the model.
 */
package net.valletec.boda.core;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

public class GameObject extends ModelInstance implements Disposable {

	/**
	 * Either body may stay null; update and dispose skip null ones.
	 */
	private btCollisionObject bodyOne;
	private btCollisionObject bodyTwo;
	private Vector3 center = new Vector3();
	private Vector3 dimensions = new Vector3();
	/**
	 * Set from the node name or the first root node id; contact code compares it with ObjectType
	 * names.
	 */
	private String type="";
	private float radius;
	private BoundingBox bounds = new BoundingBox();
	private Vector3 position = new Vector3();
	private Quaternion rotation = new Quaternion();
	private AnimationController animation;

	private HashMap<String, Object> properties;
	private ArrayList<PropertyListener> listeners;
	
	public AnimationController getAnimation() {
		return animation;
	}

	public Object getProperty(String id) {
		return properties.get(id);
	}

	public GameObject(Model model, String name) {		
		super(model, name);
		type = name;
		// Bounds, center and radius are computed once from the model and do not follow later
		// transform changes; radius is half the box diagonal, so dimensions 2×2×1 give length 3
		// and radius 1.5.
		calculateBoundingBox(bounds);
		bounds.getCenter(center);
		bounds.getDimensions(dimensions);
		radius = dimensions.len() / 2f;
		properties = new HashMap<>();
		listeners = new ArrayList<>();
	}
	
	public GameObject(Model model, String... rootNodeIds) {		
		super(model, rootNodeIds);
		// Needs at least one id; an empty array throws ArrayIndexOutOfBoundsException here.
		type = rootNodeIds[0];
		calculateBoundingBox(bounds);
		bounds.getCenter(center);
		bounds.getDimensions(dimensions);
		radius = dimensions.len() / 2f;		
		properties = new HashMap<>();
		listeners = new ArrayList<>();		
	}	

	/**
	 * Copies the current transform into both bodies, so a move must come before this call for
	 * collision checks to see the new pose.
	 */
	void update(float deltaTime) {
		if (bodyOne != null)bodyOne.setWorldTransform(transform);
		if (bodyTwo != null)bodyTwo.setWorldTransform(transform);
		if (animation != null) {
			animation.update(deltaTime);
		}
	}

	public void setAnimation(AnimationController a) {
		animation = a;
	}

	/**
	 * The user value is the number ContactHandler dispatches on, and userData lets its handlers
	 * cast the body back to this object.
	 */
	public void setBodyOne(btCollisionObject body, int type) {
		body.setUserValue(type);
		body.userData = this;
		bodyOne = body;
	}
	
	public void notifyListeners(String id, Object val) {
		for(PropertyListener l : listeners) {
			l.onPropertyChanged(this, id, val);
		}
	}
	
	public void addListener(PropertyListener l) {
		listeners.add(l);
	}
	
	public String getType() {
		return type;
	}

	public void setBodyTwo(btCollisionObject body, int type) {
		body.setUserValue(type);
		body.userData = this;
		bodyTwo = body;
	}

	public void setProperty(String id, Object val) {
		// Listeners run before the map is updated, so getProperty inside a callback still returns
		// the old value.
		notifyListeners(id,val);
		properties.put(id, val);
	}

	public Vector3 getPosition() {
		// Returns the same Vector3 on each call, overwritten by the next call; copy it to keep it.
		transform.getTranslation(position);
		return position;
	}

	public Quaternion getRotation() {
		transform.getRotation(rotation);
		return rotation;
	}

	@Override
	public void dispose() {
		if (bodyOne != null) {
			bodyOne.dispose();
		}
		if (bodyTwo != null) {
			bodyTwo.dispose();
		}
	}

	public btCollisionObject getBodyOne() {
		return bodyOne;
	}
	
	public btCollisionObject getBodyTwo() {
		return bodyTwo;
	}
	
	public BoundingBox getBounds() {
		return bounds;
	}

	public Vector3 getCenter() {
		return center;
	}

	public float getRadius() {
		return radius;
	}
	
	public interface PropertyListener
	{
	    void onPropertyChanged(GameObject instance, String id, Object value);
	}
}
