/*
 * Groups unrelated helpers behind one class. As a PathResolver it maps remote audio URLs into the
 * internal files directory, as a Glide ResourceEncoder it writes a GIF drawable's raw buffer to
 * the cache file, and as a NotificationViewFactory it builds one recording-state layout for both
 * notification sizes. The companion holds static helpers for coroutine exception routing, Glide
 * image loading, pinyin formatting driven by a ViewState, and small conversions; no state is
 * shared beyond the log tag.
 */
package app.score

import android.app.Application
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import android.widget.RemoteViews
import app.download.task.PathResolver
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination as PinyinFormatException
import app.pinyin.PinyinMap
import app.recording.RecordState
import app.state.LayoutMode
import app.state.SortOrder
import app.state.ViewMode
import app.state.ViewState
import app.util3.FileUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.util.ByteBufferUtil
import com.prisario.base.activity.BActivity
import com.prisario.zenmevia.entity.ChannelData
import com.prisario.zenmevia.entity.Project
import com.prisario.zenmevia.entity.SamplerGroup
import dj.music.mix.audio.effect.mixer.R
import io.StreamUtils
import java.io.File
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.Executor
import java.util.regex.Pattern
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler as ExceptionHandler
import notify.NotificationViewFactory

class MediaUtils : PathResolver, ResourceEncoder<GifDrawable>,
    NotificationViewFactory<RecordState> {
    override fun resolvePath(uri: String?): String {
        var path: String = uri ?: return ""
        if (path.startsWith("http://") || path.startsWith("https://")) {
            val index = path.indexOf("audio/")
            if (index != -1) {
                path = FileUtils.getInternalFilesDirPath() + path.substring(index)
            }
        }
        return path
    }

    override fun encode(
        resource: Resource<GifDrawable>,
        file: File,
        resourceOptions: Options
    ): Boolean {
        // The drawable's buffer is written to file as it is; only an IOException is caught, logged
        // when WARN is loggable for TAG, and reported as false, while other exceptions propagate.
        val gifDrawable: GifDrawable = resource.get()
        val data: ByteBuffer = gifDrawable.buffer
        var success = false
        try {
            ByteBufferUtil.toFile(data, file)
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Failed to encode GIF drawable data", e)
            }
        }
        return success
    }

    override fun getEncodeStrategy(options: Options): EncodeStrategy {
        // SOURCE marks the cached data as the original source, matching encode writing the GIF
        // bytes unchanged.
        return EncodeStrategy.SOURCE
    }

    /**
     * Expanded and collapsed views are built identically, so both notification sizes show the same
     * layout.
     */
    override fun createExpandedView(application: Application, content: RecordState): RemoteViews =
        buildNotifyContentView(application, content)

    override fun createCollapsedView(application: Application, content: RecordState): RemoteViews =
        buildNotifyContentView(application, content)

    companion object {
        private const val TAG = "GifEncoder"

        @JvmStatic
        fun buildNotifyContentView(
            context: Application, state: RecordState
        ): RemoteViews {
            val remoteViews =
                RemoteViews(context.packageName, R.layout.notify_layout_record)
            remoteViews.setTextViewText(
                R.id.notify_state, context.getString(
                    if (state.recording) R.string.notify_state_recording
                    else R.string.notify_state_pause
                )
            )
            // -0x1 is 0xFFFFFFFF, opaque white; the icon gets the same color through
            // setColorFilter so text and icon match.
            if (state.whiteText) {
                remoteViews.setTextColor(R.id.notify_state, -0x1)
                remoteViews.setInt(
                    R.id.notify_icon,
                    "setColorFilter",
                    -0x1
                )
            } else {
                // -0x22000000 is 0xDE000000, black with alpha 0xDE, used for both text and icon
                // tint when whiteText is false.
                remoteViews.setTextColor(
                    R.id.notify_state,
                    -0x22000000
                )
                remoteViews.setInt(
                    R.id.notify_icon, "setColorFilter", -0x22000000
                )
            }
            return remoteViews
        }

        // Each registered handler receives the exception in turn; afterwards e is always passed to
        // the current thread's uncaught exception handler too, even when every registered handler
        // succeeded.
        fun handleCoroutineException(context: CoroutineContext, e: Throwable) {
            // registered handlers first
            @Suppress("UNCHECKED_CAST")
            for (handler in fe.CoroutineExceptionHandlers.registered as List<ExceptionHandler>) {
                try {
                    handler.handleException(context, e)
                } catch (t: Throwable) {
                    // Use thread's handler if custom handler failed to handle exception
                    val result = if (e === t) e else RuntimeException(
                        "Exception while trying to handle coroutine exception",
                        t
                    ).apply { addSuppressed(e) }

                    val currentThread = Thread.currentThread()
                    currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, result)
                }
            }
            try {
                // Any failure while attaching the diagnostic context is swallowed so the thread
                // handler below still receives e.
                e.addSuppressed(fe.DiagnosticCoroutineContextException(context))
            } catch (ignored: Throwable) {
            }
            // use thread's handler
            val currentThread = Thread.currentThread()
            currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, e)
        }

        fun Throwable.addSuppressed(exception: Throwable) {
            if (this !== exception) {
                // resolves to the member function of java.lang.Throwable
                this.addSuppressed(exception)
            }
        }

        fun isMediaUri(mUri: Uri?): Boolean {
            return mUri != null && "content" == mUri.scheme && "media" == mUri.authority
        }

        @JvmStatic
        fun loadImage(view: ImageView, path: String?, d: Int) {
            val context = view.context
            // Nothing is loaded when the context is a BActivity that is already destroyed.
            if (context is BActivity && context.destroyed) {
                return
            }
            // Glide.with rejects a destroyed activity, hence the guard above; d serves as both
            // placeholder and error drawable.
            Glide.with(context).load(path).placeholder(d).error(d).centerCrop().into(view)
        }

        @JvmStatic
        fun loadBackground(background: ImageView, group: SamplerGroup) {
            val context = background.context
            if (context is BActivity && context.destroyed) {
                return
            }
            // asBitmap decodes a single bitmap, so an animated background shows as a still image;
            // no placeholder or error drawable is set.
            Glide.with(context).asBitmap().load(group.backgroundUrl)
                .centerCrop().into(background)
        }

        @JvmStatic
        fun hasRequestBody(method: String): Boolean {
            // The comparison is exact and case-sensitive: "GET" and "HEAD" give false, while "get"
            // or any other method gives true.
            return method != "GET" && method != "HEAD"
        }

        // 将代表拼音音调的数字转换为相应的音调符号
        @Throws(PinyinFormatException::class)
        fun convertPinyinTones(`val`: Char, mViewState: ViewState): Array<String>? {
            var pinyinToneMarkUnicodes: Array<String>? = null
            val pinyinMap: PinyinMap = PinyinMap.Holder.instance
            // The key is the character's code point in uppercase hex, e.g. '中' (U+4E2D) under
            // "4E2D". A usable value is parenthesized comma-separated numbered syllables, such as
            // "(zhong1,zhong4)", split into ["zhong1", "zhong4"]; a missing value, "(none0)" or an
            // unparenthesized value makes the method return null.
            val pinyin: String? =
                pinyinMap.properties.getProperty(Integer.toHexString(`val`.code).uppercase(Locale.getDefault()))
            if (pinyin != null && (pinyin != "(none0)") && pinyin.startsWith("(") && pinyin.endsWith(
                    ")"
                )
            ) {
                pinyinToneMarkUnicodes = Pattern.compile(",").split(
                    pinyin.substring(pinyin.indexOf("(") + 1, pinyin.lastIndexOf(")"))
                )
            }
            if (pinyinToneMarkUnicodes != null) {
                // Each syllable is rewritten in place: sort picks how tones are shown, mode how u:
                // is written, and layout the letter case.
                for (i in pinyinToneMarkUnicodes.indices) {
                    var py = pinyinToneMarkUnicodes[i]
                    // Tone digits are stripped, e.g. "zhong1" becomes "zhong".
                    if (SortOrder.none == mViewState.sort) {
                        py = py.replace("[1-5]".toRegex(), "")
                    } else if (SortOrder.descending == mViewState.sort) {
                        // With descending sort, grid or list mode throws on the first syllable, so
                        // tone marks are only produced in other modes.
                        if (ViewMode.grid == mViewState.mode || ViewMode.list == mViewState.mode) {
                            throw PinyinFormatException("tone marks cannot be added to v or u:")
                        }
                        // Syllables that, after this normalization, are not letters followed by at
                        // most one digit 1-5 are left as they are.
                        py = py.replace("u:", "v").lowercase(Locale.getDefault())
                        if (py.matches("[a-z]*[1-5]?".toRegex())) {
                            if (py.matches("[a-z]*[1-5]".toRegex())) {
                                val index = Character.getNumericValue(py[py.length - 1])
                                val a = py.indexOf('a')
                                val e = py.indexOf('e')
                                val o = py.indexOf("ou")
                                // '$' means no vowel found yet. The marked vowel is the first a,
                                // else the first e, else the o of "ou", else the last of aeiouv
                                // scanning backward.
                                var `val`: Char = '$'
                                var index0 = 0
                                if (a != -1) {
                                    index0 = a
                                    `val` = 'a'
                                } else if (e != -1) {
                                    index0 = e
                                    `val` = 'e'
                                } else if (o != -1) {
                                    index0 = o
                                    `val` = 'o'
                                } else {
                                    var i: Int = py.length - 1
                                    while (i >= 0) {
                                        if (py[i].toString().matches("[aeiouv]".toRegex())) {
                                            index0 = i
                                            `val` = py[i]
                                            break // If with same level, the last one has tone mark.
                                        }
                                        i--
                                    }
                                }
                                if ('$' != `val` && -1 != index0) {
                                    // The table holds one group of five per vowel in "aeiouv"
                                    // order, tones 1 to 5 within each group. For "hao3", a is at 1
                                    // and the index is 0*5+3-1 = 2, giving "h" + table[2] + "o";
                                    // for "zhong1", the backward scan finds o at 2 and the index
                                    // is 3*5+1-1 = 15, giving "zh" + table[15] + "ng", the
                                    // substring end dropping the digit.
                                    val unicode = ("aeiouv".indexOf(
                                        `val`
                                    ) * 5) + index - 1
                                    py = py.substring(0, index0).replace("v", "ü") +
                                            "\u0101\u00e1\u0103\u00e0a\u0113\u00e9\u0115\u00e8e\u012b\u00ed\u012d\u00eci\u014d\u00f3\u014f\u00f2o\u016b\u00fa\u016d\u00f9u\u01d6\u01d8\u01da\u01dc\u00fc"[unicode] +
                                            py.substring(index0 + 1, py.length - 1)
                                            .replace("v", "ü")
                                }
                            } else {
                                // A syllable without tone digit keeps its letters with v turned
                                // into ü, e.g. "lv" becomes "lü".
                                py = py.replace("v", "ü")
                            }
                        }
                    }
                    // Runs for every sort: grid writes u: as v, gallery as ü, other modes keep it.
                    py = if (ViewMode.grid == mViewState.mode) { // ü is coded as u:
                        py.replace("u:", "v")
                    } else if (ViewMode.gallery == mViewState.mode) {
                        py.replace("u:", "ü")
                    } else {
                        py
                    }
                    // Upper layout uppercases the finished syllable, tone marks included, with the
                    // default locale.
                    pinyinToneMarkUnicodes[i] =
                        if (LayoutMode.upper == mViewState.layout) py.uppercase(Locale.getDefault()) else py
                }
                return pinyinToneMarkUnicodes
            }
            return null
        }

        fun asCoroutineDispatcher(executor: Executor): MyExecutorDispatcher {
            val isLimitedExecutor = executor is LimitedExecutor
            return MyExecutorDispatcher(executor)
        }

        @JvmStatic
        fun Array<ChannelData?>?.getChannelAt(index: Int): ChannelData? {
            return if (this != null && index >= 0 && index < this.size) {
                this[index]
            } else {
                null
            }
        }

        @JvmStatic
        fun SamplerGroup.toProject(): Project {
            val samplerProject = Project()
            samplerProject.samplerId = this.id
            samplerProject.name = this.name
            samplerProject.category = this.category
            samplerProject.folder = this.folder
            samplerProject.albumPath = this.iconUrl
            samplerProject.baseBpm = this.bpm
            samplerProject.bpm = this.bpm
            return samplerProject
        }

        fun Throwable.getStackTraceText(): String {
            // The stack trace is printed into an in-memory writer and its text returned; if
            // printing throws an Exception, "Unknown error!" is returned instead, and the finally
            // block hands the writer to StreamUtils.close on both paths.
            var pw: PrintWriter? = null
            val result: String
            try {
                val sw = StringWriter()
                pw = PrintWriter(sw)
                this.printStackTrace(pw)
                return sw.toString()
            } catch (ex: Exception) {
                result = "Unknown error!"
            } finally {
                StreamUtils.close(pw)
            }
            return result
        }
    }
}
