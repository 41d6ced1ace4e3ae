/*
 * An empty package-private interface; it declares no members.
 */
package app.core;

interface AccessKey {
}
