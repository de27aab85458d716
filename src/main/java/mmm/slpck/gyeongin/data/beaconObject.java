package mmm.slpck.gyeongin.data;

/**
 * One scanned iBeacon, kept in the "beaconList" preference as Gson JSON. The JSON names are the
 * field names: rssi, proximityUuid, major, minor.
 */
public class beaconObject {

    /**
     * Gson uses these field names as JSON keys, so renaming a field loses that value in lists
     * already stored.
     */
    private int rssi;                       /* 신호 세기 */
    private String proximityUuid = "";      /* 비콘 UUID */
    /**
     * major and minor are unsigned 16-bit values, 0 to 65535, as iBeaconClass reads them.
     */
    private int major;
    private int minor;

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getProximityUuid() {
        return proximityUuid;
    }

    public void setProximityUuid(String proximityUuid) {
        this.proximityUuid = proximityUuid;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }
}
