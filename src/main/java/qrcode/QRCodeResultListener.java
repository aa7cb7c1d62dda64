package qrcode;

/**
 * Receives what the QR analyzer decodes from camera frames.
 */
public interface QRCodeResultListener {
    void onAnalyzerResult(String result);

    void onAnalyzerError(String reason);
}
