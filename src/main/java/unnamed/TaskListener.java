package unnamed;

/**
 * Callbacks for the lifecycle of an HttpRequest2. onProgress reports a percentage.
 */
public interface TaskListener {
	public void onStart(HttpRequest2 task);
	public void onComplete(HttpRequest2 task);
	public void onCancel(HttpRequest2 task);
	public void onProgress(HttpRequest2 task, int percent);
	public void onError(HttpRequest2 task);
	public void onDataRead(HttpRequest2 task, byte[] data, int offset);
}
