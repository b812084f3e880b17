package unnamed;

public class ChannelHelper {
    public static String getVersionCodePrefix() {
        String version = "8.6.0.0";

        String[] splits = version.split("\\.");
        if (splits.length >= 2) {
            return splits[0] + splits[1] + "0";
        }
        return "";
    }
}
