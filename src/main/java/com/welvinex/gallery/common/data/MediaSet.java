package com.welvinex.gallery.common.data;

/**
 * Path naming a set or an item, written as segments: "/local/all" is every album, "/local/all/123"
 * the album of bucket 123, and "/local/image/item/45" or "/local/video/item/45" one item.
 */
public class MediaSet {
    private final String[] segments;

    private MediaSet(String[] segments) {
        this.segments = segments;
    }

    /**
     * Null stays null, so a missing extra reaches the lookup as an unresolvable path.
     */
    public static MediaSet fromString(String path) {
        if (path == null) return null;
        String trimmed = path.startsWith("/") ? path.substring(1) : path;
        return new MediaSet(trimmed.isEmpty() ? new String[0] : trimmed.split("/"));
    }

    public MediaSet getChild(String segment) {
        String[] child = new String[segments.length + 1];
        System.arraycopy(segments, 0, child, 0, segments.length);
        child[segments.length] = segment;
        return new MediaSet(child);
    }

    public String[] split() {
        return segments.clone();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String segment : segments) {
            sb.append('/').append(segment);
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaSet && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
