package android.device;

/**
 * Stand-in for the PDA vendor's scanner SDK class (a device): keeps the output mode it is set to.
 */
public class ScanDevice {

    private int outScanMode;

    public int getOutScanMode() {
        return outScanMode;
    }

    public void setOutScanMode(int mode) {
        outScanMode = mode;
    }

    public void stopScan() {
    }
}
