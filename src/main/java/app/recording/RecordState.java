package app.recording;

public final class RecordState {
    public String filePath;
    public boolean recording;
    public boolean paused;
    public boolean notifying;
    // white notification text (dark notification theme)
    public boolean whiteText;
}
