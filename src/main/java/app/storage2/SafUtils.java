package app.storage2;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;
import document.SingleDocument;

import app.util.StringUtils;

import java.io.File;
import java.util.List;

public final class SafUtils {

    public static final int version;

    static {
        version = 0;
        "dev_".concat(SafUtils.class.getSimpleName());
    }

    /**
     * Walks the granted tree one name at a time, so path must begin with rootPath.
     */
    public static void deleteDocument(Context context, String path) {
        String rootPath = com.bumptech.glide.manager.b_2.t(context) + File.separator;
        // For example, a rootPath of "/storage/X/" and a path of "/storage/X/Music/a.mp3" give the
        // segments "Music" and "a.mp3".
        String[] segments = path.substring(rootPath.length()).split("/");
        String treeUri = toDocumentUri(context, rootPath);
        DocumentFile current;
        try {
            Uri uri = Uri.parse(treeUri);
            current = DocumentFile.fromTreeUri(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
            current = null;
        }
        if (current == null) {
            return;
        }
        // Walk down the path, stopping when a directory or file does not exist.
        for (String segment : segments) {
            if (!TextUtils.isEmpty(segment) && current != null) {
                DocumentFile child = null;
                for (DocumentFile candidate : current.listFiles()) {
                    if (segment.equals(candidate.getName())) {
                        child = candidate;
                        break;
                    }
                }
                // A missing segment ends the walk, so nothing is created and nothing is deleted.
                if (child == null) {
                    current = null;
                    break;
                }
                current = child;
            }
        }
        if (current != null) {
            current.delete();
        }
    }

    /**
     * Returns true when the file existed and its document delete did not fail; returns false if
     * that delete failed.
     */
    public static boolean deleteFileAndEmptyParent(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // An empty path, or a file that does not exist, returns false without deleting
            // anything.
            if (file.exists()) {
                SingleDocument documentFile = getDocumentFile(context, path);
                if (documentFile != null) {
                    try {
                        if (!DocumentsContract.deleteDocument(documentFile.context.getContentResolver(), documentFile.uri)) {
                            return false;
                        }
                    } catch (Exception ignored) {
                        return false;
                    }
                }
                // The parent is inspected through java.io.File after the document delete, so
                // removing the last file in a folder lets the folder go too.
                File parent = new File(file.getParent());
                if (parent.exists()) {
                    File[] children = parent.listFiles();
                    // A null listing is not treated as empty, so the parent delete is only
                    // attempted when the parent is known to be empty.
                    if (children != null && children.length == 0) {
                        SingleDocument parentDocument = getDocumentFile(context, parent.getPath());
                        if (parentDocument != null) {
                            try {
                                // Whether the parent delete works or throws, the method still
                                // returns true.
                                DocumentsContract.deleteDocument(parentDocument.context.getContentResolver(), parentDocument.uri);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    public static SingleDocument getDocumentFile(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            String documentUri = toDocumentUri(context, path);
            if (!TextUtils.isEmpty(documentUri)) {
                Uri uri = Uri.parse(documentUri);
                SingleDocument document = new SingleDocument();
                document.context = context;
                document.uri = uri;
                return document;
            }
        }
        return null;
    }

    /**
     * A URI is built only when at least two storage paths exist and a tree URI is stored. The
     * second storage path is taken as the volume root and removed from the front of path. Every
     * other case returns null.
     */
    public static String toDocumentUri(Context context, String path) {
        String result = null;
        if (!TextUtils.isEmpty(path)) {
            List storagePaths = com.bumptech.glide.manager.b_2.A(context);
            String string = PrefsHolder.getInstance().prefs.getString("key_document_uri", null);
            if (storagePaths != null && storagePaths.size() >= 2 && !TextUtils.isEmpty(string)) {
                if (((String) storagePaths.get(1)).equals(path)) {
                    path = com.google.firebase.c_2.b(path).append(File.separator).toString();
                }
                try {
                    // Separators become %2F, so "<root>/Music/a.mp3" leaves "%2FMusic%2Fa.mp3". A
                    // path shorter than the root makes substring throw, which is printed and
                    // leaves path unchanged.
                    path = path.substring(((String) storagePaths.get(1)).length()).replaceAll(File.separator, "%2F");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(path)) {
                    // The stored tree id is split at its encoded colon. One part means the
                    // relative path follows the tree id directly, while two parts mean a folder
                    // tree. Three or more parts give null.
                    String[] parts = string.split("%3A");
                    if (parts.length != 0) {
                        if (parts.length == 1) {
                            result = StringUtils.concat5("content://com.android.externalstorage.documents/tree/", string, "/document/", string, path);
                        } else if (parts.length == 2) {
                            String volumePath = parts[1];
                            // Stored "X%3AMusic" with "%2FMusic%2Fa.mp3" finds "Music" at 3 and
                            // appends "%2Fa.mp3". If the folder is not found, the result stays
                            // null.
                            int index = path.indexOf(volumePath);
                            if (index >= 0) {
                                result = "content://com.android.externalstorage.documents/tree/" + string + "/document/" + string + path.substring(volumePath.length() + index);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
}
