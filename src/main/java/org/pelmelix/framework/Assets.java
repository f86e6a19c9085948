/*
 * Maps small int ids to asset paths and forwards load, unload and lookup to one AssetManager that
 * reads internal files. When the caller marks a path resolution-dependent, the chosen tier's
 * folder is put in front of it. An id must come from registerAsset before it is used, and get
 * works only after update has finished loading that asset.
 */
package org.pelmelix.framework;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * Registers asset paths under int ids and loads them through one AssetManager. A
 * resolution-dependent path is read from the folder of the tier given to the constructor.
 */
public class Assets implements Disposable
{
	/**
	 * Picked by the constructor's resolution argument, so only 0, 1 and 2 are valid; any other
	 * value throws ArrayIndexOutOfBoundsException.
	 */
	private final static String[] RESOLUTION_FOLDERS = { "sd/", "hd/", "hdr/" }; // SD, HD, HDR
	
	private AssetManager _assetManager;
	private Array<String> _paths = new Array<String>(); // Indexed by the ids registerAsset returns
	private String _resolutionFolder;
	
	public Assets(int resolution)
	{
		_assetManager = new AssetManager(new InternalFileHandleResolver());
		_resolutionFolder = RESOLUTION_FOLDERS[resolution];
	}
	
	public void dispose()
	{
		_assetManager.dispose();
		_paths.clear();
	}
	
	/** Records the path and returns its id for load, unload and get **/
	public int registerAsset(String path)
	{
		_paths.add(path);
		return _paths.size - 1;
	}
	
	public <T> void load(int id, Class<T> type, boolean resolutionDependent)
	{
		_assetManager.load(getPath(id, resolutionDependent), type);
	}
	
	public void unload(int id, boolean resolutionDependent)
	{
		_assetManager.unload(getPath(id, resolutionDependent));
	}
	
	public <T> T get(int id, Class<T> type, boolean resolutionDependent)
	{
		return _assetManager.get(getPath(id, resolutionDependent), type);
	}
	
	/** Loads a bit more of the queue; GameScreen calls this on every update while loading **/
	public void update()
	{
		_assetManager.update();
	}
	
	/** From 0 to 1, where 1 means everything queued has loaded **/
	public float getLoadingProgress()
	{
		return _assetManager.getProgress();
	}
	
	private String getPath(int id, boolean resolutionDependent)
	{
		// Example: with resolution 1 and a path a/b.png, a resolution-dependent call uses
		// hd/a/b.png.
		return resolutionDependent ? _resolutionFolder + _paths.get(id) : _paths.get(id);
	}
}
