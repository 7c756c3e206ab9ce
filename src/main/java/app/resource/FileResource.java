/*
 * Glide Resource wrapping a non-null File and handing back that same file from get.
 */
package app.resource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

import java.io.File;

public final class FileResource implements Resource<File> {
    public final File file;

    public FileResource(File file) {
        Preconditions.checkNotNull(file, "Argument must not be null");
        this.file = file;
    }

    @Override
    public final Class<File> getResourceClass() {
        return (Class<File>) file.getClass();
    }

    @Override
    public final File get() {
        return file;
    }

    @Override
    public final int getSize() {
        // Reports a fixed size of 1 and recycle does nothing, so size-based accounting sees one
        // unit per file whatever its length.
        return 1;
    }

    @Override
    public final void recycle() {
    }
}
