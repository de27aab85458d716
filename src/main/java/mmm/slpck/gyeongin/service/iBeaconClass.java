package mmm.slpck.gyeongin.service;

import android.bluetooth.BluetoothDevice;

/**
 * iBeacon 광고 패킷 파서
 *
 * An iBeacon advertisement carries Apple's manufacturer data: company id 0x004C (little endian
 * 0x4C 0x00), type 0x02, length 0x15, then a 16-byte proximity UUID, a 2-byte major, a 2-byte
 * minor (both big endian) and the signed 1-byte tx power measured at one metre.
 */
public class iBeaconClass {

    public static class iBeacon {
        public String proximityUuid;   // lower-case hex, 8-4-4-4-12
        public int major;
        public int minor;
        public String bluetoothAddress;
        public int rssi;
        public int txPower;
        public double distance;        // metres, estimated from txPower and rssi
    }

    /**
     * Returns null when the record holds no iBeacon frame.
     */
    public static iBeacon fromScanData(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        // The frame is 4 prefix bytes, 16 UUID, 2 major, 2 minor and 1 tx power: 25 bytes.
        for (int i = 0; i + 25 <= scanRecord.length; i++) {
            // The loop stops while 25 bytes still remain, so index i + 24 below is always inside
            // the array. The four marker values are all below 0x80, so comparing the signed bytes
            // directly is exact.
            if (scanRecord[i] == 0x4C && scanRecord[i + 1] == 0x00
                    && scanRecord[i + 2] == 0x02 && scanRecord[i + 3] == 0x15) {
                iBeacon beacon = new iBeacon();
                StringBuilder uuid = new StringBuilder();
                for (int j = 0; j < 16; j++) {
                    // Dashes go before bytes 4, 6, 8 and 10, giving 4-2-2-2-6 bytes, which is
                    // 8-4-4-4-12 hex digits.
                    if (j == 4 || j == 6 || j == 8 || j == 10) {
                        uuid.append('-');
                    }
                    // & 0xff turns the signed byte into 0 to 255, so each byte is exactly two
                    // digits.
                    uuid.append(String.format("%02x", scanRecord[i + 4 + j] & 0xff));
                }
                beacon.proximityUuid = uuid.toString();
                // High byte first, e.g. the bytes 0x01 0x02 give 258.
                beacon.major = ((scanRecord[i + 20] & 0xff) << 8) | (scanRecord[i + 21] & 0xff);
                beacon.minor = ((scanRecord[i + 22] & 0xff) << 8) | (scanRecord[i + 23] & 0xff);
                // Left unmasked on purpose: tx power is signed, so 0xC5 reads as -59.
                beacon.txPower = scanRecord[i + 24];
                beacon.rssi = rssi;
                beacon.bluetoothAddress = device != null ? device.getAddress() : null;
                // Example: rssi -59 with txPower -59 gives a ratio of 1.0 and about 0.89976 +
                // 0.111 ≈ 1.01 m.
                beacon.distance = calculateDistance(beacon.txPower, rssi);
                return beacon;
            }
        }
        return null;
    }

    /**
     * Usual log-distance estimate; -1 when either value is unknown (0).
     */
    private static double calculateDistance(int txPower, int rssi) {
        if (rssi == 0 || txPower == 0) {
            // Any real estimate is positive, so -1 cannot be mistaken for a distance.
            return -1.0;
        }
        double ratio = rssi * 1.0 / txPower;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        }
        return 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
    }
}
