/*
 * Runtime-visible annotation that carries a tag, name and file path for types, fields and
 * constructors, each with a fixed default when left unset.
 */
package com.briroro.basic.dataformat.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注释是个SDK内部注释。用于保存app内部的配置信息
 * 该注释允许使用在类型，属性，或者构造函数上
 *
 */
@Retention(value=java.lang.annotation.RetentionPolicy.RUNTIME)
@Target(value={ElementType.TYPE,ElementType.FIELD,ElementType.CONSTRUCTOR})
public @interface XmlAnnotation {
	String tag()default "tag";
	String name() default "name";
	String filePath()default "/sdcard/aa.txt";
	
}
