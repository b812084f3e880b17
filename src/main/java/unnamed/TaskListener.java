package unnamed;

/**
 * Callbacks for the lifecycle of an NetworkRequest. onProgress reports a percentage.
 */
public interface TaskListener {
	public void onStart(NetworkRequest task);
	public void onComplete(NetworkRequest task);
	public void onCancel(NetworkRequest task);
	public void onProgress(NetworkRequest task, int percent);
	public void onError(NetworkRequest task);
	public void onDataRead(NetworkRequest task, byte[] data, int offset);
}
