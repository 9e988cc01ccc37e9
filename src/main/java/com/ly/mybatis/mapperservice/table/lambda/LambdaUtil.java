/*
 * Turns a serializable getter reference such as UserInfo::getUserName into its entity class, its
 * property name, or the class together with the matching field. All three go through MyBatis-Plus
 * LambdaUtils.extract.
 */
package com.ly.mybatis.mapperservice.table.lambda;

import cn.hutool.core.util.ReflectUtil;

import com.baomidou.mybatisplus.core.toolkit.LambdaUtils;
import com.baomidou.mybatisplus.core.toolkit.support.LambdaMeta;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;

import org.apache.ibatis.reflection.property.PropertyNamer;

/**
 * Getter reference utility
 * 
 */
public class LambdaUtil {

	/**
	 * Get the class a getter reference is made on
	 * @param function 模型字段
	 * @return entity class
	 */
	@SuppressWarnings("unchecked")
	public static <T> Class<T> getClass(SFunction<T, ?> function) {
		// The class is the one named in the method reference, which is the instantiated type, not
		// necessarily the class that declares the getter.
		return (Class<T>) LambdaUtils.extract(function).getInstantiatedClass();
	}

	/**
	 * Get the property of a getter reference
	 * @param function 模型字段
	 * @return property name
	 */
	public static <T> String getFieldName(SFunction<T, ?> function) {
		// methodToProperty strips the get, is or set prefix and lower-cases the next letter, so
		// getUserName gives userName. A method name without one of these prefixes makes MyBatis
		// throw.
		return PropertyNamer.methodToProperty(LambdaUtils.extract(function).getImplMethodName());
	}

	/**
	 * Get the class and field of a getter reference
	 * @param function 模型字段
	 * @return getter reference information
	 */
	public static <T> Lambda getLambda(SFunction<T, ?> function) {
		LambdaMeta meta=LambdaUtils.extract(function);
		Class<?> implClass=meta.getInstantiatedClass();
		String fieldName=PropertyNamer.methodToProperty(meta.getImplMethodName());
		// The field is looked up by the derived property name on the referenced class, so the
		// getter must be named after its backing field.
		return new Lambda(implClass, ReflectUtil.getField(implClass, fieldName));
	}
}
