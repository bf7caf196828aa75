package app.misc;

/**
 * Dummy class.
 */
class Placeholder {
    // empty
}
