/*
 * Stand-in for libaudiobase, the native library of the maker's audio toolkit that
 * com.prisario.audio.AudioUtils loads with System.loadLibrary("audiobase"). Only the JNI functions
 * that the app calls are written: s16ToMonoS16 and getNormalizedLevel. Built with gcc by the build
 * (for the host's x86 or Arm) and found through java.library.path.
 */
#include <jni.h>
#include <stdlib.h>

static int s16_at(const jbyte *buf, jsize index)
{
    return (short) ((buf[2 * index] & 0xff) | (buf[2 * index + 1] << 8));
}

/*
 * Mixes interleaved 16-bit frames of in down to 16-bit mono in out: each mono sample is the mean
 * of the frame's channels. Called as s16ToMonoS16(in, out, channels, frameCount).
 */
JNIEXPORT void JNICALL
Java_com_prisario_audio_AudioUtils_s16ToMonoS16(JNIEnv *env, jclass clazz, jbyteArray in,
                                                jbyteArray out, jint channels, jint frames)
{
    if (in == NULL || out == NULL || channels <= 0 || frames <= 0) {
        return;
    }
    jsize inLen = (*env)->GetArrayLength(env, in);
    jsize outLen = (*env)->GetArrayLength(env, out);
    jsize n = frames;
    if (n > inLen / (2 * channels)) {
        n = inLen / (2 * channels);
    }
    if (n > outLen / 2) {
        n = outLen / 2;
    }
    jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
    if (src == NULL || dst == NULL) {
        if (src != NULL) {
            (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
        }
        if (dst != NULL) {
            (*env)->ReleaseByteArrayElements(env, out, dst, JNI_ABORT);
        }
        return;
    }
    for (jsize i = 0; i < n; i++) {
        long sum = 0;
        for (jint c = 0; c < channels; c++) {
            sum += s16_at(src, i * channels + c);
        }
        int mono = (int) (sum / channels);
        dst[2 * i] = (jbyte) (mono & 0xff);
        dst[2 * i + 1] = (jbyte) ((mono >> 8) & 0xff);
    }
    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, dst, 0);
}

/*
 * The peak of numFrames 16-bit mono samples of buf from frameOffset, from 0 to 1 (32768 is 1).
 * Samples past the end of buf are not read.
 */
JNIEXPORT jfloat JNICALL
Java_com_prisario_audio_AudioUtils_getNormalizedLevel(JNIEnv *env, jclass clazz, jbyteArray buf,
                                                      jint frameOffset, jint numFrames)
{
    if (buf == NULL || frameOffset < 0 || numFrames <= 0) {
        return 0.0f;
    }
    jsize frames = (*env)->GetArrayLength(env, buf) / 2;
    jsize end = frameOffset + numFrames;
    if (end > frames) {
        end = frames;
    }
    jbyte *data = (*env)->GetByteArrayElements(env, buf, NULL);
    if (data == NULL) {
        return 0.0f;
    }
    int peak = 0;
    for (jsize i = frameOffset; i < end; i++) {
        int v = abs(s16_at(data, i));
        if (v > peak) {
            peak = v;
        }
    }
    (*env)->ReleaseByteArrayElements(env, buf, data, JNI_ABORT);
    return peak / 32768.0f;
}
