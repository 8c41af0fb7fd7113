package com.quavero.stockmanager.Services.Entities;

/**
 * Envelope of every products-server reply: a status (200 when the call worked) and the data.
 */
public class ServiceResponceEx<T> {
    public int status;
    public T data;
}
