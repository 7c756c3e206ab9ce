package metadata;

import java.nio.ByteBuffer;

/**
 * The emoji metadata table found in a font file: the buffer holding it, where the table starts,
 * and where its field table (vtable) starts and how long it is.
 */
public final class MetadataTable {
    public ByteBuffer buffer;
    public int tablePosition;
    public int vtableStart;
    public short vtableSize;
}
