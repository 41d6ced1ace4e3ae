/*
 * Declares an empty package-private type with no methods or constants.
 */
package app.core;

interface Tag {
}
