package com.elberex.core.services;

/**
 * The server is under maintenance (error code 1000).
 */
public class MaintenanceException extends Exception {

    public MaintenanceException() {
        super("Service is under maintenance");
    }
}
