package unnamed;

/**
 * Base callback for requests. clazz selects the JSON target type; every hook is a no-op unless
 * overridden.
 */
public abstract class ResponseCallback<T> {
    Class<T> clazz;

    /**
     * Constructor
     *
     * @param clazz
     */
    public ResponseCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * Converts the JSON data of the result into the target class, unless the target class is String.
     *
     * @param result
     * @return
     */
    public T convertResponse(HttpResult result) {
        // For String targets the raw data is left in the result and null is returned.
        if (clazz == String.class) {
            return null;
        }
        // This expects the result data to still be the raw JSON string; calling it a second time
        // would fail the cast.
        Object entity = JsonParser.parse(clazz, (String) result.getData());

        result.setData(entity);

        return (T) result.getData();
    }

    /**
     * When response pass, call back this.
     *
     * @param result
     */
    public void onSuccess(HttpResult result) {
    }

    /**
     * Called last, after onSuccess.
     */
    public void onFinish() {
    }

    /**
     * When start a connection, call this method.
     */
    public void onStart(HttpRequest request) {
    }

    /**
     * Called when the request fails.
     *
     * @param failure
     */
    public void onError(HttpResult failure) {
    }

    /**
     * When uploading a file, call this method.
     *
     * @param total
     * @param current
     */
    public void uploadProgress(long total, long current) {
    }
}
