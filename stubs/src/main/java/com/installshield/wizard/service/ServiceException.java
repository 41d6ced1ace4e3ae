/* Stand-in for the installer wizard host: a failed service call. */
package com.installshield.wizard.service;

public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
