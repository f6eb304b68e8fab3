/*
 * Declares an empty model class with no fields and no behaviour.
 */
package com.briroro.basic.model;

public class LogModel {
}
