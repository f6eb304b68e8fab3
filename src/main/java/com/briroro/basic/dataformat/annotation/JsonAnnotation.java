package com.briroro.basic.dataformat.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注释是JsonEnum类型的注释，使用该注释的元素愿意将内容提供给Json形式流传输
 *
 */
@Retention(value=RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD,ElementType.TYPE})
public @interface JsonAnnotation {

	/** 该注释使用在类属性或者类型上
	 * @return 该注释的状态 notanalytical该注释表示该类或者方法或者属性不该被解析 analyze该注释表示该类或者方法或者属性需要被解析
	 */
	JsonEnum jenum() default JsonEnum.notanalytical;
}
