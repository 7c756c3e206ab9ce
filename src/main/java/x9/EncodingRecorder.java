package x9;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;

import com.prisario.audio.AudioCodec;

import app.core.LocalPreference;

/**
 * Worker body. It opens the AudioRecord and the native encoder, runs recordLoop, and reports the
 * result. start2 sets owner and recorder to the same MicRecorder.
 */
public final class EncodingRecorder extends RecordTask<EncodingRecorder.RecordBuffer> {
    public MicRecorder recorder;

    @Override
    public void run() {
        int sampleRate = this.sampleRate;
        MicRecorder microphoneRecorder = this.recorder;
        AudioRecord audioRecord = null;
        long codec = 0;
        try {
            RecordHandler recorder = this.owner;
            if (recorder != null) {
                Handler handler = recorder.handler;
                // Stale time and state messages from an earlier session are cleared before
                // "started" is posted.
                handler.removeMessages(3);
                handler.removeMessages(2);
                Message.obtain(handler, 1).sendToTarget();
            }
            microphoneRecorder.sendRecordingState(true);
            int channels = this.channels;
            int channelMask;
            if (channels == 2) {
                channelMask = AudioFormat.CHANNEL_IN_STEREO;
            } else {
                channelMask = AudioFormat.CHANNEL_IN_MONO;
            }
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = microphoneRecorder.createAudioRecord(minBufferSize, channelMask);
            audioRecord.startRecording();
            // Preference 0 maps to format 1 (wav), and 2 to 5 map to 3 to 6. Anything else,
            // including 1, maps to 2.
            int formatPref = LocalPreference.getInstance().getInt("key_record_format", 1);
            int format;
            if (formatPref == 0) {
                format = 1;
            } else if (formatPref == 2) {
                format = 3;
            } else if (formatPref == 3) {
                format = 4;
            } else if (formatPref == 4) {
                format = 5;
            } else if (formatPref == 5) {
                format = 6;
            } else {
                format = 2;
            }
            // bit rate level; the wav format uses the same level as format 2
            int quality;
            if (format == 3) {
                quality = 3;
            } else if (format == 4) {
                quality = 4;
            } else if (format == 5) {
                quality = 5;
            } else if (format == 6) {
                quality = 6;
            } else {
                quality = 2;
            }
            // Every format except 1 is written with the mp3 extension.
            String extension = "mp3";
            if (format == 1) {
                extension = "wav";
            }
            String outputFile = createOutputFile("." + extension);
            codec = AudioCodec.create(true);
            if (codec == 0) {
                throw new IllegalStateException("Can't create");
            }
            AudioCodec.setParami(codec, "key_sample_rate", sampleRate);
            int bitRate;
            // Quality 3 to 6 gives 160, 192, 256 or 320 kbps. Every other level gives 128 kbps.
            if (quality == 1) {
                bitRate = 64000;
            } else if (quality == 3) {
                bitRate = 160000;
            } else if (quality == 4) {
                bitRate = 192000;
            } else if (quality == 5) {
                bitRate = 256000;
            } else if (quality == 6) {
                bitRate = 320000;
            } else {
                bitRate = 128000;
            }
            AudioCodec.setParami(codec, "key_bit_rate", bitRate);
            AudioCodec.setParami(codec, "key_channels", channels);
            if (AudioCodec.openEncoder(codec, outputFile, format != 1 ? 2 : 1)) {
                // Holds one encoder frame of 16-bit samples across all channels, e.g. a frame size
                // of 1152 in stereo gives 4608 bytes.
                byte[] buffer = new byte[(AudioCodec.getParami(codec, "key_frame_size") * 2 * channels)];
                this.elapsedMs = 0;
                EncodingRecorder.RecordBuffer bufferData = new EncodingRecorder.RecordBuffer();
                bufferData.audioRecord = audioRecord;
                bufferData.codec = codec;
                bufferData.buffer = buffer;
                recordLoop(bufferData);
                AudioCodec.flush(codec);
                AudioCodec.close(codec);
                // recordLoop returns on stop or pause. Only a stop reports the file; a pause
                // reports 0 and null.
                if (this.stopped) {
                    sendResult(this.elapsedMs, outputFile);
                } else {
                    sendResult(0, null);
                }
            } else {
                throw new IllegalStateException();
            }
        } catch (Exception e) {
            // Every failure goes to onError, which reposts itself to the main thread.
            MicRecorder target = this.owner;
            if (target != null) {
                target.onError(e);
            }
        } finally {
            // Release runs on every path. Errors from stop are ignored so that release is still
            // attempted.
            if (codec != 0) {
                AudioCodec.release(codec);
            }
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (Exception ignored) {
                }
                try {
                    audioRecord.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static final class RecordBuffer {
        public AudioRecord audioRecord;
        public long codec;
        public byte[] buffer;

    }

}
