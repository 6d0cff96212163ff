// Stand-in for the DALRAVEX OCR SDK (dalravex.engine.ViewEvent; the vendor SDK is not served): the events a
// custom recognition screen receives, as the project's card managers send them. onCardDetected gets the card
// result (an EXDRCardResult or EXVECardResult), or null when nothing was recognised.
package dalravex.engine;

public interface ViewEvent {
    void onCardDetected(Object result);

    void onLightChanged(float lightValue);

    void onTimeOut();

    void onBack();

    void onCameraDenied();

    void onPauseRecognize();

    void refreshScanViewByRecoContnueWithSide(boolean side);
}
