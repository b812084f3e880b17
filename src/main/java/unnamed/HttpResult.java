/*
 * Holds the outcome of one request: the raw response body, the data handed to the callback and any
 * error, all filled by HttpRequest before its callbacks run.
 */
package unnamed;

public class HttpResult<T> {
    private T data;
    private String body;
    private Throwable error;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public Throwable getError() {
        return error;
    }
}
