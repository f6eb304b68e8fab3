/*
 * Returns the given object unchanged, and a null argument throws at getClass.
 */
package com.briroro.basic.dataformat.annotation;

/**
 * XmlAnnotation注释元素的解析类，目前原样返回传入对象
 *
 *
 */
public class ParserXmlAnnotation {
	public Object parserXml(Object obj) {
		Class clazz = obj.getClass();
		clazz.getDeclaredFields();

		return obj;
	}

}
