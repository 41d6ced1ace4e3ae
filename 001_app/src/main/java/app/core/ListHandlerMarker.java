/*
 * An empty package-private interface in app.core with no members.
 */
package app.core;

interface ListHandlerMarker {
}
