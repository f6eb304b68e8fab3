/*
 * Converts between JSON text and plain Java objects by reflection over their declared fields.
 * Decoding parses the text into a JSONObject and walks its keys, matching each to a field declared
 * on the target's class: scalar fields go through setValue, List fields through setStrToObjList,
 * and any other field recurses into jsontoObject on a nested object. Encoding walks the declared
 * fields the other way, appending to one shared StringBuffer, with names and values in single
 * quotes, lists in brackets and nested objects written by recursion. Each field is first checked
 * by the shared ParserJsonAnnotation, and fields it rejects are skipped in both directions. Most
 * per-field failures print a stack trace and leave that field as it was, so a partly filled result
 * can come back.
 */
package com.briroro.basic.dataformat;

import com.briroro.basic.dataformat.annotation.ParserJsonAnnotation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json工具类
 * String<------>object
 * <br>更多工具请参见其他类
 * 
 */
public class JsonTool{
	/**
	 * json解析注释
	 */
	private ParserJsonAnnotation parser=new ParserJsonAnnotation();
	
	/**
	 * json文本解码成object
	 * @param jsonStr json格式文本，包含json对象和json数组。不包含多个json对象，例如：”{a,b},{a,c}“，两个json对象需要放到json数组中。
	 * @param obj 需转换成的object不能为null，先初始化，更灵活。
	 * @return
	 */
	public Object decodeJson(String jsonStr,Object obj){
		JSONObject json;
		// A null string returns obj unchanged, without any parsing.
		if(jsonStr!=null){
			// A leading byte order mark would make the JSONObject parser reject the text, so it is
			// dropped first.
			if(jsonStr.startsWith("\ufeff")){
				jsonStr=jsonStr.substring(1);
			}
			json=null;
			try {
				// Only a single top-level object is accepted; a bare array or malformed text
				// throws here, the trace is printed, and the method returns null instead of obj.
				json=new JSONObject(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(json!=null){
				// Fields are filled into the caller's own instance, and that same instance is
				// returned.
				obj=jsontoObject(json,obj);
			}else{
				obj=null;
			}
		}
		return obj;
	}
	
	/**
	 * object编码成json字符串
	 * @param obj 要转换的对象
	 * @return
	 */
	public String encodeJson(Object obj){
		return (obj==null)?"":objectToJson(new StringBuffer(),obj).toString();
	}
	
	/**
	 * 通过追加JSON内容转成ojbect,递归调用(如果有内部对象的话)
	 * @param json 未解析的json对象
	 * @param obj 需要填充的object
	 * @return
	 */
	private Object jsontoObject(JSONObject json,Object obj) {
		// Each key must name a field declared directly on obj's class; inherited fields and
		// unknown keys throw NoSuchFieldException, which is printed before the loop moves on to
		// the next key.
		try {
			Class clazz=Class.forName(obj.getClass().getName());
			Iterator<String> keysArry=json.keys();//获得此json文本重的所有的属性字段数组
			while(keysArry.hasNext()){//循环json对应的
				String fileName=keysArry.next();
				try {
					
					Field fileld=clazz.getDeclaredField(fileName);
					fileld.setAccessible(true);//防止对象中的属性没有访问权限而设置false
					// A field the annotation parser rejects keeps whatever value it already had.
					if(!parser.paraserType(fileld)){
						continue;
					}
					if(basicType(fileld)){//如果是基础类型
						setValue(json, obj, fileld);
					}else if(basicList(fileld)){//如果是List类型
						setStrToObjList(json,obj,fileld);
					}else{
						//如果是对象或者是List<User>对象:通过field取得对象对应的object
						Object fileldobj= fileld.get(obj);//取得对象对应的object
						// An existing nested instance is reused and filled in place; only a null
						// field gets a new instance, made with the field type's no-arg
						// constructor.
						if(fileldobj==null){
							fileldobj=fileld.getType().newInstance();//通过属性的类型区实例化
						}
						try{
							// This throws when the value is not an object, for example the 'NULL'
							// text the encoder writes for a null nested field; the trace is
							// printed and the field is left as it was.
							JSONObject childJson=json.getJSONObject(fileName);//根据属性获取json对象。
							String arrarys=childJson.toString();
							// For an empty object the assignment is skipped, so an instance
							// created just above is never stored in the field.
							if(!arrarys.equals("{null}")&&!arrarys.equals("{}")&&!arrarys.equals("{NULL}")){
								setObjValue(obj, jsontoObject(childJson,fileldobj),fileld);//设置对象的属性
							}
						}catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (NoSuchFieldException e1) {
					e1.printStackTrace();
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * object转成json
	 * @param jsonStr
	 * @param obj
	 */
	private StringBuffer objectToJson(StringBuffer jsonStr,Object obj){
		// Only fields declared directly on the runtime class are written, in getDeclaredFields
		// order; for a String name "a" and an int n of 3 the output is {'name':'a','n':'3'}, with
		// numbers quoted too.
		Class clazz=obj.getClass();
		Field[] fields=clazz.getDeclaredFields();//获得对象的所有属性字段数组
		jsonStr.append("{");
		int len=fields.length;
		for(int i=0;i<len;i++){
			Field fileld=fields[i];
			if(!parser.paraserType(fileld)){
				continue;
			}
			fileld.setAccessible(true);
			if(basicType(fileld)){//如果是基础类型
				setStrValue(jsonStr, fileld,obj);
			}else if(basicList(fileld)){//如果是List类型
				try {
					Object fieldObj= fileld.get(obj);
					setObjToStrList(jsonStr, fieldObj,fileld);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}else{
				try {
					Object fieldObj= fileld.get(obj);
					jsonStr.append("'");
					jsonStr.append(fileld.getName());
					jsonStr.append("':");
					// A null nested object becomes the quoted text 'NULL', which decodeJson cannot
					// read back as an object.
					if(fieldObj==null){
						jsonStr.append("'NULL'");
						// The comma step below runs for null and non-null nested objects alike.
					}else{
						objectToJson(jsonStr, fieldObj);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			// A comma follows every written field except the last declared one, so when that last
			// field is skipped by the annotation check the buffer ends in a comma.
			if(i!=len-1){//不是最后一个进行拼接
				jsonStr.append(",");
			}
		}
		// lastIndexOf searches the whole shared buffer, including text from enclosing objects, but
		// only a comma at the very end is deleted.
		int index=jsonStr.lastIndexOf(",");//获得最后一个，的index
		if(index==jsonStr.length()-1){//如果最后一个字符是,
			jsonStr.delete(index,index+1);//删除
		}
		jsonStr.append("}");
		return jsonStr;
	}
	
	/**
	 * 设置object转json的基础类型字段
	 * @param jsonStr
	 * @param field
	 * @param item
	 */
	private void setStrValue(StringBuffer jsonStr,Field field,Object item){
		// Every value is wrapped in single quotes whatever its type, and primitive fields are read
		// through the typed getters.
		Class<?> clazz=field.getType();
		String fieldName=field.getName();
		String className=clazz.getName();
		jsonStr.append("'").append(fieldName).append("':").append("'");
		try{
			// A null String field is written as 'null', since escapeStr returns null and
			// StringBuffer.append writes a null String as the text null.
			if(className.equals(String.class.getName())){
				jsonStr.append(escapeStr(field.get(item)));
			}else if(className.equals(int.class.getName())){
				jsonStr.append(field.getInt(item));
			}else if(className.equals(boolean.class.getName())){
				jsonStr.append(field.getBoolean(item));
			}else if(className.equals(float.class.getName())){
				jsonStr.append(field.getFloat(item));
			}else if(className.equals(long.class.getName())){
				jsonStr.append(field.getLong(item));
			}else if(className.equals(byte.class.getName())){
				jsonStr.append(field.getByte(item));
			}else if(className.equals(double.class.getName())){
				// A primitive short has no branch of its own and reaches the generic read below,
				// which boxes it.
				jsonStr.append(field.getDouble(item));
			}else{
				// Wrapper types such as Integer are appended as text, and a null wrapper field
				// is written as null.
				jsonStr.append(field.get(item));
			}
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		jsonStr.append("'");
	}

	/**
	 * JSONObject.quote escapes backslashes, double quotes and control characters and wraps the
	 * text in double quotes, which the substring strips again; single quotes are then
	 * backslash-escaped, so it's becomes it\'s.
	 */
	private String escapeStr(Object value){
		if(value==null){
			return null;
		}
		String s=JSONObject.quote(value.toString());
		return s.substring(1,s.length()-1).replace("'","\\'");
	}

	/**
	 * 通过属性的Field向object中设置左右其他对象(不包括基础类型)
	 * @param obj
	 * @param item
	 * @param fileld
	 */
	private void setObjValue(Object obj,Object item,Field fileld){
		// A type mismatch or access failure is printed, and the field keeps its old value.
		fileld.setAccessible(true);
		try {
			fileld.set(obj,item);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向object中设置值（if..else方式），只是基础类型
	 * @param json
	 * @param obj
	 * @param fileld
	 * @return
	 */
	private boolean setValue(JSONObject json,Object obj,Field fileld) {
		// The value stored under the field's name is read with the getter that matches the field's
		// declared type; the result is true even when the key is missing or cannot be converted,
		// because those cases only print a trace.
		Class<?> clazz=fileld.getType();
		String fileName=fileld.getName();
		String className=clazz.getName();
		boolean isTrue=true;
		fileld.setAccessible(true);
		try{
			if(className.equals(String.class.getName())){
				String str=json.getString(fileName);
				fileld.set(obj,str);
			}else if(className.equals(int.class.getName())){
				int i=json.getInt(fileName);
				fileld.setInt(obj,i);
			}else if(className.equals(boolean.class.getName())){
				boolean b=json.getBoolean(fileName);
				fileld.setBoolean(obj,b);
			}else if(className.equals(float.class.getName())){
				// The value's text is parsed, so both the number 1.5 and the string "1.5" give
				// 1.5f.
				Float f=Float.valueOf(json.get(fileName).toString());
				fileld.setFloat(obj,f);
			}else if(className.equals(double.class.getName())||className.equals(Double.class.getName())){
				double d=json.getDouble(fileName);  
				// Field.set unboxes the Double when the field is a primitive double, so this one
				// branch serves both double and Double.
				fileld.set(obj,d);
			}else if(className.equals(long.class.getName())){
				long l=json.getLong(fileName);
				fileld.setLong(obj,l);
			}else if(className.equals(byte.class.getName())){
				// The int is narrowed without a range check, so 300 wraps to 44.
				int i=json.getInt(fileName);
				fileld.setByte(obj,(byte)i);
			}else if(className.equals(short.class.getName())||className.equals(Short.class.getName())){
				// Narrowing to short also wraps, so 70000 becomes 4464.
				fileld.set(obj,(short)json.getInt(fileName));
			}else if(className.equals(Integer.class.getName())){
				fileld.set(obj,json.getInt(fileName));
			}else if(className.equals(Long.class.getName())){
				fileld.set(obj,json.getLong(fileName));
			}else if(className.equals(Boolean.class.getName())){
				fileld.set(obj,json.getBoolean(fileName));
			}else if(className.equals(Float.class.getName())){
				fileld.set(obj,Float.valueOf(json.get(fileName).toString()));
			}else if(className.equals(Byte.class.getName())){
				fileld.set(obj,(byte)json.getInt(fileName));
			}else{
				String o=json.getString(fileName);
				fileld.set(obj,o);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return isTrue;
	}
	
	/**
	 * 判断是否是基础类型
	 * @param field
	 * @return
	 */
	private boolean basicType(Field field) {
		// Accepts String and the primitive and boxed forms of int, boolean, float, double, long,
		// short and byte; char and every other type fall to the List or nested-object paths.
		Class<?> clazz=field.getType();
		String className=clazz.getName();
		boolean flag=true;
		if(className.equals(String.class.getName())){
			flag=true;
		}else if(className.equals(int.class.getName())||className.equals(Integer.class.getName())){
			flag=true;
		}else if(className.equals(boolean.class.getName())||className.equals(Boolean.class.getName())){
			flag= true;
		}else if(className.equals(float.class.getName())||className.equals(Float.class.getName())){
			flag= true;
		}else if(className.equals(double.class.getName())||className.equals(Double.class.getName())){
			flag= true;
		}else if(className.equals(long.class.getName())||className.equals(Long.class.getName())){
			flag= true;
		}else if(className.equals(short.class.getName())||className.equals(Short.class.getName())){
			flag= true;
		}else if(className.equals(byte.class.getName())||className.equals(Byte.class.getName())){
			flag= true;
		}else{
			flag= false;
		}
		return flag;
	}
	/**
	 * 判断是否基础类型
	 */
	private boolean basicType(Class clazz) {
		// Uses the same set of types as the Field overload and is applied to list element classes.
		String className=clazz.getName();
		boolean flag;
		if(className.equals(String.class.getName())){
			flag=true;
		}else if(className.equals(int.class.getName())||className.equals(Integer.class.getName())){
			flag=true;
		}else if(className.equals(boolean.class.getName())||className.equals(Boolean.class.getName())){
			flag= true;
		}else if(className.equals(float.class.getName())||className.equals(Float.class.getName())){
			flag= true;
		}else if(className.equals(double.class.getName())||className.equals(Double.class.getName())){
			flag= true;
		}else if(className.equals(long.class.getName())||className.equals(Long.class.getName())){
			flag= true;
		}else if(className.equals(short.class.getName())||className.equals(Short.class.getName())){
			flag= true;
		}else if(className.equals(byte.class.getName())||className.equals(Byte.class.getName())){
			flag= true;
		}else{
			flag= false;
		}
		return flag;
	}

	/**
	 * 判断Field的类型是否是List
	 * @param field
	 * @return
	 */
	private boolean basicList(Field field) {
		// Only a field declared exactly as List matches; a field declared as ArrayList or another
		// List subtype takes the nested-object path.
		Class<?> clazz=field.getType();
		String clazzName=clazz.getName();
		return clazzName.equals(List.class.getName());
	}

	/**
	 * 判断object的类型是否是List或ArrayList
	 * @param obj
	 * @return
	 */
	private boolean basicList(Object obj) {
		// The runtime class name must be exactly List or ArrayList, so other List implementations
		// do not match.
		String clazzName=obj.getClass().getName();
		return clazzName.equals(List.class.getName())||clazzName.equals(ArrayList.class.getName());
	}

	/**
	 * 将ArrayList<T>类型对象object转换为String对应的json字符串数组
	 * @param str
	 * @param obj
	 * @param field
	 */
	@SuppressWarnings("rawtypes")
	private StringBuffer setObjToStrList(StringBuffer str,Object obj,Field field) {
		// The field must carry a type argument such as List<String>; for a raw List this cast
		// throws ClassCastException, which none of the catches below handle.
		ParameterizedType pt = (ParameterizedType) field.getGenericType();
		Type t= pt.getActualTypeArguments()[0]; 
		String listAllClassName =t.toString();//获得list 类字段类型
		String listClassName=listAllClassName.substring(listAllClassName.indexOf(" ")+1,listAllClassName.length());
		str.append("'").append(field.getName()).append("':[");
		// A null list is written as 'name':[].
		if(obj==null){
			str.append("]");
		}else{
			Method lenghtM;
			Method getM;
			try {
				// size and get are looked up on the declared List type and invoked reflectively on
				// the runtime list.
				lenghtM = field.getType().getMethod("size");
				getM = field.getType().getMethod("get", new Class[]{int.class}); 
				// Basic elements such as Strings and boxed numbers are written as quoted text,
				// and other elements are encoded as objects.
				int len=(Integer) lenghtM.invoke(obj);
				for(int i=0;i<len;i++){
					Object itemObj=getM.invoke(obj,i);
					if(itemObj!=null&&basicType(itemObj.getClass())){
						str.append("'").append(escapeStr(itemObj)).append("'");
					}else{
						objectToJson(str,itemObj);
					}
					if(i!=len-1){//如不是最后一个
						str.append(",");
					}
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			// The closing bracket is written even when a failure stops the loop part-way, so the
			// brackets stay balanced.
			str.append("]");
		}
		return str;
	}
	
	/**
	 * 将json中与Field同名的数组转换为ArrayList<Object>并设置到object中
	 * @param json JSON对象
	 * @param obj 需填充的对象
	 * @param fileld 数组对象对应的Field
	 */
	@SuppressWarnings({ "rawtypes", "unused", "unchecked" })
	private Object setStrToObjList(JSONObject json,Object obj,Field fileld){
		// Builds a new ArrayList from the JSON array named after the field and assigns it,
		// replacing any list the field already held.
		Class<?> clazz=fileld.getType();
		fileld.setAccessible(true);
		try {
			ArrayList arry=ArrayList.class.newInstance();
			ParameterizedType pt = (ParameterizedType) fileld.getGenericType();
			Type t= pt.getActualTypeArguments()[0]; 
			String listAllClassName =t.toString();//获得list 类字段类型
			// For a class type argument toString reads like "class com.example.User", and the text
			// after the first space is the fully qualified name that Class.forName needs.
			String listClassName=listAllClassName.substring(listAllClassName.indexOf(" ")+1,listAllClassName.length());
			try {
				// A type argument that is not a plain class, such as a type variable, gives a name
				// Class.forName cannot load; ClassNotFoundException is printed and the field is
				// left unchanged.
				Class itemClass=Class.forName(listClassName);
				boolean isBasic=false;
				if(basicType(itemClass)){
					isBasic=true;
				}
				JSONArray jarry=json.getJSONArray(fileld.getName());
				for(int i=0;i<jarry.length();i++){
					if(isBasic){
						// Scalar elements are stored as the raw values JSONArray returns, without
						// conversion to the declared element type.
						arry.add(jarry.get(i));
					}else{
						// Object elements need a public no-arg constructor, and each one is filled
						// by recursion.
						Object itemObj=itemClass.newInstance();
						arry.add(jsontoObject(jarry.getJSONObject(i), itemObj));
					}
				}
				// The list is assigned only after every element has been read, so a JSONException
				// part-way leaves the field untouched.
				fileld.set(obj,arry);
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		}
		return obj;
	}

	@SuppressWarnings("rawtypes")
	private Object setStrToObjList(JSONArray jarry,Object obj){
		// Fills the list obj in place, taking the element type from the first type argument of
		// obj's generic superclass, so obj must come from a class that extends a parameterized
		// type, such as an anonymous new ArrayList<User>(){}.
		try {
			ParameterizedType pt = (ParameterizedType)obj.getClass().getGenericSuperclass();
			Type[] inter=obj.getClass().getGenericInterfaces();
			TypeVariable[] tas= obj.getClass().getTypeParameters();
			Class superClass=obj.getClass().getSuperclass();
			String superClassName=superClass.getName();
			int len=tas.length;
			for(int i=0;i<len;i++){
				TypeVariable ta= tas[i];
				String name=ta.getName();
				String dS=ta.getGenericDeclaration().toString();
				String interS=inter[i].toString();
			}
			Type t= pt.getActualTypeArguments()[0]; 
			String listAllClassName =t.toString();//获得list 类字段类型
			String listClassName=listAllClassName.substring(listAllClassName.indexOf(" ")+1,listAllClassName.length());
			List list=(List) obj;
			try {
				Class itemClass=Class.forName(listClassName);
				boolean isBasic=false;
				if(basicType(itemClass)){
					isBasic=true;
				}
				for(int i=0;i<jarry.length();i++){
					if(isBasic){
						list.add(jarry.get(i));
					}else{
						Object itemObj=itemClass.newInstance();
						list.add((jsontoObject(jarry.getJSONObject(i), itemObj)));//递归
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		}
		return obj;
	}
	
}
