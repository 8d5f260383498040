package com.ad.adas.adasaid.model;

/**
 * The driver AppDate holds; no member of it is read yet.
 */
public class DriverInfo {
}
