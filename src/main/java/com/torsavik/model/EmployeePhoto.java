package com.torsavik.model;

/**
 * Result type of GetEmployeePhoto. Nothing reads its properties.
 */
public class EmployeePhoto {
}
