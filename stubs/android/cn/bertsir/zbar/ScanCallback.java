// Stand-in for the zbar scanner's ScanCallback: receives each code the scan screen hands in.
package cn.bertsir.zbar;

import cn.bertsir.zbar.Qr.ScanResult;

public interface ScanCallback {
    void onScanResult(ScanResult result);
}
