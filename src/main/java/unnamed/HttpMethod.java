/*
 * Request kinds; toString returns the same word as the constant's name, e.g. POST gives "POST".
 */
package unnamed;

public enum HttpMethod {
    GET("GET"), UPLOAD("UPLOAD"), MULTI("MULTI"), POST("POST");
    private final String value;

    HttpMethod(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
