/*
 * Two states that tell the JSON annotation parser whether to handle an element.
 */
package com.briroro.basic.dataformat.annotation;

/**
 * 该枚举制定了是否解析该注释元素，主要用于JsonAnnotation注释
 * 
 * 
 */
public enum JsonEnum {
	analyze, notanalytical;
}
