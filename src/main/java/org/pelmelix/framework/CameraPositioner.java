package org.pelmelix.framework;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

/**
 * Eases a camera's center toward a goal, clamps it inside _bounds and applies shake as a zoom
 * pulse. _bounds.width and height are compared as the right and top edges, so they act as
 * coordinates, not sizes.
 */
public class CameraPositioner implements Disposable 
{
	private OrthographicCamera _cameraRef;
	private Rectangle _bounds; // The overall bounds that limits where the camera can have its center
	private Vector2 _position, _goalPosition;
	
	private float _halfViewportWidth = 0, _halfViewportHeight = 0;
	private float _easing = 0;
	
	// Panning and zooming
	private boolean _isShaking = false;
	private float _shakeIntensity = 0; // How much the zoom value increments
	private float _startShakeIntensity = 0;
	private float _timerEaseOutShake = 0; // Time to ease off the shake
	private float _timerShake = 0; // Duration of the shake
	private final static float EASE_OUT_SHAKE_SECONDS = 0.5f;
	private float _cameraZoom = 0;
	private int _shake = 0; // Determines if the zoom value should add or subtract from camera zoom

	public CameraPositioner(OrthographicCamera cameraRef, Rectangle bounds)
	{
		_cameraRef = cameraRef;
		_bounds = bounds;
		
		_position = new Vector2();
		_goalPosition = new Vector2();
		
		// Cached once here, so later changes to the camera's viewport size are not picked up by
		// the clamping.
		_halfViewportWidth = _cameraRef.viewportWidth * 0.5f;
		_halfViewportHeight = _cameraRef.viewportHeight * 0.5f;
		
		// Set camera to bottom-left corner
		setPosition(0, 0);
		_cameraZoom = 1.f;
	}
	
	@Override
	public void dispose()
	{
		_cameraRef = null;
		_position = null;
		_goalPosition = null;
		_bounds = null;
	}

	/** 
	 * First, calculate camera position to affect camera movement.
	 * Then, calculate camera shaking.
	 * Finally, update the reference camera with the new position/zoom.
	 */
	public void update(float deltaTime)
	{
		// Adjust position
		float deltaX = _goalPosition.x - _position.x;
		float deltaY = _goalPosition.y - _position.y;
		
		// Easing only approaches the goal, so once within 1 world unit the camera snaps to it and
		// the motion ends.
		if (Math.abs(deltaX) < 1.f)
			_position.x = _goalPosition.x;
		else
			_position.x += _easing * deltaX * deltaTime;
		
		if (Math.abs(deltaY) < 1.f)
			_position.y = _goalPosition.y;
		else
			_position.y += _easing * deltaY * deltaTime;
		
		if (_isShaking) // Shaking is occurring
		{
			// Cycles 0, 1, -1, 0, so the zoom alternates between base, base + intensity and base -
			// intensity on each update.
			_shake++; // Determines if we should subtract or add from the current zoom value
			
			if (_shake > 1)
				_shake = -1;
			
			if (_timerShake > 0) // There is still time for shake intensity to stay the same; do not ease out
			{
				_cameraRef.zoom = _cameraZoom + (_shake * _shakeIntensity);
				_timerShake -= deltaTime;
			}
			else if (_timerEaseOutShake > 0) // There is still time to ease out the shake
			{
				// Linear decay. For example, a start intensity of 0.1 with 0.25 s of the 0.5 s
				// left gives 0.05.
				_shakeIntensity = _startShakeIntensity * (_timerEaseOutShake / EASE_OUT_SHAKE_SECONDS);
				_cameraRef.zoom = _cameraZoom + (_shake * _shakeIntensity);
				_timerEaseOutShake -= deltaTime;
			}
			else
			{
				_isShaking = false;
				_shakeIntensity = 0;
				_cameraRef.zoom = _cameraZoom;
			}
		}
		else // No shaking occurrence; just use the current zoom value
			_cameraRef.zoom = _cameraZoom;
		
		// Set camera position (must be bounded)
		_cameraRef.position.set(boundOnX(_position.x), boundOnY(_position.y), 0);
		
		_cameraRef.update(false);
	}
	
	public void shake(float shakeIntensity, float timerShake)
	{
		// A weaker shake cannot replace a stronger one. Intensity decays during ease-out and is 0
		// after it ends, so a weaker shake can take over then.
		if (shakeIntensity < _shakeIntensity)
			return;
		
		_isShaking = true;
		_shakeIntensity = shakeIntensity;
		_startShakeIntensity = shakeIntensity;
		_timerShake = timerShake;
		_timerEaseOutShake = EASE_OUT_SHAKE_SECONDS;
	}
	
	/** 
	 * @param easing How quickly the camera pans toward the goal position
	 */
	public void setEasing(float easing)
	{
		_easing = easing;
	}
	
	/** 
	 * This sets the camera to move/pan toward the specified goal position at the current easing speed
	 * i.e. You set a final position/goal position and have the camera pan toward it.
	 * 
	 * @param x The goal position, in world units, toward to pan the camera
	 * @param y The goal position, in world units, toward to pan the camera
	 */
	public void easeToPosition(float x, float y)
	{
		_goalPosition.set(x, y);
	}
	
	public void easeToX(float x)
	{
		_goalPosition.x = x;
	}
	
	public void easeToY(float y)
	{
		_goalPosition.y = y;
	}
	
	public void setPosition(float x, float y)
	{
		_position.set(x, y);
		_goalPosition.set(x, y);
	}
	
	public void setX(float x)
	{
		_position.x = x;
		_goalPosition.x = x;
	}
	
	public void setY(float y)
	{
		_position.y = y;
		_goalPosition.y = y;
	}
	
	public void setCameraZoom(float cameraZoom)
	{
		_cameraZoom = cameraZoom;
	}
	
	private float boundOnX(float x)
	{
		// For example, a viewport width of 800 at zoom 1 gives 400. If the bounds are narrower
		// than the view, the left clamp wins.
		float halfZoomedCameraWidth = _halfViewportWidth * _cameraRef.zoom;
		
		if ((x - halfZoomedCameraWidth) < _bounds.x)
			x = _bounds.x + halfZoomedCameraWidth;
		else if ((x + halfZoomedCameraWidth) > _bounds.width)
			x = _bounds.width - halfZoomedCameraWidth;
		
		return x;
	}
	
	private float boundOnY(float y)
	{
		float halfZoomedCameraHeight = _halfViewportHeight * _cameraRef.zoom;
		
		if ((y - halfZoomedCameraHeight) < _bounds.y)
			y = _bounds.y + halfZoomedCameraHeight;
		else if ((y + halfZoomedCameraHeight) > _bounds.height)
			y = _bounds.height - halfZoomedCameraHeight;
		
		return y;
	}
}
