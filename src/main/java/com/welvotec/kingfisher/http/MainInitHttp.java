/*
 * Declares an empty class with no fields or methods.
 */
package com.welvotec.kingfisher.http;

public class MainInitHttp {
}
