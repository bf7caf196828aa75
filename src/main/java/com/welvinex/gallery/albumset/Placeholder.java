/*
 * Declares an empty package-private class with no members.
 */
package com.welvinex.gallery.albumset;

class Placeholder {
}
