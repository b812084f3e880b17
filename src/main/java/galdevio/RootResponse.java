package galdevio;

/**
 * What the root server answered to one command: its exit status and its output.
 */
final class RootResponse {
    private final int status;
    private final String output;

    RootResponse(int status, String output) {
        this.status = status;
        this.output = output;
    }

    public boolean isOk() {
        return status == 0;
    }

    public int getStatus() {
        return status;
    }

    public String getOutput() {
        return output;
    }
}
