/*
 * Decides per field whether JsonAnnotation marks it for JSON handling, while the type-level method
 * does nothing.
 */
package com.briroro.basic.dataformat.annotation;

import java.lang.reflect.Field;

/**
 * 解析JsonAnnotation注释的解析器
 * 
 * 
 * 
 */
public class ParserJsonAnnotation {

	/**
	 * 空实现
	 * 
	 * @param obj
	 *            被解析的类
	 */
	public void parserType(Object obj) {
	}

	/**
	 * 判断目标类的属性或者方法是否要被解析
	 * 
	 * @param field
	 *            被解析的属性
	 * @return 返回true表示该属性需要被解析，返回false表示该属性不被解析
	 */
	public boolean paraserType(Field field) {
		boolean is = false;
		JsonAnnotation ja = field.getAnnotation(JsonAnnotation.class);
		if (ja != null) {
			JsonEnum je = ja.jenum();
			// Only an explicit analyze value counts, so a missing annotation or the default
			// notanalytical both give false.
			if (je.toString().equals(JsonEnum.analyze.toString())) {
				is = true;
			}
		}
		return is;
	}
}
