/*
 * Gathers stateless static helpers. They format slider progress as decibels, percentages and
 * quality bands, and build paths under the external files directory. Other helpers locate a
 * metadata table inside a memory-mapped file and build playback segment lists from millisecond
 * bounds. The rest box primitive classes and check install time, permissions and app ops. The
 * instance side implements VersionChecker for AudioVersion values. recordCheckTime and
 * isVersionValid share the preference key "key_last_succeed_time", so a stored success time delays
 * the next valid check by the version's intervalTime.
 */
package app.score

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Process
import app.consent.Utils
import app.audio.update.AudioVersion
import app.util3.FileUtils
import audio.AudioRepository
import audio.codec.AudioLoader
import audio.codec.Segment
import com.prisario.mix.base.BaseActivity
import dj.music.mix.audio.effect.mixer.R
import metadata.MetadataTable
import app.loader.VersionChecker
import java.io.IOException
import java.nio.Buffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.ArrayList
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

class AppUtils : VersionChecker<Any?> {

    companion object {

        @JvmStatic
        fun isAboveHalf(progress: Float): Boolean {
            // 0.5 is the midpoint of the slider, so exactly 0.5 counts as above half.
            return progress >= 0.5f
        }

        @JvmStatic
        fun formatDecibels(progress: Float): String {
            // Maps 0..1 linearly to -10..+10 dB: 0 gives "-10.0db", 0.5 gives "0.0db", 0.75 gives
            // "5.0db".
            val volume = 10f * (progress / 0.5f - 1)
            return String.format("%.1f", volume).toString() + "db"
        }

        @JvmStatic
        fun lessonTitle(context: Context, index: Int): String {
            // The index is zero-based and padded to two digits: 0 becomes "01", 9 becomes "10", 99
            // becomes "100".
            val indexStr = (index + 1).let { if (it < 10) "0$it" else it.toString() }
            return context.getString(R.string.lesson, indexStr)
        }

        @JvmStatic
        fun formatPercent(percent: Float): String {
            // Truncates rather than rounds, so 0.456 gives "45%".
            return (100 * percent).toInt().toString() + "%"
        }

        @JvmStatic
        fun qualityLevel(percent: Float): Int {
            // The percentage is truncated before banding: below 50 gives 0, 50 to 69 gives 1, 70
            // to 90 gives 2, above 90 gives 3; for example 0.85 gives 85 and level 2.
            val progress = (percent * 100).toInt()
            return when {
                progress < 50 -> {
                    0
                }
                progress <= 69 -> {
                    1
                }
                progress <= 90 -> {
                    2
                }
                else -> {
                    3
                }
            }
        }

        @JvmStatic
        fun resolvePath(name: String): String {
            // Concatenates directly; no separator is inserted between the directory path and the
            // name.
            return FileUtils.getExternalFilesDirPath() + name
        }

        @JvmStatic
        fun importDir(): String {
            return FileUtils.getExternalFilesDirPath() + "import"
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readMetadata(map: MappedByteBuffer): MetadataTable {
            // The duplicate has its own position and byte order, so the caller's buffer is left
            // untouched.
            val buffer = map.duplicate()
            buffer.order(ByteOrder.BIG_ENDIAN)
            (buffer as Buffer).position(buffer.position() + 4)
            // Skips a 4-byte field, then reads an unsigned 16-bit entry count; a count above 100
            // is rejected.
            val entryCount = buffer.short.toInt() and 0xffff
            if (entryCount > 100) {
                throw IOException("Cannot read metadata.")
            }
            (buffer as Buffer).position(buffer.position() + 6)

            var offset: Long = -1
            // Each entry is 16 bytes: a type int, 4 skipped bytes, an unsigned 32-bit offset and 4
            // more skipped bytes. offset keeps its value only for a METT_TYPE entry and is reset
            // to -1 otherwise, so -1 after the loop means not found.
            for (i in 0 until entryCount) {
                val type = buffer.int
                (buffer as Buffer).position(buffer.position() + 4)
                offset = buffer.int.toLong() and 0xffffffffL
                (buffer as Buffer).position(buffer.position() + 4)
                if (METT_TYPE == type) break
                else offset = -1
            }
            if (offset != -1L) {
                // Moving by offset minus the current position puts the buffer at the absolute
                // offset. Then 12 bytes are skipped before the unsigned tag count.
                val distance = (offset - buffer.position()).toInt()
                (buffer as Buffer).position(buffer.position() + distance)
                (buffer as Buffer).position(buffer.position() + 12)
                val tags = buffer.int.toLong() and 0xffffffffL
                // Each tag record is 12 bytes: a type, an offset relative to the table start, and
                // one int that is read and ignored.
                for (i in 0 until tags) {
                    val tagType = buffer.int
                    val tagOffset = buffer.int.toLong() and 0xffffffffL
                    buffer.int
                    if (TAG_TYPE == tagType || TAG_TYPE_ALBUM == tagType) {
                        (buffer as Buffer).position((tagOffset + offset).toInt())
                        val metadata = MetadataTable()
                        // From here values are little-endian. The int at metaBegin is an offset
                        // from metaBegin to the table. The signed int there is subtracted to find
                        // the vtable. For example, 8 at 200 gives table 208, and 20 at 208 gives
                        // vtable start 188.
                        buffer.order(ByteOrder.LITTLE_ENDIAN)
                        val metaBegin = buffer.position()
                        val metaOffset = buffer.getInt(metaBegin)
                        val keysVector = metaBegin + metaOffset
                        metadata.buffer = buffer
                        metadata.tablePosition = keysVector
                        val start = keysVector - buffer.getInt(keysVector)
                        metadata.vtableStart = start
                        metadata.vtableSize = buffer.getShort(start)
                        return metadata
                    }
                }
            }
            // Reached when no METT_TYPE entry exists or no tag of either type is found.
            throw IOException("Cannot read metadata.")
        }

        const val METT_TYPE: Int = 1835365473
        const val TAG_TYPE: Int = 1164798569
        const val TAG_TYPE_ALBUM: Int = 1701669481

        @JvmStatic
        @Suppress("SameParameterValue")
        fun appendSegments(loader: AudioLoader, totalFrames: Int, trimPoint: Int, segments: ArrayList<Segment>): ArrayList<Segment> {
            val originalSegments = ArrayList<Segment>()
            val begin = Segment()
            begin.rangeStart = 0
            begin.frameOffset = 0
            begin.frameLength = loader.msToFrames(trimPoint)
            begin.rangeEnd = trimPoint
            originalSegments.add(begin)
            originalSegments.addAll(segments)

            val end = Segment()
            end.rangeStart = trimPoint
            end.frameOffset = begin.frameLength
            end.frameLength = loader.msToFrames(totalFrames - trimPoint)
            end.rangeEnd = totalFrames - trimPoint
            originalSegments.add(end)
            return originalSegments
        }

        @JvmStatic
        fun buildSegments(loader: AudioLoader, totalFrames: Int, start: Int, end: Int, isMiddle: Boolean): ArrayList<Segment> {
            val segments = ArrayList<Segment>()
            if (isMiddle) {
                val mid = Segment()
                mid.rangeStart = start
                mid.frameOffset = loader.msToFrames(start)
                mid.frameLength = loader.msToFrames(end - start)
                mid.rangeEnd = end - start
                segments.add(mid)
            } else {
                val head = Segment()
                head.rangeStart = 0
                head.frameOffset = 0
                head.frameLength = loader.msToFrames(start)
                head.rangeEnd = start
                segments.add(head)

                val tail = Segment()
                tail.rangeStart = end
                tail.frameOffset = loader.msToFrames(end)
                tail.frameLength = loader.msToFrames(totalFrames - end)
                tail.rangeEnd = totalFrames - end
                segments.add(tail)
            }
            return segments
        }

        @JvmStatic
        fun boxedClass(kClass: KClass<*>): Class<*> {
            // A KClass that is not a ClassBasedDeclarationContainer throws ClassCastException
            // here.
            val klass = (kClass as ClassBasedDeclarationContainer).jClass
            // Int::class maps to java.lang.Integer, while a non-primitive class such as String is
            // returned as is.
            return if (klass.isPrimitive) {
                when (klass.name) {
                    "boolean" -> java.lang.Boolean::class.java
                    "byte" -> java.lang.Byte::class.java
                    "char" -> java.lang.Character::class.java
                    "short" -> java.lang.Short::class.java
                    "int" -> java.lang.Integer::class.java
                    "float" -> java.lang.Float::class.java
                    "long" -> java.lang.Long::class.java
                    "double" -> java.lang.Double::class.java
                    "void" -> java.lang.Void::class.java
                    else -> klass
                }
            } else {
                klass
            }
        }

        @JvmStatic
        fun identityHex(obj: Any?): String {
            // Uses the identity hash, so an overridden hashCode does not affect the result.
            return Integer.toHexString(System.identityHashCode(obj))
        }

        @JvmStatic
        fun isFirstInstall(activity: BaseActivity): Boolean {
            var packageInfo: PackageInfo? = null
            try {
                packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
            } catch (e: Exception) {
                // A failed lookup is only printed and is treated as not a first install.
                e.printStackTrace()
            }
            // Equal install and update times mean the package has not been updated since it was
            // installed.
            return packageInfo != null && packageInfo.firstInstallTime == packageInfo.lastUpdateTime
        }

        @JvmStatic
        fun checkAppOp(context: Context, permission: String): Int {
            val pid = Process.myPid()
            val uid = Process.myUid()
            var packageName: String? = context.packageName
            if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
                return PackageManager.PERMISSION_DENIED
            }
            val op = AppOpsManager.permissionToOp(permission)
            if (op == null) {
                return PackageManager.PERMISSION_GRANTED
            }
            if (packageName == null) {
                val packages = context.packageManager.getPackagesForUid(uid)
                // A null or empty package list for the uid denies the permission.
                if (packages == null || packages.size <= 0) {
                    return PackageManager.PERMISSION_DENIED
                }
                packageName = packages[0]
            }
            val selfUid = Process.myUid()
            val selfPackage = context.packageName
            val mode = if (selfUid == uid && selfPackage == packageName) {
                // On Q and later, the op is checked for the calling uid first, then, if that is
                // allowed, for this uid with opPackageName; earlier versions note a proxy op
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val manager = context.getSystemService(AppOpsManager::class.java)!!
                    var result = manager.checkOpNoThrow(op, Binder.getCallingUid(), packageName!!)
                    if (result == AppOpsManager.MODE_ALLOWED) {
                        result = manager.checkOpNoThrow(op, uid, context.opPackageName)
                    }
                    result
                } else {
                    context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, packageName!!)
                }
            } else {
                context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, packageName!!)
            }
            // Any mode other than MODE_ALLOWED, including MODE_IGNORED or MODE_DEFAULT, maps to
            // -2.
            return if (mode == AppOpsManager.MODE_ALLOWED) {
                PackageManager.PERMISSION_GRANTED
            } else {
                // denied by the app op
                -2
            }
        }

        @JvmStatic
        fun toDebugString(continuation: Continuation<*>): String {
            // DispatchedContinuation keeps its own toString. Others get toString plus "@" and the
            // identity hex, or the class name and hex if toString throws.
            return if (continuation.javaClass.name == "kotlinx.coroutines.internal.DispatchedContinuation")
                continuation.toString() else
                runCatching { "$continuation@${identityHex(continuation)}" }
                    .getOrElse { continuation.javaClass.name + "@" + identityHex(continuation) }
        }
    }

    override fun isVersionValid(version: Any?): Boolean {
        // Any argument that is not an AudioVersion throws ClassCastException.
        version as AudioVersion
        val lastSucceedTime = AudioRepository.getInstance().preference.getLong("key_last_succeed_time", 0L)
        // Valid only once more than intervalTime ms have passed since the stored success time;
        // with nothing stored the default 0 makes the elapsed time the whole epoch time.
        return System.currentTimeMillis() - lastSucceedTime > version.intervalTime
    }

    override fun compareVersions(latest: Any?, existing: Any?): Int {
        latest as AudioVersion
        existing as AudioVersion
        // Only versionCode is compared; the sign of the result follows Utils.compareVersions.
        return Utils.compareVersions(latest.versionCode, existing.versionCode)
    }

    override fun recordCheckTime(succeedTime: Long) {
        // The key must match the one read in isVersionValid; the value comes before the key in
        // this call.
        AudioRepository.getInstance().preference.putLong(succeedTime, "key_last_succeed_time")
    }
}
