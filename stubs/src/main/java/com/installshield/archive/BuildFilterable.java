/* Stand-in for the installer wizard host: an object the build may filter. */
package com.installshield.archive;

public interface BuildFilterable {
}
