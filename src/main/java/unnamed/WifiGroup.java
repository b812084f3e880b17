package unnamed;

import com.evtatra.wifi.dao.WifiPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of the wifi list (free, public, known password).
 */
public class WifiGroup {

    private String title;
    private List<WifiPoint> points = new ArrayList<WifiPoint>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<WifiPoint> getPoints() {
        return points;
    }

    public void setPoints(List<WifiPoint> points) {
        this.points = points != null ? points : new ArrayList<WifiPoint>();
    }
}
