/* Stand-in for the installer wizard host: a condition. */
package com.installshield.util;

public interface Condition {
}
