/* Stand-in for the installer wizard host: an object with bean properties. */
package com.installshield.qjml;

public interface PropertyAccessible {
}
