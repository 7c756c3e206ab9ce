/*
 * Where a clipped audio file is written: open a path or output stream first, then call finish with
 * whether writing succeeded.
 */
package app.ringtone.output;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * 剪辑输出目标接口
 * 统一文件/MediaStore 的写入和收尾
 */
public interface AudioOutputTarget {

    String openPath(Context context) throws FileNotFoundException;

    OutputStream createOutput(Context context) throws FileNotFoundException;

    void finish(Context context, boolean writeOk);

}
